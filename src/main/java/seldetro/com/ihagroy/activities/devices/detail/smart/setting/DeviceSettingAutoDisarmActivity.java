/*
 * Lets a user view and change automatic disarm settings for the two partitions of a device, each
 * an on/off flag plus an hour and minute. Loading starts in init through the controller, whose
 * success or failure callbacks either fill setting and redraw the checkboxes, time labels and
 * pickers, or close the screen with an error result. Taps pass through validateChange, which
 * checks the device state, location and user permission, then opens a time picker or the confirm
 * dialog. Confirming edits the shared setting object in place, remembers the old partition values
 * and sends the update; the failure callback uses those remembered values to roll back. A local
 * broadcast keeps the device's state current while the screen is open.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DeviceSettingAutoDisarmController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.AdvancedConfiguration;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingAutoDisarmView;

import java.util.Calendar;
import java.util.List;

public class DeviceSettingAutoDisarmActivity extends AppCompatActivity implements DeviceSettingAutoDisarmView {

    /**
     * Sends the list and update requests; results come back through the
     * DeviceSettingAutoDisarmView callbacks implemented here.
     */
    private DeviceSettingAutoDisarmController controller;
    /**
     * Filled from the dataAdmin and arrayActions intent extras; getAction decides whether this
     * user may update auto disarm.
     */
    private UserAdminController userAdminController;
    /**
     * Device passed in by the caller; the broadcast receiver keeps its estadoequipo current, and
     * that value must be 1 before any change can proceed.
     */
    private ItemTeam device;
    /**
     * Starts as an empty AdvancedConfiguration and is replaced by the server's object on each
     * successful load or update; confirm edits it in place.
     */
    private AdvancedConfiguration setting;
    private CheckBox cb1, cb2;
    private TextView tvTime1, tvTime2;
    /**
     * Built once in init at the current time and moved to the stored time by setData; their
     * time-set listeners pass options 2 and 4 to confirm.
     */
    private TimePickerDialog pickerHora1, pickerHora2;
    /**
     * Used as the result code, not a request code, when loading fails and the screen closes.
     */
    private int request_setting_notification = 20;
    /**
     * Holds one partition's values, captured in confirm before editing. savedOption 1 or 2 means
     * partition 1 and 3 or 4 means partition 2; its initial 0 makes failedUpdateAutoDisarm restore
     * nothing.
     */
    private int savedOption, savedCheck, savedHora, savedMinuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_auto_disarm);
        // The content view must be set before init, because init looks up the toolbar, checkboxes
        // and labels by id.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void successGetAutoDisarm(AdvancedConfiguration object) {
        // Replaces the placeholder created in init; setData then pushes both partitions into the
        // views and pickers.
        setting = object;
        setData();
        Functions.hideLoading();
    }

    @Override
    public void failedGetAutoDisarm(String msg) {
        Functions.hideLoading();
        // The caller receives result code 20 with error set to true and the server message, so it
        // can report the failure after this screen closes.
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", msg);
        setResult(request_setting_notification, intent);
        finish();
    }

    @Override
    public void successUpdateAutoDisarm(String particion, AdvancedConfiguration object) {
        // The server's copy replaces the locally edited setting, so the screen shows what was
        // saved rather than what was sent.
        setting = object;
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
    }

    @Override
    public void failedUpdateAutoDisarm(String msg) {
        // Puts back the partition values edited in confirm before redrawing the screen.
        if (savedOption == 1 || savedOption == 2) {
            setting.getParticion1().setCheck(savedCheck);
            setting.getParticion1().setHora(savedHora);
            setting.getParticion1().setMinuto(savedMinuto);
        } else if (savedOption == 3 || savedOption == 4) {
            setting.getParticion2().setCheck(savedCheck);
            setting.getParticion2().setHora(savedHora);
            setting.getParticion2().setMinuto(savedMinuto);
        }
        // Redrawing after the rollback also moves the pickers back to the restored time.
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * The views and intent extras are set up before the request in getAutoDisarms. The pickers are
     * created only after that request is sent, which is why setHour1 and setHour2 check for null.
     */
    private void init() {
        setToolbar();
        controller = new DeviceSettingAutoDisarmController(this, this);
        userAdminController = new UserAdminController(null, this);
        setting = new AdvancedConfiguration();
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        tvTime1 = (TextView) findViewById(R.id.tvTime1);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");
        // Location is read before any change is attempted; validateChange later requires
        // validateCoordenate to pass, and changePartition sends elements 0 and 1 of this array as
        // strings.
        Functions.getCoordenate(this);
        localBroadcast();
        setOnClickListener();
        getAutoDisarms();
        getHour1();
        getHour2();
    }

    // Recibir envio local broadcast
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam item = (ItemTeam) intent.getSerializableExtra("device");
            if(item.getMacabonado().equals(device.getMacabonado())){
                device.setEstadoequipo(item.getEstadoequipo());
            }
        }
    };

    private void localBroadcast(){
        // The receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        super.onDestroy();
    }

    /**
     * Handles clicks from views bt1 and bt2: bt1 maps to option 1 (partition 1 on/off) and bt2 to
     * option 3 (partition 2 on/off). Any other id does nothing.
     */
    public void onDisarmClick(View v) {
        switch (v.getId()) {
            case R.id.bt1: validateChange(1); break;
            case R.id.bt2: validateChange(3); break;
        }
    }

    private void setOnClickListener() {
        LinearLayout llTimeArm1 = (LinearLayout) findViewById(R.id.llTimeArm1);
        // Tapping a time row uses option 2 or 4, which change only the time and require the
        // partition to be enabled.
        llTimeArm1.setOnClickListener(v -> validateChange(2));
        LinearLayout llTimeArm2 = (LinearLayout) findViewById(R.id.llTimeArm2);
        llTimeArm2.setOnClickListener(v -> validateChange(4));
    }

    private void getAutoDisarms() {
        Functions.showLoading(this);
        // Shows the loading indicator, which successGetAutoDisarm or failedGetAutoDisarm hides.
        controller.list(device.getIdabonado());
    }

    private void setData() {
        // Any nonzero check counts as enabled. The label pads both fields to two digits, so hora 7
        // and minuto 5 display as 07:05.
        cb1.setChecked(setting.getParticion1().getCheck() != 0);
        tvTime1.setText(String.format("%02d:%02d", setting.getParticion1().getHora(), setting.getParticion1().getMinuto()));
        setHour1(setting.getParticion1().getHora(), setting.getParticion1().getMinuto());
        cb2.setChecked(setting.getParticion2().getCheck() != 0);
        tvTime2.setText(String.format("%02d:%02d", setting.getParticion2().getHora(), setting.getParticion2().getMinuto()));
        setHour2(setting.getParticion2().getHora(), setting.getParticion2().getMinuto());
    }

    /**
     * Options 1 and 3 toggle partition 1 or 2, and options 2 and 4 change its time. Every option
     * first requires device state 1, a passing location check and the update permission, and
     * returns early if any of these fails.
     */
    private void validateChange(int option) {
        if (device.getEstadoequipo() != 1) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), DeviceSettingAutoDisarmActivity.this); return; }
        if (!Functions.validateCoordenate(DeviceSettingAutoDisarmActivity.this)) { return; }
        if (!userAdminController.getAction("ACTUALIZAR AUTO DESARMADO")) { return; }
        switch (option) {
            case 1: {
                // Enabling a disabled partition needs a time first: the picker opens, and its
                // listener calls confirm with option 2, which sets check to 1 along with the
                // chosen time. Disabling goes straight to confirm with option 1 and keeps the
                // stored time.
                if (setting.getParticion1().getCheck() == 0) { if(pickerHora1 != null) { pickerHora1.show(); } } else { confirm(1, setting.getParticion1().getHora(), setting.getParticion1().getMinuto()); }
            }
            break;
            case 2: {
                // Changing the time of a disabled partition is refused with an alert instead of
                // enabling the partition.
                if (setting.getParticion1().getCheck() == 0) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.device_setting_auto_arm_8), DeviceSettingAutoDisarmActivity.this); return; }
                if(pickerHora1 != null) { pickerHora1.show(); }
            }
            break;
            case 3: {
                if (setting.getParticion2().getCheck() == 0) { if(pickerHora2 != null) { pickerHora2.show(); } } else { confirm(3, setting.getParticion2().getHora(), setting.getParticion2().getMinuto()); }
            }
            break;
            case 4: {
                if (setting.getParticion2().getCheck() == 0) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.device_setting_auto_arm_8), DeviceSettingAutoDisarmActivity.this); return; }
                if(pickerHora2 != null) { pickerHora2.show(); }
            }
            break;
        }
    }

    /**
     * hora and minuto are applied only for options 2 and 4; options 1 and 3 pass the stored time
     * through unchanged. Nothing is edited or sent unless the positive button is pressed.
     */
    private void confirm(int option, int hora, int minuto) {
        // Button Confirm
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.device_setting_notification_10))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    // autodisarmConfig is the same object as setting, not a copy, so these edits
                    // change the on-screen state before the server answers; the previous values
                    // are kept so failedUpdateAutoDisarm can put them back.
                    AdvancedConfiguration autodisarmConfig = setting;
                    savedOption = option;
                    // The values are captured before the switch below mutates setting, so they
                    // hold what was on screen when the user confirmed.
                    savedCheck = option <= 2 ? setting.getParticion1().getCheck() : setting.getParticion2().getCheck();
                    savedHora = option <= 2 ? setting.getParticion1().getHora() : setting.getParticion2().getHora();
                    savedMinuto = option <= 2 ? setting.getParticion1().getMinuto() : setting.getParticion2().getMinuto();
                    switch (option) {
                        case 1: {
                            // Disabling clears only the flag; the partition's hour and minute are
                            // sent unchanged.
                            autodisarmConfig.getParticion1().setCheck(0);
                            // Index 0 makes changePartition send partition 1's fields; index 1
                            // sends partition 2's.
                            changePartition(0, autodisarmConfig);
                        }
                        break;
                        case 2: {
                            // autodisarmConfig and setting are the same object, so the inner test
                            // also sees check 0, and this always sets check to 1. An already
                            // enabled partition keeps its check and only gets the new time.
                            if (autodisarmConfig.getParticion1().getCheck() == 0) { autodisarmConfig.getParticion1().setCheck(setting.getParticion1().getCheck() == 0 ? 1 : 0); }
                            autodisarmConfig.getParticion1().setHora(hora);
                            autodisarmConfig.getParticion1().setMinuto(minuto);
                            changePartition(0, autodisarmConfig);
                        }
                        break;
                        case 3: {
                            autodisarmConfig.getParticion2().setCheck(0);
                            changePartition(1, autodisarmConfig);
                        }
                        break;
                        case 4: {
                            if (autodisarmConfig.getParticion2().getCheck() == 0) { autodisarmConfig.getParticion2().setCheck(setting.getParticion2().getCheck() == 0 ? 1 : 0); }
                            autodisarmConfig.getParticion2().setHora(hora);
                            autodisarmConfig.getParticion2().setMinuto(minuto);
                            changePartition(1, autodisarmConfig);
                        }
                        break;
                    }
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> dialog.dismiss())
                .build().show();
    }

    private void changePartition(int option, AdvancedConfiguration autodisarmConfig) {
        Functions.showLoading(this);
        // Index 0 sends partition 1's flag and time, and any other index sends partition 2's. The
        // whole configuration is sent along with the system user id, the user name and both
        // coordinate values as strings.
        if (option == 0) {
            controller.updateAutoDisarm(device, option, autodisarmConfig.getParticion1().getCheck(), autodisarmConfig.getParticion1().getHora(), autodisarmConfig.getParticion1().getMinuto(), autodisarmConfig, Functions.getIdusuariosistema(this), Functions.getNameUser(this), String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        } else {
            controller.updateAutoDisarm(device, option, autodisarmConfig.getParticion2().getCheck(), autodisarmConfig.getParticion2().getHora(), autodisarmConfig.getParticion2().getMinuto(), autodisarmConfig, Functions.getIdusuariosistema(this), Functions.getNameUser(this), String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        }
    }

    private void getHour1() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The dialog opens at the current time until setData moves it to the stored time. The
        // final true selects 24-hour mode, matching the HH:MM labels, and setting a time calls
        // confirm with option 2 for partition 1.
        pickerHora1 = new TimePickerDialog(DeviceSettingAutoDisarmActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, (TimePicker view, int hourOfDay, int minutes) -> confirm(2, hourOfDay, minutes), hour, minute, true);
        // The transparent window background and bottom gravity place the dialog at the bottom edge
        // of the screen.
        pickerHora1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerHora1.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void setHour1(int hora, int minuto) {
        String hourFormateString = String.format("%02d:%02d", hora, minuto);
        // The next time the picker opens, it starts at the saved time rather than the time it was
        // built.
        if(pickerHora1 != null) { pickerHora1.updateTime(hora, minuto); }
    }

    private void getHour2() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Same as getHour1, but for partition 2, so setting a time calls confirm with option 4.
        pickerHora2 = new TimePickerDialog(DeviceSettingAutoDisarmActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, (TimePicker view, int hourOfDay, int minutes) -> confirm(4, hourOfDay, minutes), hour, minute, true);
        pickerHora2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerHora2.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void setHour2(int hora, int minuto) {
        String hourFormateString = String.format("%02d:%02d", hora, minuto);
        if(pickerHora2 != null) { pickerHora2.updateTime(hora, minuto); }
    }

    private void setToolbar() {
        // The title is shown in the custom tvTitle inside flHeader, so the action bar's own title
        // is hidden below.
        View view = (View) findViewById(R.id.flHeader);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tbHeader);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_setting_auto_disarm_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            final Drawable icLeft = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            // Replaces the default up arrow with ic_left; pressing it reaches
            // onOptionsItemSelected as android.R.id.home.
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(icLeft));
        }
    }
}
