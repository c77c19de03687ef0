/*
 * Robolectric tests of a vendor-5 camera on the main screen's cameras tab. setUp signs in, adds a
 * device and one camera with code HK500, and registers that camera in CameraCloud under the app
 * key. Each test then sets a subscription with status "A" or "I" and taps the row through tap(),
 * which builds a fresh MainActivity so the list loads with that subscription in place. The outcome
 * is checked on the started intent, the live player, or the dialog that offers renewal, depending
 * on whose subscription it is.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.videogo.openapi.EzvizAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.Map;

import app.manager.CapabilityChecker;
import hik.common.os.hpnetsdk.error.HPNetSDKException;
import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.hikvision.PreviewPlayHikvisionActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.hikvision.kotlin.PreviewHikKt;
import standins.Backend;
import standins.BackendState;
import standins.CameraCloud;

/** Live view of a vendor-5 camera behind its subscription; renewing an expired one (admin only). */
@RunWith(RobolectricTestRunner.class)
public class CameraCloudLiveTest {

    private MainActivity main;
    private BackendState.Account a;
    private Map<String, Object> home;
    private BackendState s;
    /**
     * The default locale is JVM-wide, so it is saved here and restored in tearDown; this keeps the
     * es-PE locale set in setUp from reaching other tests.
     */
    private final Locale before = Locale.getDefault();

    @Before
    public void setUp() {
        Fixtures.reset();
        Locale.setDefault(new Locale("es", "PE"));
        // This activity is only created, not set up: it gives a context for signing in, and tap()
        // builds the activity that is actually shown.
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        a = Fixtures.signIn(main);
        home = Fixtures.device(a, 18, "AA0000000001");
        s = Backend.state();
        // The arguments after the code and name are the vendor 5 and the type IPC_0.
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "HK500", "Entrada", 5, "IPC_0");
        CameraCloud.camera("HK500", "Entrada", true);
        CameraCloud.register("YOUR_APP_KEY", "HK500");
    }

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    /** Taps the camera on the cameras tab. */
    private void tap() {
        // A fresh activity is set up after each test has written its subscription, so the list
        // reads the current backend state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
    }

    @Test
    public void aSubscribedCameraPlaysLive() {
        s.pay.subscription(a, 1, "A", "HK500");
        tap();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it consumed; intents without a
        // component are skipped and the wait continues.
        Cams.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(PreviewPlayHikvisionActivity.class.getName(), next[0].getComponent().getClassName());
        PreviewPlayHikvisionActivity live = Robolectric.buildActivity(PreviewPlayHikvisionActivity.class, next[0]).setup().get();
        // previewHikKt is private, so it is read by reflection; the wait below ends once any entry
        // of its states is true.
        PreviewHikKt preview = ReflectionHelpers.getField(live, "previewHikKt");
        Cams.until(() -> preview.getStates().contains(true));
        // With one camera, the grid holds exactly one child view.
        assertEquals(1, ((android.widget.GridLayout) live.findViewById(R.id.glView)).getChildCount());
    }

    /** Before any live view signed the SDK in to the cloud it holds no access token. */
    @Test
    public void theQuickPlaybackCheckWithoutACloudTokenFailsWithTheSdksError() {
        // Set through reflection, so the check runs with no token even if earlier tests in this
        // JVM left one behind.
        ReflectionHelpers.setField(EzvizAPI.getInstance(), "ezAccessToken", null);
        assertThrows(HPNetSDKException.class, () -> CapabilityChecker.INSTANCE.isReplayQuickplaySupported("HK500"));
    }

    @Test
    public void anExpiredSubscriptionOffersTheAdminARenewal() {
        // Status "I" is the expired case; its idsuscripcionpersona must be the one passed to the
        // checklist.
        Map<String, Object> sub = s.pay.subscription(a, 1, "I", "HK500");
        tap();
        Cams.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdatePay) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdatePay).performClick();
        // Renewal opens the checklist for a result, carrying the subscription id, the camera code
        // and the service product 1 given to subscription().
        ShadowActivity.IntentForResult checklist = Cams.startedForResult(main);
        assertEquals(SubscribeChecklistActivity.class.getName(), checklist.intent.getComponent().getClassName());
        assertEquals(sub.get("idsuscripcionpersona"), checklist.intent.getIntExtra("idsuscripcionpersona", 0));
        assertEquals("HK500", checklist.intent.getStringExtra("codigocamara"));
        assertEquals(1, ((ServiceProductPay) checklist.intent.getSerializableExtra("servicepay")).getIdservicioproductopago());
    }

    @Test
    public void aGuestCannotRenewTheAdminsSubscription() {
        // 9999 is also the id of the admin account built below, so the subscription belongs to
        // that account while the signed-in account is a guest of the home.
        Cams.guest(s, home, a, 9999);
        BackendState.Account admin = new BackendState.Account();
        admin.idusuariosistema = 9999;
        s.pay.subscription(admin, 1, "I", "HK500");
        tap();
        Cams.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdatePay) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdatePay).performClick();
        assertEquals(main.getString(R.string.subscrption_camera_4), Cams.alert());
        // The refusal comes as an alert, and no screen is started for a result.
        assertNull(Cams.nextForResult(main));
    }
}
