/*
 * Robolectric tests of the wizard device screen: reaching it from the device list, and how the
 * action button and its tab labels follow each mode as the panel's AlcomApp values change. Each
 * test builds state with Panels.panel, launches WizardDetailActivity from Panels.detail and waits
 * for the two-item bottom navigation as its ready signal. It then clicks and polls with await
 * until the tab labels or dialogs show the backend's answer, and fb reads the panel value back to
 * confirm what was written. Gates are exercised by changing rights, offline marks, location and
 * the device's online flag before clicking.
 */
package seldetro.com.ihagroy.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.wizard.Panels.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.detail.WizardDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.domotics.WizardDomoticsEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.domotics.WizardDomoticsEditIconActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import standins.Backend;

/** Opening a wizard device; its security, fence, garage door and outputs, and their gates. */
@RunWith(RobolectricTestRunner.class)
public class WizardDetailTest {

    @Before
    public void setUp() {
        // Runs before every test; each test then builds its own account and panel on top of it.
        Fixtures.reset();
    }

    @After
    public void tearDown() {
        Functions.hideLoading();
    }

    /**
     * setup() drives the activity through create, start and resume. The navigation fills only
     * after its data arrives, so waiting for its two items is the readiness check every test uses.
     */
    private static WizardDetailActivity open(Map<String, Object> team) {
        WizardDetailActivity a = Robolectric.buildActivity(WizardDetailActivity.class,
                Panels.detail(WizardDetailActivity.class, team)).setup().get();
        BottomNavigationView nav = a.findViewById(R.id.bnWizard);
        await(() -> nav.getMenu().size() == 2);
        return a;
    }

    /**
     * Tests poll tab 0 for the off state and tab 1 for the on state; String.valueOf turns a
     * missing text into "null", so the comparisons fail until a label is set.
     */
    private static String tab(Activity a, int index) {
        TabLayout tl = a.findViewById(R.id.tlIndicator);
        return String.valueOf(tl.getTabAt(index).getText());
    }

    /**
     * Reads one panel value back with a single-value listener that idle delivers; if it has not
     * fired, or the read is cancelled, the result is the string "null".
     */
    private static String fb(String path) {
        Object[] v = {null};
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + Panels.MAC + "/" + path).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        v[0] = s.getValue();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        Panels.idle();
        // Values are compared as strings, so a stored number 1 and the text "1" both read as "1".
        return String.valueOf(v[0]);
    }

    @Test
    public void theDeviceListOpensTheModeTabAndCamerasAndTheBackBroadcastCloses() {
        // Model 27 in mode 2 is the fence mode, whose navigation shows Fence and Cameras.
        Map<String, Object> team = Panels.panel(27, 2);
        // The camera is tied to this panel's c_idabonado and the signed-in user, so the device's
        // cameras list should hold exactly one row.
        Backend.state().cameras.add(Integer.parseInt((String) team.get("c_idabonado")), Fixtures.account().idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        // A RecyclerView creates its rows only during layout, so each round measures it and lays
        // it out in a phone-sized frame until the first row exists.
        await(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() > 0;
        });
        // Clicking the row's context area starts the detail screen; the captured Intent is built
        // by the app itself, so the screen is launched from it rather than from Panels.detail.
        rv.getChildAt(0).findViewById(R.id.llContext).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WizardDetailActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WizardDetailActivity> c = Robolectric.buildActivity(WizardDetailActivity.class, next).setup();
        BottomNavigationView nav = c.get().findViewById(R.id.bnWizard);
        await(() -> nav.getMenu().size() == 2);
        assertEquals("Fence", nav.getMenu().getItem(0).getTitle());
        assertEquals("Cameras", nav.getMenu().getItem(1).getTitle());
        // The fence fragment is the one shown first for this mode, and the header shows
        // w_device_3.
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("navigation_cerco").isVisible());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.w_device_3),
                ((TextView) c.get().findViewById(R.id.flHeader).findViewById(R.id.tvTitle)).getText().toString());
        // its cameras tab lists the camera added to it
        nav.setSelectedItemId(5);
        RecyclerView cams = c.get().getSupportFragmentManager().findFragmentByTag("navigation_camaras").getView().findViewById(R.id.rvCameras);
        await(() -> cams.getAdapter() != null && cams.getAdapter().getItemCount() == 1);

        // A local "back" broadcast carrying a msg closes the screen. idle delivers it, and the
        // result then carries code 50, error=true and the same msg.
        LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent("back").putExtra("msg", "Sin grupos"));
        Panels.idle();
        assertTrue(c.get().isFinishing());
        assertEquals(50, shadowOf(c.get()).getResultCode());
        assertTrue(shadowOf(c.get()).getResultIntent().getBooleanExtra("error", false));
        assertEquals("Sin grupos", shadowOf(c.get()).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void armAfterThePinThenDisarmAndOpenTheSensors() {
        // Mode 0 is arm and disarm; the panel was reported disarmed, so tab 0 reads Desarmado.
        WizardDetailActivity a = open(Panels.panel(27, 0));
        TextView arm = (TextView) a.findViewById(R.id.btAction);
        await(() -> "Desarmado".equals(tab(a, 0)));
        arm.performClick();
        // No PIN is stored for this visit, so the arm click opens the PIN dialog. A wrong PIN
        // keeps it open and writes the error into its tvPin, which the poll reads from that same
        // dialog.
        Panels.typePin("9999");
        await(() -> "El PIN no es correcto".equals(((TextView) Panels.dialog().findViewById(R.id.tvPin)).getText().toString()));
        // The right PIN arms the panel: the label moves to tab 1 and zonas/1 becomes A.
        Panels.typePin(String.valueOf(Fixtures.PIN));
        await(() -> "Armado".equals(tab(a, 1)));
        assertEquals("A", fb("zonas/1"));

        // The PIN is not asked again in the same visit, so disarming needs only the click and sets
        // zonas/1 back to D.
        arm.performClick();
        await(() -> "Desarmado".equals(tab(a, 0)));
        assertEquals("D", fb("zonas/1"));

        a.findViewById(R.id.ivSensors).performClick();
        Intent sensors = shadowOf(a).getNextStartedActivity();
        assertEquals(SmartSensorsActivity.class.getName(), sensors.getComponent().getClassName());
        // the partition's two sensors, from the store the sensor routes read
        RecyclerView list = Robolectric.buildActivity(SmartSensorsActivity.class, sensors).setup().get().findViewById(R.id.rvSensors);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void armIsRefusedOfflineWithoutRightsWithoutLocationOrWhenThePanelDoesNotAnswer() {
        // Model 22 with the PIN already given, so each refusal below comes from its own gate and
        // not from the PIN prompt.
        Map<String, Object> team = Panels.panel(22, 0);
        Panels.pinGiven();
        // Rights are keyed as c_idabonado/idusuariosistema; an action mapped to 0 is refused with
        // user_admin_7.
        String key = team.get("c_idabonado") + "/" + Fixtures.account().idusuariosistema;
        Backend.state().wizard.actions.put(key, Map.of("ARMAR DESARMAR", 0));
        WizardDetailActivity a = open(team);
        a.findViewById(R.id.btAction).performClick();
        assertEquals(a.getString(R.string.user_admin_7), Panels.alert());
        // Removing the entry restores the right for the rest of the test.
        Backend.state().wizard.actions.remove(key);

        // An offline MAC leaves the panel silent: the screen reports "El equipo no responde." and
        // zonas/1 stays D.
        Backend.state().wizard.offline.add(Panels.MAC);
        WizardDetailActivity b = open(team);
        await(() -> "Desarmado".equals(tab(b, 0)));
        b.findViewById(R.id.btAction).performClick();
        assertEquals("El equipo no responde.", Panels.alert());
        assertEquals("D", fb("zonas/1"));

        // The offline mark is still in place, yet clearing the location gives the location alert
        // and not the silent-panel one, so location is checked before the panel is asked.
        shadowOf((android.location.LocationManager) b.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, null);
        b.findViewById(R.id.btAction).performClick();
        assertTrue(Panels.alert().contains("ubicación"));

        // estadoequipo 0 marks the device offline in the launch Intent, so the click is refused
        // with common_33.
        Intent offline = Panels.detail(WizardDetailActivity.class, team);
        ((seldetro.com.ihagroy.entities.ItemTeam) offline.getSerializableExtra("device")).setEstadoequipo(0);
        a = Robolectric.buildActivity(WizardDetailActivity.class, offline).setup().get();
        BottomNavigationView nav = a.findViewById(R.id.bnWizard);
        await(() -> nav.getMenu().size() == 2);
        a.findViewById(R.id.btAction).performClick();
        assertEquals(a.getString(R.string.common_33), Panels.alert());
    }

    @Test
    public void fenceOnAndOff() {
        Panels.pinGiven();
        WizardDetailActivity a = open(Panels.panel(27, 2));
        // Mode 2 uses the labels Desactivado and Activado and moves zonas/1 between D and A, the
        // same value the arm mode writes.
        await(() -> "Desactivado".equals(tab(a, 0)));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Activado".equals(tab(a, 1)));
        assertEquals("A", fb("zonas/1"));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Desactivado".equals(tab(a, 0)));
        assertEquals("D", fb("zonas/1"));
    }

    @Test
    public void garageDoorOpensAndCloses() {
        Panels.pinGiven();
        WizardDetailActivity a = open(Panels.panel(27, 3));
        // Mode 3 is the garage door: labels Cerrada and Abierta, written to zonas/grupo1/sensor1
        // as 1 and 0.
        await(() -> "Cerrada".equals(tab(a, 0)));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Abierta".equals(tab(a, 1)));
        assertEquals("1", fb("zonas/grupo1/sensor1"));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Cerrada".equals(tab(a, 0)));
        assertEquals("0", fb("zonas/grupo1/sensor1"));
    }

    @Test
    public void outputSwitchesAndItsLoadIsEdited() {
        Panels.pinGiven();
        WizardDetailActivity a = open(Panels.panel(27, 1));
        // Mode 1 switches output 1: labels Apagado and Encendido, with the value kept in
        // salidas/1.
        await(() -> "Apagado".equals(tab(a, 0)));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Encendido".equals(tab(a, 1)));
        assertEquals("1", fb("salidas/1"));

        a.findViewById(R.id.ivEdit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(WizardDomoticsEditActivity.class.getName(), edit.getComponent().getClassName());
        WizardDomoticsEditActivity e = Robolectric.buildActivity(WizardDomoticsEditActivity.class, edit).setup().get();
        // each row of the picker comes back as the name it shows; the lamp, picked last, is saved
        for (int row : new int[]{R.id.llFocus, R.id.llGarage, R.id.llPlug, R.id.llLamp}) {
            // onIconClick starts the picker. Its Intent both builds the picker and, through
            // receiveResult, hands the picker's result back to the editor as onActivityResult
            // would.
            e.onIconClick(null);
            Intent icons = shadowOf(e).getNextStartedActivity();
            WizardDomoticsEditIconActivity pick = Robolectric.buildActivity(WizardDomoticsEditIconActivity.class, icons).setup().get();
            android.view.ViewGroup item = pick.findViewById(row);
            // The row's last child is read as its label, and the editor must show that exact text
            // once the result comes back.
            String shown = ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString();
            item.performClick();
            shadowOf(e).receiveResult(icons, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            assertEquals(shown, ((TextView) e.findViewById(R.id.tvLabel)).getText().toString());
        }
        // The lamp row was the last pick, so after the loop the label is w_domotics_14.
        assertEquals(e.getString(R.string.w_domotics_14), ((TextView) e.findViewById(R.id.tvLabel)).getText().toString());
        e.onSaveClick(null);
        // peek leaves the started Intent queued, so the check can repeat each round until the
        // save's SuccessMessageActivity start appears.
        await(() -> {
            Intent n = shadowOf(e).peekNextStartedActivity();
            return n != null && SuccessMessageActivity.class.getName().equals(n.getComponent().getClassName());
        });
        // Saved output rows are keyed by the device's idabonado; the first row must hold the name
        // Lampara and icon number 2.
        List<Map<String, Object>> rows = Backend.state().setting.salidas.get(
                ((seldetro.com.ihagroy.entities.ItemTeam) edit.getSerializableExtra("device")).getIdabonado());
        assertEquals("Lampara", rows.get(0).get("c_nombre"));
        assertEquals(2, rows.get(0).get("c_icono"));
    }
}
