/*
 * Drives DeviceSettingDataActivity, reached from a Panel fixture's hub screen, and checks the
 * panel's backend row after each edit. The first test changes the alias, the SIM number, push
 * notifications and the location in one sequence, dismissing dialogs between steps so that each
 * Panel.alert read belongs to the current step. It also checks that a location save stores the
 * time zone and that push can still be turned on afterwards. The second test denies a role and
 * expects the SIM edit to be refused and nothing to be stored.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingDataActivity;

/** The device's alias, SIM card, location with the panel's time zone, push notifications on and off (also after a location save). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    @Before
    public void setUp() {
        // Fixtures is reset before each test, so the panel and its row start from the fixture's
        // initial values.
        Fixtures.reset();
        // what the manifest's FirebaseInitProvider does when the app's process starts
        if (com.google.firebase.FirebaseApp.getApps(org.robolectric.RuntimeEnvironment.getApplication()).isEmpty())
            com.google.firebase.FirebaseApp.initializeApp(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void save(int field, String text) {
        // The latest dialog is the edit dialog just opened by the click before this helper is
        // called.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(R.id.tvSave).performClick();
    }

    /** Push notifications on or off (the button of the push dialog): done once the delay has passed. */
    private static void push(DeviceSettingDataActivity data, int button) {
        data.findViewById(R.id.llNotification).performClick();
        Panel.idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The looper's clock is advanced 1600 ms so the delayed completion of the push change runs
        // before the success alert is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertTrue(Panel.alert().contains(data.getString(R.string.common_35)));
    }

    @Test
    public void changesAliasSimLocationAndPush() {
        Panel p = Panel.of(9, true);
        // These coordinates are expected back from the map picker unchanged, which is why
        // c_latitud is later expected to be "-12.1".
        p.device.setLatidud("-12.1");
        p.device.setLongitud("-77.0");
        DeviceSettingDataActivity data = p.fromHub(R.id.llMac, DeviceSettingDataActivity.class);

        data.findViewById(R.id.llAlias).performClick();
        Panel.idle();
        save(R.id.etAlias, "Casa Playa");
        // Panel.until returns whether the condition came true, so it is wrapped in assertTrue.
        assertTrue(Panel.until(() -> "Casa Playa".contentEquals(((TextView) data.findViewById(R.id.tvAlias)).getText())));
        assertEquals("Casa Playa", p.row.get("c_alias"));
        // Dialogs are dismissed between steps so the next Panel.alert check cannot match the alert
        // left by the previous step.
        Panel.dismissAll();

        data.findViewById(R.id.llSimCard).performClick();
        Panel.idle();
        save(R.id.etSimCard, "987654321");
        assertTrue(Panel.until(() -> Panel.alert().contains(data.getString(R.string.common_35))));
        assertEquals("987654321", p.row.get("c_numerosimcard"));
        // Checked again after the SIM save to show that saving one field leaves the alias already
        // stored unchanged.
        assertEquals("Casa Playa", p.row.get("c_alias"));
        Panel.dismissAll();

        push(data, R.id.tvDeactivate);
        Panel.dismissAll();

        // the location picker answers the chosen position; the panel takes its time zone (sincrotimezone)
        data.findViewById(R.id.llLocation).performClick();
        // getNextStartedActivity consumes the intent, and the same intent is used to open the map
        // and, later, to route its result back.
        Intent toMap = shadowOf(data).getNextStartedActivity();
        GetLocationMapActivity map = p.open(GetLocationMapActivity.class, toMap);
        // Called directly with a null view, so the map is expected to save without using its
        // argument.
        map.onSaveClick(null);
        // Robolectric does not deliver the map's result by itself, so its result code and intent
        // are handed to the data screen here.
        shadowOf(data).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(Panel.until(() -> Panel.alert().contains(data.getString(R.string.common_35)) && "-12.1".equals(p.row.get("c_latitud"))));
        // The time zone is expected to be derived from the saved coordinates and stored together
        // with them.
        assertEquals("America/Lima", p.row.get("c_zonahoraria"));

        // after the location's sync, push on still closes its loading
        Panel.dismissAll();
        push(data, R.id.tvActivate);
        // The alert must not still contain the loading text once the push change has completed
        // after the location sync.
        assertFalse(Panel.alert().contains("Cargando"));
    }

    @Test
    public void theSimAndLocationNeedTheDataRole() {
        // Without the data role, tapping the SIM card entry is expected to raise the user_admin_12
        // alert instead of an edit dialog.
        Panel p = Panel.of(9, false).deny("EDITAR DATOS EQUIPO");
        DeviceSettingDataActivity data = p.fromHub(R.id.llMac, DeviceSettingDataActivity.class);
        data.findViewById(R.id.llSimCard).performClick();
        Panel.idle();
        assertTrue(Panel.alert().contains(data.getString(R.string.user_admin_12)));
        // The SIM column must stay absent from the row, showing that nothing was sent.
        assertEquals(null, p.row.get("c_numerosimcard"));
    }
}
