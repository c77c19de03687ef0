package seldetro.com.ihagroy.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.menu.ProfileActivity;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.BackendState;

/** The device list with its live state, a device's QR code and info dialog, opening a device. */
@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {

    @Before
    public void setUp() {
        // Reset runs first and the preparation shared with DevicesAddRemoveTest runs after it, so
        // that preparation always works on freshly reset fixtures.
        Fixtures.reset();
        DevicesAddRemoveTest.prepare();
    }

    /**
     * Same as the two-argument form, with an 8000 ms wall-clock limit.
     */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 8000);
    }

    /**
     * Polls done until it returns true or ms of real time pass. Each round advances the paused
     * main looper by 20 ms of virtual time, so posted and delayed runnables run, then sleeps 20 ms
     * of real time so work on other threads can post its results. An interrupt fails the test at
     * once, and a timeout fails the final check with "timed out". A condition that is already true
     * returns without idling.
     */
    public static void waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** MainActivity on its devices tab, once the list has rows (count of them). */
    public static MainActivity mainWithDevices(int rows) {
        // Each poll lays the list out at 1080x1920, because only layout creates child views. The
        // wait ends only when refreshing has stopped and both the adapter count and the attached
        // child count equal rows, so callers can index children 0 to rows-1 directly. If the rows
        // did not fit that height, the child count would stay lower and the wait would time out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        SwipeRefreshLayout sr = main.findViewById(R.id.srRefresh);
        waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return !sr.isRefreshing() && rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows;
        });
        return main;
    }

    /** The showing dialog that holds this view, or null. */
    public static Dialog shown(int id) {
        // Returns the first dialog Robolectric recorded as shown that is still showing and
        // contains the view id. Dismissed dialogs are skipped, so a closed dialog with the same
        // layout never matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /**
     * row is a child index, not an adapter position, so it counts only rows attached by this
     * layout. The view found by id is cast to TextView.
     */
    static String rowText(RecyclerView rv, int row, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyDevicesWithLiveStateSearchAndRefresh() throws Exception {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Fixtures.device(a, 30, "AA00000000A1");
        Fixtures.device(a, 22, "AA00000000B2");
        List<ItemTeam> states = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is registered before the activity is built, so the state_team broadcasts
        // sent while the list loads are recorded too. Each one carries the device as the
        // serializable extra device.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add((ItemTeam) intent.getSerializableExtra("device"));
            }
        }, new IntentFilter("state_team"));

        MainActivity main = mainWithDevices(2);
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        assertEquals("Casa 1", rowText(rv, 0, R.id.tvName));
        assertEquals("AA00000000B2", rowText(rv, 1, R.id.tvMac));
        // The newest state is checked, not the first, because several broadcasts may arrive while
        // the list loads; it must report estadoequipo 1.
        waitFor(() -> !states.isEmpty());
        assertEquals(1, states.get(states.size() - 1).getEstadoequipo());

        // the panel goes offline, then raises an alarm
        states.clear();
        // Writing 0 to the device's estado path must produce a broadcast of that device,
        // AA00000000A1, with estadoequipo 0.
        FirebaseDatabase.getInstance().getReference("AlcomApp/AA00000000A1/estado").setValue("0");
        waitFor(() -> !states.isEmpty());
        assertEquals("AA00000000A1", states.get(0).getMacabonado());
        assertEquals(0, states.get(0).getEstadoequipo());
        states.clear();
        // Only grupozona1 is raised to 1 while alerta stays 0; the resulting broadcast must have
        // alertzone1 set.
        FirebaseDatabase.getInstance().getReference("AlcomApp/AA00000000A1/alarmas")
                .setValue(standins.Backend.map("alerta", 0, "grupozona1", 1, "grupozona2", 0));
        waitFor(() -> !states.isEmpty());
        assertTrue(states.get(0).isAlertzone1());

        // the local search
        EditText search = main.findViewById(R.id.etSearch);
        // The lower-case query narrows the two rows to one, and clearing it brings both back. Each
        // wait also lets filtering posted to the main looper finish.
        search.setText("b2");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        search.setText("");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        // a device added elsewhere: the refresh_teams broadcast, then a swipe refresh
        Fixtures.device(a, 30, "AA00000000C3");
        // The third device reaches the list through this broadcast alone; no refresh is triggered
        // by hand.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_teams"));
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        Fixtures.device(a, 30, "AA00000000D4");
        SwipeRefreshLayout sr = main.findViewById(R.id.srRefresh);
        // The swipe gesture is not simulated. The listener that SwipeRefreshLayout keeps in its
        // private mListener field is read by reflection and called, so the same refresh a swipe
        // triggers runs. The wait then needs the fourth device and the spinner stopped.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(sr)).onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && !sr.isRefreshing());
    }

    @Test
    public void aMissingNameAsksToCompleteTheProfile() {
        // The account's name is blanked before sign-in. With one device listed, a dialog
        // containing tvGoProfile must then appear, and clicking that view must start
        // ProfileActivity.
        BackendState.Account a = Fixtures.account();
        a.nombre = "";
        Fixtures.signIn(RuntimeEnvironment.getApplication());
        Fixtures.device(a, 30, "AA00000000A1");
        MainActivity main = mainWithDevices(1);
        waitFor(() -> shown(R.id.tvGoProfile) != null);
        shown(R.id.tvGoProfile).findViewById(R.id.tvGoProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the view id inside the child at index row, then idles the main looper once. That way
     * posted work, such as showing a dialog or starting an activity, has happened before the
     * caller checks.
     */
    static void clickRow(RecyclerView rv, int row, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheQrOfTheMacAndTheDeviceInfo() {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Fixtures.device(a, 30, "AA00000000A1");
        MainActivity main = mainWithDevices(1);
        RecyclerView rv = main.findViewById(R.id.rvDevices);

        // llContentQr opens a dialog with the device name and a 250-pixel-wide bitmap in ivQr;
        // tvClose dismisses it.
        clickRow(rv, 0, R.id.llContentQr);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("Casa 1", ((TextView) qr.findViewById(R.id.tvName)).getText().toString());
        android.graphics.drawable.BitmapDrawable image = (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.ivQr)).getDrawable();
        assertEquals(250, image.getBitmap().getWidth());
        qr.findViewById(R.id.tvClose).performClick();
        assertTrue(!qr.isShowing());

        // ivLogo opens the info dialog, the latest one shown, with the device's MAC and version
        // 1.0.
        clickRow(rv, 0, R.id.ivLogo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("AA00000000A1", ((TextView) info.findViewById(R.id.tvMac)).getText().toString());
        assertEquals("1.0", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void opensEachModelsScreenAndTakesTheirResults() {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Fixtures.device(a, 30, "AA00000000A1");
        // This device gets c_idmodo -1, which makes its first click ask for a mode instead of
        // opening it.
        Fixtures.device(a, 22, "AA00000000B2").put("c_idmodo", -1);
        Fixtures.device(a, 28, "AA00000000C3");
        MainActivity main = mainWithDevices(3);
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        // accionClave is set to 1 so the check after the click can show that opening a device
        // resets it to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 1).apply();

        clickRow(rv, 0, R.id.llContext);
        org.robolectric.shadows.ShadowActivity.IntentForResult smart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity.class.getName(), smart.intent.getComponent().getClassName());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).getInt("accionClave", -1));
        // the detail screen returns the device renamed (50)
        ItemTeam renamed = (ItemTeam) smart.intent.getSerializableExtra("device");
        renamed.setAlias("Oficina");
        // The result carries error false and the device with a new alias. The first row's name
        // must change to that alias, so the list applies the returned device to its row.
        shadowOf(main).receiveResult(smart.intent, 50, new Intent().putExtra("error", false).putExtra("device", renamed));
        waitFor(() -> rowText(rv, 0, R.id.tvName).equals("Oficina"));

        // a wizard without mode asks for it first (30), then opens the wizard screen
        clickRow(rv, 1, R.id.llContext);
        // Clicking the device without a mode starts DeviceAddModeActivity for a result, passing
        // its MAC as macabonado.
        org.robolectric.shadows.ShadowActivity.IntentForResult mode = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(seldetro.com.ihagroy.activities.devices.add.DeviceAddModeActivity.class.getName(), mode.intent.getComponent().getClassName());
        assertEquals("AA00000000B2", mode.intent.getStringExtra("macabonado"));
        // Returning idmodo 2 gives the device a mode, so the same click now opens
        // WizardDetailActivity.
        shadowOf(main).receiveResult(mode.intent, 30, new Intent().putExtra("idmodo", 2));
        clickRow(rv, 1, R.id.llContext);
        assertEquals(seldetro.com.ihagroy.activities.devices.detail.wizard.detail.WizardDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The third device opens YanexDetailActivity.
        clickRow(rv, 2, R.id.llContext);
        assertEquals(seldetro.com.ihagroy.activities.devices.detail.yanex.detail.YanexDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The visible row that shows this MAC. */
    static android.view.View row(RecyclerView rv, String mac) {
        // Searches only the attached children after a fresh layout. If no visible row shows the
        // MAC, it fails with the MAC as message.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tvMac)).getText().toString().equals(mac)) return rv.getChildAt(i);
        throw new AssertionError(mac);
    }

    @Test
    public void afterASearchOnlyTheRowOfTheDeviceInAlarmBlinks() {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Fixtures.device(a, 30, "AA00000000A1");
        Fixtures.device(a, 30, "AA00000000B2");
        Fixtures.device(a, 30, "AA00000000C3");
        // The third device's alarm is written before the activity starts, so the list loads that
        // device already in alarm.
        FirebaseDatabase.getInstance().getReference("AlcomApp/AA00000000C3/alarmas")
                .setValue(standins.Backend.map("alerta", 1, "grupozona1", 0, "grupozona2", 0));
        MainActivity main = mainWithDevices(3);
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        // the search and its clearing bind the rows again, each to another device
        EditText search = main.findViewById(R.id.etSearch);
        search.setText("c3");
        // Each assertion shows which device child 0 holds after the text change. The idle after
        // each one lets updates posted to the main looper run before the next step.
        assertEquals("AA00000000C3", rowText(rv, 0, R.id.tvMac));
        shadowOf(Looper.getMainLooper()).idle();
        search.setText("");
        assertEquals("AA00000000A1", rowText(rv, 0, R.id.tvMac));
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebinding, llCampaign is visible only in the row of the device in alarm. The
        // view that earlier showed C3 and now shows A1 must not keep it.
        for (String mac : new String[] {"AA00000000A1", "AA00000000B2"})
            assertEquals(mac, android.view.View.GONE, row(rv, mac).findViewById(R.id.llCampaign).getVisibility());
        assertEquals(android.view.View.VISIBLE, row(rv, "AA00000000C3").findViewById(R.id.llCampaign).getVisibility());

        // the alert is deactivated: no row blinks on
        FirebaseDatabase.getInstance().getReference("AlcomApp/AA00000000C3/alarmas")
                .setValue(standins.Backend.map("alerta", 0, "grupozona1", 0, "grupozona2", 0));
        // Advances 1200 ms of virtual time so delayed runnables on the main looper run before
        // ivCampaign is checked in every row.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        for (String mac : new String[] {"AA00000000A1", "AA00000000B2", "AA00000000C3"})
            assertEquals(mac, android.view.View.GONE, row(rv, mac).findViewById(R.id.ivCampaign).getVisibility());
    }
}
