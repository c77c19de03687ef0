/*
 * Checks the settings hub that the detail screen's menu opens once the PIN has been given. Each
 * test builds a panel with Panel.of, opens the hub through hub(), which waits for the MAC to show,
 * then taps a row. The test then reads the outcome in three places: the shown text, the alert that
 * Panel.alert() returns, and the panel's row in p.row. The row visibility checks depend on the
 * role being loaded first, because the layout starts with every row visible.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingSirenWirelessActivity;

/** The settings hub behind the PIN; keyfob, siren time, wireless siren: panel commands answered on procesos/. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    @Before
    public void setUp() {
        // JUnit runs this before each test, so every test starts from Fixtures.reset() before
        // building its own panel.
        Fixtures.reset();
    }

    private static DeviceSettingActivity hub(Panel p) {
        DeviceSettingActivity hub = p.open(DeviceSettingActivity.class, p.intent(DeviceSettingActivity.class));
        // The hub counts as loaded only once tvMac shows text. Panel.until reports whether the
        // condition came true, and assertTrue fails the test if it never does.
        assertTrue(Panel.until(() -> ((TextView) hub.findViewById(R.id.tvMac)).getText().length() > 0));
        return hub;
    }

    private static boolean shown(android.app.Activity a, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both return false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theMenuOpensTheHubBehindThePinWithRowsByModelAndRole() {
        Panel p = Panel.of(9, true);
        // accionClave 0 makes the menu click ask for the PIN instead of starting the hub.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 0).apply();
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        // The menu click is made only after the security tab's fragment is attached.
        Panel.until(() -> detail.getSupportFragmentManager().findFragmentByTag("navigation_security") != null);
        shadowOf(detail).clickMenuItem(R.id.three_points_action);
        Panel.idle();
        // no PIN given yet: the PIN dialog, not the hub
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etPin) != null);
        // getNextStartedActivity takes the started Intent off the queue, so null proves that the
        // first click started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // With accionClave set to 1, the same menu click skips the PIN dialog and starts the hub
        // directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("accionClave", 1).apply();
        shadowOf(detail).clickMenuItem(R.id.three_points_action);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());

        DeviceSettingActivity admin = p.open(DeviceSettingActivity.class, next);
        // the rows are decided once the role is in (until then the layout shows them all)
        assertTrue(Panel.until(() -> !shown(admin, R.id.llAutoDisarm)));
        // For this panel, the permissions and wireless siren rows are visible while auto-disarm
        // and notification are hidden.
        assertTrue(shown(admin, R.id.llManagePermissions) && shown(admin, R.id.llSirenWireless));
        assertTrue(!shown(admin, R.id.llNotification));

        // A panel built with different arguments gets the opposite set of rows: auto-disarm,
        // notification and partition are visible, and permissions and wireless siren are hidden.
        Panel q = Panel.of(44, false);
        DeviceSettingActivity user = hub(q);
        // The wait is on the permissions row going hidden, because it starts visible and only
        // hides after the role is applied.
        assertTrue(Panel.until(() -> !shown(user, R.id.llManagePermissions)));
        assertTrue(shown(user, R.id.llAutoDisarm) && shown(user, R.id.llNotification) && shown(user, R.id.llPartition));
        assertTrue(!shown(user, R.id.llManagePermissions) && !shown(user, R.id.llSirenWireless));
    }

    @Test
    public void pairsAKeyfobAsThePanelLearnsIt() {
        Panel p = Panel.of(9, true);
        DeviceSettingActivity hub = hub(p);
        hub.findViewById(R.id.llTransmitter).performClick();
        TextView tv = hub.findViewById(R.id.tvTransmitter);
        // The wait ends when the shown address is no longer "00000000". The address then has to
        // match c_transmisor1 in the panel's row.
        assertTrue(Panel.until(() -> !"00000000".contentEquals(tv.getText())));
        assertEquals(tv.getText().toString(), p.row.get("c_transmisor1"));
        assertTrue(Panel.alert().contains(hub.getString(R.string.common_5)));
        // a second keyfob learned gets its own address
        String first = tv.getText().toString();
        hub.findViewById(R.id.llTransmitter).performClick();
        assertTrue(Panel.until(() -> !first.contentEquals(tv.getText())));
    }

    @Test
    public void keyfobPairingIsRefusedWithoutTheRoleOrALocation() {
        // The keyfob command's name is denied on this panel, so the tap has to end in the
        // user_admin_8 alert.
        Panel p = Panel.of(9, false).deny("AGREGAR PULSADOR");
        DeviceSettingActivity hub = hub(p);
        hub.findViewById(R.id.llTransmitter).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(hub.getString(R.string.user_admin_8)));

        // This second panel has no denied command, so location alone is what is being tested.
        Panel q = Panel.of(9, true);
        DeviceSettingActivity other = hub(q);
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the network and GPS providers are turned off, leaving the phone with no location
        // source.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        other.findViewById(R.id.llTransmitter).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains("ubicación"));
        // The refusal happens before any pairing: c_transmisor1 is never written.
        assertNull(q.row.get("c_transmisor1"));
    }

    @Test
    public void setsTheSirenTime() {
        Panel p = Panel.of(9, true);
        DeviceSettingActivity hub = hub(p);
        hub.findViewById(R.id.llSirenTime).performClick();
        Panel.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etTime)).setText("5");
        d.findViewById(R.id.tvSave).performClick();
        TextView tv = hub.findViewById(R.id.tvSirenTime);
        // The shown text is expected to start with "5 ": the number, a space, then the rest of the
        // label.
        assertTrue(Panel.until(() -> tv.getText().toString().startsWith("5 ")));
        assertEquals(5, p.row.get("c_tiemposirena"));

        // a panel that takes the command but never finishes it: the screen gives up after 15 s
        Panel.dismissAll();
        // Adding the panel's MAC to setting.silent leaves the command without a final answer.
        standins.Backend.state().setting.silent.add(Panel.MAC);
        hub.findViewById(R.id.llSirenTime).performClick();
        Panel.idle();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etTime)).setText("9");
        again.findViewById(R.id.tvSave).performClick();
        // The row reaching 9 shows the command was taken. This wait's result is not asserted.
        Panel.until(() -> Integer.valueOf(9).equals(p.row.get("c_tiemposirena")));
        // the 15 s run from the panel's first state, which the screen hears after the command's answer: the clock runs on till then
        Panel.until(() -> {
            // Each poll advances the main looper's clock by one second, which lets the screen's 15
            // s limit run out.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return Panel.alert().contains(hub.getString(R.string.common_47));
        });
        assertTrue(Panel.alert().contains(hub.getString(R.string.common_47)));
        // After the time-out the screen still shows the earlier 5, not the 9 that was sent.
        assertTrue(tv.getText().toString().startsWith("5 "));

        // Here the siren time command is denied, so the tap has to end in the user_admin_11 alert.
        Panel q = Panel.of(9, false).deny("DEFINIR TIEMPO SIRENA INALAMBRICA");
        DeviceSettingActivity denied = hub(q);
        denied.findViewById(R.id.llSirenTime).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(denied.getString(R.string.user_admin_11)));
    }

    @Test
    public void pairsAndUnpairsAWirelessSiren() {
        Panel p = Panel.of(9, true);
        DeviceSettingActivity hub = hub(p);
        hub.findViewById(R.id.llSirenWireless).performClick();
        // A tap on the wireless siren row starts DeviceSettingSirenWirelessActivity. Its Intent is
        // opened against the same panel.
        Intent next = shadowOf(hub).getNextStartedActivity();
        DeviceSettingSirenWirelessActivity siren = p.open(DeviceSettingSirenWirelessActivity.class, next);

        // nothing paired yet: the panel refuses to unpair (X)
        siren.findViewById(R.id.llOff).performClick();
        assertTrue(Panel.until(() -> Panel.alert().contains(siren.getString(R.string.common_15))));

        // llOn opens a dialog, and its tvSync view sends the pairing.
        siren.findViewById(R.id.llOn).performClick();
        Panel.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSync).performClick();
        assertTrue(Panel.until(() -> Panel.alert().contains(siren.getString(R.string.common_5))));
        // Pairing sets c_sirena in the panel's row to 1.
        assertEquals(1, p.row.get("c_sirena"));

        // With the siren now paired, unpairing succeeds, shows device_setting_siren_wireless_6 and
        // writes 0 to c_sirena.
        siren.findViewById(R.id.llOff).performClick();
        assertTrue(Panel.until(() -> Panel.alert().contains(siren.getString(R.string.device_setting_siren_wireless_6))));
        assertEquals(0, p.row.get("c_sirena"));
    }

    @Test
    public void anOfflinePanelGetsTheAlertAndNoSirenPairing() {
        Panel p = Panel.of(9, true);
        // The panel is marked offline before the hub opens, so every screen after it sees
        // estadoequipo 0.
        p.device.setEstadoequipo(0);
        DeviceSettingActivity hub = hub(p);
        hub.findViewById(R.id.llSirenWireless).performClick();
        DeviceSettingSirenWirelessActivity siren = p.open(DeviceSettingSirenWirelessActivity.class, shadowOf(hub).getNextStartedActivity());
        siren.findViewById(R.id.llOn).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(siren.getString(R.string.common_33)));
        // The latest dialog is the common_33 alert, not the sync dialog, so no tvSync exists to
        // tap.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvSync));
    }
}
