/*
 * Screen where a user views and edits one device's alias, SIM number, location and
 * push-notification subscription. The device arrives as a serialized "device" extra. It is changed
 * in place as DeviceController reports back through the DeviceView callbacks, and onBackPressed
 * returns it to the caller. A location change either saves directly or starts a time-zone sync,
 * whose outcome is read from a Firebase Realtime Database node with a 15-second timeout. The
 * fields handler and runnable hold the single pending delayed task, which that timeout and the
 * notification dialog's pause share, and the state_team broadcast keeps the device status current
 * for the online checks run before alias, SIM and location edits.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.DeviceController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements DeviceView so DeviceController can report results; only the alias/SIM, time-zone and
 * location callbacks act, and the other callbacks are empty.
 */
public class DeviceSettingDataActivity extends AppCompatActivity implements DeviceView {

    private LinearLayout llSimCard;
    private TextView tvMac, tvAlias, tvSimCard, tvLocation;
    private DeviceController controller;
    /**
     * The one dialog currently open (alias, SIM or notification); hideDialogModal dismisses and
     * nulls it, so callbacks can close whichever one is showing.
     */
    private AlertDialog dialogModal;

    /**
     * Database listener and the node it watches during a time-zone sync; both are non-null only
     * while a sync is being watched, and removeRefTimeZone clears them together.
     */
    private ValueEventListener listener;
    private DatabaseReference reference;
    /**
     * Single pending delayed task, where null means none is scheduled; startTimeDelay and the
     * notification buttons post only when it is null, so at most one task is queued at a time.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Last estadopeticion read from the sync node; the timeout raises its error only when this is
     * still "I", and S, X and the timeout itself reset it to empty.
     */
    private String state_petition = "";

    private ItemTeam device;
    private UserAdminController userAdminController;
    /**
     * Both values are used as activity result codes, not request codes: the map screen must finish
     * with 10 for its result to be handled, and this screen finishes with 10 when it returns the
     * device.
     */
    private int request_location_map = 10;
    private int request_setting_data = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_data);
        init();
    }

    @Override
    protected void onDestroy() {
        // Detaching the receiver, the pending delay and the database listener here stops them from
        // touching views or showing alerts after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        stopTimeDelay();
        removeRefTimeZone();
        super.onDestroy();
    }

    @Override
    public void successUpdateAliasAndSimCard(String message, String simcard) {
        device.setAlias(message);
        device.setNumerosimcard(simcard);
        // A null alias shows a placeholder string; the save buttons turn that placeholder back
        // into an empty value.
        tvAlias.setText(Functions.validateIsNull(device.getAlias())?getResources().getString(R.string.device_setting_data_2):device.getAlias().toString());
        tvSimCard.setText(Functions.validateIsNull(device.getNumerosimcard())?getResources().getString(R.string.device_setting_data_3):device.getNumerosimcard().toString());
        //BROADCAST CHANGE ALIAS WIZARD
        Intent intent = new Intent("change_alias_wizard");
        intent.putExtra("idabonado", device.getIdabonado());
        intent.putExtra("alias", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        hideDialogModal();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
    }

    @Override
    public void failedUpdateAliasAndSimCard(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successUpdateTimeZone(String message, String latitud, String longitud) {
        listenerTimeZone(message, latitud, longitud);
    }

    @Override
    public void failedUpdateTimeZone(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successUpdateLocation(String latitud, String longitud) {
        device.setLatidud(latitud);
        device.setLongitud(longitud);
        setAddress();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
    }

    @Override
    public void failedUpdateLocation(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successAddTransmitter(String message, boolean isEncendido) {
        //No action
    }

    @Override
    public void failedAddTransmitter(String message) {
        //No action
    }

    @Override
    public void successSyncSirenWireless(String message) {
        //No action
    }

    @Override
    public void failedSyncSirenWireless(String message) {
        //No action
    }

    @Override
    public void successDisableSirenWireless(String message) {
        //No action
    }

    @Override
    public void failedDisableSirenWireless(String message) {
        //No action
    }

    @Override
    public void successUpdateTimeSiren(String message, int time) {
        //No action
    }

    @Override
    public void failedUpdateTimeSiren(String message) {
        //No action
    }

    @Override
    public void successGetUsers(List<Person> message) {
        //No action
    }

    @Override
    public void failedGetUsers(String message) {
        //No action
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("device",device);
        setResult(request_setting_data,intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The device extra is read before setData, which dereferences it, and before any state_team
     * broadcast can reach the receiver.
     */
    private void init() {
        setToolbar();
        controller = new DeviceController(this, this);
        llSimCard=findViewById(R.id.llSimCard);
        tvMac = findViewById(R.id.tvMac);
        tvAlias = findViewById(R.id.tvAlias);
        tvSimCard = findViewById(R.id.tvSimCard);
        tvLocation = findViewById(R.id.tvLocation);
        // The permission data comes from intent extras and backs the getAction checks on the SIM
        // row and on the location result.
        userAdminController=new UserAdminController(null,this);
        device= (ItemTeam) getIntent().getSerializableExtra("device");
        userAdminController.dataAdmin= (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions= (List) getIntent().getSerializableExtra("arrayActions");
        localBroadcast();
        setData();
        setOnClickListener();
    }

    private void localBroadcast() {
        // This receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    private void setOnClickListener() {
        LinearLayout llAlias = findViewById(R.id.llAlias);
        // Unlike the SIM row, the alias row opens its dialog without a permission check.
        llAlias.setOnClickListener(v -> {
            showAliasModal();
        });

        LinearLayout llSimCard = findViewById(R.id.llSimCard);
        llSimCard.setOnClickListener(v -> {
            if(!userAdminController.getAction("EDITAR DATOS EQUIPO")){
                return;
            }
            showSimCardModal();
        });

        LinearLayout llLocation = findViewById(R.id.llLocation);
        llLocation.setOnClickListener(v -> {
            // A stored latitude or longitude that is null or not numeric opens the map without a
            // position, so it starts from the current location.
            LatLng coordenate = null;
            try {
                coordenate = new LatLng(Double.parseDouble(device.getLatidud()), Double.parseDouble(device.getLongitud()));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            goLocation(coordenate);
        });

        LinearLayout llNotification = findViewById(R.id.llNotification);
        llNotification.setOnClickListener(v -> {
            showNotificationPushModal();
        });
    }

    private void setData() {
        int model = device.getIdmodelo();
        // These model ids hide the SIM row, as does a true isWifi extra; otherwise the row keeps
        // the visibility from the layout.
        if (model == 18 || model == 19 || model == 30 || model==38 || model==34 || model==35 || model==43 || model==44) {
            llSimCard.setVisibility(View.GONE);
        }
        if(getIntent().getBooleanExtra("isWifi",false)){
            llSimCard.setVisibility(View.GONE);
        }
        // Expects a non-null MAC; it is shown upper-cased, the same form used as the database key
        // during a sync.
        tvMac.setText(device.getMacabonado().toUpperCase());
        tvAlias.setText(Functions.validateIsNull(device.getAlias())?getResources().getString(R.string.device_setting_data_2):device.getAlias().toString());
        tvSimCard.setText(Functions.validateIsNull(device.getNumerosimcard())?getResources().getString(R.string.device_setting_data_3):device.getNumerosimcard().toString());
        setAddress();
    }

    /**
     * Shared by both save buttons: the device must report estadoequipo 1, otherwise an alert is
     * shown and nothing is sent. Alias and SIM always travel together, so saving either one also
     * resubmits the other's current value.
     */
    private void validateAliasSimCard(String alias, String simiCard) {
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        Functions.showLoading(this);
        controller.updateAliasAndSimCard(device.getIdabonadopersona(), alias, simiCard);
    }

    /**
     * Watches AlcomApp/MAC/procesos/sincrotimezone/KEY with both MAC and key upper-cased. The
     * timer fields and state are cleared first so a new sync does not start from a leftover state.
     */
    private void listenerTimeZone(String secrectKey, String latitud, String longitud) {
        handler = null;
        runnable = null;
        state_petition = "";
        reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("sincrotimezone").child(secrectKey.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node yields null and is ignored until data appears; any estadopeticion
                // other than I, S or X is recorded but triggers nothing.
                ProcesoP2PFirebase procesoP2PFirebase = snapshot.getValue(ProcesoP2PFirebase.class);
                if (procesoP2PFirebase != null) {
                    state_petition = procesoP2PFirebase.getEstadopeticion();
                    switch (procesoP2PFirebase.getEstadopeticion()) {
                        case "I":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SINCRO (I)");
                            // Only a sync still running arms the 15-second timeout; S and X
                            // leave the handler null for the next delay.
                            startTimeDelay();
                            break;
                        case "S":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SUCCESS (S)");
                            stopTimeDelay();
                            // Cleared: no sync is running any more.
                            state_petition = "";
                            removeRefTimeZone();
                            // The coordinates captured when the request was sent are applied only
                            // now that the device has confirmed.
                            device.setLatidud(latitud);
                            device.setLongitud(longitud);
                            setAddress();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingDataActivity.this);
                            break;
                        case "X":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ERROR (X)");
                            stopTimeDelay();
                            state_petition = "";
                            removeRefTimeZone();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingDataActivity.this);
                            break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Functions.hideLoading();
            }
        });
    }

    /**
     * Nulling both after removal makes repeat calls (after S or X, on timeout, then in onDestroy)
     * do nothing.
     */
    private void removeRefTimeZone() {
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void showAliasModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_alias, null);
        EditText etAlias = view.findViewById(R.id.etAlias);
        etAlias.setText(Functions.validateIsNull(device.getAlias())?"":device.getAlias().toString());
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v -> {
            // The label text is reused as the current SIM value; when it shows the placeholder, an
            // empty string is sent instead.
            String simCard = tvSimCard.getText().toString().equals(getResources().getString(R.string.device_setting_data_3)) ? "" : tvSimCard.getText().toString();
            validateAliasSimCard(etAlias.getText().toString(), simCard);
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // Insets the transparent background so the dialog spans about 87% of the window width: for
        // 1080 px, 1080 - 1080*0.87 = 140.4, which is cast to 140 and halved to 70 px per side. A
        // decor view not yet laid out has width 0 and gets no inset.
        double getPorcentanceCustom = 0.87;
        int width = getWindow().getDecorView().getWidth();
        double widthDialog = width - ((width) * (getPorcentanceCustom));
        int widthDialogOffset = (int) widthDialog / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthDialogOffset, 0, widthDialogOffset, 0));
    }

    private void showSimCardModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sim_card, null);
        EditText etSimCard = view.findViewById(R.id.etSimCard);
        etSimCard.setText(Functions.validateIsNull(device.getNumerosimcard())?"":device.getNumerosimcard().toString());
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v -> {
            // Mirror of the alias dialog: the shown alias is resubmitted, or an empty string if
            // the placeholder is showing.
            String alias = tvAlias.getText().toString().equals(getResources().getString(R.string.device_setting_data_2)) ? "" : tvAlias.getText().toString();
            validateAliasSimCard(alias, etSimCard.getText().toString());
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // Same 87% width inset as the alias dialog.
        double getPorcentanceCustom = 0.87;
        int width = getWindow().getDecorView().getWidth();
        double widthDialog = width - ((width) * (getPorcentanceCustom));
        int widthDialogOffset = (int) widthDialog / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthDialogOffset, 0, widthDialogOffset, 0));
    }

    private void showNotificationPushModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_notification_push, null);
        TextView tvActivate = view.findViewById(R.id.tvActivate);
        tvActivate.setOnClickListener(v -> {
            // Subscribes to the topic named by idcomunidad; the subscription's completion is not
            // awaited, and the success alert follows a fixed 1.5-second delay.
            Functions.showLoading(this);
            FirebaseMessaging.getInstance().subscribeToTopic(device.getIdcomunidad());
            // The delay is posted only if no other task holds handler, such as a running sync
            // timeout; in that case this tap schedules no alert.
            if (handler == null) {
                handler = new Handler();
                runnable = () -> {
                    stopTimeDelay();
                    hideDialogModal();
                    Functions.hideLoading();
                    Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
                };
                handler.postDelayed(runnable, 1500);
            }
        });
        TextView tvDeactivate = view.findViewById(R.id.tvDeactivate);
        tvDeactivate.setOnClickListener(v -> {
            Functions.showLoading(this);
            // Same flow as activation, but unsubscribing from the same topic.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(device.getIdcomunidad());
            if (handler == null) {
                handler = new Handler();
                runnable = () -> {
                    stopTimeDelay();
                    hideDialogModal();
                    Functions.hideLoading();
                    Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
                };
                handler.postDelayed(runnable, 1500);
            }
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // Same 87% width inset as the other dialogs.
        double getPorcentanceCustom = 0.87;
        int width = getWindow().getDecorView().getWidth();
        double widthDialog = width - ((width) * (getPorcentanceCustom));
        int widthDialogOffset = (int) widthDialog / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthDialogOffset, 0, widthDialogOffset, 0));
    }

    /**
     * Does nothing when no dialog is open, so callbacks can call it without knowing which dialog,
     * if any, is showing.
     */
    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void setAddress() {
        // Reverse-geocodes the stored coordinates, asking for one result, and shows its first
        // address line. Null or non-numeric coordinates and lookup failures are caught, so the
        // label keeps its earlier text.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(device.getLatidud()), Double.parseDouble(device.getLongitud()), 1);
            if(!addresses.isEmpty()){
                if (addresses.size() > 0) {
                    tvLocation.setText(addresses.get(0).getAddressLine(0));
                }else{
                    Log.e("DIRECCION 1 ","Waiting for Location");
                }
            }else{
                Log.e("DIRECCION 2 ","Waiting for Location");
            }
        } catch (IOException | NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its checks in order, and each one can stop the update: result data present, device
     * status 1, the coordinate check in Functions, and the EDITAR DATOS EQUIPO permission. Only
     * after all of them pass is loading shown and the coordinate extra read.
     */
    private void validateResultLocation(ActivityResult result) {
        if (result.getData() == null) return;
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }
        if(!Functions.validateCoordenate(this)){
            return;
        }
        if(!userAdminController.getAction("EDITAR DATOS EQUIPO")){
            return;
        }
        Functions.showLoading(this);
        Bundle b = result.getData().getExtras();
        LatLng coordenate = b.getParcelable("coordenate");
        String address = result.getData().getStringExtra("address");

        // These models save the coordinates directly and answer through successUpdateLocation;
        // every other model goes through updateTimeZone with fixed zone values and answers through
        // successUpdateTimeZone and then the database listener.
        if (device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44 || device.getIdmodelo()==11) {
            controller.updateLocation(device.getIdabonadopersona(), String.valueOf(coordenate.latitude), String.valueOf(coordenate.longitude));
        } else {
            controller.updateTimeZone(device.getMacabonado().toUpperCase(), 7, "America/Lima", String.valueOf(coordenate.latitude), String.valueOf(coordenate.longitude), address, "");
        }
    }

    private void startTimeDelay() {
        if (handler == null) {
            handler = new Handler();
            runnable = () -> {
                if (state_petition.equals("I")) {
                    stopTimeDelay();
                    removeRefTimeZone();
                    state_petition = "";
                    Functions.hideLoading();
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), this);
                }
            };
            handler.postDelayed(runnable, 15000);
        }
    }

    /**
     * Cancels the pending task and frees the handler slot so the next delay can be posted.
     */
    private void stopTimeDelay() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    /**
     * The current coordinate, possibly null, goes to the map picker, whose result comes back
     * through someActivityResultLauncher.
     */
    private void goLocation(LatLng coordenate) {
        Intent intent = new Intent(this, GetLocationMapActivity.class);
        intent.putExtra("coordenate", coordenate);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires; only results with code 10 are processed.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_location_map) {
                        validateResultLocation(result);
                    }
                }
            });

    /**
     * Uses the custom title view inside flHeader and hides the action bar's own title; the up
     * arrow is handled in onOptionsItemSelected.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_setting_data_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }

    /**
     * Keeps the device's estadoequipo in step with state_team broadcasts for the same MAC, which
     * the online checks read before saving. Each broadcast is expected to carry a non-null device
     * extra.
     */
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam itemTeam = (ItemTeam) intent.getSerializableExtra("device");
            if (itemTeam.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(itemTeam.getEstadoequipo());
            }
        }
    };

}
