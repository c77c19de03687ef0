/*
 * Renames one sensor through a request that the panel itself must confirm. onSaveClick checks the
 * name and the position, then hands the sensor's zone fields to the controller. successEditP2P
 * receives a process id and watches that process's node in the realtime database until the state
 * settles or 15 seconds pass. reference, listener and the timeout runnable form one watch that
 * removeRef always clears together. Closing the success screen with code 3000 finishes this screen
 * with result 20 for the caller.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors.SensorsController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorsView;

/**
 * Renames a sensor on a panel that keeps its zones itself (two partitions, or model 28): the name
 * goes to the panel as a P2P command (/zona/update) with the sensor's definition, partition and
 * address, and the panel answers on procesos/addzona/{id}, as the wizard rename in
 * SmartSensorsActivity does. Returns result code 20 after the success screen.
 */
public class SmartSensorEditP2PActivity extends AppCompatActivity implements SensorsView {

    /**
     * Result code given to the caller once the success screen comes back with 3000.
     */
    private int request_sensor_edit = 20;
    private SensorsController controller;
    private ItemTeam device;
    private Sensor sensor;
    private EditText etName;
    private TextView tvName;
    /**
     * reference and listener are non-null only while a watch is active, so removeRef can detach
     * exactly what was attached.
     */
    private DatabaseReference reference;
    private ValueEventListener listener;
    /**
     * Created while the activity is built on the main thread, so the timeout runs there and can
     * touch the UI.
     */
    private final Handler handler = new Handler();
    /**
     * Runs 15 s after the watch starts unless removeRef cancels it first; it detaches the listener
     * so a late answer shows nothing.
     */
    private final Runnable timeout = () -> {
        removeRef();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), this);
    };

    /**
     * Registered as a field so the registration exists before the activity starts, as the result
     * API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only 3000, the "goView" value put on the success intent, closes this screen;
                // backing out with any other code leaves it open.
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
        // Both extras are required: a missing sensor is null and fails at the setText below.
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        sensor = (Sensor) getIntent().getSerializableExtra("sensor");
        etName = findViewById(R.id.etName);
        tvName = findViewById(R.id.tvName);
        etName.setText(sensor.getNombre());
        // The result is discarded here and the call is repeated at save time.
        Functions.getCoordenate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timeout and detaches the listener so neither one fires on a destroyed
        // activity.
        removeRef();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveClick(View v) {
        // Clears the error from an earlier attempt before checking again.
        Functions.clearErrorEditText(etName, tvName, this);
        // A name of only spaces counts as empty, and the trimmed text is what gets sent.
        if (etName.getText().toString().trim().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
            return;
        }
        // Checked before the loading shows, so a refusal leaves the screen usable.
        if (!Functions.validateCoordenate(this)) {
            return;
        }
        Functions.showLoading(this);
        // c[0] and c[1] go out as strings in the same latitude, longitude order the settings
        // screens use.
        double[] c = Functions.getCoordenate(this);
        // The loading stays up until the node answers, the timeout fires or failedEditP2P is
        // called.
        controller.editP2P(device, Functions.getIdpersona(this), String.valueOf(c[0]), String.valueOf(c[1]), etName.getText().toString().trim(),
                sensor.getIdtipozona(), sensor.getParticion(), sensor.getAddress(), sensor.getIdabonadozona());
    }

    @Override
    public void successEditP2P(String cause) {
        // Both the MAC and the process id are uppercased so they match the node keys, whatever
        // case the server returned.
        reference = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp")
                .child(device.getMacabonado().toUpperCase()).child("procesos").child("addzona").child(cause.toUpperCase());
        // A value listener fires once with the current value and again on every change, so pending
        // states simply return and wait.
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                // The node does not exist yet or has no state, so keep waiting; the timeout covers
                // a panel that never answers.
                if (proceso == null || proceso.getEstadopeticion() == null) {
                    return;
                }
                // The watch is removed before the success screen opens, so a later change or the
                // timeout cannot raise an alert over it.
                if (proceso.getEstadopeticion().equals("S")) {
                    removeRef();
                    Functions.hideLoading();
                    Intent intent = new Intent(SmartSensorEditP2PActivity.this, SuccessMessageActivity.class);
                    intent.putExtra("message", getResources().getString(R.string.common_35));
                    intent.putExtra("goView", 3000);
                    someActivityResultLauncher.launch(intent);
                } else if (proceso.getEstadopeticion().equals("X") || proceso.getEstadopeticion().equals("F")) {
                    removeRef();
                    failedEditP2P(Functions.getMessageNodoFirebase(SmartSensorEditP2PActivity.this, proceso.getCod(), proceso.getMessage()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // The 15000 ms countdown starts only after the listener is attached.
        handler.postDelayed(timeout, 15000);
    }

    @Override
    public void failedEditP2P(String message) {
        // Shared by a failure from the controller and a failure reported on the node.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Can be called more than once: later calls find nulls and only remove a callback that is no
     * longer posted.
     */
    private void removeRef() {
        handler.removeCallbacks(timeout);
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        reference = null;
        listener = null;
    }

    /**
     * This and the callbacks below belong to SensorsView but have no role on this screen.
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
    public void successEdit() {

    }

    @Override
    public void failedEdit(String message) {

    }

    @Override
    public void successUpdateNameWizard(String name, String alias) {

    }

    @Override
    public void failedNameWizard(String message) {

    }

    /**
     * Hides the default title in favour of the header's own TextView; the back arrow it adds is
     * handled in onOptionsItemSelected.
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
