/*
 * Shows the entry and exit delays of a device's two partitions and lets the user change one of
 * them in a 0–255 picker dialog. The controller loads the values by subscriber id and answers
 * through the success/failed callbacks, which always hide the loading indicator shown before each
 * call. The shared `setting` field holds the last configuration the controller returned, and each
 * edit builds a new AdvancedConfiguration from it with one value replaced. The screen is redrawn
 * only from the configuration the controller sends back. A "state_team" broadcast keeps the
 * device's online state current, and edits are refused while the device is not online.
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
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DeviceSettingPartitionController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.AdvancedConfiguration;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingPartitionView;

/**
 * Entry and exit delays (seconds) of both partitions. Each row sends the new time with its setting
 * type: 1 entry 1, 2 exit 1, 3 entry 2, 4 exit 2, together with all four current times. A failed
 * load goes back with result code 20 and {error, msg}.
 */
public class DeviceSettingPartitionActivity extends AppCompatActivity implements DeviceSettingPartitionView {

    private DeviceSettingPartitionController controller;
    private UserAdminController userAdminController;
    private ItemTeam device;
    /**
     * Starts as an empty instance so the field is never null before the load returns; it is
     * replaced wholesale by every successful load or update.
     */
    private AdvancedConfiguration setting = new AdvancedConfiguration();
    private TextView tvEntry1, tvExit1, tvEntry2, tvExit2;
    private AlertDialog dialogModal;
    /**
     * The same value 20 is used as the result code for a failed load.
     */
    private int request_setting_notification = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_partition_times);
        setToolbar();
        controller = new DeviceSettingPartitionController(this, this);
        // Built with a null view; here it only carries the admin data and action list from the
        // intent for the `getAction` permission check in `onTimeClick`.
        userAdminController = new UserAdminController(null, this);
        tvEntry1 = findViewById(R.id.tvEntry1);
        tvExit1 = findViewById(R.id.tvExit1);
        tvEntry2 = findViewById(R.id.tvEntry2);
        tvExit2 = findViewById(R.id.tvExit2);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");
        Functions.getCoordenate(this);
        // Unregistered in `onDestroy`, so the receiver lives exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        Functions.showLoading(this);
        // Ends in `successGetPartition` or `failedGetPartition`, both of which hide the loading
        // indicator shown on the line above.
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
    public void successGetPartition(AdvancedConfiguration advancedConfiguration) {
        // Later edits copy the configuration id and the untouched times from this object, so it
        // must hold the latest values from the controller.
        setting = advancedConfiguration;
        setData();
        Functions.hideLoading();
    }

    @Override
    public void failedGetPartition(String message) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", message);
        // The caller is told of the failed load through the extras error=true and msg, and the
        // screen closes without showing anything.
        setResult(request_setting_notification, intent);
        finish();
    }

    @Override
    public void successUpdatePartition(String message, int partitionId, AdvancedConfiguration advancedConfiguration) {
        // The view is refreshed from the configuration the controller returns, not from the value
        // picked locally.
        setting = advancedConfiguration;
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), message, this);
    }

    @Override
    public void failedUpdatePartition(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    public void onTimeClick(View v) {
        // Three gates run in order: the device must be online (state 1), the coordinate check must
        // pass, and the user must hold the "ACTUALIZAR PARTICIONES" action. Any failure returns
        // before a dialog opens.
        if (device.getEstadoequipo() != 1) { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this); return; }
        if (!Functions.validateCoordenate(this)) return;
        if (!userAdminController.getAction("ACTUALIZAR PARTICIONES")) return;
        // Maps the tapped row to its setting type. Any view other than the first three rows falls
        // through to 4 (exit 2); for example, llEntry2 gives 3, which reads times[2].
        int type = v.getId() == R.id.llEntry1 ? 1 : v.getId() == R.id.llExit1 ? 2 : v.getId() == R.id.llEntry2 ? 3 : 4;
        // Snapshot of the current times taken at click time; the OK lambda writes the picked value
        // into this array and sends all four.
        int[] times = {setting.getTiempoentrada1(), setting.getTiemposalida1(), setting.getTiempoentrada2(), setting.getTiemposalida2()};
        View view = getLayoutInflater().inflate(R.layout.dialog_list_picker, null);
        NumberPicker npItem = view.findViewById(R.id.npItem);
        npItem.setMinValue(0);
        npItem.setMaxValue(255);
        // `type - 1` turns the 1-based setting type into the array index.
        npItem.setValue(times[type - 1]);
        view.findViewById(R.id.btOk).setOnClickListener(b -> {
            dialogModal.dismiss();
            // Example: type 2 with 30 picked sets times[1] = 30, so the request carries entry 1,
            // 30, entry 2 and exit 2, with only exit 1 changed.
            times[type - 1] = npItem.getValue();
            AdvancedConfiguration item = new AdvancedConfiguration();
            item.setIdconfiguracionavanzada(setting.getIdconfiguracionavanzada());
            item.setTiempoentrada1(times[0]);
            item.setTiemposalida1(times[1]);
            item.setTiempoentrada2(times[2]);
            item.setTiemposalida2(times[3]);
            double[] c = Functions.getCoordenate(this);
            Functions.showLoading(this);
            // Sends the changed value and its type separately from the full set of four, together
            // with the user id, the user name and the coordinates as strings (c[0] first, then
            // c[1]).
            controller.updatePartition(device, times[type - 1], type, item, Functions.getIdusuariosistema(this), Functions.getNameUser(this),
                    String.valueOf(c[0]), String.valueOf(c[1]));
        });
        // Kept in a field so the OK lambda can dismiss it; it is assigned before any click can
        // reach that lambda.
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
    }

    private final BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam item = (ItemTeam) intent.getSerializableExtra("device");
            // Matches the broadcast device by MAC and copies only its online state, which the
            // first gate in `onTimeClick` reads.
            if (item.getMacabonado().equals(device.getMacabonado())) device.setEstadoequipo(item.getEstadoequipo());
        }
    };

    private void setData() {
        // Every row shows the number followed by the same localized unit text.
        String seconds = getResources().getString(R.string.device_setting_partition_6);
        tvEntry1.setText(setting.getTiempoentrada1() + " " + seconds);
        tvExit1.setText(setting.getTiemposalida1() + " " + seconds);
        tvEntry2.setText(setting.getTiempoentrada2() + " " + seconds);
        tvExit2.setText(setting.getTiemposalida2() + " " + seconds);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_setting_partition_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
