/*
 * Shows the settings screen for the ItemTeam passed in the "device" extra and runs two remote
 * procedures on it: pairing a transmitter and setting the wireless siren time. At start-up it asks
 * UserAdminController for the admin data, and the success callback fills the rows and picks which
 * ones are visible from the model id, the admin flag and the partition flag. Each remote procedure
 * first goes through DeviceController. Its success callback then attaches a Firebase
 * ValueEventListener to a per-device process node and arms a 15-second timeout. The fields
 * reference, listener, handler, runnable, state_petition and dialogModal hold the state of one
 * procedure at a time. The other rows open child activities through a single result launcher, and
 * the current device is handed back to the caller on back navigation.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.annotation.SuppressLint;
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
import android.text.InputFilter;
import android.text.InputType;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.DeviceController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.utilities.inputfilters.InputFilterMinMax;
import seldetro.com.ihagroy.views.common.UserAdminView;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements both UserAdminView and DeviceView, so both controllers report their results to this
 * instance through the callbacks below.
 */
public class DeviceSettingActivity extends AppCompatActivity implements UserAdminView, DeviceView
{
    private UserAdminController userAdminController;
    private DeviceController controller;
    private int idpersona;
    private int idusuariosistema;
    private ItemTeam device;
    /**
     * The transmitter or siren-time dialog that is currently open. It is set back to null on
     * dismissal, so repeated hideDialogModal calls do nothing.
     */
    private AlertDialog dialogModal;
    /**
     * This listener and the reference below are the node and callback of the running procedure.
     * removeRef detaches and clears them together.
     */
    private ValueEventListener listener;
    private DatabaseReference reference;
    private LinearLayout llMac, llTransmitter, llSirenWireless, llSirenTime;
    private LinearLayout llManagePermissions, llNotification, llPartition;
    private LinearLayout llAutoArm, llAutoDisarm;
    private TextView tvMac, tvTransmitter, tvSirenTime;
    /**
     * Timeout machinery for the running procedure. A null handler is what lets startTimeDelay arm
     * a new timeout, and only the two listener methods reset it to null.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * The last estadopeticion read from Firebase. The timeout checks it, and an empty string means
     * no procedure is pending.
     */
    private String state_petition = "";
    /**
     * Result codes compared in the launcher callback. request_setting is also the code this screen
     * returns to its caller. request_setting and request_setting_data both equal 10, so a child
     * result with code 10 is handled as a data-screen result.
     */
    private int request_setting = 10, request_setting_data = 10, request_setting_notification = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the broadcast receiver, the Firebase listener and the pending timeout, so none of
        // them calls back into this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        removeRef();
        stopTimeDelay();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Returns the device with changes made here or by child screens (alias, SIM, coordinates,
        // transmitter, siren time, state) under request_setting, with error false.
        Intent intent = new Intent();
        intent.putExtra("error", false);
        intent.putExtra("device", device);
        setResult(request_setting, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves like back, so the caller gets the same result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // :UserAdminView
    @Override
    public void successGetUserAdmin(UserAdmin userAdmin)
    {
        // The argument is not used. setData reads the admin flag from
        // userAdminController.dataAdmin instead.
        setData();
    }

    @Override
    public void failedGetUserAdmin(String mensaje)
    {
        // The screen closes at once, passing the message back with error true and no device.
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", mensaje);
        setResult(request_setting, intent);
        finish();
    }
    // :UserAdminView

    // :DeviceView
    @Override
    public void successAddTransmitter(String macbonado, boolean listener) 
    {
        // true comes from the start request and begins watching the pairing process in Firebase.
        // false comes from the stop request sent by the transmitter dialog, and it tears down the
        // listener, timer and dialog.
        if (listener) listenerAddTransmitter(macbonado);
        else
        {
            removeRef();
            stopTimeDelay();
            state_petition = "";
            Functions.hideLoading();
            hideDialogModal();
        }
    }

    @Override
    public void failedAddTransmitter(String mensaje) 
    {
        // Leaves any dialog, listener and timer as they are. It only clears loading and shows the
        // message.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }

    @Override
    public void successUpdateTimeSiren(String macbonado, int time) 
    {
        // The chosen time is passed on so the listener's success branch stores this value rather
        // than one read from the snapshot.
        listenerTimeSiren(macbonado, time);
    }

    @Override
    public void failedUpdateTimeSiren(String mensaje) 
    {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }
    // :DeviceView

    private void init()
    {
        // Order matters here. Views are looked up and device is read from the intent before
        // getUserAdmin reads the device ids, and before setData fills those views.
        setToolbar();
        
        controller = new DeviceController(this, this);
        userAdminController = new UserAdminController(this, this);
        
        llMac = findViewById(R.id.llMac);
        llTransmitter = findViewById(R.id.llTransmitter);
        llSirenWireless = findViewById(R.id.llSirenWireless);
        llSirenTime = findViewById(R.id.llSirenTime);
        llManagePermissions = findViewById(R.id.llManagePermissions);
        llNotification = findViewById(R.id.llNotification);
        llPartition = findViewById(R.id.llPartition);
        llAutoArm = findViewById(R.id.llAutoArm);
        llAutoDisarm = findViewById(R.id.llAutoDisarm);
        
        tvMac = findViewById(R.id.tvMac);
        tvTransmitter = findViewById(R.id.tvTransmitter);
        tvSirenTime = findViewById(R.id.tvSirenTime);

        idusuariosistema = Functions.getIdusuariosistema(this);
        idpersona = Functions.getIdpersona(this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        // The return value is discarded here. Each request later reads the coordinates again
        // through getCoordenate.
        Functions.getCoordenate(this);

        // Registered here and unregistered in onDestroy.
        localBroadcast();
        getUserAdmin();
        setOnClickListener();
    }

    private void localBroadcast()
    {
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    /**
     * Keeps device's estadoequipo in step with state broadcasts. The transmitter and siren-time
     * actions refuse to run unless it equals 1.
     */
    private BroadcastReceiver getStateTeam = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ItemTeam team = (ItemTeam) intent.getSerializableExtra("device");
            // Broadcasts for other devices are skipped by an exact MAC string comparison. Only the
            // state field is copied from the broadcast device.
            if (team.getMacabonado().equals(device.getMacabonado())) device.setEstadoequipo(team.getEstadoequipo());
        }
    };

    /**
     * The transmitter and siren-time rows go through validation first because they start remote
     * procedures. Every other row opens a child screen directly.
     */
    private void setOnClickListener()
    {
        // DATOS //
        llMac.setOnClickListener(view -> goDeviceSettingData());

        // TRANSMISORES //
        llTransmitter.setOnClickListener(view -> validateTransmitter());

        // SIRENA INALAMBRICA //
        llSirenWireless.setOnClickListener(view -> goDeviceSettingSirenWireless());

        // TIEMPO SIRENA //
        llSirenTime.setOnClickListener(view -> validateTimeSiren());

        // GESTIÓN //
        llManagePermissions.setOnClickListener(view -> goDeviceSettingManagement());

        // NOTIFICACION //
        llNotification.setOnClickListener(view -> goDeviceSettingNotification());

        // PARTICIONES //
        llPartition.setOnClickListener(view -> goDeviceSettingPartition());

        // AUTO ARMADO //
        llAutoArm.setOnClickListener(view -> goDeviceSettingAutoArm());

        // AUTO DESARMADO //
        llAutoDisarm.setOnClickListener(view -> goDeviceSettingAutoDisarm());
    }

    private void getUserAdmin()
    {
        // Loading stays visible until setData or failedGetUserAdmin hides it.
        Functions.showLoading(this);
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    @SuppressLint("SetTextI18n")
    private void setData()
    {
        tvMac.setText(device.getMacabonado().toUpperCase());
        // A null or empty transmisor1 is shown as eight zeros. The device itself is not changed.
        String transmitter = (device.getTransmisor1() == null || device.getTransmisor1().equals("")) ? "00000000" : device.getTransmisor1();
        tvTransmitter.setText(transmitter);

        // Both remote-procedure rows appear only when getAmbasparticiones() is 1.
        llTransmitter.setVisibility(device.getAmbasparticiones() == 1 ? View.VISIBLE : View.GONE);
        llSirenTime.setVisibility(device.getAmbasparticiones() == 1 ? View.VISIBLE : View.GONE);

        // A zero siren time shows the model default without the unit: 10 for models 38 and 44, and
        // 1 for the others. Any other value gets the unit; for example, 5 becomes "5 " followed by
        // device_setting_8. String.valueOf receives whichever of the int or the String the
        // conditional yields.
        if (device.getIdmodelo() == 38 || device.getIdmodelo() == 44)
            tvSirenTime.setText(String.valueOf(device.getTiemposirena() == 0 ? 10 : (device.getTiemposirena() + " " + getResources().getString(R.string.device_setting_8))));
        else
            tvSirenTime.setText(String.valueOf(device.getTiemposirena() == 0 ? 1 : (device.getTiemposirena() + " " + getResources().getString(R.string.device_setting_8))));

        // The wireless siren row is hidden for models 34, 38, 41, 42, 43 and 44, and keeps its
        // layout visibility for all other models.
        switch (device.getIdmodelo())
        {
            case 34:
            case 38:
            case 41:
            case 42:
            case 43:
            case 44:
                llSirenWireless.setVisibility(View.GONE);
                break;
        }

        // Models 34 and 41 to 44 show the notification, partition and auto arm/disarm rows; every
        // other model, 38 included, hides them. The management row follows the admin flag in both
        // branches.
        switch (device.getIdmodelo())
        {
            case 34:
            case 41:
            case 42:
            case 43:
            case 44:
                llNotification.setVisibility(View.VISIBLE);
                llPartition.setVisibility(View.VISIBLE);
                llAutoArm.setVisibility(View.VISIBLE);
                llAutoDisarm.setVisibility(View.VISIBLE);
                llManagePermissions.setVisibility(userAdminController.dataAdmin.isAdmin() ? View.VISIBLE : View.GONE);
                break;
            default:
                llNotification.setVisibility(View.GONE);
                llPartition.setVisibility(View.GONE);
                llAutoArm.setVisibility(View.GONE);
                llAutoDisarm.setVisibility(View.GONE);
                llManagePermissions.setVisibility(userAdminController.dataAdmin.isAdmin() ? View.VISIBLE : View.GONE);
                break;
        }

        Functions.hideLoading();
    }

    private void validateTransmitter()
    {
        // estadoequipo must be 1, as kept current by the state broadcast receiver. Otherwise the
        // alert is shown and nothing is sent.
        if (device.getEstadoequipo() != 1)
        {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }

        // Stops without a request when getAction returns false for this action name, or when
        // validateCoordenate fails. The coordinates go with the request as strings.
        if (!userAdminController.getAction("AGREGAR PULSADOR")) return;
        if (!Functions.validateCoordenate(this)) return;
        Functions.showLoading(this);
        // listener true makes successAddTransmitter start watching Firebase. The dialog opens only
        // later, when the state becomes E.
        controller.addTransmitter(device.getIdabonado(), device.getMacabonado(), idpersona, true, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
    }

    private void validateTimeSiren()
    {
        // Same gate as validateTransmitter, except that passing it opens the time dialog. The
        // request itself is sent only from that dialog's save button.
        if (device.getEstadoequipo() != 1)
        {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }

        if (!userAdminController.getAction("DEFINIR TIEMPO SIRENA INALAMBRICA")) return;
        if (!Functions.validateCoordenate(this)) return;
        showTimeSireModal();
    }

    // l FIREBASE l
    private void listenerAddTransmitter(String macbonado)
    {
        // Resetting handler to null lets startTimeDelay arm a fresh timeout on the first snapshot
        // of this process. Clearing state_petition drops the previous run's state.
        handler = null;
        runnable = null;
        state_petition = "";

        // Node path: AlcomApp, the device MAC in upper case, procesos, trasmisores, then the MAC
        // from the callback in upper case.
        reference = FirebaseDatabase.getInstance("https://app-database.example/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("procesos").child("trasmisores").child(macbonado.toUpperCase());
        listener = new ValueEventListener() 
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) 
            {
                ProcesoP2PFirebase firebase = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                // A missing node yields null and is skipped, so no state is recorded and no timer
                // is armed.
                if (firebase != null)
                {
                    // Recorded before the switch so the timeout can see it. The terminal branches
                    // clear it again.
                    state_petition = firebase.getEstadopeticion();

                    switch (firebase.getEstadopeticion())
                    {
                        case "E":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ESCUCHA (E)");
                            {
                                Functions.hideLoading();
                                // E opens the transmitter dialog, whose cancel button sends the
                                // stop request.
                                showTransmitterModal();
                            } break;
                        case "I":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "F":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_CANCELO (F)");
                            {
                                // F and X share the same teardown: cancel the timer, clear the
                                // state, detach the listener, close loading and the dialog, then
                                // report common_15.
                                stopTimeDelay();
                                state_petition = "";
                                removeRef();
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingActivity.this);
                            } break;
                        case "X":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ERROR (X)");
                            {
                                stopTimeDelay();
                                state_petition = "";
                                removeRef();
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingActivity.this);
                            } break;
                        case "S":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SUCCESS (S)");
                            {
                                stopTimeDelay();
                                state_petition = "";
                                // S carries the paired address. It becomes transmisor1 both on the
                                // device, which goes back to the caller on back, and on screen.
                                device.setTransmisor1(firebase.getAddress());
                                tvTransmitter.setText(firebase.getAddress());
                                removeRef();
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_5), DeviceSettingActivity.this);
                            } break;
                    }

                    // Called for every non-null snapshot, but it arms only once per process
                    // because handler stays non-null after the first call. Example: E, then I,
                    // then S within 15 s. The timer is posted on E, ignored on I, removed on S,
                    // and not reposted after S.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) 
            {
                // Only the loading indicator is cleared. The dialog, timer and reference are left
                // as they are.
                Functions.hideLoading();
            }
        };
        reference.addValueEventListener(listener);
    }

    /**
     * Same life cycle as listenerAddTransmitter, but on the sincrotiemposirena node. It differs in
     * that E only logs, since the siren-time dialog is already open, and in what S stores.
     */
    private void listenerTimeSiren(String macbonado, int time)
    {
        handler = null;
        runnable = null;
        state_petition = "";

        reference = FirebaseDatabase.getInstance("https://app-database.example/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("procesos").child("sincrotiemposirena").child(macbonado.toUpperCase());
        listener = new ValueEventListener()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                ProcesoP2PFirebase firebase = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if (firebase != null)
                {
                    state_petition = firebase.getEstadopeticion();
                    switch (firebase.getEstadopeticion())
                    {
                        case "E":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ESCUCHA (E)");
                            break;
                        case "I":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SINCRO (I)");
                            break;
                        case "F":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_CANCELO (F)");
                            {
                                state_petition = "";
                                stopTimeDelay();
                                removeRef();
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingActivity.this);
                            } break;
                        case "X":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_ERROR (X)");
                            {
                                state_petition = "";
                                stopTimeDelay();
                                removeRef();
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), DeviceSettingActivity.this);
                            } break;
                        case "S":
                            Log.e("[PROCESO-TRANSMISOR]", "--> MODO_SUCCESS (S)");
                            {
                                state_petition = "";
                                stopTimeDelay();
                                removeRef();
                                // Stores the time the user submitted, carried in from
                                // successUpdateTimeSiren, and shows it with the unit.
                                device.setTiemposirena(time);
                                tvSirenTime.setText(device.getTiemposirena() + " " + getResources().getString(R.string.device_setting_8));
                                Functions.hideLoading();
                                hideDialogModal();
                                Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingActivity.this);
                            } break;
                    }

                    // Same once-per-process timer arming as in listenerAddTransmitter.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Functions.hideLoading();
            }
        };
        reference.addValueEventListener(listener);
    }

    private void removeRef()
    {
        // Both must be set. Clearing them turns a second call, for example from onDestroy after a
        // terminal branch, into a no-op.
        if (reference != null && listener != null) 
        {
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void showTransmitterModal()
    {
        // Inflated with a null parent because the AlertDialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.dialog_transmitter, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);

        // CANCELAR //
        tvCancel.setOnClickListener
        (
            v -> {
                Functions.showLoading(this);
                // Sends the same request with listener false. successAddTransmitter then detaches
                // the listener and closes this dialog, so the dialog stays open until that
                // callback arrives.
                controller.addTransmitter(device.getIdabonado(), device.getMacabonado(), idpersona, false, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
            }
        );

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // The inset on each side is half the width not used by an 87%-wide dialog. For example,
        // with a width of 1080: (int)(1080 - 939.6) = 140, then 140 / 2 = 70 px each side.
        int width = (int) (getWindow().getDecorView().getWidth() - (0.87 * getWindow().getDecorView().getWidth())) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), width,0,width,0));
        // Not cancelable, so it closes only through the stop request, a terminal Firebase state or
        // the timeout.
        dialogModal.setCancelable(false);
    }

    private void showTimeSireModal()
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_siren_time, null);
        EditText etTime = view.findViewById(R.id.etTime);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSave = view.findViewById(R.id.tvSave);

        // Input is limited to digits. InputFilterMinMax receives its bounds as the strings "1" and
        // "15".
        etTime.setHint("0");
        etTime.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter inputFilter = new InputFilterMinMax("1", "15");
        InputFilter[] filters = new InputFilter[1];
        filters[0] = inputFilter;
        etTime.setFilters(filters);

        // A stored time of zero or less prefills the same model default that setData displays: 10
        // for models 38 and 44, otherwise 1.
        if (device.getTiemposirena() <= 0)
        {
            if (device.getIdmodelo() == 38 || device.getIdmodelo() == 44)
                etTime.setText("10");
            else
                etTime.setText("1");
        }
        else etTime.setText(String.valueOf(device.getTiemposirena()));

        // CANCELAR //
        tvCancel.setOnClickListener
            (
                v -> hideDialogModal()
            );

        // GUARDAR //
        tvSave.setOnClickListener
        (
            v -> {
                // Clears any earlier error before checking again.
                Functions.clearErrorEditText(etTime, tvTime, DeviceSettingActivity.this);
                if (etTime.getText().toString().isEmpty())
                {
                    Functions.setErrorEditText(etTime, tvTime, getResources().getString(R.string.common_1), DeviceSettingActivity.this);
                    return;
                }

                int time = Integer.parseInt(etTime.getText().toString());
                // Accepts 1 to 15 inclusive; for example, 15 is sent and 16 gets the
                // device_setting_data_17 error. After sending, the dialog stays open until a
                // terminal Firebase state or the timeout closes it.
                if (time > 0 && time < 16)
                {
                    Functions.showLoading(this);
                    controller.updateTimeSiren(device.getIdabonado(), device.getMacabonado(), idpersona, time, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
                }
                else Functions.setErrorEditText(etTime, tvTime, getResources().getString(R.string.device_setting_data_17), DeviceSettingActivity.this);
            }
        );

        // Unlike the transmitter dialog this one stays cancelable. Its own cancel button only
        // closes it, and no request is sent.
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        int width = (int) (getWindow().getDecorView().getWidth() - (0.87 * getWindow().getDecorView().getWidth())) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), width,0,width,0));
    }

    private void hideDialogModal()
    {
        if (dialogModal != null)
        {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private void startTimeDelay() 
    {
        if (handler == null)
        {
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread when called from the Firebase value callbacks, so the runnable can touch
            // views.
            handler = new Handler();
            // Gives up if the device is still listening or syncing after 15 seconds
            runnable = () ->
            {
                if (state_petition.equals("E") || state_petition.equals("I"))
                {
                    state_petition = "";
                    removeRef();
                    stopTimeDelay();
                    Functions.hideLoading();
                    hideDialogModal();
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), DeviceSettingActivity.this);
                }
            };
            handler.postDelayed(runnable, 15000L);
        }
    }

    private void stopTimeDelay() 
    {
        // Keeps handler itself non-null, so startTimeDelay cannot re-arm until a listener method
        // resets it.
        if (handler != null && runnable != null)
        {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }
    // l FIREBASE l

    private void validateResultSettingData(ActivityResult result)
    {
        // A child screen can return without data, in which case device is left unchanged.
        if (result.getData() != null)
        {
            // Only the alias, SIM number and coordinates are copied. All other fields of the
            // returned device are dropped.
            ItemTeam team = (ItemTeam) result.getData().getSerializableExtra("device");
            device.setAlias(team.getAlias());
            device.setNumerosimcard(team.getNumerosimcard());
            device.setLatidud(team.getLatidud());
            device.setLongitud(team.getLongitud());
        }
    }

    private void validateResultSettingNotification(ActivityResult result)
    {
        if (result.getData() != null)
        {
            // The notification screen reports failure with error true and a msg extra. Success
            // needs no action here.
            boolean error = result.getData().getBooleanExtra("error", false);
            if (error) Functions.showAlert(getResources().getString(R.string.common_7), result.getData().getStringExtra("msg"), this);
        }
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Every child screen is launched through this launcher.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // Results with code 3000 are ignored, and so are codes other than
                // request_setting_data and request_setting_notification.
                if (result.getResultCode() != 3000)
                {
                    if (result.getResultCode() == request_setting_data) validateResultSettingData(result);
                    else if (result.getResultCode() == request_setting_notification) validateResultSettingNotification(result);
                }
            }
        });

    // l GO l
    private void goDeviceSettingData()
    {
        Intent intent = new Intent(this, DeviceSettingDataActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        // The cast throws ClassCastException if the list object is not Serializable.
        intent.putExtra("arrayActions", (Serializable)  userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingSirenWireless()
    {
        Intent intent = new Intent(this, DeviceSettingSirenWirelessActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingManagement()
    {
        // The management screen receives only the device, without the admin data or the action
        // list.
        Intent intent = new Intent(this, DeviceSettingManagementActivity.class);
        intent.putExtra("device", device);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingNotification()
    {
        Intent intent = new Intent(this, DeviceSettingNotificationActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingPartition()
    {
        Intent intent = new Intent(this, DeviceSettingPartitionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingAutoArm()
    {
        Intent intent = new Intent(this, DeviceSettingAutoArmActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }

    private void goDeviceSettingAutoDisarm()
    {
        Intent intent = new Intent(this, DeviceSettingAutoDisarmActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("dataAdmin", userAdminController.dataAdmin);
        intent.putExtra("arrayActions", (Serializable) userAdminController.arrayActions);
        someActivityResultLauncher.launch(intent);
    }
    // l GO l

    private void setToolbar()
    {
        // The toolbar sits inside the included header, and its title is set on a separate
        // TextView, which is why the action bar's own title is turned off.
        View viewToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = viewToolbar.findViewById(R.id.tbHeader);

        TextView tvTitle = viewToolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_setting_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Replaces the default up indicator with ic_left. Taps on it arrive in
            // onOptionsItemSelected as android.R.id.home.
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }

    /**
     * The DeviceView callbacks from here on have empty bodies. The only DeviceController calls
     * this screen makes are addTransmitter and updateTimeSiren, whose callbacks are handled above.
     */
    @Override
    public void successUpdateTimeZone(String macbonado, String timezone, String time) {}

    @Override
    public void failedUpdateTimeZone(String mensaje) {}

    @Override
    public void successSyncSirenWireless(String mensaje) {}

    @Override
    public void failedSyncSirenWireless(String mensaje) {}

    @Override
    public void successUpdateLocation(String latitud, String longitud) {}

    @Override
    public void failedUpdateLocation(String mensaje) {}

    @Override
    public void successUpdateAliasAndSimCard(String alias, String simcard) {}

    @Override
    public void failedUpdateAliasAndSimCard(String mensaje) {}

    @Override
    public void successDisableSirenWireless(String mensaje) {}

    @Override
    public void failedDisableSirenWireless(String mensaje) {}

    @Override
    public void failedGetUsers(String mensaje) {}

    @Override
    public void successGetUsers(List<Person> listWho) {}
}
