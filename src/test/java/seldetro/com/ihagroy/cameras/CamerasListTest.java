package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.BackendState;

/** The person's cameras (cameras tab), a panel's cameras (panel's cameras tab), swipe refresh, a camera's QR code. */
@RunWith(RobolectricTestRunner.class)
public class CamerasListTest {

    @Before
    public void setUp() {
        // Each test seeds its own devices and cameras, so the shared backend state must start
        // empty.
        Fixtures.reset();
    }

    @Test
    public void camerasTabListsEveryPanelsCamerasRefreshesAndShowsAQrCode() {
        // Created without setup only to sign in; the screen under test is built after the cameras
        // exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        BackendState.Account a = Fixtures.signIn(main);
        BackendState s = Backend.state();
        Map<String, Object> home = Fixtures.device(a, 18, "AA0000000001");
        Map<String, Object> shop = Fixtures.device(a, 22, "AA0000000002");
        // The description is set on the returned camera record, so the QR dialog can later be
        // checked to show it.
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0").descripcion = "Primer piso";
        s.cameras.add(Cams.idabonado(shop), a.idusuariosistema, "SN200", "Tienda", 5, "IPC_0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_camera);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("navigation_camera");
        RecyclerView rv = tab.getView().findViewById(R.id.rvCameras);
        // Two rows, one per panel, shows the tab gathers cameras from every panel the person has.
        Cams.until(() -> Cams.rows(rv) == 2);
        assertEquals("Sala", ((TextView) Cams.row(rv, 0, R.id.tvName)).getText().toString());

        // Added after the first load, so it can appear only through a reload.
        s.cameras.add(Cams.idabonado(shop), a.idusuariosistema, "SN300", "Patio", 1, "XVR");
        SwipeRefreshLayout sr = tab.getView().findViewById(R.id.srRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sr, "mListener")).onRefresh();
        // Both must hold: three rows proves the reload fetched the new camera, and the spinner
        // being off proves the tab stopped refreshing once the load ended.
        Cams.until(() -> Cams.rows(rv) == 3 && !sr.isRefreshing());

        // Row 0 is "Sala", the camera given a description, so the dialog can show both texts.
        Cams.row(rv, 0, R.id.ivQr).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("Sala", ((TextView) qr.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Primer piso", ((TextView) qr.findViewById(R.id.tvDescription)).getText().toString());
        // A non-null drawable shows a QR image was generated and set.
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQr)).getDrawable());
    }

    @Test
    public void panelCamerasTabListsThatPanelsCameras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        BackendState.Account a = Fixtures.signIn(main);
        BackendState s = Backend.state();
        Map<String, Object> home = Fixtures.device(a, 18, "AA0000000001");
        Map<String, Object> shop = Fixtures.device(a, 22, "AA0000000002");
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        s.cameras.add(Cams.idabonado(shop), a.idusuariosistema, "SN200", "Tienda", 5, "IPC_0");
        // The intent carries the home panel as DevicesFragment would hand it over, so only its
        // cameras belong on this screen.
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        // The cameras tab exists only after the panel's role lookup answers, so it cannot be
        // selected before this.
        Cams.until(() -> detail.getSupportFragmentManager().findFragmentByTag("navigation_cameras") != null);
        ((BottomNavigationView) detail.findViewById(R.id.bnSmart)).setSelectedItemId(R.id.itCameras);
        Fragment tab = detail.getSupportFragmentManager().findFragmentByTag("navigation_cameras");
        RecyclerView rv = tab.getView().findViewById(R.id.rvCameras);
        // One row: the shop's SN200 must not appear; the llCameras container must also be visible,
        // not just filled.
        Cams.until(() -> Cams.rows(rv) == 1 && tab.getView().findViewById(R.id.llCameras).getVisibility() == android.view.View.VISIBLE);
        assertEquals("Sala", ((TextView) Cams.row(rv, 0, R.id.tvName)).getText().toString());
    }
}
