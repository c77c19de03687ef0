/*
 * Exercises the outputs tab of SmartDetailActivity. On model 9 an output is added through
 * SmartDomoticsAddActivity up to the device's maximum. On model 44 the name and definition are
 * edited in SmartDomoticsEditP2PActivity, and on model 9 an output is renamed with an icon in
 * SmartDomoticsEditActivity. A last test checks the refusal when EDITAR SALIDA is switched off.
 * Outputs are seeded with Backend.state().setting.addSalida, which returns the output's map. The
 * edit tests assert on that same map after saving. A save counts as successful once the next
 * started activity is SuccessMessageActivity.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.domotics.SmartDomoticsAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.domotics.SmartDomoticsEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.domotics.SmartDomoticsEditP2PActivity;
import standins.Backend;

/** An output added through the panel (sincrosalida), edited with its schedule (P2P models) or renamed with an icon. */
@RunWith(RobolectricTestRunner.class)
public class OutputEditTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    /**
     * Waits until the domotics fragment's list holds exactly count rows, then selects itDomotics
     * on the bottom bar so that tab is showing. The fragment must already be found by tag before
     * the selection, or the assertTrue fails.
     */
    private static SmartDetailActivity outputsTab(Panel p, int count) {
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        assertTrue(Panel.until(() -> outputs(detail) != null && outputs(detail).getAdapter().getItemCount() == count));
        detail.onNavigationItemSelected(((com.google.android.material.bottomnavigation.BottomNavigationView)
                detail.findViewById(R.id.bnSmart)).getMenu().findItem(R.id.itDomotics));
        Panel.idle();
        return detail;
    }

    private static RecyclerView outputs(SmartDetailActivity detail) {
        Fragment f = detail.getSupportFragmentManager().findFragmentByTag("navigation_domotics");
        // Returns null while the fragment is not added or its view is not yet created, so until()
        // can keep polling without throwing.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rvDomotics);
    }

    private static boolean success(android.app.Activity a) {
        // peekNextStartedActivity leaves the intent queued, so every poll of until() sees the same
        // started screen.
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next != null && SuccessMessageActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void addsAnOutputThroughThePanelUpToTheDevicesMaximum() {
        Panel p = Panel.of(9, true);
        // A maximum of 2 with one output seeded allows exactly one add; after that the device is
        // full.
        p.device.setMaximosalidas(2);
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        SmartDetailActivity detail = outputsTab(p, 1);
        Fragment tab = detail.getSupportFragmentManager().findFragmentByTag("navigation_domotics");
        tab.getView().findViewById(R.id.ivAdd).performClick();
        Intent toAdd = shadowOf(detail).getNextStartedActivity();
        SmartDomoticsAddActivity add = p.open(SmartDomoticsAddActivity.class, toAdd);
        // With one output seeded, the add screen pre-fills the name SALIDA 2.
        assertEquals("SALIDA 2", ((EditText) add.findViewById(R.id.etName)).getText().toString());
        // The save handler is called directly, with null as the clicked view.
        add.onSaveClick(null);
        assertTrue(Panel.until(() -> success(add)));
        List<Map<String, Object>> list = Backend.state().setting.salidas.get(p.device.getIdabonado());
        // The new output is the second entry of the backend list, index 1, after the seeded LUZ
        // SALA.
        assertEquals("SALIDA 2", list.get(1).get("c_nombre"));
        // the panel reports the new output's state on salidas/2
        Object[] state = new Object[1];
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + Panel.MAC + "/salidas/2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { state[0] = s.getValue(Integer.class); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        Panel.idle();
        // Idling lets the read deliver; the new output's reported state must be Integer 0.
        assertEquals(0, state[0]);

        // the list reloads on the add screen's result; the device is full now
        shadowOf(detail).receiveResult(toAdd, 10, new Intent());
        // Closes the dialogs still showing so that the alert read below holds only the answer to
        // the next click.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        Panel.until(() -> outputs(detail).getAdapter().getItemCount() == 2);
        tab.getView().findViewById(R.id.ivAdd).performClick();
        Panel.idle();
        // With two outputs against a maximum of 2, the add icon shows domotics_3 instead of
        // starting a screen.
        assertTrue(Panel.alert().contains(detail.getString(R.string.domotics_3)));
    }

    @Test
    public void editsAnOutputsNameThroughThePanelOnP2PModels() {
        // Model 44 routes the row's click to SmartDomoticsEditP2PActivity; model 9 in the next
        // test goes to SmartDomoticsEditActivity.
        Panel p = Panel.of(44, true);
        Map<String, Object> luz = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        SmartDetailActivity detail = outputsTab(p, 1);
        Panel.row(outputs(detail), 0).findViewById(R.id.llContext).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SmartDomoticsEditP2PActivity.class.getName(), toEdit.getComponent().getClassName());
        // as on a phone: the output and its copy arrive as two objects
        SmartDomoticsEditP2PActivity edit = p.open(SmartDomoticsEditP2PActivity.class, Fixtures.parcelled(toEdit));
        ((EditText) edit.findViewById(R.id.etName)).setText("LUZ PATIO");
        // Choosing the pulse option is what sets c_definicion to 1 in the saved output.
        edit.findViewById(R.id.rbPulse).performClick();
        edit.onSaveClick(null);
        assertTrue(Panel.until(() -> success(edit)));
        assertEquals("LUZ PATIO", luz.get("c_nombre"));
        assertEquals(1, luz.get("c_definicion"));
    }

    @Test
    public void renamesAnOutputWithItsIcon() {
        Panel p = Panel.of(9, true);
        p.device.setAmbasparticiones(0);
        Map<String, Object> luz = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        SmartDetailActivity detail = outputsTab(p, 1);
        Panel.row(outputs(detail), 0).findViewById(R.id.llContext).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SmartDomoticsEditActivity.class.getName(), toEdit.getComponent().getClassName());
        SmartDomoticsEditActivity edit = p.open(SmartDomoticsEditActivity.class, toEdit);
        ((EditText) edit.findViewById(R.id.etName)).setText("PUERTA");
        // Choosing the door option saves c_icono as 8 together with the new name.
        edit.findViewById(R.id.llDoor).performClick();
        edit.onSaveClick(null);
        assertTrue(Panel.until(() -> success(edit)));
        assertEquals("PUERTA", luz.get("c_nombre"));
        assertEquals(8, luz.get("c_icono"));
    }

    @Test
    public void editingNeedsTheRole() {
        // A non-admin with EDITAR SALIDA switched off gets user_admin_24 from the row click, and
        // no edit screen starts.
        Panel p = Panel.of(9, false).deny("EDITAR SALIDA");
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        SmartDetailActivity detail = outputsTab(p, 1);
        Panel.row(outputs(detail), 0).findViewById(R.id.llContext).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(detail.getString(R.string.user_admin_24)));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
