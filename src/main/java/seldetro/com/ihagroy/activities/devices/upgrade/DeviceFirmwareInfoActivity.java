/*
 * Shows the details of a device that a network scan found in boot mode, from two intent extras:
 * "teamBoot", the scan result, and "device", the stored record. The model name and id are copied
 * from the stored record into the scan result. The icon and the other views are then filled from
 * the two records. Pressing update passes the completed boot record to
 * DeviceFirmwareUpdateActivity and closes this screen.
 */
package seldetro.com.ihagroy.activities.devices.upgrade;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.DeviceModeBoot;
import seldetro.com.ihagroy.entities.ItemTeam;

public class DeviceFirmwareInfoActivity extends AppCompatActivity {

    // WIDGETS
    private ImageView ivModel;
    private TextView tvName;
    private TextView tvMac;
    private TextView tvModel;
    private TextView tvFirmware;
    private TextView tvHardware;

    // TEAM
    private DeviceModeBoot deviceModeBoot = null;
    private ItemTeam device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_firmware_info);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up simply closes the screen; there is no state to save.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // INIT
    private void init() {
        setToolbar();

        // INIT WIDGETS
        ivModel = findViewById(R.id.ivModel);
        tvName = findViewById(R.id.tvName);
        tvMac = findViewById(R.id.tvMac);
        tvModel = findViewById(R.id.tvModel);
        tvFirmware = findViewById(R.id.tvFirmware);
        tvHardware = findViewById(R.id.tvHardware);

        // VAR
        deviceModeBoot = (DeviceModeBoot) getIntent().getExtras().getSerializable("teamBoot");
        device = (ItemTeam) getIntent().getExtras().getSerializable("device");

        // The scan result gets the model from the stored record, so the icon below and the record
        // forwarded to the update screen carry it.
        deviceModeBoot.setModelo(device.getModelo());
        deviceModeBoot.setIdmodelo(device.getIdmodelo());

        ivModel.setImageResource(Functions.obtenerIconoPanel(deviceModeBoot.getIdmodelo()));
        // The name and model come from the stored record, while the MAC, firmware and hardware
        // come from what the scan reported.
        tvName.setText(device.getNombre());
        tvModel.setText(device.getModelo());
        tvMac.setText(deviceModeBoot.getMacabonado());
        tvFirmware.setText(deviceModeBoot.getFirmware());
        tvHardware.setText(deviceModeBoot.getHardware());
    }

    // UPGRADE
    public void onUpdateClick (View view) {
        goDeviceFirmwareUpdate();
    }

    private void goDeviceFirmwareUpdate() {
        Intent intent = new Intent(this, DeviceFirmwareUpdateActivity.class);
        intent.putExtra("teamBoot", deviceModeBoot);
        startActivity(intent);
        // Finishing here means back on the update screen skips this one.
        finish();
    }

    // SET TOOLBAR
    private void setToolbar() {
        final View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.info_team_boot_1);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

            Drawable homeIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable newHomeIcon = DrawableCompat.wrap(homeIcon);
            ab.setHomeAsUpIndicator(newHomeIcon);
        }
    }
}
