/*
 * Robolectric tests that drive SmartDetailActivity against a simulated panel built by
 * PanelFixture, then poll with waitFor until the panel's recorded state or the screen's views show
 * the result. Each test picks a panel model number (20 for arming, 38 for fire restarts, 41 for
 * its own arming path) and opens the detail screen. It then acts through row buttons, header
 * controls, broadcasts or CommandVoiceController voice text. The field f is reassigned by each
 * test and read by zona, so a test must build its fixture before asking for a group's state.
 */
package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.smart.PanelFixture.clickRow;
import static seldetro.com.ihagroy.smart.PanelFixture.groups;
import static seldetro.com.ihagroy.smart.PanelFixture.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.PanelState;

/** Arm/disarm a partition, restart a fire panel, rename a partition; the gates in front of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmartSecurityTest {

    /**
     * Set per test; zona dereferences it, so calling zona before a test assigns it throws
     * NullPointerException.
     */
    private PanelFixture f;

    @Before
    public void setUp() {
        // Runs before every test, ahead of any fixture the test builds.
        Fixtures.reset();
    }

    /**
     * Scans groups in order and returns the accion of the first with a matching nusec, or null
     * when none matches; callers compare with "A".equals, so null only keeps a wait from
     * succeeding.
     */
    private String zona(int nusec) {
        for (PanelState.Grupo g : f.panel.grupos) if (g.nusec == nusec) return g.accion;
        return null;
    }

    @Test
    public void armsWithTheGroupButtonAfterThePinDisarmsFromTheHeaderAndArmsByVoice() {
        f = PanelFixture.smartPanel(20);
        SmartDetailActivity detail = PanelFixture.open(f.team());
        Switch header = detail.findViewById(R.id.swArmDisarm);
        // Before any action the header label names the first group.
        assertEquals("Grupo 1", ((TextView) detail.findViewById(R.id.tvArmDisarm)).getText().toString());

        // This test types the real PIN; later tests call pinGiven and type none. After the PIN,
        // both the header switch and group 1's accion must change before waitFor succeeds.
        clickRow(groups(detail), 0, R.id.btAction);
        PanelFixture.typePin(String.valueOf(Fixtures.PIN));
        assertTrue(waitFor(() -> header.isChecked() && "A".equals(zona(1))));

        // No PIN is typed here, yet the disarm must still reach group 1 and uncheck the header.
        detail.findViewById(R.id.btArmDisarm).performClick();
        assertTrue(waitFor(() -> !header.isChecked() && "D".equals(zona(1))));

        // The voice path takes the spoken text plus two empty lists and the activity, and must arm
        // group 2 on its own.
        CommandVoiceController.validateTextVoice("Armar grupo 2", new ArrayList<>(), new ArrayList<>(), detail);
        assertTrue(waitFor(() -> "A".equals(zona(2))));

        // each arm and disarm is in the person's history
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Three entries: arm group 1, disarm group 1, arm group 2.
        assertTrue(waitFor(() -> events.sends.size() == 3));
    }

    @Test
    public void eachGateRefusesTheCommand() {
        f = PanelFixture.smartPanel(20);
        // With c_ambasparticiones at 0 and group 1's zones removed, row 1 is refused with
        // common_19 and row 0 with security_18 further down.
        f.row.put("c_ambasparticiones", 0);
        f.panel.zonas.removeIf(z -> z.idgrupozona == f.panel.grupos.get(0).idgrupozona);
        SmartDetailActivity detail = PanelFixture.open(f.team());
        RecyclerView rows = groups(detail);

        ItemTeam offline = f.team();
        offline.setEstadoequipo(0);
        // A "state_team" broadcast carrying estadoequipo 0 makes the next click raise common_33;
        // the broadcast after it sends a fresh team to undo that.
        LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("state_team").putExtra("device", offline));
        clickRow(rows, 0, R.id.btAction);
        PanelFixture.assertAlerted(detail.getString(R.string.common_33));
        LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("state_team").putExtra("device", f.team()));

        // A location of 0,0 triggers the GPS alert; real coordinates are set again so later gates
        // can be reached.
        PanelFixture.gps(0, 0);
        clickRow(rows, 0, R.id.btAction);
        PanelFixture.assertAlerted("No se pudo obtener tu ubicación. Activa el GPS e inténtalo nuevamente.");
        PanelFixture.gps(-12.05, -77.04);

        clickRow(rows, 1, R.id.btAction);
        PanelFixture.assertAlerted(detail.getString(R.string.common_19));
        clickRow(rows, 0, R.id.btAction);
        PanelFixture.assertAlerted(detail.getString(R.string.security_18));

        // a user whose role does not allow arming, and a wrong PIN
        PanelState.role(f.idabonado(), f.account.idusuariosistema, "ARMAR DESARMAR");
        SmartDetailActivity denied = PanelFixture.open(f.team());
        clickRow(groups(denied), 0, R.id.btAction);
        PanelFixture.assertAlerted(denied.getString(R.string.user_admin_7));

        // Clearing the roles and setting c_ambasparticiones back to 1 lets row 1 reach the PIN
        // dialog.
        f.panel.roles.clear();
        f.row.put("c_ambasparticiones", 1);
        SmartDetailActivity pin = PanelFixture.open(f.team());
        clickRow(groups(pin), 1, R.id.btAction);
        // The dialog is captured before typing so its tvPin text can be read after the wrong PIN
        // "9999"; group 2 must stay "D".
        Dialog dialog = ShadowDialog.getLatestDialog();
        PanelFixture.typePin("9999");
        assertTrue(waitFor(() -> pin.getString(R.string.modal_pin_action_4).contentEquals(((TextView) dialog.findViewById(R.id.tvPin)).getText())));
        assertEquals("D", zona(2));
    }

    @Test
    public void thePanelDoesNotArmWithAnOpenZone() {
        f = PanelFixture.smartPanel(20);
        PanelFixture.pinGiven();
        PanelState.Zona open = f.panel.zonas.get(0);
        // Marking zone 0 with estado 1 makes the arm of group 1 end in the segurity_7 alert, with
        // the group left at "D".
        open.estado = 1;
        SmartDetailActivity detail = PanelFixture.open(f.team());
        clickRow(groups(detail), 0, R.id.btAction);
        PanelFixture.awaitAlert(detail.getString(R.string.segurity_7), false);
        assertEquals("D", zona(1));
    }

    @Test
    public void aPanelThatDoesNotAnswerTimesOut() {
        f = PanelFixture.smartPanel(20);
        PanelFixture.pinGiven();
        // With the panel's MAC in mudos, the arm gets no answer: the cancel button appears while
        // it waits, then common_47 is shown.
        f.panel.mudos.add(PanelFixture.MAC);
        SmartDetailActivity detail = PanelFixture.open(f.team());
        clickRow(groups(detail), 0, R.id.btAction);
        assertTrue(waitFor(() -> detail.findViewById(R.id.btCancel).getVisibility() == android.view.View.VISIBLE));
        PanelFixture.awaitAlert(detail.getString(R.string.common_47), true);
    }

    @Test
    public void aSecondGroupArmedWhileTheFirstIsFollowedGetsItsOwnResult() {
        f = PanelFixture.smartPanel(20);
        PanelFixture.pinGiven();
        // Only group 2's zones get estado 1, so group 1 arms to "A" while group 2, clicked right
        // after it, gets its own segurity_7 alert.
        for (PanelState.Zona z : f.panel.zonas) if (z.idgrupozona == f.panel.grupos.get(1).idgrupozona) z.estado = 1;
        SmartDetailActivity detail = PanelFixture.open(f.team());
        clickRow(groups(detail), 0, R.id.btAction);
        clickRow(groups(detail), 1, R.id.btAction);
        PanelFixture.awaitAlert(detail.getString(R.string.segurity_7), false);
        assertEquals("A", zona(1));
    }

    /** Leaves the panel, then runs the clock on 20 s, 1 s a step, while the stand-ins answer. */
    private static void leave(ActivityController<SmartDetailActivity> panel) {
        panel.pause().stop().destroy();
        // A one-element array is used because the lambda can only capture an effectively final
        // local; the predicate turns true on its 20th call.
        int[] s = {0};
        Fixtures.until(Duration.ofSeconds(1), () -> ++s[0] == 20);
    }

    @Test
    public void leavingThePanelWhileAnArmIsFollowed() {
        f = PanelFixture.smartPanel(20);
        PanelFixture.pinGiven();
        f.panel.mudos.add(PanelFixture.MAC);
        ActivityController<SmartDetailActivity> panel = PanelFixture.openToLeave(f.team());
        View cancel = panel.get().findViewById(R.id.btCancel);
        cancel.setVisibility(View.GONE); // the layout shows it; the answer to the arm shows it again
        clickRow(groups(panel.get()), 0, R.id.btAction);
        assertTrue(waitFor(() -> cancel.getVisibility() == View.VISIBLE));
        // Leaves while the unanswered arm is still being waited on.
        leave(panel);
    }

    @Test
    public void leavingAFirePanelRightAfterItsRestart() {
        f = PanelFixture.smartPanel(38);
        PanelFixture.pinGiven();
        ActivityController<SmartDetailActivity> panel = PanelFixture.openToLeave(f.team());
        clickRow(groups(panel.get()), 0, R.id.btReset);
        // Fire restarts are recorded as "restartfire/<idabonado>/<group number>".
        assertTrue(waitFor(() -> f.panel.reinicios.contains("restartfire/" + f.idabonado() + "/1")));
        leave(panel);
    }

    @Test
    public void aGroupVoiceCommandBeforeAnyGroupIsLeft() {
        f = PanelFixture.smartPanel(38);
        PanelFixture.pinGiven();
        // With no groups, the screen is built directly and must show flGroupEmpty before the voice
        // commands are tried.
        f.panel.grupos.clear();
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, new Intent().putExtra("device", f.team())).setup().get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.flGroupEmpty).isShown()));
        CommandVoiceController.validateTextVoice("Armar grupo 1", new ArrayList<>(), new ArrayList<>(), detail);
        CommandVoiceController.validateTextVoice("Restaurar el equipo", new ArrayList<>(), new ArrayList<>(), detail);
        // Idling the main looper runs any queued work first, so a restart sent by either command
        // would already be recorded when reinicios is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.panel.reinicios.isEmpty());
    }

    @Test
    public void aModel41PanelArmsThroughItsOwnCommand() {
        f = PanelFixture.smartPanel(41);
        PanelFixture.pinGiven();
        SmartDetailActivity detail = PanelFixture.open(f.team());
        clickRow(groups(detail), 0, R.id.btAction);
        // Model 41 must update both the panel's group 1 and the header switch.
        assertTrue(waitFor(() -> "A".equals(zona(1)) && ((Switch) detail.findViewById(R.id.swArmDisarm)).isChecked()));
    }

    @Test
    public void restartsAFirePanelFromTheHeaderAndARowAndAnOlderOneByVoice() {
        f = PanelFixture.smartPanel(38);
        PanelFixture.pinGiven();
        SmartDetailActivity detail = PanelFixture.open(f.team());
        assertFalse(detail.findViewById(R.id.btArmDisarm).isShown()); // a fire panel has no arm or disarm
        detail.findViewById(R.id.ivRestart).performClick();
        // The header restart targets group 1 and must be followed by the segurity_15 alert; row
        // 1's reset then targets group 2.
        assertTrue(waitFor(() -> f.panel.reinicios.contains("restartfire/" + f.idabonado() + "/1")));
        PanelFixture.awaitAlert(detail.getString(R.string.segurity_15), true);
        clickRow(groups(detail), 1, R.id.btReset);
        assertTrue(waitFor(() -> f.panel.reinicios.contains("restartfire/" + f.idabonado() + "/2")));

        // With c_idmodelo set to 18 on the reopened screen, the voice restart is recorded as
        // "reiniciar/<idabonado>", with no group number.
        f.row.put("c_idmodelo", 18);
        SmartDetailActivity older = PanelFixture.open(f.team());
        CommandVoiceController.validateTextVoice("Restaurar el equipo", new ArrayList<>(), new ArrayList<>(), older);
        assertTrue(waitFor(() -> f.panel.reinicios.contains("reiniciar/" + f.idabonado())));
    }

    @Test
    public void renamesAPartition() {
        f = PanelFixture.smartPanel(20);
        SmartDetailActivity detail = PanelFixture.open(f.team());
        // Row 1's edit control opens the rename dialog. Saving must show common_35, store the new
        // name on group 2 and close the dialog.
        clickRow(groups(detail), 1, R.id.llEdit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText("Cochera");
        dialog.findViewById(R.id.tvSave).performClick();
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.common_35))));
        assertEquals("Cochera", f.panel.grupos.get(1).nombre);
        assertFalse(dialog.isShowing());
    }
}
