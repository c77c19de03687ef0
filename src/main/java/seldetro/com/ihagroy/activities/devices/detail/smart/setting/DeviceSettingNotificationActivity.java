/*
 * Edits a panel's notification options. The saved configuration loads and setData draws every
 * control from the setting field. Siren, AC/battery and the two retry counts go out as a copy of
 * the four shared values with one of them changed, so setting changes only when the server
 * answers. The beep and parallel-report toggles send just their new 0/1 value, and their answers
 * update only that field. Every change first passes validateChange, and every answer redraws the
 * view from setting.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DeviceSettingNotificationController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.AdvancedConfiguration;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingNotificationView;

/**
 * Notification options of a panel: siren and AC/battery reports and the SMS/Ethernet retries go
 * in one update; the arm/disarm beep and the parallel report each have their own. A failed load
 * goes back with result code 20 and {error, msg}.
 */
public class DeviceSettingNotificationActivity extends AppCompatActivity implements DeviceSettingNotificationView {

    private DeviceSettingNotificationController controller;
    private UserAdminController userAdminController;
    private ItemTeam device;
    /**
     * Replaced by the loaded configuration and by each full update's answer.
     */
    private AdvancedConfiguration setting = new AdvancedConfiguration();
    private CheckBox cbSiren, cbAcBat, cbBip, cbParallel;
    private TextView tvSms, tvEthernet;
    /**
     * Kept so the picker's OK button can dismiss the dialog that holds it.
     */
    private AlertDialog dialogModal;
    /**
     * Result code used only when the load fails.
     */
    private int request_setting_notification = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_notification_options);
        setToolbar();
        controller = new DeviceSettingNotificationController(this, this);
        // The null first argument means this controller only answers getAction permission checks
        // from the fields set below.
        userAdminController = new UserAdminController(null, this);
        cbSiren = findViewById(R.id.cbSiren);
        cbAcBat = findViewById(R.id.cbAcBat);
        cbBip = findViewById(R.id.cbBip);
        cbParallel = findViewById(R.id.cbParallel);
        tvSms = findViewById(R.id.tvSms);
        tvEthernet = findViewById(R.id.tvEthernet);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");
        Functions.getCoordenate(this);
        // Registered here and removed in onDestroy; it only updates the device's online state.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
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
    public void successList(AdvancedConfiguration advancedConfiguration) {
        setting = advancedConfiguration;
        setData();
        Functions.hideLoading();
    }

    @Override
    public void failedList(String message) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", message);
        setResult(request_setting_notification, intent);
        finish();
    }

    @Override
    public void successUpdateNotification(String message, AdvancedConfiguration advancedConfiguration) {
        // The full update returns the whole configuration, which replaces setting.
        setting = advancedConfiguration;
        updated(message);
    }

    @Override
    public void failedUpdateNotification(String message) {
        failed(message);
    }

    @Override
    public void successUpdateNotificationBipArmDisarm(String message, int status) {
        // These answers carry only the new status, so just that field changes and the rest of
        // setting stays.
        setting.setBiparmadodesarmado(status);
        updated(message);
    }

    @Override
    public void failedUpdateNotificationBipArmDisarm(String message) {
        failed(message);
    }

    @Override
    public void successUpdateNotificationReportParallel(String message, int status) {
        setting.setReporteparalelo(status);
        updated(message);
    }

    @Override
    public void failedUpdateNotificationReportParallel(String message) {
        failed(message);
    }

    /** Check boxes of the four on/off options; the view shows the saved state until the answer. */
    public void onOptionClick(View v) {
        // Undoes the tick from the click, so a refused or failed change never shows as applied.
        setData();
        if (!validateChange()) return;
        double[] c = Functions.getCoordenate(this);
        String lat = String.valueOf(c[0]), lon = String.valueOf(c[1]);
        int idusuariosistema = Functions.getIdusuariosistema(this);
        Functions.showLoading(this);
        if (v.getId() == R.id.cbBip) {
            // Sends the opposite of the saved value: 0 becomes 1 and any non-zero value becomes 0.
            controller.updateBipArmDisarm(device, setting.getBiparmadodesarmado() == 0 ? 1 : 0, idusuariosistema, Functions.getNameUser(this), lat, lon);
        } else if (v.getId() == R.id.cbParallel) {
            controller.updateReportParallel(device, setting.getReporteparalelo() == 0 ? 1 : 0, idusuariosistema, Functions.getNameUser(this), lat, lon);
        } else {
            // Changes a copy so setting keeps the saved values until successUpdateNotification
            // replaces it.
            AdvancedConfiguration item = copy();
            if (v.getId() == R.id.cbSiren) item.setReportesirena(setting.getReportesirena() == 0 ? 1 : 0);
            else item.setReporteacbat(setting.getReporteacbat() == 0 ? 1 : 0);
            controller.update(device, item, idusuariosistema, Functions.getNameUser(this), lat, lon);
        }
    }

    /** Rows of the two retry counts: a picker from 0 to 10. */
    public void onRetriesClick(View v) {
        // Checked before the picker opens; no setData is needed because tapping a row changes
        // nothing.
        if (!validateChange()) return;
        boolean sms = v.getId() == R.id.llSms;
        View view = getLayoutInflater().inflate(R.layout.dialog_list_picker, null);
        NumberPicker npItem = view.findViewById(R.id.npItem);
        npItem.setMinValue(0);
        // The picker offers 0 to 10 and starts at the saved count.
        npItem.setMaxValue(10);
        npItem.setValue(sms ? setting.getReintentosms() : setting.getReintentoethernet());
        view.findViewById(R.id.btOk).setOnClickListener(b -> {
            // The dialog closes before the request goes out; closing it any other way sends
            // nothing.
            dialogModal.dismiss();
            AdvancedConfiguration item = copy();
            if (sms) item.setReintentosms(npItem.getValue());
            else item.setReintentoethernet(npItem.getValue());
            double[] c = Functions.getCoordenate(this);
            Functions.showLoading(this);
            // Uses the same full update as siren and AC/battery, with only the chosen count
            // changed.
            controller.update(device, item, Functions.getIdusuariosistema(this), Functions.getNameUser(this), String.valueOf(c[0]), String.valueOf(c[1]));
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
    }

    private final BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam item = (ItemTeam) intent.getSerializableExtra("device");
            if (item.getMacabonado().equals(device.getMacabonado())) device.setEstadoequipo(item.getEstadoequipo());
        }
    };

    private boolean validateChange() {
        // Checked in this order: device in state 1, then a known position, then the "ACTUALIZAR
        // NOTIFICACIONES" permission.
        if (device.getEstadoequipo() != 1) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this); return false; }
        if (!Functions.validateCoordenate(this)) return false;
        return userAdminController.getAction("ACTUALIZAR NOTIFICACIONES");
    }

    /** The four values sent together, so a failed update leaves the shown setting untouched. */
    private AdvancedConfiguration copy() {
        // The copy also carries the beep and parallel values, although those have their own
        // updates.
        AdvancedConfiguration item = new AdvancedConfiguration();
        item.setIdconfiguracionavanzada(setting.getIdconfiguracionavanzada());
        item.setReportesirena(setting.getReportesirena());
        item.setReporteacbat(setting.getReporteacbat());
        item.setReintentosms(setting.getReintentosms());
        item.setReintentoethernet(setting.getReintentoethernet());
        item.setBiparmadodesarmado(setting.getBiparmadodesarmado());
        item.setReporteparalelo(setting.getReporteparalelo());
        return item;
    }

    /**
     * Both results redraw from setting, so a failure shows the last saved state.
     */
    private void updated(String message) {
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), message, this);
    }

    private void failed(String message) {
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Any non-zero value shows as ticked, and the retry counts show as plain numbers.
     */
    private void setData() {
        cbSiren.setChecked(setting.getReportesirena() != 0);
        cbAcBat.setChecked(setting.getReporteacbat() != 0);
        cbBip.setChecked(setting.getBiparmadodesarmado() != 0);
        cbParallel.setChecked(setting.getReporteparalelo() != 0);
        tvSms.setText(String.valueOf(setting.getReintentosms()));
        tvEthernet.setText(String.valueOf(setting.getReintentoethernet()));
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_setting_notification_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
