/*
 * Builds each settings test's world. The constructor signs a person in through Fixtures and
 * creates a device row for the model and MAC. It mirrors that row into an ItemTeam that screens
 * receive as the "device" extra, stores accionClave 1, grants permissions and gives both location
 * providers a fix. of() resets fixtures before construction and then sets the device's admin set;
 * deny() adds switched-off actions on top. The static helpers drive Robolectric's main looper,
 * read the text of showing dialogs and lay out lists to reach their rows.
 */
package seldetro.com.ihagroy.setting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.Backend;
import standins.BackendState;

/**
 * Seeds of the smart panel's settings tests: a signed-in person with one online panel, the role state the
 * role lookups read (admin or switched-off actions), a location fix, the PIN already given; and the waits.
 */
final class Panel {

    /**
     * Every panel uses this MAC, so tests build database paths such as AlcomApp/MAC/salidas/1 from
     * it.
     */
    static final String MAC = "A1B2C3D4E5F6";

    final BackendState.Account account;
    /**
     * The backend's map for the device; assertions read what the panel wrote from here.
     */
    final Map<String, Object> row;
    final ItemTeam device = new ItemTeam();

    private Panel(int idmodelo) {
        Application app = RuntimeEnvironment.getApplication();
        account = Fixtures.signIn(app);
        row = Fixtures.device(account, idmodelo, MAC);
        // c_idabonado is held as a string and parsed; a non-numeric value would throw
        // NumberFormatException here.
        device.setIdabonado(Integer.parseInt((String) row.get("c_idabonado")));
        Backend.state().setting.panels.add(device.getIdabonado());
        device.setIdabonadopersona((String) row.get("c_idabonadopersona"));
        device.setIdcomunidad((String) row.get("c_idcomunidad"));
        device.setMacabonado(MAC);
        device.setIdmodelo(idmodelo);
        device.setAlias((String) row.get("c_alias"));
        // The coordinates match the location fix given to both providers below.
        device.setLatidud("-12.05");
        device.setLongitud("-77.04");
        // Defaults are online, four outputs and both partitions; tests override them before
        // opening a screen.
        device.setEstadoequipo(1);
        device.setMaximosalidas(4);
        device.setAmbasparticiones(1);
        device.setNusec(1);
        // accionClave 1 means the PIN has already been given, so menus open the hub directly.
        app.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 1).apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled with the same fix, stamped now, so a last-known location is
        // always available.
        for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(p, true);
            Location l = new Location(p);
            l.setLatitude(-12.05);
            l.setLongitude(-77.04);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(p, l);
        }
    }

    /** The signed-in person with a panel of this model; admin of it unless a test says otherwise. */
    static Panel of(int idmodelo, boolean admin) {
        Fixtures.reset();
        Panel p = new Panel(idmodelo);
        // Admins are keyed by the device id as a string. The set is a HashSet copy because Set.of
        // is immutable, so it can still be changed later; a non-admin gets an empty set.
        Backend.state().deviceState.admins.put(String.valueOf(p.device.getIdabonado()),
                admin ? new java.util.HashSet<>(java.util.Set.of(p.account.idusuariosistema)) : new java.util.HashSet<>());
        return p;
    }

    /** Switches an action off for the signed-in person (as the admin would on the permissions screen). */
    Panel deny(String accion) {
        // Entry k of ACCIONES is switched off as action number k+1; for example, the third name
        // adds "id/user/3". A name not in the list adds nothing.
        for (int k = 0; k < standins.SettingRoutes.ACCIONES.length; k++)
            if (standins.SettingRoutes.ACCIONES[k].equals(accion))
                Backend.state().setting.off.add(device.getIdabonado() + "/" + account.idusuariosistema + "/" + (k + 1));
        return this;
    }

    Intent intent(Class<?> screen) {
        // Every intent carries the same device object, so changes made to it before a screen opens
        // reach that screen.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // the work those posted to the main thread.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** Idles the main looper and lets the network threads run until the condition holds. */
    static boolean until(BooleanSupplier done) {
        return Fixtures.until(java.time.Duration.ZERO, done);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog (the app's alerts), or "". */
    static String alert() {
        // Joins the texts of every showing dialog, each TextView's text followed by '|'. It
        // returns "" when nothing is showing.
        StringBuilder b = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) b.append(texts(d.getWindow().getDecorView()));
        return b.toString();
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Buttons are TextViews, so their labels are part of the joined text as well.
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Closes the open dialogs (the person taps their buttons), so the next answer is read alone. */
    static void dismissAll() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        idle();
    }

    /** Clicks the button with this label in the latest dialog (the iOS-style confirmations). */
    static void press(String label) {
        java.util.List<View> found = new java.util.ArrayList<>();
        // Collecting with NO_ID gathers only views without an id. Only the first button whose
        // label matches is clicked; if none matches, nothing is clicked.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID, found);
        for (View v : found) if (v instanceof android.widget.Button && label.contentEquals(((android.widget.Button) v).getText())) { v.performClick(); break; }
        idle();
    }

    /** Opens the settings hub of the panel and then the screen behind one of its rows. */
    <T extends Activity> T fromHub(int row, Class<T> screen) {
        // Closing the dialogs first means a later alert() sees only what the new screens show.
        dismissAll();
        seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity hub =
                open(seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity.class,
                        intent(seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity.class));
        // Throws instead of returning when the hub never loads, because callers use the returned
        // screen directly.
        if (!until(() -> ((android.widget.TextView) hub.findViewById(seldetro.com.ihagroy.R.id.tvMac)).getText().length() > 0))
            throw new AssertionError("hub not loaded");
        hub.findViewById(row).performClick();
        // Opens whatever intent the row's click started; if no screen started, this fails on a
        // null intent.
        return open(screen, shadowOf(hub).getNextStartedActivity());
    }

    /** Lays a screen out tall enough for every row of its lists, and returns the views with this id in order. */
    static java.util.List<View> all(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        // A 20000-pixel-tall exact layout gives every list row room to be laid out, so collect
        // finds all of them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        java.util.List<View> out = new java.util.ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * Walks depth-first, adding the parent before its children, so views come back in layout
     * order.
     */
    private static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /** Lays a list out and returns the row's view at this position. */
    static View row(RecyclerView rv, int position) {
        // Scrolling and then an exact 1080×1920 layout bind the holder for the position. A
        // position that is still not laid out yields a null holder and a NullPointerException.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
