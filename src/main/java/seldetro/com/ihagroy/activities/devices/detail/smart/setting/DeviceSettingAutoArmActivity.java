/*
 * Edits when each of the two partitions arms itself. The saved configuration loads first, and
 * setData always draws the view from the setting field. Every tap, on a check box or on a time
 * row, goes through validateChange. That method redraws the saved state, checks that the device is
 * online, that a position is known and that the user has permission, and then picks one of three
 * paths: disable, refuse or pick a time. confirm writes the choice into setting and sends it. A
 * success replaces setting with the server's copy, while a failure reloads it, and the broadcast
 * receiver keeps the device's online state current.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DeviceSettingAutoArmController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.AdvancedConfiguration;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingAutoArmView;

/**
 * Auto-arm time of the two partitions, built like DeviceSettingAutoDisarmActivity: each partition
 * has an on/off check and an arm time. A failed load goes back with result code 20 and
 * {error, msg}.
 */
public class DeviceSettingAutoArmActivity extends AppCompatActivity implements DeviceSettingAutoArmView {

    private DeviceSettingAutoArmController controller;
    private UserAdminController userAdminController;
    private ItemTeam device;
    /**
     * Replaced by the server's configuration after the load and after every successful update.
     */
    private AdvancedConfiguration setting = new AdvancedConfiguration();
    private CheckBox cb1, cb2;
    private TextView tvTime1, tvTime2;
    /**
     * Result code used only when the load fails.
     */
    private int request_setting_notification = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_auto_arm);
        setToolbar();
        controller = new DeviceSettingAutoArmController(this, this);
        // The first argument is null; here the controller only answers getAction permission checks
        // from the two fields set below.
        userAdminController = new UserAdminController(null, this);
        cb1 = findViewById(R.id.cb1);
        cb2 = findViewById(R.id.cb2);
        tvTime1 = findViewById(R.id.tvTime1);
        tvTime2 = findViewById(R.id.tvTime2);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        // Permission data comes from the caller, and getAction consults it in validateChange.
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");
        Functions.getCoordenate(this);
        // The receiver lives from onCreate to onDestroy, so the online state stays current while
        // this screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        // Row taps mean a time change, never a toggle.
        findViewById(R.id.llTimeArm1).setOnClickListener(v -> validateChange(1, false));
        findViewById(R.id.llTimeArm2).setOnClickListener(v -> validateChange(2, false));
        Functions.showLoading(this);
        controller.list(device.getIdabonado());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetAutoArm(AdvancedConfiguration advancedConfiguration) {
        setting = advancedConfiguration;
        setData();
        Functions.hideLoading();
    }

    @Override
    public void failedGetAutoArm(String message) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", message);
        // The caller reads "error" and "msg" from this result.
        setResult(request_setting_notification, intent);
        finish();
    }

    @Override
    public void successUpdateAutoArm(String message, AdvancedConfiguration advancedConfiguration) {
        setting = advancedConfiguration;
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), message, this);
    }

    @Override
    public void failedUpdateAutoArm(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
        // confirm has already written the rejected values into setting, so this reload brings back
        // what the server holds.
        controller.list(device.getIdabonado());
    }

    /** The check boxes switch a partition on (through the time picker) or off. */
    public void onArmClick(View v) {
        // Any view other than cb2 counts as partition 1.
        validateChange(v.getId() == R.id.cb2 ? 2 : 1, true);
    }

    private final BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam item = (ItemTeam) intent.getSerializableExtra("device");
            // Matched by MAC, and only the state is copied, so the rest of this screen's device
            // stays as received.
            if (item.getMacabonado().equals(device.getMacabonado())) device.setEstadoequipo(item.getEstadoequipo());
        }
    };

    private void setData() {
        // Any non-zero check means the partition is on.
        cb1.setChecked(setting.getParticion1().getCheck() != 0);
        cb2.setChecked(setting.getParticion2().getCheck() != 0);
        // Two-digit fields: hour 7 and minute 5 show as "07:05".
        tvTime1.setText(String.format("%02d:%02d", setting.getParticion1().getHora(), setting.getParticion1().getMinuto()));
        tvTime2.setText(String.format("%02d:%02d", setting.getParticion2().getHora(), setting.getParticion2().getMinuto()));
    }

    /**
     * Same gates as the auto-disarm screen: device online, a known position and the
     * "ACTUALIZAR AUTO ARMADO" permission. A time can only be changed while the partition is on.
     */
    private void validateChange(int partition, boolean toggle) {
        // Undoes the tick the click just made, so the box shows the saved state until the server
        // answers.
        setData();
        // The device must report state 1 before any change is allowed.
        if (device.getEstadoequipo() != 1) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this); return; }
        if (!Functions.validateCoordenate(this)) return;
        if (!userAdminController.getAction("ACTUALIZAR AUTO ARMADO")) return;
        AdvancedConfiguration.Particion particion = partition == 1 ? setting.getParticion1() : setting.getParticion2();
        // Unticking an enabled partition asks to send check 0 and keeps its saved time.
        if (toggle && particion.getCheck() != 0) {
            confirm(partition, 0, particion.getHora(), particion.getMinuto());
        } else if (!toggle && particion.getCheck() == 0) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.device_setting_auto_arm_8), this);
        } else {
            // Covers ticking a disabled partition and changing an enabled one's time: a 24-hour
            // picker opens at the saved time and sends check 1, so enabling always asks for a
            // time.
            new TimePickerDialog(this, (view, hour, minute) -> confirm(partition, 1, hour, minute), particion.getHora(), particion.getMinuto(), true).show();
        }
    }

    private void confirm(int partition, int check, int hour, int minute) {
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.device_setting_notification_10))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    // setting is changed before the request goes out; failedUpdateAutoArm restores
                    // it by reloading.
                    AdvancedConfiguration.Particion particion = partition == 1 ? setting.getParticion1() : setting.getParticion2();
                    particion.setCheck(check);
                    particion.setHora(hour);
                    particion.setMinuto(minute);
                    Functions.showLoading(this);
                    double[] coordenate = Functions.getCoordenate(this);
                    // The partition goes out as a zero-based index (0 or 1), together with the
                    // whole updated setting.
                    controller.updateAutoArm(device, partition - 1, check, hour, minute, setting, Functions.getIdusuariosistema(this),
                            Functions.getNameUser(this), String.valueOf(coordenate[0]), String.valueOf(coordenate[1]));
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> dialog.dismiss())
                .build().show();
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_setting_auto_arm_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
