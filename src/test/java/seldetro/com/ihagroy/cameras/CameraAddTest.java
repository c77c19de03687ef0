/*
 * Tests adding a camera from a panel's cameras tab in SmartDetailActivity, through
 * CameraBrandActivity. brand() taps add, builds the brand screen from the intent started for
 * result, fills it and saves. pick() and accept() then play the follow-up screens and hand their
 * results back with receiveResult, so the brand screen sees them as in a real run. The steps must
 * come in this order: brand, pick (only for the cloud brand), accept. Results are read from the
 * standins backend state (s.cameras.known maps serial to vendor, s.cameras.cams holds the added
 * cameras) and from CameraCloud.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.pellarel.PlayPellarelFragment;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.cameras.CameraBrandActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCameraActivity;
import standins.Backend;
import standins.BackendState;
import standins.CameraCloud;

/**
 * Add a camera to a panel from its cameras tab (a new vendor-1 serial, a recorder with its four channels; a vendor-5
 * camera joins the cloud account, on a subscription).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    /**
     * Only created, not resumed: it serves as the context for sign-in and for the detail intents.
     */
    private MainActivity main;
    private BackendState.Account a;
    /**
     * The panel the cameras are added to, made by Fixtures.device for the signed-in account.
     */
    private Map<String, Object> home;
    /**
     * The standins backend state; the tests seed it and read what the app wrote.
     */
    private BackendState s;

    @Before
    public void setUp() {
        Fixtures.reset();
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        a = Fixtures.signIn(main);
        home = Fixtures.device(a, 18, "AA0000000001");
        s = Backend.state();
    }

    /** Opens the panel's cameras tab, taps add and fills the brand screen (its brand and type picked). */
    private CameraBrandActivity brand(SmartDetailActivity detail, String code, int... picked) {
        // Tapping ivAdd starts CameraBrandActivity for result; startedForResult returns that
        // start.
        Cams.panelCamerasTab(detail).getView().findViewById(R.id.ivAdd).performClick();
        ShadowActivity.IntentForResult started = Cams.startedForResult(detail);
        CameraBrandActivity brand = Robolectric.buildActivity(CameraBrandActivity.class, started.intent).setup().get();
        // The radio ids choose brand and type, e.g. rbBitdog alone for a camera, or rbBitdog with
        // rbXvr for a recorder.
        for (int id : picked) ((RadioButton) brand.findViewById(id)).setChecked(true);
        ((EditText) brand.findViewById(R.id.etCode)).setText(code);
        ((EditText) brand.findViewById(R.id.etPassword)).setText("ABCDEF");
        ((EditText) brand.findViewById(R.id.etName)).setText("Cochera");
        // The password "ABCDEF" typed above is what the cloud tests set as a camera's
        // validateCode.
        brand.onSaveClick(null);
        return brand;
    }

    /** Picks the subscription of the row in the screen the brand screen opened and hands it back. */
    private void pick(CameraBrandActivity brand, int row) {
        ShadowActivity.IntentForResult pick = Cams.startedForResult(brand);
        assertEquals(SubscribeCameraActivity.class.getName(), pick.intent.getComponent().getClassName());
        SubscribeCameraActivity subs = Robolectric.buildActivity(SubscribeCameraActivity.class, pick.intent).setup().get();
        Cams.row(subs.findViewById(R.id.rvSubscriptions), row, R.id.llContext).performClick();
        // Passes the subscription screen's result code and intent back to the brand screen, as
        // onActivityResult would.
        shadowOf(brand).receiveResult(pick.intent, shadowOf(subs).getResultCode(), shadowOf(subs).getResultIntent());
    }

    /** Accepts the success screen the brand screen opened and hands the results back. */
    private void accept(CameraBrandActivity brand, SmartDetailActivity detail) {
        ShadowActivity.IntentForResult ok = Cams.startedForResult(brand);
        assertEquals(SuccessMessageActivity.class.getName(), ok.intent.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(SuccessMessageActivity.class, ok.intent).setup().get();
        // Backing out of the success screen sets its result; once handed back, the brand screen
        // must finish with result code 10.
        success.onBackPressed();
        shadowOf(brand).receiveResult(ok.intent, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        assertEquals(10, shadowOf(brand).getResultCode());
    }

    @Test
    public void aNewSerialIsRegisteredAndAddedToThePanel() {
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        CameraBrandActivity brand = brand(detail, "SN900", R.id.rbBitdog);
        accept(brand, detail);
        // The new serial is recorded as vendor 1 and one camera named "Cochera" is stored.
        assertEquals(Integer.valueOf(1), s.cameras.known.get("SN900"));
        assertEquals(1, s.cameras.cams.size());
        assertEquals("Cochera", s.cameras.cams.get(0).nombre);
    }

    @Test
    public void aRecorderAddedPlaysItsFourChannels() {
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        accept(brand(detail, "XV300", R.id.rbBitdog, R.id.rbXvr), detail);
        // A fresh panel screen loads the added recorder from the backend; playInPlace waits until
        // it plays.
        PlayPellarelFragment play = CameraLiveTest.playInPlace(Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get(), "XV300");
        // Four players, one for each channel of the recorder.
        assertEquals(4, CameraLiveTest.players(play.getScrollPagePlayView()).getDeviceSize());
    }

    @Test
    public void aCloudCameraJoinsTheCloudAccountAndTakesAFreeSubscriptionWithItsCloudId() {
        CameraCloud.camera("HK700", "Cochera", true).validateCode = "ABCDEF";
        s.cameras.known.put("HK700", 5);
        // Two subscriptions: one already bound to HK100 and a free one with an empty camera code;
        // pick(brand, 1) takes the second row, which the assertions below expect to be the free
        // one.
        s.pay.subscription(a, 1, "A", "HK100");
        Map<String, Object> free = s.pay.subscription(a, 2, "A", "");
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        CameraBrandActivity brand = brand(detail, "HK700", R.id.rbHikvision);
        pick(brand, 1);
        accept(brand, detail);
        // The camera is registered in the cloud under the app key, and the free subscription now
        // carries its serial and its cloud id.
        assertEquals(java.util.List.of("HK700"), CameraCloud.registered("YOUR_APP_KEY"));
        assertEquals("HK700", free.get("codigocamara"));
        assertEquals(CameraCloud.getCamera("HK700").id, free.get("idhikvision"));
        // Stored with vendor 5, from the known map seeded above.
        assertEquals(5, s.cameras.cams.get(0).proveedor);
    }

    @Test
    public void aCloudCameraTheCloudRefusesIsNotRecordedAndTheRefusalIsTold() {
        // The cloud's validate code "XYZXYZ" differs from the typed "ABCDEF", so the cloud refuses
        // HK800 and the screen shows camera_brand_14.
        CameraCloud.camera("HK800", "Cochera", true).validateCode = "XYZXYZ";
        s.pay.subscription(a, 2, "A", "");
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        CameraBrandActivity brand = brand(detail, "HK800", R.id.rbHikvision);
        pick(brand, 0);
        Cams.until(() -> brand.getString(R.string.camera_brand_14).equals(Cams.alert()));
        ((EditText) brand.findViewById(R.id.etCode)).setText("HK801");
        brand.onSaveClick(null);
        pick(brand, 0);
        Cams.until(() -> brand.getString(R.string.camera_brand_15).equals(Cams.alert()));
        // Neither refused serial is recorded, and no camera is stored.
        assertTrue(!s.cameras.known.containsKey("HK800") && !s.cameras.known.containsKey("HK801") && s.cameras.cams.isEmpty());
    }

    @Test
    public void aGuestWithoutTheAddActionCannotAdd() {
        Cams.guest(s, home, a, 9999);
        // Actions are keyed "idabonado/idusuariosistema"; a value of 0 for "AGREGAR CAMARA" denies
        // the add, so tapping add only shows user_admin_26.
        s.cameras.actions.put(Cams.idabonado(home) + "/" + a.idusuariosistema, Map.of("AGREGAR CAMARA", 0));
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup().get();
        Cams.panelCamerasTab(detail).getView().findViewById(R.id.ivAdd).performClick();
        assertEquals(main.getString(R.string.user_admin_26), Cams.alert());
        // No screen is started for result.
        assertNull(Cams.nextForResult(detail));
    }
}
