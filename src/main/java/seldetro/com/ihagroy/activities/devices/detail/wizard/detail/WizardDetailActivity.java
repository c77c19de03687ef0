/*
 * Shows one device's detail screen: a header with the device alias and state, an alert banner, and
 * a bottom navigation bar with one tab for the device's mode plus a cameras tab. onCreate runs
 * init, which reads the device from the intent, registers two local broadcast receivers, draws the
 * header and starts the user-admin request. The tabs are built only in successGetUserAdmin;
 * failedGetUserAdmin, like the "back" broadcast, closes the screen with an error result. The
 * overflow menu opens the settings screen after a PIN check, and the values it returns are copied
 * into the shared device object.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.cameras.SmartCamerasFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.domotics.WizardDomoticsFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.fence.WizardFenceFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.garage.WizardGarageFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.security.WizardSecurityFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingWizardActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.common.UserAdminView;

import java.io.Serializable;

public class WizardDetailActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        UserAdminView, PinActionView {

    private BottomNavigationView bnWizard;
    private TextView tvAlias, tvState, tvTitle;
    private FrameLayout flNotification;

    /**
     * Five tab fragments are created once per activity instance and switched by hiding and showing
     * them, so each keeps its state while another tab is on screen.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    private final Fragment security = new WizardSecurityFragment();
    private final Fragment domotics = new WizardDomoticsFragment();
    private final Fragment fence = new WizardFenceFragment();
    private final Fragment garage = new WizardGarageFragment();
    private final Fragment cameras = new SmartCamerasFragment();
    /**
     * Stays null until validateTypeMode sets it; it holds the fragment currently shown.
     */
    private Fragment fragment_active;

    /**
     * Compared with the result code, not a request code, that the settings activity returns;
     * results with any other code are ignored.
     */
    private int request_setting = 10;
    /**
     * Passed as the result code to setResult each time this screen finishes with a result.
     */
    private int request_detail = 50;

    private ItemTeam device;

    private UserAdminController userAdminController;
    private PinActionController pinActionController;
    private int idusuariosistema;

    /**
     * Remembers which menu action asked for the PIN check, so typeAction can run it once the check
     * passes.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_detail);

        init();
    }

    @Override
    public void onBackPressed() {
        // Returns the device, including any alias or settings edited here, so the caller can
        // refresh its copy; error is false on a normal back.
        Intent intent = new Intent();
        intent.putExtra("error", false);
        intent.putExtra("device", device);
        setResult(request_detail, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing if the screen closes while the admin
        // request is running.
        Functions.hideLoading();
        // Both receivers are registered in localBroadcast during init; unregistering them here
        // stops them touching views after the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.three_points_action:
                // Action code 1 means "open device settings"; see typeAction.
                validateDeviceSetting(1);
                break;
        }

        // The settings case breaks rather than returning, so the framework's default handling
        // still runs and decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.three_points_menu, menu);

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // These item ids match the ids used in validateTypeMode when the menu items are added: 1
        // security, 2 domotics, 3 fence, 4 garage, 5 cameras.
        switch (item.getItemId()) {
            case 1:
                validateToolbar(security);
                return true;

            case 2:
                validateToolbar(domotics);
                return true;

            case 3:
                validateToolbar(fence);
                return true;

            case 4:
                validateToolbar(garage);
                return true;

            case 5:
                validateToolbar(cameras);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void successGetUserAdmin(UserAdmin dataAdmin) {
        Functions.hideLoading();

        // The tabs are built only after the admin data has arrived, because addFragment passes the
        // controller's dataAdmin and arrayActions to every fragment.
        validateTypeMode();
    }

    @Override
    public void failedGetUserAdmin(String mensajeFinalAlias) {
        Functions.hideLoading();

        back(true, mensajeFinalAlias);
    }

    @Override
    public void successPinAction() {
        // Called when the PIN check finishes after validateExistingPinAction returned false; it
        // runs the action stored in the action field.
        typeAction();
    }

    private void init() {
        setToolbar();
        // Both controllers report back through this activity's UserAdminView and PinActionView
        // callbacks.
        userAdminController = new UserAdminController(this, this);
        pinActionController = new PinActionController(this, this);

        bnWizard = findViewById(R.id.bnWizard);
        tvAlias = findViewById(R.id.tvAlias);
        tvState = findViewById(R.id.tvState);
        flNotification = findViewById(R.id.flNotification);

        idusuariosistema = Functions.getIdusuariosistema(this);
        // Every later step reads this object, so the caller must put a serializable ItemTeam under
        // "device".
        device = (ItemTeam) getIntent().getSerializableExtra("device");

        bnWizard.setOnNavigationItemSelectedListener(this);
        localBroadcast();
        deviceState();
        setDeviceAlias();

        // Only modes 0 and 2 use the alert banner; in other modes flNotification keeps its layout
        // visibility.
        if (device.getIdmodo() == 0 || device.getIdmodo() == 2) {
            newAlarm();
        }

        getUserAdmin();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(this).
                registerReceiver(getStateTeam, new IntentFilter("state_team"));

        LocalBroadcastManager.getInstance(this).
                registerReceiver(back, new IntentFilter("back"));
    }

    private void getUserAdmin() {
        // The loading dialog stays up until successGetUserAdmin or failedGetUserAdmin hides it.
        Functions.showLoading(this);

        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    private void validateTypeMode() {
        // Sets fragment_active to the mode fragment before showFragment, so the hide in
        // showFragment targets that same fragment and the show then makes it visible. Any other
        // mode value adds no mode tab.
        switch (device.getIdmodo()) {
            case 0:
                fragment_active = security;
                bnWizard.getMenu().add(0, 1, 0, "Security").setIcon(R.drawable.ic_padlock_nav);
                addFragment(security, "navigation_seguridad");
                showFragment(security);
                tvTitle.setText(R.string.w_device_1);
                break;
            case 1:
                fragment_active = domotics;
                bnWizard.getMenu().add(0, 2, 0, "Domotics").setIcon(R.drawable.ic_domotics);
                addFragment(domotics, "navigation_domotica");
                showFragment(domotics);
                tvTitle.setText(R.string.w_device_2);
                break;
            case 2:
                fragment_active = fence;
                bnWizard.getMenu().add(0, 3, 0, "Fence").setIcon(R.mipmap.ic_cerco_nav);
                addFragment(fence, "navigation_cerco");
                showFragment(fence);
                tvTitle.setText(R.string.w_device_3);
                break;
            case 3:
                fragment_active = garage;
                bnWizard.getMenu().add(0, 4, 0, "Garage").setIcon(R.drawable.ic_garaje_green);
                addFragment(garage, "navigation_puerta");
                showFragment(garage);
                tvTitle.setText(R.string.w_device_4);
                break;
        }

        // The cameras tab is always added last and starts hidden; it is shown only when the user
        // selects it.
        bnWizard.getMenu().add(0, 5, 0, "Cameras").setIcon(R.drawable.ic_camera_nav);
        addFragment(cameras, "navigation_camaras");

        // Index 0 is the mode tab added above, so it starts checked. If no mode tab was
        // added, it is the cameras tab.
        bnWizard.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Updates the header when a "state_team" broadcast carries a device whose MAC matches this
     * one; broadcasts for other devices are ignored. Only the state and the zone 1 alert flag are
     * copied.
     */
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam team = (ItemTeam) intent.getSerializableExtra("device");

            if (team.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(team.getEstadoequipo());
                device.setAlertzone1(team.isAlertzone1());

                deviceState();

                if (device.getIdmodo() == 0 || device.getIdmodo() == 2) {
                    newAlarm();
                }
            }
        }
    };

    /**
     * Lets other components close this screen with an error message.
     */
    private BroadcastReceiver back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");

            back(true, msg);
        }
    };

    private void deviceState() {
        // A state of 1 shows the common_48 text in green; any other value, including 0 or a
        // negative value, shows common_49 in red.
        if (device.getEstadoequipo() != 1) {
            tvState.setText(getResources().getString(R.string.common_49));
            tvState.setTextColor(Color.parseColor("#CB2B01"));
        } else {
            tvState.setText(getResources().getString(R.string.common_48));
            tvState.setTextColor(Color.parseColor("#00ae00"));
        }
    }

    private void setDeviceAlias() {
        // Falls back to a name derived from the model id when validateIsNull reports that the
        // device alias is missing.
        tvAlias.setText(Functions.validateIsNull(device.getAlias()) ? Functions.getDeviceAlias(device.getIdmodelo()) :
                device.getAlias());
    }

    private void newAlarm() {
        // The banner shows if any of the three alert flags is set, and hides only when all three
        // are clear.
        if (device.isAlert() || device.isAlertzone1() || device.isAlertzone2()) {
            flNotification.setVisibility(View.VISIBLE);
        } else {
            flNotification.setVisibility(View.GONE);
        }
    }

    private void validateDeviceSetting(int action) {
        this.action = action;

        // When no PIN check is needed, typeAction runs at once; otherwise it runs only if the
        // controller later calls successPinAction.
        if (!pinActionController.validateExistingPinAction()) {
            return;
        }

        typeAction();
    }

    private void typeAction() {
        // Only action 1 is handled; any other value does nothing.
        if (action == 1) {
            goDeviceSetting();
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_setting) {
                        validateResultSetting(result);
                    }
                }
            });

    private void validateResultSetting(ActivityResult result) {
        // A result with no data intent changes nothing.
        if (result.getData() != null) {
            if (result.getData().getBooleanExtra("error", false)) {
                Functions.showAlert(getResources().getString(R.string.common_7),
                        result.getData().getStringExtra("msg"), this);
            } else {
                // Copies the ten editable fields back one by one rather than replacing the object,
                // so the state and alert flags kept by the broadcast receiver are not overwritten.
                // Only the alias is visible in the header, so it is the only view refreshed.
                ItemTeam returnDevice = (ItemTeam) result.getData().getSerializableExtra("device");

                device.setAlias(returnDevice.getAlias());
                device.setNumerosimcard(returnDevice.getNumerosimcard());
                device.setLatidud(returnDevice.getLatidud());
                device.setLongitud(returnDevice.getLongitud());
                device.setTransmisor1(returnDevice.getTransmisor1());
                device.setTiemposirena(returnDevice.getTiemposirena());
                device.setTiempocaidatierra(returnDevice.getTiempocaidatierra());
                device.setTiempoarcotierra(returnDevice.getTiempoarcotierra());
                device.setSupervisionzona(returnDevice.isSupervisionzona());
                device.setSupervisionsirena(returnDevice.isSupervisionsirena());

                setDeviceAlias();
            }
        }
    }

    private void validateToolbar(Fragment fragmento) {

        // Selecting the tab that is already shown does nothing, so no transaction is committed.
        if (fragment_active == fragmento) {
            return;
        }

        showFragment(fragmento);

        // showFragment has already set fragment_active to the new fragment, so these checks pick
        // the title of the tab just shown.
        if (fragment_active == security) {
            tvTitle.setText(R.string.w_device_1);
        } else if (fragment_active == domotics) {
            tvTitle.setText(R.string.w_device_2);
        } else if (fragment_active == fence) {
            tvTitle.setText(R.string.w_device_3);
        } else if (fragment_active == garage) {
            tvTitle.setText(R.string.w_device_4);
        } else if (fragment_active == cameras) {
            tvTitle.setText(R.string.w_device_5);
        }
    }

    private void addFragment(Fragment fragmento, String tag) {

        Bundle bundle = new Bundle();
        // Every tab fragment gets the same arguments: the device and the admin data and actions
        // loaded by userAdminController.
        bundle.putSerializable("device", device);
        bundle.putSerializable("dataAdmin", userAdminController.dataAdmin);
        bundle.putSerializable("arrayActions", (Serializable) userAdminController.arrayActions);
        fragmento.setArguments(bundle);

        // Removes any fragment already registered under this tag, such as one the FragmentManager
        // restored after the activity was recreated, so two copies never share the container.
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored != null) {
            fragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
        }

        // Each fragment is added hidden; showFragment makes it visible. commitAllowingStateLoss
        // keeps a commit made after the state has been saved from throwing, since this runs from
        // an asynchronous callback.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragmento, tag)
                .hide(fragmento)
                .commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragmento) {

        fragmentManager.beginTransaction()
                .hide(fragment_active)
                .show(fragmento)
                .commitAllowingStateLoss();

        fragment_active = fragmento;
    }

    private void back(boolean error, String msg) {
        // Unlike onBackPressed, this result carries no device, only the error flag and message.
        Intent intent = new Intent();
        intent.putExtra("error", error);
        intent.putExtra("msg", msg);
        setResult(request_detail, intent);
        finish();
    }

    private void goDeviceSetting() {
        Intent intent = new Intent(this, DeviceSettingWizardActivity.class);
        intent.putExtra("device", device);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        tvTitle = header.findViewById(R.id.tvTitle);
        // This placeholder title stays until validateTypeMode sets the title for the mode tab.
        tvTitle.setText(R.string.device_2);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The toolbar's own title is hidden because tvTitle in the header shows the title
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(
                    DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
