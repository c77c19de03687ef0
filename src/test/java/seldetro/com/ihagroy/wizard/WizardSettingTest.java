/*
 * Robolectric tests of the wizard's settings hub and the screens it opens. Each test builds a
 * panel with Panels.panel and opens DeviceSettingWizardActivity, either directly or through the
 * detail screen's menu and PIN. It confirms a change in the screen's dialog, then checks both the
 * shown result and what reached Backend.state() or the panel's row map. Refusals come from mapping
 * an action name to 0 for the user, and input checks from entering a value the screen rejects. The
 * manual test performs the system download itself, copying the requested file and marking the
 * request successful.
 */
package seldetro.com.ihagroy.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.wizard.Panels.await;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingDataActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingManagementActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.detail.WizardDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingArcActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingSupervitionActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingWizardActivity;
import standins.Backend;

/** The wizard's settings hub and output activation mode, device password, fence times, supervision, manual. */
@RunWith(RobolectricTestRunner.class)
public class WizardSettingTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    @After
    public void tearDown() {
        Functions.hideLoading();
    }

    /**
     * Waits until the loading indicator is gone, so the hub's data has arrived before a test
     * clicks anything.
     */
    private static DeviceSettingWizardActivity hub(Map<String, Object> team) {
        DeviceSettingWizardActivity h = Robolectric.buildActivity(DeviceSettingWizardActivity.class,
                Panels.detail(DeviceSettingWizardActivity.class, team)).setup().get();
        Panels.loaded();
        return h;
    }

    @Test
    public void theHubOpensBehindThePinAndChangesTheActivationMode() {
        // Here the hub is reached from the detail screen: its three-points menu asks for the PIN,
        // and only the right PIN starts the hub.
        Map<String, Object> team = Panels.panel(27, 2);
        WizardDetailActivity detail = Robolectric.buildActivity(WizardDetailActivity.class,
                Panels.detail(WizardDetailActivity.class, team)).setup().get();
        BottomNavigationView nav = detail.findViewById(R.id.bnWizard);
        await(() -> nav.getMenu().size() == 2);
        shadowOf(detail).clickMenuItem(R.id.three_points_action);
        Panels.typePin(String.valueOf(Fixtures.PIN));
        // peek keeps the Intent queued until getNextStartedActivity takes it on the next line.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceSettingWizardActivity.class.getName(), next.getComponent().getClassName());

        DeviceSettingWizardActivity h = Robolectric.buildActivity(DeviceSettingWizardActivity.class, next).setup().get();
        RadioButton constant = h.findViewById(R.id.rbConstant), pulse = h.findViewById(R.id.rbPulse);
        // Constant is the starting activation mode, checked once the hub's data arrives.
        await(constant::isChecked);
        pulse.performClick();
        // Choosing pulse asks for confirmation. Saving shows common_35 and stores c_definicion 1
        // in the first output row of this c_idabonado.
        Panels.dialog().findViewById(R.id.tvSave).performClick();
        assertEquals(h.getString(R.string.common_35), Panels.alert());
        assertTrue(pulse.isChecked());
        assertEquals(1, Backend.state().setting.salidas.get(Integer.parseInt((String) team.get("c_idabonado"))).get(0).get("c_definicion"));

        // The device data screen is told by the isWifi extra that the device is Wi-Fi.
        h.findViewById(R.id.llMac).performClick();
        Intent data = shadowOf(h).getNextStartedActivity();
        assertEquals(DeviceSettingDataActivity.class.getName(), data.getComponent().getClassName());
        assertTrue(data.getBooleanExtra("isWifi", false));
        h.findViewById(R.id.llManagePermissions).performClick();
        assertEquals(DeviceSettingManagementActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedWithoutTheRightAndAShortPasswordIsNotSent() {
        Map<String, Object> team = Panels.panel(27, 2);
        // Mapping ACTUALIZAR MODO ACTIVACION to 0 for this user makes the pulse click end in
        // user_admin_37.
        Backend.state().wizard.actions.put(team.get("c_idabonado") + "/" + Fixtures.account().idusuariosistema,
                Map.of("ACTUALIZAR MODO ACTIVACION", 0));
        DeviceSettingWizardActivity h = Robolectric.buildActivity(DeviceSettingWizardActivity.class,
                Panels.detail(DeviceSettingWizardActivity.class, team)).setup().get();
        RadioButton pulse = h.findViewById(R.id.rbPulse);
        // The hub is built without hub(), so the first poll waits on the constant radio and not on
        // the loading indicator.
        await(() -> ((RadioButton) h.findViewById(R.id.rbConstant)).isChecked());
        pulse.performClick();
        assertEquals(h.getString(R.string.user_admin_37), Panels.alert());

        h.findViewById(R.id.llPassword).performClick();
        AlertDialog d = Panels.dialog();
        ((TextView) d.findViewById(R.id.etPassword)).setText("12345");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals(h.getString(R.string.w_device_setting_20), ((TextView) d.findViewById(R.id.tvPassword)).getText().toString());
        assertFalse(Backend.state().wizard.passwords.containsKey(Panels.MAC));
    }

    @Test
    public void changesTheDevicePassword() {
        DeviceSettingWizardActivity h = hub(Panels.panel(27, 0));
        h.findViewById(R.id.llPassword).performClick();
        AlertDialog d = Panels.dialog();
        ((TextView) d.findViewById(R.id.etPassword)).setText("casa2024");
        // An accepted password is confirmed with common_35 and stored under the panel's MAC.
        d.findViewById(R.id.tvSave).performClick();
        assertEquals(h.getString(R.string.common_35), Panels.alert());
        assertEquals("casa2024", Backend.state().wizard.passwords.get(Panels.MAC));
    }

    @Test
    public void setsTheGroundFallAndArcTimes() {
        // Model 28 in mode 2: the fence screen offers the ground-fall time and the arc time.
        Map<String, Object> team = Panels.panel(28, 2);
        DeviceSettingWizardActivity h = hub(team);
        h.findViewById(R.id.llFence).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        DeviceSettingArcActivity arc = Robolectric.buildActivity(DeviceSettingArcActivity.class, next).setup().get();
        arc.findViewById(R.id.llTime).performClick();
        AlertDialog d = Panels.dialog();
        ((TextView) d.findViewById(R.id.etTime)).setText("2");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals(arc.getString(R.string.common_35), Panels.alert());
        arc.findViewById(R.id.llArc).performClick();
        d = Panels.dialog();
        ((TextView) d.findViewById(R.id.etArc)).setText("15");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals(arc.getString(R.string.common_35), Panels.alert());
        // Both values land in the row map returned by panel, which these asserts read directly.
        assertEquals(2, team.get("c_tiempocaidatierra"));
        assertEquals(15, team.get("c_tiempoarcotierra"));
        // The arc line shows the new number followed by a space and further text.
        assertTrue(((TextView) arc.findViewById(R.id.tvArc)).getText().toString().startsWith("15 "));
    }

    @Test
    public void switchesZoneSupervision() {
        Map<String, Object> team = Panels.panel(27, 2);
        DeviceSettingWizardActivity h = hub(team);
        h.findViewById(R.id.llSupervise).performClick();
        DeviceSettingSupervitionActivity s = Robolectric.buildActivity(DeviceSettingSupervitionActivity.class,
                shadowOf(h).getNextStartedActivity()).setup().get();
        // Clicking the zone button asks for confirmation; after saving, cbZone is checked and
        // c_supervisionzona is true in the row map.
        s.onSupervitionClick(s.findViewById(R.id.btZone));
        Panels.dialog().findViewById(R.id.tvSave).performClick();
        assertEquals(s.getString(R.string.common_35), Panels.alert());
        assertTrue(((CheckBox) s.findViewById(R.id.cbZone)).isChecked());
        assertEquals(true, team.get("c_supervisionzona"));
    }

    @Test
    public void downloadsTheManualAndOpensIt() throws Exception {
        // one shared storage, as on a device (Robolectric keeps the public folders apart from it)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DeviceSettingWizardActivity h = hub(Panels.panel(28, 0));
        h.findViewById(R.id.llManual).performClick();
        // Confirming the manual dialog must enqueue exactly one request with DownloadManager.
        Panels.dialog().findViewById(R.id.tvSave).performClick();
        DownloadManager dm = (DownloadManager) h.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        DownloadManager.Request request = null;
        // The shadow looks requests up by id, so ids are scanned from 0 until one is found, up to
        // 100.
        for (long id = 0; request == null && id < 100; id++) request = sdm.getRequest(id);
        // the system's download: fetch the file from the manuals host into the public Download folder
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        // Fetches the file from the request's URI, so this test needs network access, and writes
        // it to the request's destination.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Once the request is marked successful, the hub shows w_device_setting_25 and makes the
        // PDF icon visible.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(h.getString(R.string.w_device_setting_25), Panels.alert());
        assertEquals(View.VISIBLE, h.findViewById(R.id.ivPdf).getVisibility());
        // The copied file must start with the PDF signature.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));

        // With the manual present, the same row opens it through an ACTION_VIEW Intent of type
        // application/pdf.
        h.findViewById(R.id.llManual).performClick();
        Intent view = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }
}
