package seldetro.com.ihagroy.smart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.BackendState;
import standins.PanelState;

/** Test state of the smart panel tests: a signed-in person with a seeded smart panel, a location fix, waits. */
final class PanelFixture {

    static final String MAC = "A1B2C3D4E5F6";
    BackendState.Account account;
    Map<String, Object> row;
    PanelState panel;

    private PanelFixture() {
    }

    /** Signs the person in, gives them a smart panel of the model (two groups, two sensors each), a GPS fix. */
    static PanelFixture smartPanel(int idmodelo) {
        PanelFixture f = new PanelFixture();
        Context app = RuntimeEnvironment.getApplication();
        f.account = Fixtures.signIn(app);
        f.row = Fixtures.device(f.account, idmodelo, MAC);
        f.row.put("c_ambasparticiones", 1);
        f.panel = PanelState.seed(f.row);
        gps(-12.05, -77.04);
        return f;
    }

    /** The device as DevicesController builds it from the person's list, online. */
    ItemTeam team() {
        ItemTeam t = new ItemTeam();
        t.setIdabonado(Integer.parseInt((String) row.get("c_idabonado")));
        t.setIdabonadopersona((String) row.get("c_idabonadopersona"));
        t.setIdcomunidad((String) row.get("c_idcomunidad"));
        t.setNombre((String) row.get("c_nombre"));
        t.setAlias((String) row.get("c_alias"));
        t.setMacabonado(MAC);
        t.setIdmodelo((Integer) row.get("c_idmodelo"));
        t.setNusec((Integer) row.get("c_nusec"));
        t.setLatidud((String) row.get("c_latitud"));
        t.setLongitud((String) row.get("c_longitud"));
        t.setAmbasparticiones((Integer) row.get("c_ambasparticiones"));
        t.setMaximozonas((Integer) row.get("c_maximozonas"));
        t.setIdmodo((Integer) row.get("c_idmodo"));
        t.setEstadoequipo(1);
        return t;
    }

    int idabonado() {
        return Integer.parseInt((String) row.get("c_idabonado"));
    }

    /** Opens the panel (SmartDetailActivity as DevicesFragment starts it) and waits for the security tab's groups. */
    static SmartDetailActivity open(ItemTeam team) {
        return openToLeave(team).get();
    }

    /** Like open, with the controller that ends the screen as the person leaving it does. */
    static ActivityController<SmartDetailActivity> openToLeave(ItemTeam team) {
        ActivityController<SmartDetailActivity> c = Robolectric.buildActivity(SmartDetailActivity.class, new Intent().putExtra("device", team)).setup();
        if (!waitFor(() -> groups(c.get()) != null && groups(c.get()).getChildCount() > 0)) throw new AssertionError("no groups shown");
        return c;
    }

    static RecyclerView groups(Activity a) {
        return a.findViewById(R.id.rvGroups);
    }

    /** Clicks the view of the row of a RecyclerView. */
    static void clickRow(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN in the open PIN dialog and accepts it. */
    static void typePin(String pin) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPin)).setText(pin);
        d.findViewById(R.id.tvAccept).performClick();
    }

    /** The PIN was already given on this phone (accionClave = 1), so PIN-gated actions go straight on. */
    static void pinGiven() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 1).commit();
    }

    /** The phone's last known position (0, 0 = none). */
    static void gps(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    /** Runs the main looper (and lets the network and the panel answer) until the condition holds. */
    static boolean waitFor(BooleanSupplier condition) {
        return Fixtures.until(java.time.Duration.ZERO, condition);
    }

    /**
     * Whether an alert (Functions.showAlert) with this message is showing. The other tabs load their own data
     * meanwhile and may show alerts of their own, so the latest alert need not be the test's.
     */
    static boolean alerted(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return true;
        return false;
    }

    /** Like alerted, for a message that is already there (no wait). */
    static void assertAlerted(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!alerted(message)) throw new AssertionError("No alert \"" + message + "\" but " + alerts());
    }

    static String alerts() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()) b.append("[").append(shadowOf((AlertDialog) d).getMessage()).append("]");
        return b.toString();
    }

    /**
     * Waits until an alert with this message shows. Timed: the clock runs 1 s a step, for an alert of the app's
     * own timers where no answer is on its way that the app's time-out could beat.
     */
    static void awaitAlert(String message, boolean timed) {
        if (!waitFor(() -> {
            if (timed) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return alerted(message);
        })) throw new AssertionError("No alert \"" + message + "\" but " + alerts());
    }

    /** Clicks the view showing this text in the latest dialog, once it shows (PIN dialog, iOS-style confirmations). */
    static void clickInDialog(String text) {
        View[] v = {null};
        if (!waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (v[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null))
            throw new AssertionError("No \"" + text + "\" in the dialog");
        v[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
