package seldetro.com.ihagroy.domotics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.BackendState;

/** All outputs of all my devices: MainActivity's domotics tab. */
@RunWith(RobolectricTestRunner.class)
public class DomoticsAllTest {

    /**
     * MAC of the device seeded in setUp; the tests write its estado and salidas paths.
     */
    private static final String MAC = "B1B2B3B4B5B6";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendState.Account account;
    /**
     * Set by openTab. text and on read it, so they work only after openTab.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        Fixtures.reset();
        account = Fixtures.signIn(app);
        // commit, unlike apply, writes the preference synchronously, before the activity is built.
        app.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 1).commit();
        // c_idabonado comes back as a String, so it is parsed to the int that addSalida takes for
        // both outputs.
        int idabonado = Integer.parseInt((String) Fixtures.device(account, 22, MAC).get("c_idabonado"));
        Backend.state().setting.addSalida(idabonado, MAC, "Foco", 0, true);
        Backend.state().setting.addSalida(idabonado, MAC, "Garaje", 0, true);
    }

    /**
     * Polls at most 300 rounds, each advancing the main looper by 100 ms of virtual time (about 30
     * s in all) and sleeping 20 ms of real time. An interrupt restores the flag and polling goes
     * on. The final assertion fails if the condition still does not hold.
     */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    private void openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_domotica);
        // The tab's fragment is found by its tag navigation_domotica. The wait for two children
        // matches the two outputs added in setUp.
        list = main.getSupportFragmentManager().findFragmentByTag("navigation_domotica").getView().findViewById(R.id.rvDomotics);
        until(() -> list.getChildCount() == 2);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private boolean on(int row) {
        return ((Switch) list.getChildAt(row).findViewById(R.id.swAction)).isChecked();
    }

    @Test
    public void theTabListsEveryOutputLiveAndSwitchesOne() {
        openTab();
        assertEquals("Casa 1", text(0, R.id.tvAlias));
        assertEquals(app.getString(R.string.domotics_all_2), text(0, R.id.tvState));
        assertFalse(on(0));

        // Clicking btAction on the first row must turn its switch on while the second row stays
        // off.
        list.getChildAt(0).findViewById(R.id.btAction).performClick();
        until(() -> on(0));
        assertFalse(on(1));

        // the panel switches output 2 by itself: the row follows
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + MAC + "/salidas/2").setValue(1);
        // Writing 1 to salidas/2 must check the second row's switch without any click.
        until(() -> on(1));

        // a device added elsewhere shows after the refresh broadcast (a push, a removed device, the tab)
        Backend.state().setting.addSalida(Integer.parseInt((String) Fixtures.device(account, 22, "C1C2C3C4C5C6").get("c_idabonado")),
                "C1C2C3C4C5C6", "Lampara", 0, true);
        // The new device's output appears only once refresh_domotics_all is sent, giving three
        // rows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_domotics_all"));
        until(() -> list.getChildCount() == 3);
    }

    @Test
    public void anOfflineDeviceIsNotSwitched() {
        openTab();
        // Writing 0 to estado marks the device offline; its row's state text must change to
        // domotics_all_3.
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + MAC + "/estado").setValue("0");
        until(() -> text(0, R.id.tvState).equals(app.getString(R.string.domotics_all_3)));

        // Clicking the action of the offline device shows an alert with common_33, and its switch
        // must stay off.
        list.getChildAt(0).findViewById(R.id.btAction).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.common_33),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        until(() -> true);
        assertFalse(on(0));
    }
}
