/*
 * Runs the detail screen for one smart device, read from the "device" intent extra. It shows
 * device state, an alarm badge, one chosen shortcut each for a group, an alert and an output, and
 * four fragments under a bottom navigation bar. init wires views and receivers and then asks
 * UserAdminController for admin data. Only the success callback adds the fragments and shows the
 * security one. Fragments talk back through local broadcasts, which replace the shared lists and
 * "core" selections; each selection is stored per device and person in a local SQLite store. A
 * press-and-hold voice overlay hands recognized text to CommandVoiceController together with the
 * output and camera lists.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.alert.SmartAlertFragment;
import seldetro.com.ihagroy.activities.devices.detail.smart.cameras.SmartCamerasFragment;
import seldetro.com.ihagroy.activities.devices.detail.smart.domotics.SmartDomoitcsFragment;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.SmartSecurityFragment;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity;
import seldetro.com.ihagroy.adapters.PersonalizeAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.database.SQLite_OpenHelper;
import seldetro.com.ihagroy.entities.Alert;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.common.UserAdminView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles three kinds of callbacks: bottom-navigation selection, the admin lookup result from
 * UserAdminController, and the pin check result from PinActionController.
 */
public class SmartDetailActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, UserAdminView, PinActionView {

    private BottomNavigationView bnSmart;
    private RelativeLayout rlSmart;
    private LinearLayout llLoading;
    private TextView tvAlias;
    private TextView tvState;
    private FrameLayout flNotification;
    private TextView tvTitle;
    private LinearLayout llVoice;
    private LinearLayout llPersonalize;

    // SECURITY VARIABLES
    private RelativeLayout rlArmDisarm;
    /**
     * Shows the action of the selected group: changeIconGroup checks it when that action is "A"
     * and unchecks it for any other value.
     */
    private Switch swArmDisarm;
    private ImageView ivRestart;
    private ProgressBar pbLoading;
    private TextView tvArmDisarm;

    // ALERTS VARIABLES
    private ImageView ivAlert;
    private TextView tvAlert;

    // DOMOTICS VARIABLES
    private Switch swOutPut;
    private TextView tvOutPut;
    private PinActionController pinActionController;

    /**
     * Changed in place by the state broadcast and by the settings result, and handed back to the
     * caller in onBackPressed, so callers receive the latest alias and state.
     */
    private ItemTeam device;
    /**
     * Both ids come from Functions in init; idpersona goes into every shortcut row, and
     * idusuariosistema is sent with the admin lookup.
     */
    private int idpersona;
    private int idusuariosistema;

    /**
     * The four fragments are created with the activity, but they get their arguments and join the
     * container only in addFragment, after the admin data has arrived.
     */
    private final Fragment security = new SmartSecurityFragment();
    private final Fragment alerts = new SmartAlertFragment();
    private final Fragment domotics = new SmartDomoitcsFragment();
    private final Fragment cameras = new SmartCamerasFragment();

    /**
     * Taken during construction, so the field is usable from the first line of init onward.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Holds the chosen group, alert and output shortcuts; each add or remove helper opens the
     * helper before its query and closes it afterwards.
     */
    private SQLite_OpenHelper database = new SQLite_OpenHelper(this, "SHORTCUTS", null, 1);
    /**
     * Each Temp list is replaced whole by its broadcast and shared with the personalize adapters;
     * each Core is null until a broadcast supplies one or a row is saved.
     */
    private List<Group> groupsTemp;
    private Group groupCore;
    private List<Alert> alertsTemp;
    private Alert alertCore;
    private List<Domotics> outputsTemp;
    private Domotics outputCore;
    private List<Camera> camerasTemp;
    /**
     * The visible fragment; showFragment hides this one before it shows the next, so it must be
     * set before the first call.
     */
    private Fragment fragment_active;
    /**
     * Set in init from the device model id; when true, the arm/disarm row is hidden, group labels
     * and the switch are left untouched, and personalizing is refused.
     */
    private boolean isProtec = false;
    /**
     * Not null only while the personalize dialog is open; hideDialogModal clears it.
     */
    private AlertDialog dialogModal;
    private UserAdminController userAdminController;

    /**
     * Both values are compared with or used as result codes, not request codes: the settings
     * screen answers with 10, and this screen finishes with 50.
     */
    private int request_setting = 10;
    private int request_detail = 50;

    // VARIABLES SPEECH RECOGNIZER
    private SpeechRecognizer speechRecognizer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_smart_detail);
        init();
    }

    /**
     * Leaves by finish instead of super, so the result is always set first: error false plus the
     * current device, under result code 50.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("error", false);
        intent.putExtra("device", this.device);
        setResult(request_detail, intent);
        finish();
    }

    /**
     * Unregisters all six receivers that localBroadcast registered; any receiver added there has
     * to be removed here as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Functions.hideLoading();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeDataGroups);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startLoading);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeDataAlerts);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeDataOutputs);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeDataCameras);
        this.speechRecognizer.destroy();
        KLog.getInstance().d(getLocalClassName() + "##onDestroy running").print();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow goes through onBackPressed so the caller still gets the device result;
        // the overflow item first runs the pin check.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            // After break, control falls through to the super call rather than returning true.
            case R.id.three_points_action:
                validateDeviceSetting();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.three_points_menu, menu);
        return true;
    }

    /**
     * Returning true lets the bar mark the tapped item as selected; an unknown id returns false
     * and the selection stays as it was.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.itSecurity:
                validateToolbar(security);
                return true;

            case R.id.itAlers:
                validateToolbar(alerts);
                return true;

            case R.id.itDomotics:
                validateToolbar(domotics);
                return true;

            case R.id.itCameras:
                validateToolbar(cameras);
                return true;

        }
        return false;
    }

    /**
     * Registered as a field initializer, before the activity is created, which
     * registerForActivityResult requires; settings launches come back here.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A result code equal to request_setting carries the settings data; RESULT_OK
                    // is handled as a speech result and only logged.
                    if (result.getResultCode() == request_setting) validateResultSetting(result);
                    else if (result.getResultCode() == RESULT_OK) {
                        // Logs the first entry of the recognizer results list.
                        Log.e("SPEECH", "" + result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));

                    }
                }
            });

    /**
     * The fragments need admin data in their arguments, so they are added only here. addFragment
     * reads dataAdmin and arrayActions from the controller, not from the parameter.
     */
    @Override
    public void successGetUserAdmin(UserAdmin dataAdmin) {

        addFragment(security, "navigation_security");
        addFragment(alerts, "navigation_alerts");
        addFragment(domotics, "navigation_domotics");
        addFragment(cameras, "navigation_cameras");
        // fragment_active is set to security before the call, so the first transaction hides and
        // then shows the same fragment, and it ends up visible.
        showFragment(fragment_active = security);
        Functions.hideLoading();

    }

    /**
     * The screen cannot work without admin data, so it closes at once with error true and the
     * message under result code 50, and the caller shows the reason.
     */
    @Override
    public void failedGetUserAdmin(String err) {
        Functions.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", err);
        setResult(request_detail, intent);
        finish();
    }

    @Override
    public void successPinAction() {
        goDeviceSetting();
    }

    /**
     * Order matters: setToolbar sets tvTitle, the recognizer and controllers exist before
     * listeners use them, and the views are found before click handlers attach. The device is read
     * before isProtec and all device-based UI. The empty lists let the personalize dialog open
     * before any broadcast arrives.
     */
    private void init() {

        setToolbar();

        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        this.userAdminController = new UserAdminController(this, this);
        this.pinActionController = new PinActionController(this, this);

        groupsTemp = new ArrayList<>();
        groupCore = null;
        alertsTemp = new ArrayList<>();
        alertCore = null;
        outputsTemp = new ArrayList<>();
        outputCore = null;
        camerasTemp = new ArrayList<>();
        bnSmart = findViewById(R.id.bnSmart);
        bnSmart.setOnNavigationItemSelectedListener(this);
        rlSmart = findViewById(R.id.rlSmart);
        tvAlias = findViewById(R.id.tvAlias);
        tvState = findViewById(R.id.tvState);
        flNotification = findViewById(R.id.flNotification);
        llVoice = findViewById(R.id.llVoice);
        rlArmDisarm = findViewById(R.id.rlArmDisarm);
        swArmDisarm = findViewById(R.id.swArmDisarm);
        ivRestart = findViewById(R.id.ivRestart);
        pbLoading = findViewById(R.id.pbLoading);
        tvArmDisarm = findViewById(R.id.tvArmDisarm);
        llLoading = findViewById(R.id.llLoading);
        ivAlert = findViewById(R.id.ivAlert);
        tvAlert = findViewById(R.id.tvAlert);
        swOutPut = findViewById(R.id.swOutPut);
        tvOutPut = findViewById(R.id.tvOutPut);
        llPersonalize = findViewById(R.id.llPersonalize);

        this.idusuariosistema = Functions.getIdusuariosistema(this);
        this.idpersona = Functions.getIdpersona(this);
        // The caller must pass this extra; every step below reads the device without a null check.
        device = (ItemTeam) getIntent().getSerializableExtra("device");

        // Worked case: idmodelo 38 gives true, so isProtecFire hides the arm/disarm row; idmodelo
        // 17 gives false.
        isProtec = device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44;
        setOnClickListener();
        localBroadcast();
        isProtecFire();
        setDeviceAlias();
        deviceState();
        newAlarm();
        getUserAdmin();
    }

    private void localBroadcast() {
        // Six actions; each receiver below updates the shared lists, selections or loading overlay
        // of this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        LocalBroadcastManager.getInstance(this).registerReceiver(changeDataGroups, new IntentFilter("change_data_groups"));
        LocalBroadcastManager.getInstance(this).registerReceiver(startLoading, new IntentFilter("start_loading"));
        LocalBroadcastManager.getInstance(this).registerReceiver(changeDataAlerts, new IntentFilter("change_data_alerts"));
        LocalBroadcastManager.getInstance(this).registerReceiver(changeDataOutputs, new IntentFilter("change_data_outputs"));
        LocalBroadcastManager.getInstance(this).registerReceiver(changeDataCameras, new IntentFilter("change_data_cameras"));
    }

    /**
     * Each shortcut control sends a local broadcast naming its current selection and does nothing
     * while the matching Core field is null. The broadcast is consumed outside this class.
     */
    private void setOnClickListener() {

        Button btArmDisarm = findViewById(R.id.btArmDisarm);
        // The arm button and the restart icon send the same "group_action" broadcast with the
        // selected group id; isProtecFire shows the restart icon only for isProtec models.
        btArmDisarm.setOnClickListener(v -> {
            if (groupCore == null) return;
            Intent intent = new Intent("group_action");
            intent.putExtra("idgrupozona", groupCore.getIdgrupo());
            LocalBroadcastManager.getInstance(SmartDetailActivity.this).sendBroadcast(intent);
        });

        ivRestart.setOnClickListener(v -> {
            if (groupCore == null) return;
            Intent intent = new Intent("group_action");
            intent.putExtra("idgrupozona", groupCore.getIdgrupo());
            LocalBroadcastManager.getInstance(SmartDetailActivity.this).sendBroadcast(intent);
        });

        ivAlert.setOnClickListener(v -> {
            if (alertCore == null) return;
            Intent intent = new Intent("alert_sos");
            intent.putExtra("cmd", alertCore.getCmd());
            LocalBroadcastManager.getInstance(SmartDetailActivity.this).sendBroadcast(intent);
        });

        Button btOutPut = findViewById(R.id.btOutPut);
        btOutPut.setOnClickListener(v -> {
            if (outputCore == null) return;
            Intent intent = new Intent("output_action");
            intent.putExtra("idabonadosalida", outputCore.getIdabonadosalida());
            LocalBroadcastManager.getInstance(SmartDetailActivity.this).sendBroadcast(intent);
        });

        // For isProtec models an explanation alert is shown instead of the dialog.
        llPersonalize.setOnClickListener(v -> {
            if (isProtec) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_50), SmartDetailActivity.this);
                return;
            }
            showPersonalizeModal();
        });

        llVoice.setOnClickListener(v -> goMicrophoneModal());
    }

    private void getUserAdmin() {
        // The loading indicator shown here is hidden by either successGetUserAdmin or
        // failedGetUserAdmin.
        Functions.showLoading(this);
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    /**
     * Swaps the arm/disarm switch row for the restart icon and sets a fixed label, because these
     * models have no group label or switch state to show.
     */
    @SuppressLint("SetTextI18n")
    private void isProtecFire() {
        if (isProtec) {
            rlArmDisarm.setVisibility(View.GONE);
            ivRestart.setVisibility(View.VISIBLE);
            tvArmDisarm.setText(getResources().getString(R.string.security_19));
        }
    }

    private void setDeviceAlias() {
        // Shows the default name for the model when Functions.validateIsNull reports the alias as
        // null; otherwise it shows the alias itself.
        tvAlias.setText(Functions.validateIsNull(device.getAlias()) ? Functions.getDeviceAlias(device.getIdmodelo()) : device.getAlias());
    }

    @SuppressLint("SetTextI18n")
    private void deviceState() {
        // Only estadoequipo 1 gets the common_48 label and its color; any other value, for example
        // 0 or 2, gets common_49.
        if (device.getEstadoequipo() != 1) {
            tvState.setText(getResources().getString(R.string.common_49));
            tvState.setTextColor(Color.parseColor("#CB2B01"));
        } else {
            tvState.setText(getResources().getString(R.string.common_48));
            tvState.setTextColor(Color.parseColor("#00ae00"));
        }
    }

    private void newAlarm() {
        // The badge stays visible while any of the three alert flags is true and is hidden only
        // when all three are false.
        if (!device.isAlert() && !device.isAlertzone1() && !device.isAlertzone2()) flNotification.setVisibility(View.GONE);
        else flNotification.setVisibility(View.VISIBLE);
    }

    /**
     * When validateExistingPinAction returns true, settings open straight away; when it returns
     * false nothing more happens here, and successPinAction is the other way in.
     */
    private void validateDeviceSetting() {
        if (!this.pinActionController.validateExistingPinAction()) return;
        goDeviceSetting();
    }

    /**
     * Broadcasts for other devices are ignored by comparing MAC addresses. Only state and the
     * three alert flags are copied, and then the label and badge are redrawn.
     */
    private final BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam itemTeam = (ItemTeam) intent.getSerializableExtra("device");
            if (itemTeam.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(itemTeam.getEstadoequipo());
                device.setAlert(itemTeam.isAlert());
                device.setAlertzone1(itemTeam.isAlertzone1());
                device.setAlertzone2(itemTeam.isAlertzone2());
                deviceState();
                newAlarm();
            }
        }
    };

    /**
     * Stores the group as this device's shortcut. On success groupCore is rebuilt from ids only,
     * the matching list item is marked selected, and the switch follows the action of the passed
     * group. On failure an alert is shown and groupCore is left unchanged.
     */
    private void addGroupsSQLite(Group group) {
        database.openDB();
        boolean actionResult = database.groupAdd(group.getIdgrupo(), device.getIdabonado(), idpersona);
        if (actionResult) {
            groupCore = new Group();
            groupCore.setIdgrupo(group.getIdgrupo());
            groupCore.setIdabonado(device.getIdabonado());
            groupCore.setIdpersona(idpersona);
            for(Group item : groupsTemp) {
                if (item.getIdgrupo() == group.getIdgrupo()) {
                    item.setSel(true);
                    break;
                }
            }
            // The action is read from the passed group, because the rebuilt groupCore carries only
            // ids.
            if (!isProtec) changeIconGroup(group.getAction());
        } else {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        }
        database.closeDB();
    }

    @SuppressLint("SetTextI18n")
    private final BroadcastReceiver changeDataGroups = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Group group;
            groupsTemp = (List<Group>) intent.getSerializableExtra("groups");
            groupCore = groupCore != null ? groupCore : (Group) intent.getSerializableExtra("groupCore");

            if (groupCore != null) {

                // If the selected group id is missing from the new list, the method returns with
                // the UI and the stored row unchanged.
                if ((group = groupsTemp.stream().filter(groupTemp -> groupTemp.getIdgrupo() == groupCore.getIdgrupo()).findFirst().orElse(null)) == null)
                    return;

                for (Group item : groupsTemp)
                    if (item.getIdgrupo() == groupCore.getIdgrupo()) {
                        group.setSel(true);
                        // Re-saves the row through remove and add, so it is rewritten with the
                        // current device and person, and groupCore is rebuilt.
                        removeGroupSQLite(group);
                        break;
                    }

                if (!isProtec) {
                    tvArmDisarm.setText(group.getNombre());
                    changeIconGroup(group.getAction());
                }
                return;
            }

            // Worked case: no stored core and list ids 3, 7 make group 3 the label and the saved
            // shortcut.
            if (!isProtec) tvArmDisarm.setText(groupsTemp.get(0).getNombre());
            addGroupsSQLite(groupsTemp.get(0));
        }
    };

    /**
     * Follows the same pattern as addGroupsSQLite, keyed by the alert command; alertCore carries
     * only cmd, device and person.
     */
    private void addAlertSQLite(Alert alert) {
        database.openDB();
        if (database.alertAdd(alert.getCmd(), device.getIdabonado(), idpersona)) {
            alertCore = new Alert();
            alertCore.setCmd(alert.getCmd());
            alertCore.setIdabonado(device.getIdabonado());
            alertCore.setIdpersona(idpersona);
            for(Alert item : alertsTemp) {
                if (item.getCmd() == alert.getCmd()) {
                    item.setSel(true);
                    break;
                }
            }
        } else {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        }
        database.closeDB();
    }

    /**
     * Follows the same pattern, keyed by idabonadosalida; outputCore carries only that id, device
     * and person.
     */
    private void addOutputSQLite(Domotics domotics) {
        database.openDB();
        if (database.outputAdd(domotics.getIdabonadosalida(), device.getIdabonado(), idpersona)) {
            outputCore = new Domotics();
            outputCore.setIdabonadosalida(domotics.getIdabonadosalida());
            outputCore.setIdabonado(device.getIdabonado());
            outputCore.setIdpersona(idpersona);
            for(Domotics item : outputsTemp) {
                if (item.getIdabonadosalida() == domotics.getIdabonadosalida()) {
                    item.setSel(true);
                    break;
                }
            }
        } else {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        }
        database.closeDB();
    }

    /**
     * Replacing means deleting by group id and then adding again, so one row per group id stays.
     * If the delete fails, the alert is shown and no add is attempted.
     */
    private void removeGroupSQLite(Group group) {
        database.openDB();
        if (database.removeGroup(group.getIdgrupo())) {
            groupCore = new Group();
            addGroupsSQLite(group);
        } else Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        database.closeDB();
    }

    /**
     * Replaces the stored alert row by command in the same remove-then-add way.
     */
    private void removeAlertSQLite(Alert alert) {
        database.openDB();
        if (database.removeAlert(alert.getCmd())) {
            alertCore = new Alert();
            addAlertSQLite(alert);
        } else {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        }
        database.closeDB();
    }

    /**
     * Replaces the stored output row by output id in the same remove-then-add way.
     */
    private void removeOutputSQLite(Domotics domotics) {
        database.openDB();
        if (database.removeOutput(domotics.getIdabonadosalida())) {
            outputCore = new Domotics();
            addOutputSQLite(domotics);
        } else Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), SmartDetailActivity.this);
        database.closeDB();
    }

    @SuppressLint("InflateParams")
    private void showPersonalizeModal() {
        View rootView = getLayoutInflater().inflate(R.layout.dialog_personalize, null);

        RecyclerView rvGroups = rootView.findViewById(R.id.rvGroups);
        RecyclerView rvAlerts = rootView.findViewById(R.id.rvAlerts);
        RecyclerView rvDomotics = rootView.findViewById(R.id.rvDomotics);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAlerts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDomotics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // All three adapters get the same three lists and differ only in the mode number 1, 2 or
        // 3. Flag changes made here are therefore the ones the receivers and shortcut buttons see.
        PersonalizeAdapter personalizeAdapter = new PersonalizeAdapter(groupsTemp, alertsTemp, outputsTemp, 1);
        rvGroups.setAdapter(personalizeAdapter);
        PersonalizeAdapter alertAdapter = new PersonalizeAdapter(groupsTemp, alertsTemp, outputsTemp, 2);
        rvAlerts.setAdapter(alertAdapter);
        PersonalizeAdapter outputAdapter = new PersonalizeAdapter(groupsTemp, alertsTemp, outputsTemp, 3);
        rvDomotics.setAdapter(outputAdapter);

        personalizeAdapter.notifyDataSetChanged();
        personalizeAdapter.setOnItemClickListener((position, item) -> {
            if (item.getId() == R.id.llContext) {
                Functions.showLoading(this);

                // All flags are cleared first, so after the next line exactly one group is
                // selected and the loop below finds the tapped one.
                for (Group groupTemp : groupsTemp)
                    groupTemp.setSel(false);

                groupsTemp.get(position).setSel(true);

                for (Group group : groupsTemp) {
                    if (!group.isSel()) continue;
                    if (!isProtec) tvArmDisarm.setText(group.getNombre());
                    removeGroupSQLite(group);
                    break;
                }

                // The refresh and the hiding of the loader run 700 ms later on the main thread, so
                // the loader stays visible for at least that long.
                new Handler().postDelayed(() -> {
                    personalizeAdapter.notifyDataSetChanged();
                    Functions.hideLoading();
                }, 700);

            }
        });

        alertAdapter.setOnItemClickListener((position, item) -> {
            if (item.getId() == R.id.llContext) {
                Functions.showLoading(this);

                for (Alert alertTemp : alertsTemp)
                    alertTemp.setSel(false);

                alertsTemp.get(position).setSel(true);

                for (Alert alert : alertsTemp) {
                    if (!alert.isSel()) continue;
                    ivAlert.setImageResource(alert.getIcon());
                    tvAlert.setText(alert.getAlert());
                    removeAlertSQLite(alert);
                    break;
                }

                new Handler().postDelayed(() -> {
                    alertAdapter.notifyDataSetChanged();
                    Functions.hideLoading();
                }, 700);

            }
        });

        outputAdapter.setOnItemClickListener((position, item) -> {

            if (item.getId() == R.id.llContext) {
                Functions.showLoading(this);

                for (Domotics outputTemp : outputsTemp)
                    outputTemp.setSel(false);

                outputsTemp.get(position).setSel(true);

                for (Domotics output : outputsTemp) {
                    if (!output.isSel()) continue;
                    tvOutPut.setText(output.getNombre());
                    removeOutputSQLite(output);
                    break;
                }

                new Handler().postDelayed(() -> {
                    outputAdapter.notifyDataSetChanged();
                    Functions.hideLoading();
                }, 700);

            }
        });

        TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> hideDialogModal());

        dialogModal = new AlertDialog.Builder(this).setView(rootView).show();
        // Uses the window width; worked case: width 1080 gives (int) 140.4 = 140, then 140 / 2 =
        // 70, so a 70 px inset on each side leaves about 87% of the width.
        double height = getWindow().getDecorView().getWidth();
        int inset = (int) (height - (height * 0.87)) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), inset, 0, inset, 0));
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void goMicrophoneModal() {
        View rootView = getLayoutInflater().inflate(R.layout.layout_microphone_background, null);
        // Only asks for RECORD_AUDIO; the overlay opens without waiting for the answer.
        voicePermission();
        TextView tvMessage = rootView.findViewById(R.id.tvMessage);
        LottieAnimationView laPulse = rootView.findViewById(R.id.laPulse);
        // Binds this overlay's tvMessage, so results show in the overlay that is currently open.
        recognitionListener(tvMessage);

        // CANCEL
        TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> hideVoiceModal());

        ImageView ivMicrophone = rootView.findViewById(R.id.ivMicrophone);
        ivMicrophone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("ACTION_DOWN", "ACTION_DOWN");
                        startVoice(laPulse);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.e("ACTION_UP", "ACTION_UP");
                        // The message text is passed on, but stopVoice only stops listening and
                        // hides the pulse animation.
                        stopVoice(laPulse, tvMessage.getText().toString());
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        Log.e("ACTION_CANCEL", "ACTION_CANCEL");
                        break;
                    }
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        // DIALOG INFLATE
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The fixed id is how hideVoiceModal finds this overlay again.
        rootView.setId(20020);
        rlSmart.addView(rootView);
    }

    private void hideVoiceModal() {
        // The lookup uses the same fixed id that goMicrophoneModal gave the overlay.
        if (rlSmart.getChildCount() > 0) {
            View myView = rlSmart.findViewById(20020);
            rlSmart.removeView(myView);
        }
    }

    /**
     * Only onResults does any work. It shows the first result, then 800 ms later passes non-empty
     * text to CommandVoiceController with the current outputs and cameras. The overlay closes only
     * when that returns true.
     */
    private void recognitionListener(TextView tvMessage) {
        this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float v) {
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onResults(Bundle bundle) {
                tvMessage.setText(bundle.getStringArrayList("results_recognition").get(0));
                String text = bundle.getStringArrayList("results_recognition").get(0);

                new Handler().postDelayed(() -> {
                    // An empty result leaves the overlay open for another try.
                    if (text.isEmpty()) return;
                    if (CommandVoiceController.validateTextVoice(text, outputsTemp, camerasTemp, SmartDetailActivity.this))
                        hideVoiceModal();
                }, 800);

            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
            }
        });
    }

    /**
     * Clearing the reference makes repeated calls do nothing.
     */
    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Asks for free-form recognition in the device's default locale, after a short vibration and
     * with the pulse animation shown.
     */
    private void startVoice(LottieAnimationView laPulse) {
        vibrate();
        laPulse.setVisibility(View.VISIBLE);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        speechRecognizer.startListening(intent);
    }

    private void stopVoice(LottieAnimationView laPulse, String text) {
        this.speechRecognizer.stopListening();
        laPulse.setVisibility(View.GONE);
    }

    /**
     * The action must not be null; "A" checks the switch and any other value unchecks it.
     */
    private void changeIconGroup(String action) {
        if (action.equals("A")) swArmDisarm.setChecked(true);
        else swArmDisarm.setChecked(false);
    }

    /**
     * Follows the same flow as changeDataGroups for alerts, but it always updates the icon and
     * text, because isProtec does not apply to alerts.
     */
    private final BroadcastReceiver changeDataAlerts = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            Alert alert;
            alertsTemp = (List<Alert>) intent.getSerializableExtra("alerts");
            alertCore = alertCore != null ? alertCore : (Alert) intent.getSerializableExtra("alertCore");

            if (alertCore != null) {
                // If the selected command is not in the new list, the method returns with the
                // shortcut unchanged.
                if ((alert = alertsTemp.stream().filter(alertTemp -> alertTemp.getCmd() == alertCore.getCmd()).findFirst().orElse(null)) == null)
                    return;

                for (Alert item : alertsTemp)
                    if (item.getCmd() == alertCore.getCmd()) {
                        alert.setSel(true);
                        removeAlertSQLite(alert);
                        break;
                    }

                ivAlert.setImageResource(alert.getIcon());
                tvAlert.setText(alert.getAlert());
                return;
            }

            ivAlert.setImageResource(alertsTemp.get(0).getIcon());
            tvAlert.setText(alertsTemp.get(0).getAlert());
            // With no stored core, the first alert becomes the default shortcut.
            addAlertSQLite(alertsTemp.get(0));
        }

    };

    /**
     * Follows the same flow for outputs, matched by idabonadosalida; the switch also shows the
     * output's current state from isEstadoSalida.
     */
    private final BroadcastReceiver changeDataOutputs = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            Domotics domotics;
            outputsTemp = (List<Domotics>) intent.getSerializableExtra("outputs");
            outputCore = outputCore != null ? outputCore : (Domotics) intent.getSerializableExtra("outputCore");

            if (outputCore != null) {
                if ((domotics = outputsTemp.stream().filter(domoticsTemp -> domoticsTemp.getIdabonadosalida() == outputCore.getIdabonadosalida()).findFirst().orElse(null)) == null)
                    return;

                for (Domotics item : outputsTemp)
                    if (item.getIdabonadosalida() == outputCore.getIdabonadosalida()) {
                        domotics.setSel(true);
                        removeOutputSQLite(domotics);
                        break;
                    }

                // The switch shows the state from the fresh broadcast list, not a stored value.
                changeIconOutput(domotics.isEstadoSalida());
                tvOutPut.setText(domotics.getNombre());
                return;
            }

            tvOutPut.setText(outputsTemp.get(0).getNombre());
            changeIconOutput(outputsTemp.get(0).isEstadoSalida());
            addOutputSQLite(outputsTemp.get(0));
        }

    };

    /**
     * A missing "show" extra counts as false, so that broadcast hides the overlay.
     */
    private final BroadcastReceiver startLoading = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("show", false)) startLoading();
            else stopLoading();
        }
    };

    /**
     * Appends instead of replacing, so each delivery adds its cameras to the list that voice
     * commands see.
     */
    private final BroadcastReceiver changeDataCameras = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Camera> cameras = (List<Camera>) intent.getSerializableExtra("cameras");
            camerasTemp.addAll(cameras);
        }
    };

    private void changeIconOutput(boolean estadoSalida) {
        if (estadoSalida) swOutPut.setChecked(true);
        else swOutPut.setChecked(false);
    }

    private void startLoading() {
        llLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Reselecting the visible tab does nothing. showFragment updates fragment_active first, so the
     * title matches the newly shown fragment.
     */
    @SuppressLint("SetTextI18n")
    private void validateToolbar(Fragment fragment) {
        if (fragment_active == fragment) return;

        showFragment(fragment);

        if (fragment_active == security) tvTitle.setText(R.string.device_2);
        else if (fragment_active == alerts) tvTitle.setText(R.string.device_3);
        else if (fragment_active == domotics) tvTitle.setText(R.string.device_4);
        else if (fragment_active == cameras) tvTitle.setText(R.string.device_5);
    }

    /**
     * Arguments must be set before the fragment is added. Any fragment already under the tag, such
     * as one restored after recreation, is removed first. The new one is added hidden, and
     * commitAllowingStateLoss keeps a commit after state saving from throwing.
     */
    private void addFragment(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("dataAdmin", this.userAdminController.dataAdmin);
        bundle.putSerializable("arrayActions", (Serializable) this.userAdminController.arrayActions);
        fragment.setArguments(bundle);

        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored != null) fragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag).hide(fragment).commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        // Hides the current fragment and shows the next in one transaction, then records the new
        // one as active.
        fragmentManager.beginTransaction().hide(fragment_active).show(fragment).commitAllowingStateLoss();
        fragment_active = fragment;
    }

    /**
     * A 100 ms pulse; any exception is printed so that starting the voice input goes on without
     * it.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request is made only when Functions.hasPermissions reports RECORD_AUDIO missing;
     * requests are asynchronous and their answers are not handled here.
     */
    private void voicePermission() {
        // permission for speech recognizer
        if (!Functions.hasPermissions(this, Manifest.permission.RECORD_AUDIO))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 17257);
        // The check runs again and uses a different request code.
        if (!Functions.hasPermissions(this, Manifest.permission.RECORD_AUDIO))
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    private void validateResultSetting(ActivityResult result) {
        // A result without data, such as leaving settings with nothing set, is ignored.
        if (result.getData() == null) return;

        if (result.getData().getBooleanExtra("error", false))
            Functions.showAlert(getResources().getString(R.string.common_7), result.getData().getStringExtra("msg"), SmartDetailActivity.this);
        else {
            // Copies only the six fields the settings screen can change and keeps the state and
            // alert flags that broadcasts maintain, then redraws the alias.
            ItemTeam itemTeam = (ItemTeam) result.getData().getSerializableExtra("device");
            device.setAlias(itemTeam.getAlias());
            device.setNumerosimcard(itemTeam.getNumerosimcard());
            device.setLatidud(itemTeam.getLatidud());
            device.setLongitud(itemTeam.getLongitud());
            device.setTransmisor1(itemTeam.getTransmisor1());
            device.setTiemposirena(itemTeam.getTiemposirena());
            setDeviceAlias();
        }
    }

    /**
     * The result returns to someActivityResultLauncher, which sends code 10 on to
     * validateResultSetting.
     */
    private void goDeviceSetting() {
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("device", device);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Must run before anything writes tvTitle. The default title device_2 matches the security
     * fragment, which is shown first, and the built-in title is hidden in favour of tvTitle.
     */
    private void setToolbar() {
        View root = findViewById(R.id.flHeader);
        Toolbar toolbar = root.findViewById(R.id.tbHeader);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_2);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

}
