/*
 * Shows the security sensors (zones) of one device within a group and lets the user add, edit,
 * rename or bypass a sensor. On creation it reads the device and group from the launching intent
 * and asks UserAdminController for the user's admin data. Only after that succeeds does it load
 * sensors through SensorsController, whose callbacks fill the adapter's sensors list. A row tap
 * stores its position in index, and every later dialog, bypass, edit and rename step reads the
 * sensor at that position. A rename is confirmed by watching a Firebase Realtime Database node
 * until it reports success, failure, or a 15-second timeout while still in state "I".
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SmartSensorsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors.SensorsController;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.views.common.UserAdminView;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorsView;

import java.util.List;
import java.util.Objects;

/**
 * Acts as the view for both controllers: each success or failure callback below is the end point
 * of one controller request started in this class.
 */
public class SmartSensorsActivity extends AppCompatActivity implements UserAdminView, SensorsView {

    private UserAdminController userAdminController;
    private RecyclerView rvSensors;
    /**
     * The receiver below updates this object's equipment state in place, and each action validator
     * checks that state.
     */
    private ItemTeam device;
    private Group group;
    private int idusuariosistema, idpersona;
    private FrameLayout flSensors, flSensorsEmpty;
    private SharedPreferences sharedPreferences;
    private SensorsController controller;
    /**
     * Position of the last tapped row; it is set before validateEdit or validateBypassed runs and
     * stays fixed while a dialog or rename request is pending.
     */
    private int index;
    private SmartSensorsAdapter adapter;
    /**
     * Holds at most one open dialog; hideDialogModal dismisses it and clears the field.
     */
    private AlertDialog dialogModal;
    /**
     * Set and cleared together with listenerName, so removeRefName can detach exactly the listener
     * it added.
     */
    private DatabaseReference referenceName;
    private ValueEventListener listenerName;
    /**
     * A null handler means no timeout is armed; startTimeDelay only arms one in that case.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Last estadopeticion read from Firebase; "" means no rename is pending, and the timeout only
     * acts while this is "I".
     */
    private String state_petition = "";

    /**
     * 1 makes the add menu item visible; model() sets it and rebuilds the menu.
     */
    private int flagItem = 0;

    /**
     * These are compared against the child activity's result code, so a result of RESULT_OK or
     * RESULT_CANCELED leaves the list untouched.
     */
    private int request_sensor_add = 10;
    private int request_sensor_edit = 20;

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Both accepted codes reload the list behind a spinner that successGetSensors
                    // or failedGetSensors hides.
                    if (result.getResultCode() == request_sensor_add) {
                        Functions.showLoading(SmartSensorsActivity.this);
                        getSensors();
                    }else if(result.getResultCode() == request_sensor_edit){
                        Functions.showLoading(SmartSensorsActivity.this);
                        getSensors();
                    }
                }
            });

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam itemTeam = (ItemTeam) intent.getSerializableExtra("device");
            // Matches devices by MAC address, and only the equipment state is copied; the rest of
            // the local device is left as it was.
            if (itemTeam.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(itemTeam.getEstadoequipo());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sensors);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        adapter.removeRef();
        stopTimeDelay();
        removeRefName();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes and consumes the event; the add action runs validateAdd and then still
        // passes the item to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.add_action:
                validateAdd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);

        MenuItem item = menu.findItem(R.id.add_action);
        // flagItem is decided in model(), which calls invalidateOptionsMenu so this method runs
        // again with the new value.
        if (flagItem == 1)
            item.setVisible(true);
        else
            item.setVisible(false);

        return true;
    }

    @Override
    public void successGetUserAdmin(UserAdmin userAdmin) {
        getSensors();
    }

    @Override
    public void failedGetUserAdmin(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, this);
        finish();
    }

    @Override
    public void successEdit() {}

    @Override
    public void failedEdit(String error) {}

    @Override
    public void successGetSensors(List<Sensor> list) {
        // The list is cleared first, so an empty result shows the empty placeholder instead of
        // stale rows.
        adapter.sensors.clear();
        if (list.size() > 0) {
            adapter.sensors.addAll(list);

            flSensors.setVisibility(View.VISIBLE);
            flSensorsEmpty.setVisibility(View.GONE);
        } else {
            flSensors.setVisibility(View.GONE);
            flSensorsEmpty.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        Functions.hideLoading();
    }

    @Override
    public void failedGetSensors(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, this);
    }

    @Override
    public void successBypassed() {
        // Closes the bypass confirmation if one is open; when the bypass ran without a dialog,
        // hideDialogModal does nothing.
        hideDialogModal();
        Functions.hideLoading();
    }

    @Override
    public void failedBypassed(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, this);
    }

    @Override
    public void successUpdateNameWizard(String numerozona, String name) {
        listenerName(numerozona, name);
    }

    @Override
    public void failedNameWizard(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, this);
    }

    @Override
    public void successEditP2P(String numerozona) {}

    @Override
    public void failedEditP2P(String error) {}

    /**
     * Order matters: the adapter needs device from the intent, and model(), getUserAdmin and later
     * steps dereference device and group. Shared-preference IDs default to 0 when absent.
     */
    private void init() {
        setToolbar();
        userAdminController = new UserAdminController(this, this);
        controller = new SensorsController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);
        flSensors = findViewById(R.id.flSensors);
        flSensorsEmpty = findViewById(R.id.flSensorsEmpty);
        rvSensors = findViewById(R.id.rvSensors);
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);
        idpersona = sharedPreferences.getInt("idpersona", 0);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        group = (Group) getIntent().getSerializableExtra("group");
        rvSensors.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmartSensorsAdapter(device, this);
        rvSensors.setAdapter(adapter);

        Functions.getCoordenate(this);
        localBroadcast();
        model();
        getUserAdmin();
        setOnItemClickListener();
    }

    // LOCAL BROADCAST
    private void localBroadcast() {
        // Registered here and unregistered in onDestroy; the receiver only reacts to the
        // "state_team" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener(new SmartSensorsAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position is saved before dispatching on the tapped child view's id, because
                // the validators and dialogs read the sensor at index.
                index = position;
                switch (v.getId()) {
                    case R.id.llContext:
                        validateEdit();
                        break;
                    case R.id.llState:
                        validateBypassed();
                        break;
                }
            }
        });
    }

    private void getUserAdmin() {
        // The spinner shown here is hidden by the sensor callbacks or by failedGetUserAdmin.
        Functions.showLoading(this);
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    // GET
    private void getSensors() {
        controller.getSensors(device.getIdabonado(), group.getIdgrupo());
    }

    private void validateEdit() {
        // Each action requires equipment state 1; any other state shows the same alert and stops.
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
        } else {
            if (!userAdminController.getAction("EDITAR SENSOR")) {
                return;
            }

            // Mode 0 renames the sensor in a dialog. Otherwise model 28 always opens the P2P edit
            // screen, and other models open it only when ambasparticiones is 1. For example, model
            // 12 with mode 1 and ambasparticiones 0 opens SmartSensorEditActivity.
            if (device.getIdmodo() == 0) {
                showUpdateNameModal();
            } else {
                if (device.getIdmodelo() != 28) {
                    if (device.getAmbasparticiones() == 1) {
                        goSensorEditP2P();
                    } else {
                        goSensorEdit();
                    }
                } else {
                    goSensorEditP2P();
                }
            }
        }
    }

    private void validateBypassed() {
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
        } else {
            // The coordinate check runs before the permission check, and either one can stop the
            // bypass.
            if (!Functions.validateCoordenate(this)) {
                return;
            }
            if (!userAdminController.getAction("ANULAR SENSOR")) {
                return;
            }

            // Anulable 0 or 1 opens a confirmation dialog whose button calls bypassed; any other
            // value bypasses immediately.
            if (!validateTypeBypassed(adapter.sensors.get(index))) {
                bypassed();
            }
        }
    }

    /**
     * Returns true when it has shown the dialog, so the caller knows not to bypass directly.
     */
    private boolean validateTypeBypassed(Sensor sensors) {
        switch (sensors.getAnulable()) {
            case 0:
                showBypassedModal();
                return true;
            case 1:
                showBypassedModal();
                return true;
            default:
                return false;
        }
    }

    private void bypassed() {
        Functions.showLoading(this);
        // Maps anulable to the request type: 0, 1 and 4 send 1; 2 and 3 send 0; any other value
        // keeps the default 0. For example, anulable 3 sends tipo 0.
        int tipo = 0;

        switch (adapter.sensors.get(index).getAnulable()) {
            case 0:
                tipo = 1;
                break;
            case 1:
                tipo = 1;
                break;
            case 2:
                tipo = 0;
                break;
            case 3:
                tipo = 0;
                break;
            case 4:
                tipo = 1;
                break;
        }

        // The two coordinate values are sent as strings of elements 0 and 1 of the array that
        // Functions.getCoordenate returns.
        controller.bypassed(device.getIdabonado(), idusuariosistema, idpersona,
                adapter.sensors.get(index).getNumerozona(), tipo,
                Functions.getNameUser(this),
                String.valueOf(Functions.getCoordenate(this)[0]),
                String.valueOf(Functions.getCoordenate(this)[1]));
    }

    private void validateAdd() {
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
        } else {
            if (!userAdminController.getAction("AGREGAR SENSOR")) {
                return;
            }

            // Model 28 is capped by the number of loaded rows: with 4 rows the limit alert shows.
            // Other models compare the device's maximum zones with the group's total, so
            // maximozonas 8 against totalsensor 8 shows the alert.
            if (device.getIdmodelo() == 28) {
                if (adapter.sensors.size() >= 4) {
                    Functions.showAlert(
                            getResources().getString(R.string.common_7),
                            getResources().getString(R.string.sensors_12),
                            this);
                } else {
                    goSensorAdd();
                }
            } else {
                if (device.getMaximozonas() > group.getTotalsensor()) {
                    goSensorAdd();
                } else {
                    Functions.showAlert(
                            getResources().getString(R.string.common_7),
                            getResources().getString(R.string.sensors_12),
                            this);
                }
            }
        }
    }

    private void listenerName(String numerozona, String name) {
        // Clearing handler and runnable lets a new request arm its own timeout. Any runnable still
        // posted from an earlier request is removed here so it cannot fire.
        stopTimeDelay();
        // Reset so that a state left over from an earlier request cannot satisfy the new timeout
        // check.
        state_petition = "";

        // Watches AlcomApp/<MAC upper-cased>/procesos/addzona/<zone upper-cased> for the rename
        // request's progress.
        referenceName = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference()
                .child("AlcomApp")
                .child(device.getMacabonado().toUpperCase()).child("procesos").child("addzona").child(numerozona.toUpperCase());
        // addValueEventListener delivers the node's current value first and then every later
        // change, so this callback can run many times per request.
        listenerName = referenceName.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase procesoP2PFirebase = snapshot.getValue(ProcesoP2PFirebase.class);
                // A missing node maps to null and is ignored; no timeout is armed until a value
                // exists.
                if (procesoP2PFirebase != null) {
                    state_petition = procesoP2PFirebase.getEstadopeticion();

                    // "I" only logs and waits. "F" and "X" show the same failure alert. "S" writes
                    // the new name into the row at index. Each terminal state stops the timer and
                    // detaches the listener.
                    switch (procesoP2PFirebase.getEstadopeticion()) {
                        case "I":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "F":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_CANCELO (F)");
                            stopTimeDelay();

                            state_petition = "";
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), SmartSensorsActivity.this);

                            removeRefName();
                            break;
                        case "S":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_SUCCESS (S)");
                            stopTimeDelay();

                            state_petition = "";
                            adapter.sensors.get(index).setNombre(name);
                            adapter.notifyDataSetChanged();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), SmartSensorsActivity.this);

                            removeRefName();
                            break;
                        case "X":
                            Log.e("[PROCESO-SENSOR]", "--> MODO_ERROR (X)");
                            stopTimeDelay();

                            state_petition = "";
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), SmartSensorsActivity.this);

                            removeRefName();
                            break;
                    }

                    // While the state is "I", the first call arms the timer and later calls are
                    // ignored because handler is already set. After a terminal state,
                    // state_petition is "", so the timer armed here does nothing when it fires.
                    startTimeDelay();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void removeRefName() {
        // Only acts when both are set, and it clears both, so repeated calls from the terminal
        // states, the timeout and onDestroy are harmless.
        if (referenceName != null && listenerName != null) {
            referenceName.removeEventListener(listenerName);
            referenceName = null;
            listenerName = null;
        }
    }

    private void showBypassedModal() {
        // The dialog shows the name of the sensor at index; its confirm button runs bypassed,
        // which reads the same index.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_bypassed, null);
        ((TextView) view.findViewById(R.id.tvName)).setText(adapter.sensors.get(index).getNombre());

        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            hideDialogModal();
        });

        view.findViewById(R.id.tvBypassed).setOnClickListener(v -> {
            bypassed();
        });

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // The dialog takes 87% of the window width, and the rest is split into equal side insets.
        // With a width of 1080: 1080 × 0.87 = 939.6, 1080 − 939.6 = 140.4, the int cast gives 140,
        // and each side gets 70 px.
        double width_dialog = getWindow().getDecorView().getWidth() * 0.87;
        int margin_dialog = ((int) (getWindow().getDecorView().getWidth() - width_dialog)) / 2;
        Objects.requireNonNull(dialogModal.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin_dialog, 0, margin_dialog, 0));
    }

    private void showUpdateNameModal() {
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_sensor_name, null);
        EditText etName = view.findViewById(R.id.etName);
        TextView tvName = view.findViewById(R.id.tvName);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        // The icon follows the sensor's zone type, and the field starts with its current name.
        ivIcon.setImageResource(Functions.obtenerImagenTipoZonaNew(adapter.sensors.get(index).getIdtipozona()));

        etName.setText(adapter.sensors.get(index).getNombre());

        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            hideDialogModal();
        });

        view.findViewById(R.id.tvSave).setOnClickListener(v -> {
            Functions.clearErrorEditText(etName, tvName, this);

            // Only an empty string is rejected; a name of spaces passes. The dialog stays open
            // during the request and closes only when Firebase reports "S".
            if (etName.getText().toString().isEmpty()) {
                Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
                return;
            }

            Functions.showLoading(this);
            controller.updateNameWizard(
                    device.getIdabonado(),
                    device.getMacabonado(),
                    idpersona,
                    adapter.sensors.get(index),
                    etName.getText().toString(),
                    String.valueOf(Functions.getCoordenate(this)[0]),
                    String.valueOf(Functions.getCoordenate(this)[1])
            );
        });

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        double width_dialog = getWindow().getDecorView().getWidth() * 0.87;
        int margin_dialog = ((int) (getWindow().getDecorView().getWidth() - width_dialog)) / 2;
        Objects.requireNonNull(dialogModal.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin_dialog, 0, margin_dialog, 0));
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void model() {
        // Model 28 always shows the add item. Other models show it only when the mode is -1 and
        // ambasparticiones is 1; for example, mode 0 hides it.
        if (device.getIdmodelo() != 28) {
            if (device.getIdmodo() != -1) {
                flagItem = 0;
                invalidateOptionsMenu();
            } else {
                if (device.getAmbasparticiones() == 1)
                    flagItem = 1;
                else
                    flagItem = 0;

                invalidateOptionsMenu();
            }
        } else {
            flagItem = 1;
            invalidateOptionsMenu();
        }
    }

    // Gives up after 15 seconds if the device is still synchronizing
    private void startTimeDelay() {
        // Arms only one timer per request. When the timer fires it acts only if the request is
        // still "I": it detaches the listener, clears the state and shows the timeout alert.
        if (handler == null) {
            handler = new Handler();
            runnable = () -> {
                if (state_petition.equals("I")) {
                    stopTimeDelay();
                    removeRefName();
                    state_petition = "";

                    Functions.hideLoading();
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), this);
                }
            };

            handler.postDelayed(runnable, 15000L);
        }
    }

    private void stopTimeDelay() {
        // Clearing handler and runnable lets the next startTimeDelay arm a new timer.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    private void goSensorAdd() {
        Intent intent = new Intent(SmartSensorsActivity.this, SmartSensorAddActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("group", group);
        // Suggests a default name numbered one past the loaded rows, so 3 sensors give "Zona 4".
        intent.putExtra("name", "Zona " + String.valueOf(adapter.sensors.size() + 1));
        someActivityResultLauncher.launch(intent);
    }

    private void goSensorEditP2P() {
        Intent intent = new Intent(SmartSensorsActivity.this, SmartSensorEditP2PActivity.class);
        intent.putExtra("device", device);
        // Passes the sensor at index along with device and group; the child's result code decides
        // whether the list reloads.
        intent.putExtra("sensor", adapter.sensors.get(index));
        intent.putExtra("group", group);
        someActivityResultLauncher.launch(intent);
    }

    private void goSensorEdit() {
        Intent intent = new Intent(SmartSensorsActivity.this, SmartSensorEditActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("sensor", adapter.sensors.get(index));
        intent.putExtra("group", group);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView textView = view.findViewById(R.id.tvTitle);
        textView.setText(R.string.sensors_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is set on the custom TextView, so the toolbar's own title is hidden, and a
            // custom up arrow replaces the default one.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }
}
