/*
 * Checks the outputs tab of the panel's detail screen. Each test adds two outputs through
 * Backend.state().setting.addSalida, opens the screen with openOutputs, and taps a row's btAction.
 * The result is read from the output's c_estadosalida in the backend row and from the row's
 * switch. The switch follows the live value at AlcomApp/<MAC>/salidas/1, so writing there moves it
 * without another tap.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.domotics.SmartDomoitcsFragment;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import standins.Backend;

/** The panel's outputs listed and switched from the outputs tab, with the panel's answer live. */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {

    @Before
    public void setUp() {
        // JUnit runs this before every test; each test then adds its own outputs after the reset.
        Fixtures.reset();
    }

    private static RecyclerView outputs(SmartDetailActivity detail) {
        Fragment f = detail.getSupportFragmentManager().findFragmentByTag("navigation_domotics");
        // Returns null while the fragment is missing or its view is not yet created, so
        // Panel.until can keep polling without a NullPointerException.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rvDomotics);
    }

    private static SmartDetailActivity openOutputs(Panel p) {
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        // The count of 2 matches the two outputs that every test seeds. The fragment found by tag
        // navigation_domotics must already exist before the tab is selected.
        assertTrue(Panel.until(() -> outputs(detail) != null && outputs(detail).getAdapter().getItemCount() == 2));
        // The tab is selected by calling onNavigationItemSelected directly with the itDomotics
        // item from the bnSmart menu.
        detail.onNavigationItemSelected(((com.google.android.material.bottomnavigation.BottomNavigationView)
                detail.findViewById(R.id.bnSmart)).getMenu().findItem(R.id.itDomotics));
        Panel.idle();
        return detail;
    }

    @Test
    public void listsTheOutputsAndSwitchesOneOnThroughThePanel() {
        Panel p = Panel.of(9, true);
        // addSalida returns the output's row map. The test keeps it so it can read c_estadosalida
        // as the backend changes it.
        Map<String, Object> luz = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "RIEGO", 1, true);
        SmartDetailActivity detail = openOutputs(p);

        Panel.row(outputs(detail), 0).findViewById(R.id.btAction).performClick();
        // The state is stored as the string "1", so the comparison uses equals, not a number.
        assertTrue(Panel.until(() -> "1".equals(luz.get("c_estadosalida"))));
        // the panel's new state comes back live on salidas/1 and the row's switch follows it
        assertTrue(Panel.until(() -> ((android.widget.Switch) Panel.row(outputs(detail), 0).findViewById(R.id.swAction)).isChecked()));
        // Writing 0 to the live path turns the switch off without a tap. The switch follows that
        // value, not the backend row.
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + Panel.MAC + "/salidas/1").setValue(0);
        assertTrue(Panel.until(() -> !((android.widget.Switch) Panel.row(outputs(detail), 0).findViewById(R.id.swAction)).isChecked()));
    }

    @Test
    public void switchingIsRefusedWithoutTheRoleOrWhenThePanelIsOffline() {
        Panel p = Panel.of(9, false).deny("ACCIONAR SALIDA");
        Map<String, Object> luz = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "RIEGO", 1, true);
        SmartDetailActivity detail = openOutputs(p);
        Panel.row(outputs(detail), 0).findViewById(R.id.btAction).performClick();
        Panel.idle();
        // The alert text is passed as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(Panel.alert(), Panel.alert().contains(detail.getString(R.string.user_admin_23)));
        // The refusal leaves the output's state at "0".
        assertEquals("0", luz.get("c_estadosalida"));

        Panel q = Panel.of(9, true);
        Backend.state().setting.addSalida(q.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Backend.state().setting.addSalida(q.device.getIdabonado(), Panel.MAC, "RIEGO", 1, true);
        // Offline is set before openOutputs, so the screen opens with the panel already offline.
        q.device.setEstadoequipo(0);
        SmartDetailActivity offline = openOutputs(q);
        Panel.row(outputs(offline), 1).findViewById(R.id.btAction).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(offline.getString(R.string.common_33)));
        // get(1) is the second output added for q, the one whose row was tapped. Its state stays
        // "0".
        assertEquals("0", Backend.state().setting.salidas.get(q.device.getIdabonado()).get(1).get("c_estadosalida"));
    }

    @Test
    public void aVoiceCommandForAGroupWhileThePinIsAskedLeavesTheTappedOutput() {
        Panel p = Panel.of(9, true);
        Map<String, Object> luz = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Map<String, Object> riego = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "RIEGO", 1, true);
        SmartDetailActivity detail = openOutputs(p);
        // accionClave 0 makes the row tap ask for the PIN first. The voice broadcast then arrives
        // while that dialog is waiting.
        detail.getSharedPreferences("IHAGROY", android.content.Context.MODE_PRIVATE).edit().putInt("accionClave", 0).commit();
        Panel.row(outputs(detail), 1).findViewById(R.id.btAction).performClick();
        Panel.idle();
        // The broadcast goes through LocalBroadcastManager under the action "command_voice", with
        // the group command in the "action" extra.
        LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("command_voice")
                .putExtra("action", CommandVoiceController.desarmar_grupo_2));
        Panel.idle();
        // The latest dialog after the broadcast is taken to be the PIN dialog, typed into and
        // accepted.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPin)).setText("1234");
        pin.findViewById(R.id.tvAccept).performClick();
        assertTrue(Panel.until(() -> "1".equals(riego.get("c_estadosalida"))));
        // Only the tapped output, RIEGO, is switched. LUZ SALA stays "0", and the voice command
        // does not replace the pending tap.
        assertEquals("0", luz.get("c_estadosalida"));
    }
}
