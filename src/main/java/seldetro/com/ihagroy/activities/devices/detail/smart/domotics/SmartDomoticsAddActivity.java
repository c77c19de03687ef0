/*
 * Validates the name and the device location, sends the add through DomoticsController, then waits
 * on the panel's process node in Firebase for the verdict. successAdd sets the shared reference
 * and listener and arms a 15-second timeout on the handler. removeRef is the one teardown for all
 * three, and it runs on a verdict, on the timeout and in onDestroy. Of the DomoticsView callbacks,
 * only successAdd and failedAdd do anything here.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.domotics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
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
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

/**
 * Adds an output to a panel ("device"), named "name" by default. The add is a P2P command: the
 * service returns a process id and the panel answers on procesos/sincrosalida/{id}; on "S" the
 * success screen follows and this screen returns result code 10 (the list reloads).
 */
public class SmartDomoticsAddActivity extends AppCompatActivity implements DomoticsView {

    /**
     * Sent back to the caller as the result code once the success screen reports 3000.
     */
    private int request_domotics_add = 10;
    private DomoticsController controller;
    private ItemTeam device;
    private EditText etName;
    private TextView tvName;
    private RadioButton rbConstant;
    private CheckBox cbWired;
    private DatabaseReference reference;
    private ValueEventListener listener;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper and the
     * timeout runs on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Stops listening before it alerts, so an answer that arrives after the 15 seconds cannot also
     * open the success screen.
     */
    private final Runnable timeout = () -> {
        removeRef();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), this);
    };

    /**
     * Only a 3000 result from the launched screen passes the add result back and closes this
     * screen; any other result leaves it open.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == 3000) {
                    setResult(request_domotics_add, new Intent());
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_domotics_add);
        setToolbar();
        controller = new DomoticsController(this, this);
        // Callers must pass "device": onSaveClick and successAdd use it without a null check.
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        etName = findViewById(R.id.etName);
        tvName = findViewById(R.id.tvName);
        rbConstant = findViewById(R.id.rbConstant);
        cbWired = findViewById(R.id.cbWired);
        etName.setText(getIntent().getStringExtra("name"));
        // The returned value is discarded; onSaveClick reads the coordinate again once
        // validateCoordenate has passed.
        Functions.getCoordenate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout and detaches the listener, so neither runs against a destroyed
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

    /** Definition 1 is a pulse output, 2 a constant one; model 0 and time 3 are the defaults. */
    public void onSaveClick(View v) {
        // Clears the error from the previous attempt before the name is checked again.
        Functions.clearErrorEditText(etName, tvName, this);
        if (etName.getText().toString().trim().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
            return;
        }
        // A false result ends the save before the loading indicator is shown, so nothing is sent.
        if (!Functions.validateCoordenate(this)) {
            return;
        }
        Functions.showLoading(this);
        double[] c = Functions.getCoordenate(this);
        // The trimmed name is sent, and the radio picks the definition: an unchecked rbConstant
        // gives 1 (pulse), a checked one gives 2.
        controller.add(device, Functions.getIdpersona(this), etName.getText().toString().trim(), 0, rbConstant.isChecked() ? 2 : 1,
                0, 3, cbWired.isChecked(), String.valueOf(c[0]), String.valueOf(c[1]));
    }

    @Override
    public void successAdd(String message) {
        // message is the process id from the service, and both path keys are upper-cased to match
        // the node, e.g. "ab12" becomes "AB12".
        reference = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp")
                .child(device.getMacabonado().toUpperCase()).child("procesos").child("sincrosalida").child(message.toUpperCase());
        // The listener fires with the node's current value and then on every change, so it keeps
        // waiting through any state other than the three handled below.
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                // The node does not exist yet or has no state, so keep listening until the
                // timeout.
                if (proceso == null || proceso.getEstadopeticion() == null) {
                    return;
                }
                if (proceso.getEstadopeticion().equals("S")) {
                    // Detaches first, so a later write to the node cannot launch the success
                    // screen a second time; this also cancels the timeout.
                    removeRef();
                    Functions.hideLoading();
                    Intent intent = new Intent(SmartDomoticsAddActivity.this, SuccessMessageActivity.class);
                    intent.putExtra("message", getResources().getString(R.string.common_25));
                    intent.putExtra("goView", 3000);
                    someActivityResultLauncher.launch(intent);
                } else if (proceso.getEstadopeticion().equals("X") || proceso.getEstadopeticion().equals("F")) {
                    removeRef();
                    // The alert text is built from the node's cod and message.
                    failedAdd(Functions.getMessageNodoFirebase(SmartDomoticsAddActivity.this, proceso.getCod(), proceso.getMessage()));
                }
            }

            // A cancelled read is ignored, so the loading indicator stays until the timeout alert.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Armed on every successful add; removeRef is the only thing that cancels it.
        handler.postDelayed(timeout, 15000);
    }

    @Override
    public void failedAdd(String communicationError) {
        // Reached both when the controller's request fails and when the panel answers "X" or "F".
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), communicationError, this);
    }

    /**
     * Can be called again at any time: with nothing attached it only cancels the timeout and
     * clears the fields.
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
     * The remaining DomoticsView callbacks are left empty, because this screen only adds.
     */
    @Override
    public void successGetDomotics(List<Domotics> domoticsList) {

    }

    @Override
    public void successActionGarage(String message) {

    }

    @Override
    public void successEdit(String message) {

    }

    @Override
    public void successAction() {

    }

    @Override
    public void failedGetDomotics(String message) {

    }

    @Override
    public void failedActionGarage(String communicationError) {

    }

    @Override
    public void failedEdit(String communicationError) {

    }

    @Override
    public void failedAction(String communicationError) {

    }

    /**
     * The toolbar shows the layout's own title view, with the system title hidden and a custom
     * back arrow.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.domotics_add_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
