/*
 * Tests renaming and describing a camera. Camera SN100 "Sala" is stored in the backend before
 * MainActivity is set up, so the list loads it. The edit icon opens CamerasAllEditActivity for
 * result; each field is edited in a dialog and saved to the backend record cam. The test waits for
 * the record, then for the screen label. Finally the result is handed back to MainActivity so the
 * list row shows the new name.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllEditActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.BackendState;
import standins.CameraRoutes;

/** Rename and describe a camera from the cameras tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraEditTest {

    private MainActivity main;
    private BackendState.Account a;
    private Map<String, Object> home;
    /**
     * The live backend record; the waits below poll its fields as the app's requests update them.
     */
    private CameraRoutes.Cam cam;

    @Before
    public void setUp() {
        Fixtures.reset();
        // The first main only provides the context for sign-in; it is rebuilt after the camera
        // exists.
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        a = Fixtures.signIn(main);
        home = Fixtures.device(a, 18, "AA0000000001");
        cam = Backend.state().cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list() {
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        // Waits for the asynchronous load to show exactly one row.
        Cams.until(() -> Cams.rows(rv) == 1);
        return rv;
    }

    @Test
    public void renameAndDescribeACamera() {
        RecyclerView rv = list();
        Cams.row(rv, 0, R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult started = Cams.startedForResult(main);
        assertEquals(CamerasAllEditActivity.class.getName(), started.intent.getComponent().getClassName());
        CamerasAllEditActivity edit = Robolectric.buildActivity(CamerasAllEditActivity.class, started.intent).setup().get();

        edit.findViewById(R.id.llName).performClick();
        // The latest dialog is the name editor that llName just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etName)).setText("Sala principal");
        d.findViewById(R.id.tvSave).performClick();
        // The backend changes first; the screen label follows later, so each gets its own wait.
        Cams.until(() -> "Sala principal".equals(cam.nombre));
        // the screen shows the answer a second after it arrives
        Cams.until(() -> "Sala principal".contentEquals(((TextView) edit.findViewById(R.id.tvName)).getText()));
        assertEquals("Sala principal", ((TextView) edit.findViewById(R.id.tvName)).getText().toString());

        edit.findViewById(R.id.llDescription).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etName)).setText("Entrada");
        // The description dialog uses the same etName field; saving it must leave the stored name
        // unchanged and show common_35.
        d.findViewById(R.id.tvSave).performClick();
        Cams.until(() -> "Entrada".equals(cam.descripcion));
        assertEquals("Sala principal", cam.nombre);
        Cams.until(() -> "Entrada".contentEquals(((TextView) edit.findViewById(R.id.tvDescription)).getText()));
        assertEquals(main.getString(R.string.common_35), Cams.alert());

        edit.onBackPressed();
        // Hands the edit screen's result back to main, which must then show the new name in the
        // row.
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Sala principal", ((TextView) Cams.row(rv, 0, R.id.tvName)).getText().toString());
    }

    @Test
    public void aGuestWithoutTheCameraActionCannotEdit() {
        Cams.guest(Backend.state(), home, a, 9999);
        // The guest's action map holds only "ELIMINAR CAMARA" at 0, so the edit icon only shows
        // user_admin_25 and starts nothing.
        Backend.state().cameras.actions.put(Cams.idabonado(home) + "/" + a.idusuariosistema, Map.of("ELIMINAR CAMARA", 0));
        RecyclerView rv = list();
        Cams.row(rv, 0, R.id.ivEdit).performClick();
        Cams.until(() -> main.getString(R.string.user_admin_25).equals(Cams.alert()));
        assertNull(Cams.nextForResult(main));
    }
}
