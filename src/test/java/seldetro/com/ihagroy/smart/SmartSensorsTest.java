/*
 * Covers the sensors screen for a partition: the group's sensor list with live state from the
 * realtime database, the bypass and rename dialogs, adding a sensor by QR scan and by RF learning,
 * and the two edit screens chosen by panel mode and partitions. Every test reaches
 * SmartSensorsActivity through sensors(), which opens the detail screen, taps the first group's
 * sensors button and waits for two rows. Later screens are built from the next started intent by
 * next. Results are read back from f.panel.zonas by zone number.
 */
package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.smart.PanelFixture.clickRow;
import static seldetro.com.ihagroy.smart.PanelFixture.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.CaptureActivityPortrait;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorEditP2PActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.adapters.SmartSensorsAdapter;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.PanelState;

/** A partition's sensors (list, live state, bypass, rename), adding a sensor (QR, RF learning), editing a sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmartSensorsTest {

    private PanelFixture f;

    @Before
    public void setUp() {
        Fixtures.reset();
        f = PanelFixture.smartPanel(20);
        PanelFixture.pinGiven();
    }

    /** From the security tab's sensors button of the first group to the sensors screen, its list loaded. */
    private SmartSensorsActivity sensors(ItemTeam team) {
        SmartDetailActivity detail = PanelFixture.open(team);
        clickRow(PanelFixture.groups(detail), 0, R.id.ivSensors);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SmartSensorsActivity.class.getName(), intent.getComponent().getClassName());
        SmartSensorsActivity s = Robolectric.buildActivity(SmartSensorsActivity.class, intent).setup().get();
        // The first group is expected to have exactly two sensors; waitFor polls until both rows
        // are bound.
        assertTrue(waitFor(() -> list(s).getChildCount() == 2));
        return s;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rvSensors);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started intent and asserts its target before building it, so a wrong screen
        // fails here and not at a cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PanelState.Zona zona(int numerozona) {
        // Linear search by numerozona; null when the zone does not exist, so the callers' field
        // access would throw.
        for (PanelState.Zona z : f.panel.zonas) if (z.numerozona == numerozona) return z;
        return null;
    }

    @Test
    public void listsFollowsLiveBypassesAndRenamesTheSensors() {
        SmartSensorsActivity s = sensors(f.team());
        SmartSensorsAdapter adapter = (SmartSensorsAdapter) list(s).getAdapter();
        // Setting group1's sensor1 flag to 1 shows up in the adapter as anulable 1 on the first
        // row.
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + PanelFixture.MAC + "/zonas/grupo1/sensor1").setValue(1);
        assertTrue(waitFor(() -> adapter.sensors.get(0).getAnulable() == 1));

        clickRow(list(s), 0, R.id.llState);
        // The bypass option sets the zone's estado to 2 and the row's anulable to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBypassed).performClick();
        assertTrue(waitFor(() -> zona(1).estado == 2 && adapter.sensors.get(0).getAnulable() == 2));

        clickRow(list(s), 1, R.id.llContext);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("Puerta");
        rename.findViewById(R.id.tvSave).performClick();
        assertTrue(waitFor(() -> PanelFixture.alerted(s.getString(R.string.common_35))));
        assertEquals("Puerta", zona(2).nombre);
        // After the save, the adapter's item already holds the new name as well as the zone.
        assertEquals("Puerta", adapter.sensors.get(1).getNombre());
    }

    @Test
    public void addsASensorByQrAndLearnsAnotherByRf() {
        // Mode -1 here; the edit test uses 1, which routes the row's context tap to
        // SmartSensorEditP2PActivity.
        f.row.put("c_idmodo", -1);
        SmartSensorsActivity s = sensors(f.team());
        s.onOptionsItemSelected(new RoboMenuItem(R.id.add_action));
        SmartSensorAddActivity add = next(s, SmartSensorAddActivity.class);

        add.onQRClick(null);
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());
        // The scan result arrives with surrounding spaces and is trimmed before it goes into
        // etCode.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " QR-7788 "));
        assertEquals("QR-7788", ((EditText) add.findViewById(R.id.etCode)).getText().toString());
        ((EditText) add.findViewById(R.id.etName)).setText("Ventana");
        add.onSaveClick(null);
        assertTrue(waitFor(() -> {
            Intent i = shadowOf(add).peekNextStartedActivity();
            return i != null && SuccessMessageActivity.class.getName().equals(i.getComponent().getClassName());
        }));
        // The saved sensor becomes zone 5, with the scanned code as its address.
        assertEquals("Ventana", zona(5).nombre);
        assertEquals("QR-7788", zona(5).address);

        // RF: the panel listens, then reports the code of the sensor it heard; the same code again is refused
        SmartSensorAddActivity rf = Robolectric.buildActivity(SmartSensorAddActivity.class, add.getIntent()).setup().get();
        // A second add screen is built from the same intent; RF learning fills etCode with a code
        // starting with RF.
        rf.onRFClick(null);
        EditText code = rf.findViewById(R.id.etCode);
        assertTrue(waitFor(() -> code.getText().toString().startsWith("RF")));
        // Swapping in the QR code already in use makes the save fail with common_15, and the zone
        // count stays at five.
        code.setText("QR-7788");
        ((EditText) rf.findViewById(R.id.etName)).setText("Otra");
        rf.onSaveClick(null);
        assertTrue(waitFor(() -> PanelFixture.alerted(rf.getString(R.string.common_15))));
        assertEquals(5, f.panel.zonas.size());
    }

    @Test
    public void editsASensorOnEitherEditScreen() {
        // With mode 1 the first row's context tap opens SmartSensorEditP2PActivity.
        f.row.put("c_idmodo", 1);
        SmartSensorsActivity s = sensors(f.team());
        clickRow(list(s), 0, R.id.llContext);
        SmartSensorEditP2PActivity p2p = next(s, SmartSensorEditP2PActivity.class);
        ((EditText) p2p.findViewById(R.id.etName)).setText("Sala");
        p2p.onSaveClick(null);
        assertTrue(waitFor(() -> shadowOf(p2p).peekNextStartedActivity() != null));
        assertEquals(SuccessMessageActivity.class.getName(), shadowOf(p2p).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sala", zona(1).nombre);

        // With c_ambasparticiones 0 and the mode still 1, the second row opens
        // SmartSensorEditActivity instead.
        f.row.put("c_ambasparticiones", 0);
        SmartSensorsActivity single = sensors(f.team());
        clickRow(list(single), 1, R.id.llContext);
        SmartSensorEditActivity edit = next(single, SmartSensorEditActivity.class);
        ((EditText) edit.findViewById(R.id.etName)).setText("Patio");
        edit.onSaveClick(null);
        assertTrue(waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null));
        assertEquals("Patio", zona(2).nombre);
    }
}
