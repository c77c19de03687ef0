/*
 * Checks that GPSTrackerService reads a position as soon as it is constructed, using the
 * LocationManager state configured on Robolectric's shadow. With both providers enabled, it should
 * take the network fix over the GPS one and replace it when onLocationChanged delivers a new fix.
 * With both providers disabled, it should report that no location is available and leave both
 * coordinates at zero.
 */
package seldetro.com.ihagroy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerServiceTest {

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
    }

    /**
     * A bare Location with only latitude and longitude set, enough for the service's coordinate
     * getters.
     */
    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void networkFixIsTakenBeforeGps() {
        // Fine location is granted on the application so the service can query the enabled
        // providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = locationManager();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, -12.05, -77.04));
        // The GPS fix is given unrelated coordinates so the assertions show which provider the
        // service took.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 2));

        GPSTrackerService gps = new GPSTrackerService(Robolectric.buildActivity(Activity.class).setup().get());

        assertTrue(gps.canGetLocation());
        assertEquals(-12.05, gps.getLatitude(), 1e-9);
        assertEquals(-77.04, gps.getLongitude(), 1e-9);
        // A later fix delivered through the listener callback replaces the coordinates read at
        // construction.
        gps.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, -12.1, -77.0));
        assertEquals(-12.1, gps.getLatitude(), 1e-9);
    }

    @Test
    public void noProviderLeavesZeroCoordinates() {
        // No permission is granted and both providers are off, so no fix can be obtained from
        // either.
        LocationManager lm = locationManager();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        GPSTrackerService gps = new GPSTrackerService(Robolectric.buildActivity(Activity.class).setup().get());

        assertFalse(gps.canGetLocation());
        assertNull(gps.getLocation());
        // A delta of 0 requires exactly 0.0, the value left when no fix was read.
        assertEquals(0.0, gps.getLatitude(), 0);
        assertEquals(0.0, gps.getLongitude(), 0);
    }
}
