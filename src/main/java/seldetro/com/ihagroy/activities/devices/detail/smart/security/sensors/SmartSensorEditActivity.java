/*
 * Prefills the name of the sensor it is given and, on save, sends its idabonadozona, the trimmed
 * name and its unchanged icono through SensorsController. successEdit hides the loading indicator
 * and opens the success screen, whose 3000 result makes this screen pass its own result back and
 * close. failedEdit shows the service's message in an alert and leaves the screen open for another
 * try. The other SensorsView callbacks are empty here.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors.SensorsController;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorsView;

/**
 * Renames a sensor ("sensor") of a panel whose name is kept by the service only (no P2P step);
 * the icon stays as it is. After the success screen it returns result code 20 (the list reloads).
 */
public class SmartSensorEditActivity extends AppCompatActivity implements SensorsView {

    /**
     * Sent back to the caller as the result code once the success screen reports 3000.
     */
    private int request_sensor_edit = 20;
    private SensorsController controller;
    private Sensor sensor;
    private EditText etName;
    private TextView tvName;

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any result other than 3000 leaves this screen open.
                if (result.getResultCode() == 3000) {
                    setResult(request_sensor_edit, new Intent());
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sensor_rename);
        setToolbar();
        controller = new SensorsController(this, this);
        // Callers must pass "sensor": its name is read on the next lines without a null check.
        sensor = (Sensor) getIntent().getSerializableExtra("sensor");
        etName = findViewById(R.id.etName);
        tvName = findViewById(R.id.tvName);
        // The field starts with the current name, so saving it unchanged still calls the service.
        etName.setText(sensor.getNombre());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveClick(View v) {
        Functions.clearErrorEditText(etName, tvName, this);
        // A blank or all-space name shows the common_1 error under the field and sends nothing.
        if (etName.getText().toString().trim().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
            return;
        }
        Functions.showLoading(this);
        // The stored icon is passed back as it was, so only the name changes.
        controller.edit(sensor.getIdabonadozona(), etName.getText().toString().trim(), sensor.getIcono());
    }

    @Override
    public void successEdit() {
        Functions.hideLoading();
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.common_35));
        intent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedEdit(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * The list, bypass, P2P and wizard callbacks belong to other screens' requests and are left
     * empty.
     */
    @Override
    public void successGetSensors(List<Sensor> sensors) {

    }

    @Override
    public void failedGetSensors(String message) {

    }

    @Override
    public void successBypassed() {

    }

    @Override
    public void failedBypassed(String message) {

    }

    @Override
    public void successEditP2P(String cause) {

    }

    @Override
    public void failedEditP2P(String message) {

    }

    @Override
    public void successUpdateNameWizard(String name, String alias) {

    }

    @Override
    public void failedNameWizard(String message) {

    }

    /**
     * The toolbar shows the layout's own title view, with the system title hidden and a custom
     * back arrow.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.sensor_edit_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
