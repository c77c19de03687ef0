/*
 * Tests static helpers of Functions directly against a plain activity. It covers how backend
 * messages are chosen, payment expiry from dd-MM-yyyy dates, session getters that read the IHAGROY
 * shared preferences, refusal of a zero location fix, and distinct history icons per alert
 * command. Location and permissions come from Robolectric shadows, so no device is needed.
 */
package seldetro.com.ihagroy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import seldetro.com.ihagroy.R;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void backendMessageIsTheServersTextElseTheGenericOneWithTheCode() {
        // Non-blank server text is returned unchanged.
        assertEquals("La contraseña es incorrecta.", Functions.getMessageService(activity, 2, "La contraseña es incorrecta."));
        // Blank text falls back to the generic common_15 string with the code in parentheses: code
        // 7 gives common_15 followed by " (7)".
        assertEquals(activity.getString(R.string.common_15) + " (7)", Functions.getMessageService(activity, 7, " "));
        // Null text on a Firebase node falls back to common_47.
        assertEquals(activity.getString(R.string.common_47), Functions.getMessageNodoFirebase(activity, 3, null));
    }

    @Test
    public void paymentDateExpiresOnItsDayAndWhenUnreadable() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // 86,400,000 ms is one day: yesterday counts as expired, three days ahead does not, and
        // text that cannot be parsed, or null, also counts as expired.
        assertTrue(Functions.isExpiration(f.format(new Date(System.currentTimeMillis() - 86_400_000L))));
        assertFalse(Functions.isExpiration(f.format(new Date(System.currentTimeMillis() + 3 * 86_400_000L))));
        assertTrue(Functions.isExpiration("no es fecha"));
        assertTrue(Functions.isExpiration(null));
    }

    @Test
    public void sessionGettersReadWhatSignInStores() {
        // Writes the same preference file the getters read; apply updates the in-memory
        // preferences at once, so the reads below see the values.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idpersona", 2001).putInt("idusuariosistema", 1001).putInt("idsuscriptor", 5)
                .putString("nombre", "Ana").putString("apepaterno", "Rojas").putString("correo", "ana@correo.pe").apply();

        assertEquals(2001, Functions.getIdpersona(activity));
        assertEquals(1001, Functions.getIdusuariosistema(activity));
        assertEquals(5, Functions.getIdsubscriber(activity));
        assertEquals("ana@correo.pe", Functions.getEmail(activity));
        // The display name is the first name and paternal surname joined by a space.
        assertEquals("Ana Rojas", Functions.getNameUser(activity));
    }

    @Test
    public void zeroCoordinatesAreRefused() {
        // Without the permission granted the helper could not read the location manager's last
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A new Location has latitude and longitude 0, which is refused.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        assertFalse(Functions.validateCoordenate(activity));

        fix.setLatitude(-12.05);
        fix.setLongitude(-77.04);
        // Set again so the location manager holds the changed fix before the second check.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        assertTrue(Functions.validateCoordenate(activity));
    }

    @Test
    public void eachAlertHasItsOwnIconInTheHistory() {
        Set<Integer> icons = new HashSet<>();
        for (int cmd : new int[]{66, 69, 77, 81, 88, 1}) {   // SOS, fire, medical, siren call, general; another event
            icons.add(Functions.getResourceForListNotifications(cmd));
        }
        // Six commands must give six distinct resources; any two sharing an icon would shrink the
        // set.
        assertEquals(6, icons.size());
    }
}
