/*
 * Runs DeviceRemoveActivity end to end to check that it refuses a command when the location helper
 * yields no position. setUp signs in, grants fine location and enables only the network provider,
 * whose last known location each test sets before calling remove(). remove() builds the screen for
 * a fixed device, runs the main looper until the screen finishes, and returns the error text from
 * its result.
 */
package seldetro.com.ihagroy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.remove.DeviceRemoveActivity;
import seldetro.com.ihagroy.entities.ItemTeam;

/** The location helper: GPSTrackerService as DeviceRemoveActivity uses it, refusing a command without a position. */
@RunWith(RobolectricTestRunner.class)
public class LocationForCommandsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locations;

    @Before
    public void setUp() {
        // Reset before signing in, so the remove request starts from the fixture's initial state.
        Fixtures.reset();
        Fixtures.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled, so the fix set on it per test is the only one the
        // screen can read.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Opens the remove screen for a device, lets its 2-s countdown and the request run, returns its error text. */
    private String remove() {
        // The device carries ids, a MAC and a community code that the remove request is expected
        // to send.
        ItemTeam device = new ItemTeam();
        device.setIdabonado(501);
        device.setIdabonadopersona("601");
        device.setMacabonado("A1B2C3D4E5F6");
        device.setIdcomunidad("CA1B2C3D4E5F6");
        DeviceRemoveActivity screen = Robolectric.buildActivity(DeviceRemoveActivity.class,
                new Intent(app, DeviceRemoveActivity.class).putExtra("device", device)).setup().get();
        // Each pass advances the main looper's clock by 100 ms and sleeps 20 ms of real time so
        // work on other threads can progress; it stops once the screen finishes, or after at most
        // 200 passes, that is 20 s of looper time.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The same result code is expected whether the command was refused or sent; only the error
        // text tells the two cases apart.
        assertEquals(20, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("error");
    }

    @Test
    public void aCommandWithoutAPositionIsRefusedAndOneWithAFixIsSent() {
        // A Location with no coordinates set has latitude and longitude 0, which the screen is
        // expected to treat as no position and refuse with common_28.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        assertEquals(app.getString(R.string.common_28), remove());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-12.05);
        fix.setLongitude(-77.04);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Only checks that the refusal text is absent; whatever the request then returns is not
        // asserted.
        assertNotEquals(app.getString(R.string.common_28), remove());
    }
}
