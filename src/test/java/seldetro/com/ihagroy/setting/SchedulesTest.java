/*
 * Walks the advanced-configuration screens reached from the hub on model 44 through Panel.fromHub.
 * Auto-disarm and auto-arm times are set with a TimePickerDialog and confirmed with the common_38
 * button. Exit time is set with a NumberPicker dialog, and two notification options are changed.
 * Each change is checked on screen and in the backend config map for the device. Each test's
 * checks use its own keys: autodesarmado, autoarmado, particiones, notificaciones, and the
 * top-level biparmadodesarmado.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingAutoArmActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingAutoDisarmActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingNotificationActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingPartitionActivity;
import standins.Backend;

/** Auto-disarm; auto-arm, entry and exit times, notification options (advanced configuration of models 34/41-44). */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    /**
     * Assumes the latest dialog is a TimePickerDialog and throws ClassCastException otherwise. The
     * idle lets the confirmation dialog appear before Panel.press looks for its button.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.idle();
    }

    /**
     * No idle follows the OK click; callers wait for the result with until().
     */
    private static void pickNumber(int value) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.npItem)).setValue(value);
        d.findViewById(R.id.btOk).performClick();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> config(Panel p, String key) {
        // Returns null for a missing key; a key holding something other than a map fails with
        // ClassCastException.
        return (Map<String, Object>) Backend.state().setting.config(p.device.getIdabonado()).get(key);
    }

    @Test
    public void setsAPartitionsAutoDisarmTime() {
        Panel p = Panel.of(44, true);
        DeviceSettingAutoDisarmActivity screen = p.fromHub(R.id.llAutoDisarm, DeviceSettingAutoDisarmActivity.class);
        TextView tvTime1 = screen.findViewById(R.id.tvTime1);
        // The screen starts at 23:59 for partition 1 before anything is picked.
        assertTrue(Panel.until(() -> "23:59".contentEquals(tvTime1.getText())));
        screen.onDisarmClick(screen.findViewById(R.id.bt1));
        Panel.idle();
        pickTime(6, 30);
        Panel.press(screen.getString(R.string.common_38));
        assertTrue(Panel.until(() -> Panel.alert().contains(screen.getString(R.string.common_35))));
        // Picking 6:30 stores check 1, hour 6 and minute 30 for particion1. The label shows it
        // zero-padded as "06:30".
        assertEquals(Backend.map("check", 1, "hora", 6, "minuto", 30), config(p, "autodesarmado").get("particion1"));
        assertEquals("06:30", tvTime1.getText().toString());

        // A non-admin with ACTUALIZAR AUTO DESARMADO switched off gets user_admin_46 on the same
        // button.
        Panel q = Panel.of(44, false).deny("ACTUALIZAR AUTO DESARMADO");
        DeviceSettingAutoDisarmActivity denied = q.fromHub(R.id.llAutoDisarm, DeviceSettingAutoDisarmActivity.class);
        Panel.until(() -> "23:59".contentEquals(((TextView) denied.findViewById(R.id.tvTime1)).getText()));
        denied.onDisarmClick(denied.findViewById(R.id.bt1));
        Panel.idle();
        assertTrue(Panel.alert().contains(denied.getString(R.string.user_admin_46)));
    }

    @Test
    public void setsAutoArmEntryExitTimesAndNotificationOptions() {
        Panel p = Panel.of(44, true);
        DeviceSettingAutoArmActivity arm = p.fromHub(R.id.llAutoArm, DeviceSettingAutoArmActivity.class);
        assertTrue(Panel.until(() -> "23:59".contentEquals(((TextView) arm.findViewById(R.id.tvTime1)).getText())));
        arm.onArmClick(arm.findViewById(R.id.cb1));
        Panel.idle();
        pickTime(22, 15);
        Panel.press(arm.getString(R.string.common_38));
        assertTrue(Panel.until(() -> Panel.alert().contains(arm.getString(R.string.common_35))));
        // Picking 22:15 stores check 1, hour 22 and minute 15 for particion1 under autoarmado.
        assertEquals(Backend.map("check", 1, "hora", 22, "minuto", 15), config(p, "autoarmado").get("particion1"));

        DeviceSettingPartitionActivity times = p.fromHub(R.id.llPartition, DeviceSettingPartitionActivity.class);
        // The exit time label first shows 30, read from the partition config.
        assertTrue(Panel.until(() -> ((TextView) times.findViewById(R.id.tvExit1)).getText().toString().contains("30")));
        times.onTimeClick(times.findViewById(R.id.llExit1));
        Panel.idle();
        pickNumber(45);
        assertTrue(Panel.until(() -> Panel.alert().contains(times.getString(R.string.common_35))));
        assertEquals(45, config(p, "particiones").get("tiemposalida1"));
        // Only the exit time changes to 45; the entry time stays 30.
        assertEquals(30, config(p, "particiones").get("tiempoentrada1"));

        DeviceSettingNotificationActivity options = p.fromHub(R.id.llNotification, DeviceSettingNotificationActivity.class);
        Panel.until(() -> ((TextView) options.findViewById(R.id.tvSms)).getText().length() > 0);
        options.onOptionClick(options.findViewById(R.id.cbBip));
        // biparmadodesarmado sits at the top of the config map, not in a nested map. The wait also
        // requires the checkbox to end checked.
        assertTrue(Panel.until(() -> Integer.valueOf(1).equals(Backend.state().setting.config(p.device.getIdabonado()).get("biparmadodesarmado"))
                && ((android.widget.CheckBox) options.findViewById(R.id.cbBip)).isChecked()));
        options.onRetriesClick(options.findViewById(R.id.llSms));
        Panel.idle();
        pickNumber(3);
        // Picking 3 stores reintentosms as 3 inside the notificaciones map.
        assertTrue(Panel.until(() -> Integer.valueOf(3).equals(config(p, "notificaciones").get("reintentosms"))));
    }
}
