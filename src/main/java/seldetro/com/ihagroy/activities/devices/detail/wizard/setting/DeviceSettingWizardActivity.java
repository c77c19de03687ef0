/*
 * Shows and edits the settings of one device passed in as the "device" extra, and checks each
 * device command against the device's online state, the user's permitted actions and location
 * availability. Startup loads the user's admin data, then, for mode 2 devices that pass the
 * firmware check, the domotics output whose activation mode drives the two radio buttons. Commands
 * for transmitter pairing, siren time, activation mode and password go through the controller,
 * which answers with a process id; the activity then watches that process node in the Firebase
 * Realtime Database, with a 15-second timeout, until a final status arrives. Sub-screens return
 * their edits through one result launcher, and the manual PDF is downloaded to and opened from the
 * public Downloads folder.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingDataActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingManagementActivity;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.wizard.setting.DeviceSettingWizardController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Manual;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.utilities.inputfilters.InputFilterMinMax;
import seldetro.com.ihagroy.views.common.UserAdminView;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingWizardView;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both view callback interfaces, so the two controllers created in init report back
 * through the success and failed methods below; all state for the one device being edited lives in
 * these fields.
 */
public class DeviceSettingWizardActivity extends AppCompatActivity implements UserAdminView, DeviceSettingWizardView{
    /**
     * The device being edited; command results, state broadcasts and sub-screen results update it
     * in place, and it is handed back to the caller on back press.
     */
    private ItemTeam device;
    private UserAdminController userAdminController;
    private DeviceSettingWizardController controller;
    /**
     * Output whose definicion selects the radio button, with 1 meaning pulse and any other value
     * constant; successGetDomotics replaces the empty instance made in init.
     */
    private Domotics domotics;
    private Manual manual;
    /**
     * idpersona goes with every command request, while idusuariosistema is used only for the admin
     * lookup.
     */
    private int idusuariosistema, idpersona;
    /**
     * One-shot timeout for the current Firebase process; handler stays non-null after arming, so
     * further startTimeDelay calls are ignored until a listener method resets it to null.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Last status letter read from the process node, or "" once the process has ended; the timeout
     * only acts while it still holds a waiting letter.
     */
    private String state_petition = "";
    /**
     * Compared against the result codes that sub-screens set, not request codes; request_setting
     * and request_setting_data share the value 10, so a returned 10 is handled as setting data.
     * request_setting is also the result code this screen finishes with.
     */
    private int request_setting = 10, request_setting_data = 10,
            request_setting_arc = 20, request_setting_supervise = 30;
    /**
     * The one modal currently shown, or null; hideDialogModal dismisses and clears it.
     */
    private AlertDialog dialogModal;
    private LinearLayout llMac, llTransmitter, llSirenTime,
            llFence, llSupervise, llMode, llPassword, llManagePermissions, llManual;
    private TextView tvMac, tvTransmitter, tvSirenTime, tvManual;
    private RadioButton rbConstant, rbPulse;
    private ImageView ivPdf;
    /**
     * Current process subscription; removeRef detaches listener from reference and clears both.
     */
    private DatabaseReference reference;
    private ValueEventListener listener;

    /**
     * Dispatches every sub-screen return by its result code; codes other than 10, 20 and 30 are
     * ignored, and each handler also ignores a result that carries no data.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == request_setting_data){
                        validateResultSettingData(result);
                    }else if(result.getResultCode() == request_setting_arc){
                        validateResultFence(result);
                    }else if(result.getResultCode() == request_setting_supervise){
                        validateResultSupervise(result);
                    }
                }
            }
    );
    /**
     * Receives "state_team" local broadcasts and copies only the online state, and only when the
     * broadcast device's MAC equals this one, so another device's update is skipped. This state
     * matters because every command requires estadoequipo to be 1.
     */
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam device_receiver = (ItemTeam) intent.getSerializableExtra("device");
            if(device_receiver.getMacabonado().equals(device.getMacabonado())){
                device.setEstadoequipo(device_receiver.getEstadoequipo());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_wizard);
        init();
    }

    @Override
    protected void onDestroy() {
        // Receiver, pending timeout and Firebase listener are all released before destruction so
        // none of them calls back into a finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        stopTimeDelay();
        removeRef();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Always reports error false together with the possibly updated device under
        // request_setting, so the caller sees edits made on this screen.
        Intent intent = new Intent();
        intent.putExtra("error", false);
        intent.putExtra("device", device);
        setResult(request_setting, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back and returns the same result.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetUserAdmin(UserAdmin data) {
        // Only admins see the manage-permissions row. When getOutput runs, the loading indicator
        // shown in getUserAdmin stays up and is hidden in the domotics callbacks instead.
        llManagePermissions.setVisibility(userAdminController.dataAdmin.isAdmin() ? View.VISIBLE : View.GONE);
        if(device.getIdmodo() == 2){
            if(validateFirmwareWizard()){
                getOutput();
            }else {
                Functions.hideLoading();
            }
        }else{
            Functions.hideLoading();
        }
    }

    @Override
    public void failedGetUserAdmin(String msg) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", msg);
        setResult(request_setting, intent);
        finish();
    }

    @Override
    public void successGetDomotics(List<Domotics> list) {
        // Only the first entry is used, so the list must hold at least one item; changeMode then
        // syncs the radio buttons to its definicion.
        domotics = list.get(0);
        changeMode();
        Functions.hideLoading();
    }

    @Override
    public void failedGetDomotics(String msg) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", msg);
        setResult(request_setting, intent);
        finish();
    }

    @Override
    public void successAddTransmitter(String randId, boolean status) {
        // When status is true, the process under randId is watched; when false, any subscription,
        // timeout and modal are torn down. The transmitter modal's cancel button sends the same
        // request with false.
        if(status){
            listenerAddTransmitter(randId);
        }else{
            removeRef();
            stopTimeDelay();
            state_petition = "";
            hideDialogModal();
            Functions.hideLoading();
        }
    }

    @Override
    public void failedAddTransmitter(String msg) {
        // Each failed command callback hides the loading indicator and shows the controller's
        // message under the common_7 title.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successUpdateTimeSiren(String randId, int time) {
        // time is the requested siren time, written to the device only when the process reports
        // success.
        listenerTimeSiren(randId, time);
    }

    @Override
    public void failedUpdateTimeSiren(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successUpdateModeActivation(String randId, int time) {
        // The int passed on becomes the new definicion once the process succeeds.
        listenerMode(randId, time);
    }

    @Override
    public void failedUpdateModeActivation(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successUpdatePassword(String randId) {
        listenerPassword(randId);
    }

    @Override
    public void failedUpdatePassword(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * Views must be bound before setData writes to them, and device must be read from the intent
     * before the receiver, setData and getUserAdmin use it. The value returned by getCoordenate is
     * not used here.
     */
    private void init(){
        setToolbar();
        userAdminController = new UserAdminController(this, this);
        controller = new DeviceSettingWizardController(this, this);
        manual = new Manual();
        domotics = new Domotics();
        llMac = findViewById(R.id.llMac);
        tvMac = findViewById(R.id.tvMac);
        llTransmitter = findViewById(R.id.llTransmitter);
        tvTransmitter = findViewById(R.id.tvTransmitter);
        llSirenTime = findViewById(R.id.llSirenTime);
        tvSirenTime = findViewById(R.id.tvSirenTime);
        llFence = findViewById(R.id.llFence);
        llSupervise = findViewById(R.id.llSupervise);
        llMode = findViewById(R.id.llMode);
        rbConstant = findViewById(R.id.rbConstant);
        rbPulse = findViewById(R.id.rbPulse);
        llPassword = findViewById(R.id.llPassword);
        llManagePermissions = findViewById(R.id.llManagePermissions);
        llManual = findViewById(R.id.llManual);
        tvManual = findViewById(R.id.tvManual);
        ivPdf = findViewById(R.id.ivPdf);
        idusuariosistema = Functions.getIdusuariosistema(this);
        idpersona = Functions.getIdpersona(this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        Functions.getCoordenate(this);
        localBroadcast();
        setData();
        getUserAdmin();
        setOnClickListener();
    }

    private void localBroadcast(){
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam,
                new IntentFilter("state_team"));
    }

    private void setOnClickListener(){
        // Rows that open sub-screens run no checks; rows that send commands go through a validate
        // method first.
        llMac.setOnClickListener(view -> {
            goDeviceSettingData();
        });
        llTransmitter.setOnClickListener(view -> {
            validateTransmitter();
        });
        llSirenTime.setOnClickListener(view -> {
            validateTimeSiren();
        });
        llFence.setOnClickListener(view -> {
            goDeviceSettingArco();
        });
        llSupervise.setOnClickListener(view -> {
            goDeviceSettingSupervition();
        });
        llPassword.setOnClickListener(view -> {
            validatePassword();
        });
        llManagePermissions.setOnClickListener(view -> {
            goDeviceSettingManagement();
        });
        llManual.setOnClickListener(view -> {
            validateExistManual();
        });
    }

    /**
     * Called with the clicked RadioButton. changeMode first resets both buttons to the stored
     * definicion, so the visible choice only changes after the device confirms the new mode
     * through listenerMode.
     */
    public void onModeClick(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        changeMode();
        switch(view.getId()) {
            case R.id.rbConstant:
                if (checked){
                    validateMode(1);
                }
                break;
            case R.id.rbPulse:
                if (checked){
                    validateMode(2);
                }
                break;
        }
    }

    /**
     * The loading indicator shown here stays up until an admin or domotics callback hides it.
     */
    private void getUserAdmin(){
        Functions.showLoading(this);
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    private void setData(){
        // Title and file name both come from the model, so the local copy is "<model>.pdf"; for
        // example, model "AB" gives "AB.pdf" and a URL ending in "AB/AB-ES.pdf".
        manual.setTitle(device.getModelo());
        manual.setNombre(device.getModelo());
        manual.setUrl(Constants.URL_MANUALS + "Manuales/" + "/" + device.getModelo() + "/" + device.getModelo() + "-ES.pdf");
        // The PDF icon appears only when the manual was downloaded earlier.
        if(fileExist(manual.getNombre() + ".pdf")){
            ivPdf.setVisibility(View.VISIBLE);
            ivPdf.setImageResource(R.drawable.ic_pdf);
        }else{
            ivPdf.setVisibility(View.GONE);
        }
        tvMac.setText(device.getMacabonado().toUpperCase());
        // A null or empty transmitter is shown as "00000000".
        String transmitter = device.getTransmisor1() != null && !device.getTransmisor1().equals("") ? device.getTransmisor1() : "00000000";
        tvTransmitter.setText(transmitter);
        // Visibility by model id: 28 hides supervise and mode and is the only model that shows the
        // manual row; 22 and 27 hide siren time and fence (22 also hides the transmitter), then by
        // mode: 0 hides mode, 2 hides mode only when validateFirmwareWizard fails, and any other
        // mode hides mode and supervise. Other models keep every row except the manual.
        llManual.setVisibility(View.GONE);
        if(device.getIdmodelo() == 28){
            llSupervise.setVisibility(View.GONE);
            llMode.setVisibility(View.GONE);
            llManual.setVisibility(View.VISIBLE);
        }else if(device.getIdmodelo() == 27 || device.getIdmodelo() == 22){
            if(device.getIdmodelo() == 22){
                llTransmitter.setVisibility(View.GONE);
            }
            llSirenTime.setVisibility(View.GONE);
            llFence.setVisibility(View.GONE);
            if(device.getIdmodo() == 0){
                llMode.setVisibility(View.GONE);
            }else if(device.getIdmodo() == 2){
                if(!validateFirmwareWizard()){
                    llMode.setVisibility(View.GONE);
                }
            }else{
                llMode.setVisibility(View.GONE);
                llSupervise.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Answered by successGetDomotics or failedGetDomotics.
     */
    private void getOutput(){
        controller.getDomotics(device.getIdabonado());
    }

    private void validateTransmitter(){
        // Checks run in order: the online state (estadoequipo must be 1, otherwise an alert), the
        // "AGREGAR PULSADOR" permission, then location. The true flag starts pairing.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        if(!userAdminController.getAction("AGREGAR PULSADOR")){
            return;
        }
        if(!Functions.validateCoordenate(this)){
            return;
        }
        Functions.showLoading(this);
        // Indexes 0 and 1 of getCoordenate are sent as strings, in that order.
        controller.addTransmitter(device.getIdabonado(), device.getMacabonado(), idpersona, true,
                String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
    }

    private void validateTimeSiren(){
        // Same three checks as validateTransmitter, with the permission checked before location.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        if(!userAdminController.getAction("DEFINIR TIEMPO SIRENA INALAMBRICA")){
            return;
        }
        if(!Functions.validateCoordenate(this)){
            return;
        }
        showTimeSirenModal();
    }

    private void validateMode(int mode){
        // Here location is checked before the permission, the reverse of the transmitter and siren
        // checks.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        if(!Functions.validateCoordenate(this)){
            return;
        }
        if(!userAdminController.getAction("ACTUALIZAR MODO ACTIVACION")){
            return;
        }
        showModeModal();
    }

    private void validatePassword(){
        // Same order of checks as validateMode.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        if(!Functions.validateCoordenate(this)){
            return;
        }
        if(!userAdminController.getAction("ACTUALIZAR CONTRASE\u00d1A")){
            return;
        }
        showPasswordModal();
    }

    private void listenerAddTransmitter(String randId) {
        // Resetting handler to null lets startTimeDelay arm a fresh 15-second timeout for this
        // process, which a handler left over from an earlier process would otherwise block. The
        // watched node is AlcomApp/<MAC in upper case>/procesos/trasmisores/<randId in upper
        // case>.
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("trasmisores").child(randId.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each change to the node yields a full snapshot; a node that does not exist
                // deserializes to null and is skipped.
                ProcesoP2PFirebase proceso = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(proceso != null){
                    state_petition = proceso.getEstadopeticion();
                    switch (proceso.getEstadopeticion()) {
                        case "S":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SUCCESS (S)");
                            stopTimeDelay();
                            state_petition = "";
                            device.setTransmisor1(proceso.getAddress());
                            tvTransmitter.setText(proceso.getAddress());
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_5), DeviceSettingWizardActivity.this);
                            break;
                        case "I":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ESCUCHA (E)");
                            Functions.hideLoading();
                            showTransmitterModal();
                            break;
                        case "X":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ERROR (X)");
                            stopTimeDelay();
                            state_petition = "";
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingWizardActivity.this);
                            break;
                        case "F":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_CANCELO (F)");
                            stopTimeDelay();
                            state_petition = "";
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingWizardActivity.this);
                            break;
                    }
                    // Runs after every snapshot but arms the timeout only on the first, because
                    // handler stays non-null. After an ending branch the stopped timeout is not
                    // re-armed, and a timeout armed by a first-snapshot ending finds
                    // state_petition "" and does nothing.
                    startTimeDelay(1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Functions.hideLoading();
            }
        });
    }

    private void listenerTimeSiren(String randId, int time) {
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("sincrotiemposirena").child(randId.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase proceso = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(proceso != null){
                    state_petition = proceso.getEstadopeticion();
                    switch (proceso.getEstadopeticion()) {
                        case "S":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SUCCESS (S)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            // time is the value that was sent, not a value read from the node.
                            device.setTiemposirena(time);
                            tvSirenTime.setText(device.getTiemposirena() +  " " + getResources().getString(R.string.device_setting_8));
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingWizardActivity.this);
                            break;
                        case "I":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ESCUCHA (E)");
                            break;
                        case "X":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingWizardActivity.this);
                            break;
                        case "F":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_CANCELO (F)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingWizardActivity.this);
                            break;
                    }
                    startTimeDelay(2);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Functions.hideLoading();
            }
        });
    }

    private void listenerMode(String randId, int mode) {
        handler = null;
        runnable = null;
        state_petition = "";
        // Same pattern under procesos/sincromodoactivacion.
        reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("sincromodoactivacion").child(randId.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase proceso = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(proceso != null){
                    Log.e("STATE_PETITION", "" + proceso.getEstadopeticion());
                    state_petition = proceso.getEstadopeticion();
                    // message and cod supply the failure alert text through
                    // Functions.getMessageNodoFirebase.
                    String message = proceso.getMessage();
                    int cod = proceso.getCod();
                    switch (proceso.getEstadopeticion()) {
                        case "S":
                            Log.e("[PROCESO-P2P]", "--> MODO_EXITOSO (S)");
                            state_petition = "";
                            removeRef();
                            stopTimeDelay();
                            domotics.setDefinicion(mode);
                            changeMode();
                            hideDialogModal();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingWizardActivity.this);
                            break;
                        case "I":
                            Log.e("[PROCESO-P2P]", "--> MODO_SINCRO (I)");
                            break;
                        case "X":
                        case "U":
                        case "T":
                        case "E":
                        case "N":
                            Log.e("[PROCESO-P2P]", "--> MODO_VACIO (N)");
                            state_petition = "";
                            removeRef();
                            stopTimeDelay();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), Functions.getMessageNodoFirebase(DeviceSettingWizardActivity.this, cod, message), DeviceSettingWizardActivity.this);
                            break;
                    }
                    startTimeDelay(3);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Functions.hideLoading();
            }
        });
    }

    private void listenerPassword(String randId) {
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("sincrochangepassword").child(randId.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase proceso = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(proceso != null){
                    Log.e("STATE_PETITION", "" + proceso.getEstadopeticion());
                    state_petition = proceso.getEstadopeticion();
                    switch (proceso.getEstadopeticion()) {
                        case "S":
                            Log.e("[PROCESO-P2P]", "--> MODO_EXITOSO (S)");
                            state_petition = "";
                            removeRef();
                            stopTimeDelay();
                            hideDialogModal();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingWizardActivity.this);
                            break;
                        case "R":
                            Log.e("[PROCESO-P2P]", "--> MODO_ESPERA (R)");
                            break;
                        case "I":
                            Log.e("[PROCESO-P2P]", "--> MODO_SINCRO (I)");
                            break;
                        case "F":
                        case "E":
                            Log.e("[PROCESO-P2P]", "--> MODO_SIN_CAMBIO (E)");
                            state_petition = "";
                            removeRef();
                            stopTimeDelay();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingWizardActivity.this);
                            break;
                    }
                    startTimeDelay(4);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Functions.hideLoading();
            }
        });
    }

    private void showTransmitterModal(){
        // The cancel button does not close the modal; it resends the pairing request with false,
        // and the modal closes through successAddTransmitter or the process listener.
        View view = getLayoutInflater().inflate(R.layout.dialog_transmitter, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            Functions.showLoading(this);
            controller.addTransmitter(device.getIdabonado(), device.getMacabonado(), idpersona, false,
                    String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // Insets the background so the dialog takes about 87% of the window width: for a 1080 px
        // window, 1080 - 939.6 = 140.4, which is cast to 140 and halved to 70 px on each side.
        // Every modal below uses the same sizing.
        double elementSpace = getWindow().getDecorView().getWidth();
        int paddingNew = (int) (elementSpace - elementSpace * .87) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingNew, 0, paddingNew, 0));
        // Not cancelable, so pairing ends only through the cancel button, a process result or the
        // timeout.
        dialogModal.setCancelable(false);
    }

    private void showTimeSirenModal(){
        View view = getLayoutInflater().inflate(R.layout.dialog_siren_time, null);
        EditText etTime = view.findViewById(R.id.etTime);
        TextView tvTime = view.findViewById(R.id.tvTime);
        etTime.setHint("0");
        etTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter limits typed values to 1..15, and the save check repeats that range; for
        // example, 15 passes while 0 or 16 shows the range error.
        etTime.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "15")});
        // A stored time of 0 or less starts the field at 1.
        if(device.getTiemposirena() <= 0){
            etTime.setText("1");
        }else{
            etTime.setText(String.valueOf(device.getTiemposirena()));
        }
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            Functions.clearErrorEditText(etTime, tvTime, this);
            if(etTime.getText().toString().isEmpty()){
                Functions.setErrorEditText(etTime, tvTime,  getResources().getString(R.string.common_1), this);
                return;
            }
            int timeSiren = Integer.parseInt(etTime.getText().toString());
            if(timeSiren <= 0 || timeSiren >= 16){
                Functions.setErrorEditText(etTime, tvTime,  getResources().getString(R.string.device_setting_data_17), this);
                return;
            }
            Functions.showLoading(this);
            controller.updateTimeSiren(device.getIdabonado(), device.getMacabonado(), idpersona, timeSiren,
                    String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        double elementSpace = getWindow().getDecorView().getWidth();
        int paddingNew = (int) (elementSpace - elementSpace * .87) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingNew, 0, paddingNew, 0));
    }

    private void showModeModal(){
        View view = getLayoutInflater().inflate(R.layout.dialog_mode, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            Functions.showLoading(this);
            // The request always flips the stored mode: a definicion of 1 sends 2 and anything
            // else sends 1, whichever radio button was tapped.
            int modo = 0;
            if(domotics.getDefinicion() == 1){
                modo = 2;
            }else{
                modo = 1;
            }
            controller.updateModeActivation(device.getIdabonado(), device.getMacabonado(), idpersona, domotics.getNumerosalida(), modo, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        double elementSpace = getWindow().getDecorView().getWidth();
        int paddingNew = (int) (elementSpace - elementSpace * .87) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingNew, 0, paddingNew, 0));
    }

    private void showPasswordModal(){
        View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(device.getModelo());
        EditText etPassword = view.findViewById(R.id.etPassword);
        TextView tvPassword = view.findViewById(R.id.tvPassword);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            Functions.clearErrorEditText(etPassword, tvPassword, this);
            // Password rules are checked in order: not empty, 6 to 20 characters, then only
            // letters, digits, dot, question mark and space; for example, "abc 12" passes and
            // "abc-123" fails the last check.
            if(etPassword.getText().toString().isEmpty()){
                Functions.setErrorEditText(etPassword, tvPassword,  getResources().getString(R.string.common_1), this);
                return;
            }
            if(etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 20){
                Functions.setErrorEditText(etPassword, tvPassword,  getResources().getString(R.string.w_device_setting_20), this);
                return;
            }
            if(!etPassword.getText().toString().matches("[a-zA-Z0-9.? ]*")){
                Functions.setErrorEditText(etPassword, tvPassword,  getResources().getString(R.string.w_device_setting_21), this);
                return;
            }
            Functions.showLoading(this);
            controller.updatePassword(device.getIdabonado(), device.getMacabonado(), idpersona, etPassword.getText().toString(), String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        double elementSpace = getWindow().getDecorView().getWidth();
        int paddingNew = (int) (elementSpace - elementSpace * .87) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingNew, 0, paddingNew, 0));
    }

    private void showManualModal(){
        View view = getLayoutInflater().inflate(R.layout.dialog_manual, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            // The prompt closes before the download starts; the loading indicator stays up until
            // validateStateDownload reports a result.
            hideDialogModal();
            Functions.showLoading(this);
            downloadFile();
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        double elementSpace = getWindow().getDecorView().getWidth();
        int paddingNew = (int) (elementSpace - elementSpace * .87) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingNew, 0, paddingNew, 0));
    }

    private void hideDialogModal(){
        if(dialogModal != null){
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void downloadFile() {
        // Concatenating with "" turns a null URL into the text "null" instead of passing null to
        // Uri.parse.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(manual.getUrl() + ""));
        request.setTitle(manual.getNombre());
        request.setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved to the public Downloads folder as "<name>.pdf", the folder that
        // fileExist and viewPdf also use.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, manual.getNombre() + ".pdf");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        long downloadEnqueue = downloadManager.enqueue(request);
        // enqueue returns the download id that every later status query filters on.
        validateStateDownload(downloadManager, downloadEnqueue);
    }

    /**
     * Polls once a second, each time with a new one-shot Timer. Pending or running schedules
     * another check, while success, failure and pause each end polling with an alert; a paused
     * download is reported the same way as a failed one.
     */
    private void validateStateDownload(DownloadManager downloadManager, long downloadEnqueue){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int estatus = checkStatusDownload(downloadManager, downloadEnqueue);
                Log.e("STATUS", "" + estatus);
                switch (estatus){
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The TimerTask runs on a background thread, so view changes and alerts
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the file on disk again rather than relying on the status,
                                // so the icon only shows when the PDF is really present.
                                if(fileExist(manual.getNombre() + ".pdf")){
                                    ivPdf.setVisibility(View.VISIBLE);
                                }else{
                                    ivPdf.setVisibility(View.GONE);
                                }
                                Functions.hideLoading();
                                Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.w_device_setting_25), DeviceSettingWizardActivity.this);
                            }
                        });
                        timer.cancel();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Functions.hideLoading();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), DeviceSettingWizardActivity.this);
                            }
                        });
                        timer.cancel();
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Functions.hideLoading();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), DeviceSettingWizardActivity.this);
                            }
                        });
                        timer.cancel();
                        break;
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        // still in progress: poll again
                        validateStateDownload(downloadManager, downloadEnqueue);
                        break;
                }
            }
        }, 1000);
    }

    /**
     * Returns the status column of the download's row; a null cursor, an empty result or an
     * unknown status all count as STATUS_FAILED, which ends polling.
     */
    private int checkStatusDownload(DownloadManager downloadManager, long downloadEnqueue){
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadEnqueue);
        Cursor cursor = downloadManager.query(query);
        if(cursor != null) {
            if(cursor.moveToNext()) {
                int columnIndexStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndexStatus);
                cursor.close();
                switch (status){
                    case DownloadManager.STATUS_FAILED:
                        return status;
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        return status;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        return status;
                    default:
                        return DownloadManager.STATUS_FAILED;
                }
            }
        }
        return DownloadManager.STATUS_FAILED;
    }

    /**
     * Both buttons are set explicitly so that exactly one is checked.
     */
    private void changeMode(){
        if(domotics.getDefinicion() == 1){
            rbPulse.setChecked(true);
            rbConstant.setChecked(false);
        }else{
            rbConstant.setChecked(true);
            rbPulse.setChecked(false);
        }
    }

    private void validateExistManual(){
        // An existing local copy opens directly; otherwise the user is asked before downloading.
        if(fileExist(manual.getNombre() + ".pdf")){
            viewPdf();
        }else{
            showManualModal();
        }
    }

    private Boolean fileExist(String name){
        // Builds "<external storage root>/Download/<name>" and reports whether a file exists
        // there.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + name;
        File file = new File(targetPath);
        if(file.exists()){
            return true;
        }
        return false;
    }

    private void viewPdf(){
        // The file is shared as a content URI through the app's FileProvider authority, with a
        // read grant for the viewer; when no app can open a PDF, a toast is shown instead.
        Uri uri = FileProvider.getUriForFile(this, "seldetro.com.ihagroy.fileprovider", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + manual.getNombre() + ".pdf"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri,"application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.w_device_setting_26), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides whether the mode row and the domotics load apply. Only model 22 is restricted: a
     * compilacion above 1.044 passes, so "1.05" yields true and "1.044" false, while an empty,
     * zero or negative value passes. Every other model passes.
     */
    private boolean validateFirmwareWizard(){
        if(device.getIdmodelo() == 22){
            String version_transmission = device.getCompilacion();
            if(!version_transmission.isEmpty()){
                double compilacion = Double.parseDouble(device.getCompilacion());
                if(compilacion > 0){
                    // only builds newer than 1.044 support the wizard
                    if(compilacion > 1.044){
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }else{
            int compilacion = device.getIdmodelo();
        }
        return true;
    }

    private void startTimeDelay(int tipo){
        final int TIEMPO = 15000;
        if(handler == null){
            handler = new Handler();
            runnable = () -> {
                if(tipo == 1){
                    if(state_petition.equals("E") || state_petition.equals("I")){
                        state_petition = "";
                        removeRef();
                        stopTimeDelay();
                        hideDialogModal();
                        Functions.hideLoading();
                        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), DeviceSettingWizardActivity.this);
                    }
                }else if(tipo == 2){
                    if(state_petition.equals("E") || state_petition.equals("I")){
                        state_petition = "";
                        removeRef();
                        stopTimeDelay();
                        hideDialogModal();
                        Functions.hideLoading();
                        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), DeviceSettingWizardActivity.this);
                    }
                }else if(tipo == 3){
                    if(state_petition.equals("I")){
                        state_petition = "";
                        removeRef();
                        stopTimeDelay();
                        Functions.hideLoading();
                        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), DeviceSettingWizardActivity.this);
                    }
                }else if(tipo == 4){
                    if(state_petition.equals("I") || state_petition.equals("R")){
                        state_petition = "";
                        removeRef();
                        stopTimeDelay();
                        Functions.hideLoading();
                        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), DeviceSettingWizardActivity.this);
                    }
                }
            };
            handler.postDelayed(runnable,TIEMPO);
        }
    }

    /**
     * Clears runnable but keeps handler, so no new timeout can be armed until a listener method
     * resets handler to null.
     */
    private void stopTimeDelay(){
        if(handler != null && runnable != null){
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * Runs only when both fields are set, then clears them, so a second call does nothing.
     */
    private void removeRef(){
        if(reference != null && listener != null){
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void validateResultSettingData(ActivityResult result){
        if(result.getData() != null){
            // Copies only the alias, SIM number and coordinates from the returned device; its
            // other fields keep this screen's values.
            ItemTeam device_update = (ItemTeam) result.getData().getSerializableExtra("device");
            device.setAlias(device_update.getAlias());
            device.setNumerosimcard(device_update.getNumerosimcard());
            device.setLatidud(device_update.getLatidud());
            device.setLongitud(device_update.getLongitud());
        }
    }

    private void validateResultFence(ActivityResult result){
        if(result.getData() != null){
            // Missing extras default to 0.
            device.setTiempocaidatierra(result.getData().getIntExtra("time", 0));
            device.setTiempoarcotierra(result.getData().getIntExtra("arc", 0));
        }
    }

    private void validateResultSupervise(ActivityResult result){
        if(result.getData() != null){
            // Missing extras default to false.
            device.setSupervisionzona(result.getData().getBooleanExtra("zone", false));
            device.setSupervisionsirena(result.getData().getBooleanExtra("siren", false));
        }
    }

    private void goDeviceSettingData(){
        // Passes the device, admin data and allowed actions so the sub-screen applies the same
        // permissions; only this sub-screen also gets isWifi set to true.
        Intent intent = new Intent(this, DeviceSettingDataActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        intent.putExtra("isWifi", true);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingArco(){
        Intent intent = new Intent(this, DeviceSettingArcActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingSupervition(){
        Intent intent = new Intent(this, DeviceSettingSupervitionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingManagement(){
        // The management screen receives only the device.
        Intent intent = new Intent(this, DeviceSettingManagementActivity.class);
        intent.putExtra("device", device);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar(){
        // The title goes in the custom TextView inside flHeader, so the default action bar title
        // is hidden and the up indicator is replaced with ic_left.
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_device_setting_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(upArrow));
        }
    }
}
