package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.DeviceController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.util.List;

public class DeviceSettingSirenWirelessActivity extends AppCompatActivity implements DeviceView {

    /**
     * Node watched by the current process and the listener attached to it. The listener methods
     * set both together, and removeRef nulls both together.
     */
    private DatabaseReference reference;
    private ValueEventListener listener;

    private LinearLayout llOn;
    private LinearLayout llOff;

    /**
     * Id of the signed-in person, read once in init and passed to each controller call.
     */
    private int idpersona;
    private DeviceController controller;
    /**
     * Device from the launching Intent. getStateTeam keeps its estadoequipo current while the
     * screen is open.
     */
    private ItemTeam device;

    /**
     * Pairing dialog. It is null whenever no dialog is showing, so hideDialogModal can be called
     * from any end path.
     */
    private AlertDialog dialogModal;

    private UserAdminController userAdminController;

    /**
     * Timeout timer state. handler stays non-null after stopTimeDelay, which keeps startTimeDelay
     * from arming a second timer within one process. The listener methods reset it to null.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Last request state read from Firebase, checked by the timeout. Every end path sets it back
     * to empty, so a timer that still fires finds nothing to act on.
     */
    private String state_petition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_siren_wireless);

        init();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        stopTimeDelay();
        removeRef();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void successSyncSirenWireless(String macAbonado) {
        listenerSyncSirenWireless(macAbonado);
    }

    @Override
    public void failedSyncSirenWireless(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7),message,this);
    }

    @Override
    public void successDisableSirenWireless(String macAbonado) {
        listenerDisableSirenWireless(macAbonado);
    }

    @Override
    public void failedDisableSirenWireless(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7),message,this);
    }

    /**
     * views and device must be set before setOnClickListener. The admin data from the Intent is
     * placed on userAdminController before any tap can call getAction.
     */
    private void init(){
        setToolbar();
        userAdminController = new UserAdminController(null,  this);
        controller = new DeviceController(this,this);
        llOn = findViewById(R.id.llOn);
        llOff = findViewById(R.id.llOff);
        idpersona = Functions.getIdpersona(this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List<ActionUser>) getIntent().getSerializableExtra("arrayActions");
        // Requested here, before any tap can reach Functions.validateCoordenate.
        Functions.getCoordenate(this);
        localBroadcast();
        setOnClickListener();
    }

    private void localBroadcast(){
        LocalBroadcastManager.getInstance(this).registerReceiver(
                getStateTeam, new IntentFilter("state_team")
        );
    }

    /**
     * A state_team broadcast for the same MAC address replaces estadoequipo, which
     * validateSirenWireless checks on every tap. Broadcasts for other devices are ignored.
     */
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam deviceLive = (ItemTeam) intent.getSerializableExtra("device");
            if (deviceLive.getMacabonado().equals(device.getMacabonado())){
                device.setEstadoequipo(deviceLive.getEstadoequipo());
            }
        }
    };

    private void setOnClickListener(){
        // typeActivation 1 pairs and 2 disables. Any value other than 1 takes the disable branch.
        llOn.setOnClickListener(v -> {
            validateSirenWireless(1);
        });
        llOff.setOnClickListener(v -> {
            validateSirenWireless(2);
        });
    }

    private void validateSirenWireless(int typeActivation){
        // An offline device (state other than 1) gets an alert and no action.
        if (device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43),
                    getResources().getString(R.string.common_33), this);
            return;
        }
        // When validateCoordenate returns false, this method stops and shows nothing itself.
        if (!Functions.validateCoordenate(this)) {
            return;
        }
        // Each branch needs its own permission from userAdminController. Pairing only opens the
        // confirm dialog here; the request itself is sent from tvSync.
        if (typeActivation == 1){
            if (!userAdminController.getAction("AGREGAR SIRENA INALAMBRICA")){
                return;
            }
            showSirenWireless();
        } else {
            if (!userAdminController.getAction("DESACTIVAR SIRENA INALAMBRICA")){
                return;
            }
            Functions.showLoading(this);
            // The last argument is false here and true in the pair call made from
            // showSirenWireless.
            controller.disableSirenWireless(device.getIdabonado(),device.getMacabonado(),idpersona, false);
        }
    }

    /**
     * Starts a fresh process: clearing handler lets the first snapshot arm a new timeout, and
     * clearing state_petition drops any state left from an earlier run. Both MACs are upper-cased
     * in the path, so device "ab12" and siren "cd34" watch
     * AlcomApp/AB12/procesos/sincrosirena/CD34.
     */
    private void listenerSyncSirenWireless(String macAbonado){
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference()
                .child("AlcomApp")
                .child(device.getMacabonado().toUpperCase())
                .child("procesos")
                .child("sincrosirena")
                .child(macAbonado.toUpperCase());

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node gives null and is skipped, so no timer starts until data exists.
                ProcesoP2PFirebase data = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if (data != null){
                    state_petition = data.getEstadopeticion();
                    switch (data.getEstadopeticion()){
                        case "I":
                            Log.e("[PROCESO-SINCROSIRENA]","--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-SINCROSIRENA]","--> MODO_ESCUCHA (E)");
                            break;
                        case "X":
                            Log.e("[PROCESO-SINCROSIRENA]","--> MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), DeviceSettingSirenWirelessActivity.this);
                            break;
                        case "S":
                            Log.e("[PROCESO-SINCROSIRENA]","--> MODO_SUCCESS (S)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_10),
                                    getResources().getString(R.string.common_5),
                                    DeviceSettingSirenWirelessActivity.this);
                            break;
                        case "F":
                            Log.e("[PROCESO-SINCROSIRENA]","--> MODO_CANCELO (F)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            hideDialogModal();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15),
                                    DeviceSettingSirenWirelessActivity.this);
                            break;
                    }
                    // Runs after every snapshot but arms a timer only once per process, because
                    // handler stays set. If the first snapshot is already terminal, the timer is
                    // armed anyway and later finds state_petition empty.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Functions.hideLoading();
            }
        };

        reference.addValueEventListener(listener);

    }

    /**
     * Watches the same node with the same state handling as the pair flow. It differs only in the
     * log tag and the success message, and it dismisses no dialog because disabling opens none.
     */
    private void listenerDisableSirenWireless(String macAbonado){
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference()
                .child("AlcomApp")
                .child(device.getMacabonado().toUpperCase())
                .child("procesos")
                .child("sincrosirena")
                .child(macAbonado.toUpperCase());

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase data = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if (data!=null){
                    state_petition = data.getEstadopeticion();
                    switch (data.getEstadopeticion()){
                        case "I":
                            Log.e("[PRO-DESACTIVARSIRENA]","--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PRO-DESACTIVARSIRENA]","--> MODO_ESCUCHA (E)");
                            break;
                        case "X":
                            Log.e("[PRO-DESACTIVARSIRENA]","--> MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15),
                                    DeviceSettingSirenWirelessActivity.this);
                            break;
                        case "S":
                            Log.e("[PRO-DESACTIVARSIRENA]","--> MODO_SUCCESS (S)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_10),
                                    getResources().getString(R.string.device_setting_siren_wireless_6),
                                    DeviceSettingSirenWirelessActivity.this);
                            break;
                        case "F":
                            Log.e("[PRO-DESACTIVARSIRENA]","--> MODO_CANCELO (F)");
                            state_petition = "";
                            stopTimeDelay();
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15),
                                    DeviceSettingSirenWirelessActivity.this);
                            break;
                    }
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Functions.hideLoading();
            }
        };

        reference.addValueEventListener(listener);
    }

    /**
     * Removes the listener only when both fields are set, then nulls both. A second call, or a
     * call before any listener exists, does nothing.
     */
    private void removeRef(){
        if (reference != null && listener != null){
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    /**
     * Confirm dialog for pairing. Cancel only closes it. Sync sends the request and leaves the
     * dialog open; the Firebase handlers or the timeout close it when the process ends.
     */
    private void showSirenWireless(){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_siren_wireless,null);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvSync = dialogView.findViewById(R.id.tvSync);

        tvCancel.setOnClickListener(v -> {
            hideDialogModal();
        });

        tvSync.setOnClickListener(v -> {
            Functions.showLoading(this);
            controller.syncSirenWireless(device.getIdabonado(),device.getMacabonado(), idpersona, true);
        });

        dialogModal = new AlertDialog.Builder(this).setView(dialogView).show();
        int width = getWindow().getDecorView().getWidth();
        // Insets each side so the dialog spans about 87% of the window. With a width of 1080,
        // 1080*0.87 = 939.6, so the difference 140.4 truncates to 140, giving 140/2 = 70 px per
        // side.
        int inset = (int)(width - (width*0.87)) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),inset,0,inset,0));
        // Not cancelable, so back or an outside tap cannot dismiss it; it closes only through
        // hideDialogModal.
        dialogModal.setCancelable(false);
    }

    private void hideDialogModal(){
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Arms a one-shot 15000 ms timeout only while handler is null, which is once per process
     * started by a listener method.
     */
    private void startTimeDelay(){
        if (handler == null){
            handler = new Handler();
            // Give up if the device is still listening or syncing after the timeout
            runnable = () -> {
                if (state_petition.equals("E")||
                        state_petition.equals("I")){
                    state_petition = "";
                    removeRef();
                    stopTimeDelay();
                    Functions.hideLoading();
                    hideDialogModal();
                    Functions.showAlert(getResources().getString(R.string.common_7),
                            getResources().getString(R.string.common_47), this);
                }
            };
            handler.postDelayed(runnable,15000L);
        }
    }

    /**
     * Cancels the pending run and nulls runnable but keeps handler. startTimeDelay therefore arms
     * no new timer until a listener method resets handler.
     */
    private void stopTimeDelay(){
        if (handler != null && runnable != null){
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * Shows the title in the header's own TextView and hides the action bar title. The up arrow is
     * handled in onOptionsItemSelected.
     */
    private void setToolbar(){
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_setting_siren_wireless_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(
                    ResourcesCompat.getDrawable(getResources(),R.drawable.ic_left,null)));
        }
    }

    /**
     * DeviceView callbacks this screen does not use; they are left empty.
     */
    @Override
    public void successAddTransmitter(String macTransmitter, boolean isSiren) {

    }

    @Override
    public void failedAddTransmitter(String message) {

    }

    @Override
    public void successUpdateTimeSiren(String alias, int simCard) {

    }

    @Override
    public void failedUpdateTimeSiren(String message) {

    }

    @Override
    public void successUpdateAliasAndSimCard(String alias, String simCard) {

    }

    @Override
    public void failedUpdateAliasAndSimCard(String message) {

    }

    @Override
    public void successUpdateTimeZone(String deviceName, String deviceTimeZone, String gmt) {

    }

    @Override
    public void failedUpdateTimeZone(String message) {

    }

    @Override
    public void successUpdateLocation(String latitude, String longitude) {

    }

    @Override
    public void failedUpdateLocation(String message) {

    }

    @Override
    public void successGetUsers(List<Person> users) {

    }

    @Override
    public void failedGetUsers(String message) {

    }
}
