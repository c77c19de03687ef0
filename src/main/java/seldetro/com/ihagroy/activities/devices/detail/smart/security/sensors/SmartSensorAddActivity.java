/*
 * Adds a security sensor to a device in two phases, each sending a request through
 * SensorAddController and then following its progress in a Firebase Realtime Database node. The
 * sensor code comes from a QR scan or from an RF request watched under procesos/sensorzona, whose
 * "S" status fills the code field. Saving sends name, code, coordinates and group data, then
 * watches procesos/addzona until "S" opens the success screen. Both phases share reference,
 * listener, state_petition and one 15-second timeout. A local "state_team" broadcast keeps the
 * device state current for the save check.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.CaptureActivityPortrait;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors.SensorAddController;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorAddView;

public class SmartSensorAddActivity extends AppCompatActivity implements SensorAddView {
    private Handler handler = null;
    private Runnable runnable = null;
    private SensorAddController controller;
    private ItemTeam device;
    private Group group;
    private String name;
    private RelativeLayout rlSensorAdd;
    private EditText etName, etCode;
    private TextView tvName, tvCode;
    private AlertDialog dialogModal;
    private SharedPreferences sharedPreferences;
    private int idpersona;

    private DatabaseReference reference;
    private ValueEventListener listener;
    private int request_sensor_add = 10;
    private String state_petition = "";

    /**
     * One launcher serves both the scanner and the success screen. RESULT_OK is handled as a scan
     * result. A result code of 3000 (the number also passed to the success screen as goView)
     * closes this screen with result code request_sensor_add (10) and an empty Intent.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                validateResultScanner(result);
            } else if (result.getResultCode() == 3000) {
                setResult(request_sensor_add, new Intent());
                finish();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sensor_add);
        init();
    }


    /**
     * Unregisters the receiver registered in init() and drops the Firebase listener, pending
     * timeout and sync dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        stopTimeDelay();
        removeRef();
        hideDialogModal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.voice_action:
                Functions.showVoiceModal(this, rlSensorAdd, getResources().getString(R.string.bocina_1));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.voice_menu, menu);
        return true;
    }

    @Override
    public void successGetCodeSensor(boolean isSuccess, String macabonado) {
        // A false isSuccess is not treated as an error. It tears down whatever listener, timer and
        // sync dialog are active, with no alert, unlike failedGetCodeSensor.
        if (isSuccess) {
            listenerCode(macabonado);
        } else {
            stopTimeDelay();
            state_petition = "";
            removeRef();
            hideDialogModal();
            Functions.hideLoading();
        }
    }

    @Override
    public void failedGetCodeSensor(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successAdd(String macsensorzona) {
        // The returned sensor-zone MAC keys the Firebase node that reports the add's progress. The
        // loading indicator stays up until that node reaches a final state.
        listenerAdd(macsensorzona);
    }

    @Override
    public void failedAdd(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    private void init() {
        setToolbar();
        controller = new SensorAddController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        rlSensorAdd = findViewById(R.id.rlSensorAdd);
        etName = findViewById(R.id.etName);
        tvName = findViewById(R.id.tvName);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        // Falls back to 0 when no person id is stored.
        idpersona = sharedPreferences.getInt("idpersona", 0);
        // device and group must be present in the launching Intent, because later methods read
        // from them directly.
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        group = (Group) getIntent().getSerializableExtra("group");
        name = getIntent().getStringExtra("name");
        Functions.getCoordenate(this);
        localBroadcast();
    }

    private void localBroadcast() {
        // Registered here and unregistered in onDestroy, so device state updates arrive only while
        // this screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    public void onQRClick(View view) {
        goScanner();
    }

    public void onRFClick(View view) {
        Functions.showLoading(this);
        // true marks the request that starts the code read. The sync dialog's cancel button sends
        // the same request with false.
        controller.getCode(device.getIdabonado(), device.getMacabonado(), idpersona, true);
    }

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam team = (ItemTeam) intent.getSerializableExtra("device");
            // Only a broadcast for the same device MAC updates estadoequipo. onSaveClick reads
            // that value, so a state change away from 1 while this screen is open blocks saving.
            if (team.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(team.getEstadoequipo());
            }
        }
    };


    public void onSaveClick(View view) {
        // The checks run in order (device state, coordinates, then fields) and stop at the first
        // failure. The state must be 1, as set from the intent extra or a matching broadcast.
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }

        if (!Functions.validateCoordenate(this)) {
            return;
        }

        if (!validateEditText()) {
            return;
        }

        Functions.showLoading(this);
        // Coordinates are read from getCoordenate once per value and sent as strings. The literal
        // 3 is sent in every add request, and the partition and group id come from the intent's
        // group.
        controller.add(device.getIdabonado(), device.getMacabonado(), idpersona, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]),
                etName.getText().toString(), 3, group.getParticion(), etCode.getText().toString(), group.getIdgrupo());
    }

    /**
     * Cancelling any pending timer before listening lets startTimeDelay arm a fresh 15 s timeout
     * on the first update.
     */
    private void listenerCode(String macabonado) {
        stopTimeDelay();
        state_petition = "";
        // The node path is AlcomApp/<device MAC>/procesos/sensorzona/<MAC>. Both MACs are
        // upper-cased, so a difference in letter case still reaches the same node.
        reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("procesos").child("sensorzona").child(macabonado.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                if (proceso != null) {
                    // The latest status letter is recorded so the timeout can tell whether the
                    // process is still at "I" or "E". The final states "X", "F" and "S" clear it
                    // again.
                    state_petition = proceso.getEstadopeticion();
                    switch (proceso.getEstadopeticion()) {
                        case "I":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_ESCUCHA (E)");
                            Functions.hideLoading();
                            // "E" drops the loading indicator and shows the non-cancelable sync
                            // dialog in its place.
                            showSynModal();
                            break;
                        case "X":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), SmartSensorAddActivity.this);
                            break;
                        case "F":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_CANCELO (F)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), SmartSensorAddActivity.this);
                            break;
                        case "S":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SUCCESS (S)");
                            state_petition = "";
                            // On "S", the node's address fills the code field and any earlier
                            // error on that field is cleared. The screen stays open so the user
                            // can then save.
                            etCode.setText(proceso.getAddress());
                            Functions.clearErrorEditText(etCode, tvCode, SmartSensorAddActivity.this);
                            stopTimeDelay();
                            hideDialogModal();
                            removeRef();
                            Toast.makeText(SmartSensorAddActivity.this, getResources().getString(R.string.common_45), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Runs after every non-null update. A timer is armed only if none is pending,
                    // so it counts 15 s from the first update rather than the latest. After a
                    // final state it is armed again, but it finds state_petition empty and does
                    // nothing.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void removeRef() {
        // Both fields are cleared together, so a later call such as the one from onDestroy does
        // nothing.
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void listenerAdd(String macsensorzona) {
        stopTimeDelay();
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("procesos").child("addzona").child(macsensorzona.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                if (proceso != null) {
                    state_petition = proceso.getEstadopeticion();
                    // Uses the same status letters as listenerCode. Here "E" leaves the loading
                    // indicator up and no dialog is involved.
                    switch (proceso.getEstadopeticion()) {
                        case "I":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_ESCUCHA (E)");
                            break;
                        case "X":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), SmartSensorAddActivity.this);
                            break;
                        case "F":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_CANCELO (F)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), SmartSensorAddActivity.this);
                            break;
                        case "S":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SUCCESS (S)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            // The success screen is opened through the shared launcher, whose 3000
                            // result then closes this screen as well.
                            goSuccess(getResources().getString(R.string.common_5));
                            break;
                    }
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void startTimeDelay() {
        // Example: an "I" update at t=0 arms the timer. If no update moves state_petition out of
        // "I" or "E" by t=15 s, the runnable detaches the listener, closes the dialog and shows
        // the common_47 alert.
        if (handler == null) {
            handler = new Handler();
            runnable = () -> {
                if (state_petition.equals("E") || state_petition.equals("I")) {
                    removeRef();
                    state_petition = "";
                    stopTimeDelay();
                    Functions.hideLoading();
                    hideDialogModal();
                    Functions.showAlert(getResources().getString(R.string.common_7),
                            getResources().getString(R.string.common_47), this);
                }
            };
            handler.postDelayed(runnable, 15000);
        }
    }

    private void stopTimeDelay() {
        // Nulling handler and runnable lets the next startTimeDelay arm a fresh timer.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    private void showSynModal() {
        View modalView = getLayoutInflater().inflate(R.layout.dialog_sensor_code, null);
        TextView tvCancel = modalView.findViewById(R.id.tvCancel);

        // Cancel shows loading and repeats the code request with false. The dialog itself closes
        // only through hideDialogModal.
        tvCancel.setOnClickListener(view -> {
            Functions.showLoading(this);
            controller.getCode(device.getIdabonado(), device.getMacabonado(), idpersona, false);
        });

        dialogModal = new AlertDialog.Builder(this).setView(modalView).show();
        double movil = getWindow().getDecorView().getWidth();
        double percent_modal = 0.87;
        // The int cast applies before the division by 2. Example: a width of 1080 gives 1080 -
        // 939.6 = 140.4, cast to 140, so the margin is 70 on each side and the dialog spans about
        // 87% of the width.
        int margin = (int) (movil - (movil * percent_modal)) / 2;
        // The transparent inset background is what produces the side margins around the dialog
        // content.
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), margin, 0, margin, 0));
        // The dialog is not cancelable, so it closes only on a final status, the timeout or
        // onDestroy.
        dialogModal.setCancelable(false);
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void validateResultScanner(ActivityResult result) {
        if (result.getData() != null) {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(result.getResultCode(), result.getData());
            // Reached only with RESULT_OK. The scanned text is trimmed before it fills the code
            // field.
            etCode.setText(scanningResult.getContents().trim());
        } else {
            // RESULT_OK without data shows the common_44 toast and leaves the code field
            // unchanged.
            Toast.makeText(this, getResources().getString(R.string.common_44), Toast.LENGTH_SHORT).show();
        }
    }


    private boolean validateEditText() {
        // Both errors are cleared first, so a field fixed since the last attempt loses its old
        // message. Name is checked before code, and only the first empty field is flagged.
        Functions.clearErrorEditText(etName, tvName, this);
        Functions.clearErrorEditText(etCode, tvCode, this);

        if (etName.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.edit_text_7), this);
            etName.requestFocus();
            return false;
        }

        if (etCode.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etCode, tvCode, getResources().getString(R.string.edit_text_15), this);
            etCode.requestFocus();
            return false;
        }
        return true;
    }

    private void goScanner() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setPrompt(getResources().getString(R.string.common_46));
        intentIntegrator.setCameraId(0);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.setBeepEnabled(true);
        // The capture screen is portrait with orientation locked. Its result returns through
        // someActivityResultLauncher.
        intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
        someActivityResultLauncher.launch(intentIntegrator.createScanIntent());
    }

    private void goSuccess(String message) {
        Intent successView = new Intent(this, SuccessMessageActivity.class);
        successView.putExtra("message", message);
        // goView 3000 is the same number that the launcher's callback treats as the signal to
        // finish this screen.
        successView.putExtra("goView", 3000);
        someActivityResultLauncher.launch(successView);
    }

    private void setToolbar() {
        View Header = findViewById(R.id.flHeader);
        Toolbar Title = Header.findViewById(R.id.tbHeader);
        TextView tvTitle = Header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.sensor_add_1);


        setSupportActionBar(Title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
