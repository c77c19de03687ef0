/*
 * Robolectric tests of removing cameras. On a panel's cameras tab, the remove icon and a
 * confirmation delete the camera in place; for a vendor-5 camera this also clears the
 * subscription's camera code and the cloud registration. The main cameras tab instead hands
 * removal to CamerasAllRemoveSyncActivity and feeds its result back. Each test compares the
 * adapter rows with the backend state s, so the list shown and the cameras stored are checked
 * against each other.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllRemoveSyncActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.adapters.SmartCamerasAdapter;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import standins.Backend;
import standins.BackendState;
import standins.CameraCloud;

/** Remove a camera from a panel's cameras tab (vendor 5: subscription, cloud) and from the cameras tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraRemoveTest {

    private MainActivity main;
    private BackendState.Account a;
    private Map<String, Object> home;
    private BackendState s;

    @Before
    public void setUp() {
        Fixtures.reset();
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        a = Fixtures.signIn(main);
        home = Fixtures.device(a, 18, "AA0000000001");
        s = Backend.state();
    }

    @Test
    public void removingACloudCameraFreesItsSubscriptionAndDeletesItFromTheCloud() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "HK500", "Entrada", 5, "IPC_0");
        CameraCloud.camera("HK500", "Entrada", true);
        CameraCloud.register("YOUR_APP_KEY", "HK500");
        Map<String, Object> sub = s.pay.subscription(a, 1, "A", "HK500");
        // The subscription is tied to the cloud camera by storing that camera's id as idhikvision.
        sub.put("idhikvision", CameraCloud.getCamera("HK500").id);
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        RecyclerView rv = Cams.panelCamerasTab(detail).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);

        Cams.row(rv, 0, R.id.ivRemove).performClick();
        // Cams.confirm answers the removal dialog; the row count dropping to 0 shows the list
        // updated after the delete.
        Cams.confirm();
        Cams.until(() -> Cams.rows(rv) == 0);
        assertTrue(s.cameras.cams.isEmpty());
        // The subscription stays, but its codigocamara is now an empty string.
        assertEquals("", sub.get("codigocamara"));
        // No camera is left registered under the app key in the cloud.
        assertTrue(CameraCloud.registered("YOUR_APP_KEY").isEmpty());
    }

    @Test
    public void aVoiceCommandForAlertsDuringARemovalLeavesTheOtherCameraListed() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN200", "Patio", 1, "IPC_0");
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        RecyclerView rv = Cams.panelCamerasTab(detail).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 2);
        // The code of the first row is kept aside; the second row is the one removed.
        String kept = ((SmartCamerasAdapter) rv.getAdapter()).cameras.get(0).getCodigo();

        Cams.row(rv, 1, R.id.ivRemove).performClick();
        Cams.confirm();
        // "turn the alert off" is heard while the removal is on its way
        LocalBroadcastManager.getInstance(detail).sendBroadcastSync(new Intent("command_voice")
                .putExtra("action", CommandVoiceController.desactivar_alerta));
        Cams.until(() -> Cams.rows(rv) == 1);
        assertEquals(kept, ((SmartCamerasAdapter) rv.getAdapter()).cameras.get(0).getCodigo());
        // The other camera stays both in the adapter and in the backend.
        assertEquals(kept, s.cameras.cams.get(0).codigo);
    }

    @Test
    public void camerasTabRemovesThroughTheSyncScreenAndAGuestCannotRemoveACloudCamera() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        // The same code SN100 under a different user id, 4242; it is listed as its own row.
        s.cameras.add(Cams.idabonado(home), 4242, "SN100", "Sala (otro usuario)", 1, "IPC_0");
        Map<String, Object> shop = Fixtures.device(a, 20, "AA0000000002");
        // A vendor-5 camera on a second home owned by user 9999, where the signed-in account is
        // only a guest.
        s.cameras.add(Cams.idabonado(shop), 9999, "HK600", "Tienda", 5, "IPC_0");
        Cams.guest(s, shop, a, 9999);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 3);

        // Row 2 is expected to be the guest's cloud camera; removing it ends in the cameras_4
        // alert and starts no screen.
        Cams.row(rv, 2, R.id.ivRemove).performClick();
        Cams.confirm();
        Cams.until(() -> main.getString(R.string.cameras_4).equals(Cams.alert()));
        assertNull(Cams.nextForResult(main));

        Cams.row(rv, 0, R.id.ivRemove).performClick();
        Cams.confirm();
        // Row 0 goes through the sync screen, started for a result; the test builds it and waits
        // for it to finish on its own.
        ShadowActivity.IntentForResult started = Cams.startedForResult(main);
        assertEquals(CamerasAllRemoveSyncActivity.class.getName(), started.intent.getComponent().getClassName());
        CamerasAllRemoveSyncActivity sync = Robolectric.buildActivity(CamerasAllRemoveSyncActivity.class, started.intent).setup().get();
        Cams.until(sync::isFinishing);
        // The error extra defaults to true here, so the assertion fails if the extra is missing.
        assertFalse(shadowOf(sync).getResultIntent().getBooleanExtra("error", true));
        // The sync screen's result is handed back to main by hand, after which the tab shows two
        // rows.
        shadowOf(main).receiveResult(started.intent, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
        assertEquals(2, Cams.rows(rv));
        // Two cameras remain in the backend, so only one of the two SN100 entries was removed.
        assertEquals(2, s.cameras.cams.size());
    }
}
