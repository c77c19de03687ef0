/*
 * Builds the shared setup the wizard tests start from, plus the helpers they use to drive it.
 * panel signs in, grants fine location, gives the network provider a last known location and
 * creates a device row. It then writes the panel's starting values under AlcomApp/<MAC>, and
 * detail turns that row into the launch Intent. await, alert, dialog, loaded and typePin poll
 * Robolectric's shown dialogs while the looper and network advance, so checks wait for
 * asynchronous answers instead of failing on the first look. Every helper targets the one MAC, so
 * all tests share the same panel node.
 */
package seldetro.com.ihagroy.wizard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ItemTeam;
import com.google.firebase.database.FirebaseDatabase;
import standins.BackendState;

/** Test state of the wizard/Yanex tests: a signed-in person with a panel, a GPS fix, waiting and dialogs. */
final class Panels {

    /**
     * Key of the panel node and of the offline and password entries the tests put in
     * Backend.state(); fixed so every test can find them.
     */
    static final String MAC = "A0B1C2D3E4F5";

    private Panels() {
    }

    /** Signs the person in, gives the phone a location and adds a panel of the model and mode; returns its row. */
    static Map<String, Object> panel(int idmodelo, int idmodo) {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in must come first because Fixtures.device takes the returned account.
        BackendState.Account a = Fixtures.signIn(app);
        // Without the fine location grant, an enabled provider and a last known location, the
        // screens refuse actions for lack of location, as the detail test shows by clearing it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-12.05);
        fix.setLongitude(-77.04);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The row map from Fixtures.device is returned to the caller, and settings tests read
        // values the backend writes back into this same map.
        Map<String, Object> team = Fixtures.device(a, idmodelo, MAC);
        team.put("c_idmodo", idmodo);
        team.put("c_transmisor1", "00000000");
        team.put("c_compilacion", "1.05");
        // Model 28 is named YANEX-WIFI; every other model is named HS-WIZARD.
        team.put("c_nombremodelo", idmodelo == 28 ? "YANEX-WIFI" : "HS-WIZARD");
        // what the online panel reports: partitions disarmed, outputs off, door closed
        for (String path : new String[]{"zonas/1", "zonas/2"}) report(path, "D");
        report("salidas/1", 0);
        report("zonas/grupo1/sensor1", 0);
        return team;
    }

    /**
     * Sets one value under AlcomApp/<MAC>/path, the same node the screens watch and
     * WizardDetailTest.fb reads back.
     */
    static void report(String path, Object value) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + MAC + "/" + path).setValue(value);
    }

    /** The opened device as DevicesFragment hands it to the detail screens (getListTeams row, online). */
    static Intent detail(Class<?> screen, Map<String, Object> t) {
        ItemTeam d = new ItemTeam();
        // c_idabonado is held as a String in the row and parsed here, so a non-numeric value
        // throws NumberFormatException.
        d.setIdabonado(Integer.parseInt((String) t.get("c_idabonado")));
        d.setIdabonadopersona((String) t.get("c_idabonadopersona"));
        d.setIdmodelo((Integer) t.get("c_idmodelo"));
        d.setModelo((String) t.get("c_nombremodelo"));
        d.setMacabonado((String) t.get("c_macabonado"));
        d.setAlias((String) t.get("c_alias"));
        d.setIdmodo((Integer) t.get("c_idmodo"));
        d.setTransmisor1((String) t.get("c_transmisor1"));
        d.setCompilacion((String) t.get("c_compilacion"));
        // 1 marks the device online; one test sets it to 0 on the built Intent to reach the
        // offline refusal.
        d.setEstadoequipo(1);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", d);
    }

    /** The security PIN already given in this visit (PinActionController's accionClave). */
    static void pinGiven() {
        // commit writes before it returns, so the flag is stored before the next screen reads it;
        // with it set, actions run without the PIN prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("accionClave", 1).commit();
    }

    /** Lets the main looper (its clock 20 ms a round) and the network run until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Fails the test with "timed out" when Fixtures.until gives up before the condition turns
        // true.
        assertTrue("timed out", Fixtures.until(java.time.Duration.ofMillis(20), condition));
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, for example a broadcast or a
        // database callback, with none of await's polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the open alert, once one shows (waits for it); the alert is closed. */
    static String alert() {
        // A one-element array lets the lambda store the dialog it found, because captured locals
        // must be effectively final.
        AlertDialog[] d = {null};
        await(() -> (d[0] = open(true)) != null);
        String m = shadowOf(d[0]).getMessage().toString();
        // Dismissing it makes the next alert() call wait for a new alert instead of finding this
        // one again.
        d[0].dismiss();
        return m;
    }

    /** The open dialog with a custom view (PIN, name, time...). */
    static AlertDialog dialog() {
        AlertDialog[] d = {null};
        // Matches only alerts with an empty message, so a message alert shown at the same time is
        // skipped.
        await(() -> (d[0] = open(false)) != null);
        return d[0];
    }

    /** Waits until no loading indicator shows. */
    static void loaded() {
        // noneMatch is true on an empty list, so this returns at once when no progress dialog was
        // ever shown.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(x -> x instanceof ProgressDialog && x.isShowing()));
    }

    /**
     * Scans from the newest shown dialog back and returns the topmost showing AlertDialog whose
     * message emptiness matches withMessage, or null so await keeps polling. ProgressDialog is
     * excluded by name because it is itself an AlertDialog.
     */
    private static AlertDialog open(boolean withMessage) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog x = shown.get(i);
            if (x instanceof AlertDialog && !(x instanceof ProgressDialog) && x.isShowing()
                    && !android.text.TextUtils.isEmpty(shadowOf((AlertDialog) x).getMessage()) == withMessage) return (AlertDialog) x;
        }
        return null;
    }

    /** Types the PIN into the open PIN dialog and accepts it. */
    static void typePin(String pin) {
        // Takes the newest message-less alert, so the PIN dialog must be the topmost one; a wrong
        // PIN leaves it open for another try.
        AlertDialog d = dialog();
        ((TextView) d.findViewById(R.id.etPin)).setText(pin);
        d.findViewById(R.id.tvAccept).performClick();
    }
}
