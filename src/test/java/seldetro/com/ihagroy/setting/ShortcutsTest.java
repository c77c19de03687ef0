/*
 * Checks, under Robolectric, that the header's output shortcut on SmartDetailActivity is written
 * on first load, replaced from the personalize dialog and switched from the header button. The
 * shortcut is read back from the SHORTCUTS SQLite database, keyed by device and person. Each test
 * resets Fixtures, builds a Panel, seeds its outputs in Backend.state before opening the activity,
 * and waits with Panel.until for the screen before asserting. A second test checks that model 38
 * gets an alert instead of the dialog.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.database.SQLite_OpenHelper;
import seldetro.com.ihagroy.entities.Domotics;
import standins.Backend;

/** The personalize dialog keeps the header's output shortcut per device and person; the header button then switches it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from Fixtures.reset's state rather than
        // whatever an earlier test seeded.
        Fixtures.reset();
    }

    private static Domotics stored(SmartDetailActivity detail, Panel p) {
        SQLite_OpenHelper db = new SQLite_OpenHelper(detail, "SHORTCUTS", null, 1);
        // The shortcut is looked up by the device's idabonado together with the person's
        // idpersona, the pair it is kept under.
        return db.getOutput(p.device.getIdabonado(), p.account.idpersona);
    }

    @Test
    public void theChosenOutputIsKeptAndTheHeaderButtonSwitchesIt() {
        Panel p = Panel.of(9, true);
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Map<String, Object> riego = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "RIEGO", 1, true);
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        TextView tvOutPut = detail.findViewById(R.id.tvOutPut);
        // with no shortcut kept yet, the first output becomes the header's
        assertTrue(Panel.until(() -> "LUZ SALA".contentEquals(tvOutPut.getText())));
        // The default shortcut is stored as well as shown, so the row already points at 900, the
        // first output added (LUZ SALA).
        assertEquals(900, stored(detail, p).getIdabonadosalida());

        detail.findViewById(R.id.llPersonalize).performClick();
        Panel.idle();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvDomotics);
        Panel.row(rv, 0);
        assertEquals(2, rv.getChildCount());   // the choices side by side in the row, each as wide as its name
        Panel.row(rv, 1).findViewById(R.id.llContext).performClick();
        // This wait's result is not asserted; the next line checks the text, so a time-out shows
        // up as a text mismatch.
        Panel.until(() -> "RIEGO".contentEquals(tvOutPut.getText()));
        assertEquals("RIEGO", tvOutPut.getText().toString());
        assertEquals(901, stored(detail, p).getIdabonadosalida());

        detail.findViewById(R.id.btOutPut).performClick();
        // riego is the backend's own row for that output, so its c_estadosalida turning to "1"
        // proves the header button acted on the newly kept output.
        assertTrue(Panel.until(() -> "1".equals(riego.get("c_estadosalida"))));
    }

    @Test
    public void protecPanelsHaveNoPersonalizeDialog() {
        // Model 38 is the panel type this test expects to have no personalize dialog; the click
        // must raise an alert whose text contains common_50.
        Panel p = Panel.of(38, true);
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        detail.findViewById(R.id.llPersonalize).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(detail.getString(R.string.common_50)));
    }
}
