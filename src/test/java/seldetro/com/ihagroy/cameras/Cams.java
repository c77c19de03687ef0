package seldetro.com.ihagroy.cameras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.BackendState;

/** What the camera tests share: waiting for the network, a list's row, a panel as the device list hands it over. */
final class Cams {

    /**
     * Only static helpers; never instantiated.
     */
    private Cams() {
    }

    /** Runs the main looper (its clock 20 ms a round) until the condition holds (network answers arrive on other threads). */
    static void until(BooleanSupplier condition) {
        // Fixtures.until reports a timeout as false; throwing here makes the test fail at the wait
        // rather than at a later, less clear assertion.
        if (!seldetro.com.ihagroy.Fixtures.until(java.time.Duration.ofMillis(20), condition)) throw new AssertionError("timed out");
    }

    /** The view with the id in row i of the list (lays the list out first). */
    static View row(RecyclerView rv, int i, int id) {
        // Without a measure and layout pass no view holders are bound, so the lookup below would
        // find none; 1080 by 1920 exactly gives the list a screen-sized area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // i must be a row that fits in the laid-out area; otherwise no holder is bound for it.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /** Clicks the positive (last) button of the open confirmation dialog. */
    static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Walks content, then its first child, then that child's third child, taken as the
        // dialog's button bar; this depends on the dialog's layout order.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    /** The message of the latest alert (Functions.showAlert), or null. */
    static String alert() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The shadow holds the message text, which the real dialog does not expose; a null dialog
        // gives null, so waits can poll before any alert.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The cameras tab of the main screen, opened. */
    static androidx.fragment.app.Fragment camerasTab(Activity main) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(seldetro.com.ihagroy.R.id.nav_view))
                .setSelectedItemId(seldetro.com.ihagroy.R.id.navigation_camera);
        return ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("navigation_camera");
    }

    /** The cameras tab of a panel's screen, opened once the role lookup has added it. */
    static androidx.fragment.app.Fragment panelCamerasTab(androidx.fragment.app.FragmentActivity detail) {
        // The role lookup adds the tab asynchronously; selecting the item earlier would find no
        // fragment.
        until(() -> detail.getSupportFragmentManager().findFragmentByTag("navigation_cameras") != null);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) detail.findViewById(seldetro.com.ihagroy.R.id.bnSmart))
                .setSelectedItemId(seldetro.com.ihagroy.R.id.itCameras);
        return detail.getSupportFragmentManager().findFragmentByTag("navigation_cameras");
    }

    /** The next screen the activity started for a result (the app's permission requests skipped), or null. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult nextForResult(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        // Each call consumes one queued entry; entries with no component, such as permission
        // requests, are skipped, and the loop ends at the first named screen or at null.
        do next = shadowOf(from).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent() == null);
        return next;
    }

    /** Waits for the activity to start another screen for a result, and returns it. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] got = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the entry it consumed, since each call
        // removes it from the queue.
        until(() -> (got[0] = nextForResult(from)) != null);
        return got[0];
    }

    static int rows(RecyclerView rv) {
        // Returns 0 while no adapter is set, so waits can poll a list before its first load.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The panel of a device row as DevicesFragment passes it to SmartDetailActivity. */
    static ItemTeam panel(Map<String, Object> team) {
        ItemTeam t = new ItemTeam();
        // Going through String.valueOf accepts the id whether the map holds it as a number or as
        // text.
        t.setIdabonado(Integer.parseInt(String.valueOf(team.get("c_idabonado"))));
        // The casts require Integer and String values in the map; any other type fails here with a
        // ClassCastException.
        t.setIdmodelo((Integer) team.get("c_idmodelo"));
        t.setMacabonado((String) team.get("c_macabonado"));
        t.setAlias((String) team.get("c_alias"));
        t.setNombre((String) team.get("c_nombre"));
        t.setIdcomunidad((String) team.get("c_idcomunidad"));
        t.setIdabonadopersona((String) team.get("c_idabonadopersona"));
        t.setNusec((Integer) team.get("c_nusec"));
        // Fields the device map does not carry get fixed values, so the detail screen always has
        // state, coordinates and zone and output counts.
        t.setEstadoequipo(1);
        t.setLatidud("-12.05");
        t.setLongitud("-77.04");
        t.setMaximozonas(8);
        t.setMaximosalidas(4);
        return t;
    }

    static Intent detail(Activity from, Map<String, Object> team) {
        return new Intent(from, SmartDetailActivity.class).putExtra("device", panel(team));
    }

    static int idabonado(Map<String, Object> team) {
        return Integer.parseInt(String.valueOf(team.get("c_idabonado")));
    }

    /** Makes the person a guest (not admin) of the panel whose admin is idadmin. */
    static void guest(BackendState s, Map<String, Object> team, BackendState.Account a, int idadmin) {
        // The key joins the panel's idabonado and the person's user id, for example 7 and 1001
        // give "7/1001", mapped to the admin's id.
        s.cameras.guests.put(idabonado(team) + "/" + a.idusuariosistema, idadmin);
    }

}
