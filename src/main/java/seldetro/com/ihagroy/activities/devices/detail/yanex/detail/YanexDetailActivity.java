/*
 * Detail screen of a Yanex device. It first asks the controller for the user's admin data and only
 * then builds its two bottom tabs: a main tab, which is either the security or the fence fragment
 * depending on the device mode, and a cameras tab. Each fragment gets the device and the admin
 * data as arguments. Device state broadcasts update the header, and a "back" broadcast from a
 * child closes the screen with an error. The settings screen's result is merged field by field
 * into the shared `device`. That device is also what every exit returns to the caller.
 */
package seldetro.com.ihagroy.activities.devices.detail.yanex.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.cameras.SmartCamerasFragment;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingWizardActivity;
import seldetro.com.ihagroy.activities.devices.detail.yanex.fence.GroupYanexFragment;
import seldetro.com.ihagroy.activities.devices.detail.yanex.security.YanexSecurityFragment;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.common.UserAdminView;

/**
 * Detail of a Yanex Wi-Fi device (model 28), built like WizardDetailActivity: after the role
 * lookup it shows the partition (YanexSecurityFragment) or, in fence mode (idmodo 2), the fence
 * groups (GroupYanexFragment), plus the cameras tab. The security tab draws itself on the
 * "seen_activity" broadcast, sent once the screen is shown. Settings (PIN first) open
 * DeviceSettingWizardActivity, which knows model 28. Returns result code 50 like the other details.
 */
public class YanexDetailActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        UserAdminView, PinActionView {

    private BottomNavigationView bnYanex;
    private TextView tvAlias, tvState, tvTitle;
    /**
     * The three fragments are created once per activity. Only two of them are ever added: `main`,
     * which is either security or fence, and cameras.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    private final Fragment security = new YanexSecurityFragment();
    private final Fragment fence = new GroupYanexFragment();
    private final Fragment cameras = new SmartCamerasFragment();
    /**
     * `main` stays null until the role lookup succeeds, and `onWindowFocusChanged` uses that to
     * skip the broadcast before the tabs exist.
     */
    private Fragment main, fragment_active;
    private int request_setting = 10;
    private int request_detail = 50;
    private ItemTeam device;
    private UserAdminController userAdminController;
    private PinActionController pinActionController;

    /**
     * Only a result with code 10 and data is handled. An error shows an alert; otherwise the
     * settings fields are copied one by one onto this `device`, so state fields such as
     * estadoequipo keep their live values.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == request_setting && result.getData() != null) {
                    if (result.getData().getBooleanExtra("error", false)) {
                        Functions.showAlert(getResources().getString(R.string.common_7), result.getData().getStringExtra("msg"), this);
                    } else {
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
                        // The alias is the only field this screen shows, so it is the only view
                        // refreshed.
                        setDeviceAlias();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanex_detail);
        setToolbar();
        userAdminController = new UserAdminController(this, this);
        pinActionController = new PinActionController(this, this);
        bnYanex = findViewById(R.id.bnYanex);
        tvAlias = findViewById(R.id.tvAlias);
        tvState = findViewById(R.id.tvState);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        bnYanex.setOnNavigationItemSelectedListener(this);
        // Both receivers are unregistered in `onDestroy`.
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        LocalBroadcastManager.getInstance(this).registerReceiver(back, new IntentFilter("back"));
        deviceState();
        setDeviceAlias();
        Functions.showLoading(this);
        // On success this fills `userAdminController.dataAdmin` and `arrayActions`, which
        // `addFragment` passes on to the fragments; the menu and the fragments are built only
        // after this answer.
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), Functions.getIdusuariosistema(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Resends "seen_activity" whenever the window regains focus after setup, for example on
        // return from the settings screen.
        if (hasFocus && main != null) seen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Functions.hideLoading();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(back);
    }

    @Override
    public void onBackPressed() {
        // A normal exit returns error=false with the current device, so the caller picks up alias
        // and state changes made here.
        Intent intent = new Intent();
        intent.putExtra("error", false);
        intent.putExtra("device", device);
        setResult(request_detail, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.three_points_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == R.id.three_points_action && pinActionController.validateExistingPinAction()) successPinAction();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Ids 1 and 2 are the menu items added in `successGetUserAdmin`; any other id is refused.
        if (item.getItemId() == 1) showFragment(main);
        else if (item.getItemId() == 2) showFragment(cameras);
        else return false;
        // The title follows the active tab: cameras, or the fence title when `main` is the fence
        // fragment, otherwise the security title.
        tvTitle.setText(fragment_active == cameras ? R.string.w_device_5 : main == fence ? R.string.w_device_3 : R.string.w_device_1);
        return true;
    }

    @Override
    public void successGetUserAdmin(UserAdmin userAdmin) {
        Functions.hideLoading();
        // Mode 2 selects the fence fragment; every other mode selects security.
        main = device.getIdmodo() == 2 ? fence : security;
        bnYanex.getMenu().add(0, 1, 0, main == fence ? "Fence" : "Security").setIcon(main == fence ? R.mipmap.ic_cerco_nav : R.drawable.ic_padlock_nav);
        bnYanex.getMenu().add(0, 2, 0, "Cameras").setIcon(R.drawable.ic_camera_nav);
        // The menu items are added at runtime, so the first one is checked by hand to match the
        // tab shown below.
        bnYanex.getMenu().getItem(0).setChecked(true);
        // `addFragment` adds each fragment hidden and commits at once, so `main` exists before it
        // is shown on the next lines.
        addFragment(main, "navigation_yanex");
        addFragment(cameras, "navigation_camaras");
        fragmentManager.beginTransaction().show(main).commitNowAllowingStateLoss();
        // `showFragment` compares against this field, so it must name the visible fragment.
        fragment_active = main;
        tvTitle.setText(main == fence ? R.string.w_device_3 : R.string.w_device_1);
        // The partition tab reads its groups first; it is told it is on screen a moment later.
        new Handler().postDelayed(this::seen, 1000);
    }

    @Override
    public void failedGetUserAdmin(String message) {
        Functions.hideLoading();
        // A failed lookup closes the screen with result 50 and error=true.
        back(message);
    }

    /** Settings, reached after the PIN check. */
    @Override
    public void successPinAction() {
        Intent intent = new Intent(this, DeviceSettingWizardActivity.class);
        intent.putExtra("device", device);
        someActivityResultLauncher.launch(intent);
    }

    private void seen() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("seen_activity"));
    }

    private final BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam team = (ItemTeam) intent.getSerializableExtra("device");
            // Matches by MAC, copies the online state and zone-1 alert, then redraws the state
            // label.
            if (team.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(team.getEstadoequipo());
                device.setAlertzone1(team.isAlertzone1());
                deviceState();
            }
        }
    };

    private final BroadcastReceiver back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any child can close this screen with an error message by sending "back".
            back(intent.getStringExtra("msg"));
        }
    };

    /**
     * Shared exit for errors: result 50 with error=true and the message.
     */
    private void back(String msg) {
        Intent intent = new Intent();
        intent.putExtra("error", true);
        intent.putExtra("msg", msg);
        setResult(request_detail, intent);
        finish();
    }

    private void deviceState() {
        // State 1 counts as online; every other value shows the offline text and color.
        boolean online = device.getEstadoequipo() == 1;
        tvState.setText(online ? R.string.common_48 : R.string.common_49);
        tvState.setTextColor(Color.parseColor(online ? "#00ae00" : "#CB2B01"));
    }

    private void setDeviceAlias() {
        // With no alias set, the default name for the device model is shown.
        tvAlias.setText(Functions.validateIsNull(device.getAlias()) ? Functions.getDeviceAlias(device.getIdmodelo()) : device.getAlias());
    }

    private void addFragment(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("dataAdmin", userAdminController.dataAdmin);
        bundle.putSerializable("arrayActions", (Serializable) userAdminController.arrayActions);
        // Every fragment gets the same three arguments, so it must be added only after the admin
        // data has arrived.
        fragment.setArguments(bundle);
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        // Removes any fragment with this tag that the FragmentManager restored after a recreation,
        // so the tab is never added twice.
        if (restored != null) fragmentManager.beginTransaction().remove(restored).commitNowAllowingStateLoss();
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag).hide(fragment).commitNowAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        // Tapping the active tab does nothing.
        if (fragment == fragment_active) return;
        // Hides the current tab and shows the new one in one transaction; the fragments stay
        // added, so they keep their state.
        fragmentManager.beginTransaction().hide(fragment_active).show(fragment).commitAllowingStateLoss();
        fragment_active = fragment;
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        // Kept in a field because both `onNavigationItemSelected` and `successGetUserAdmin` change
        // the title later.
        tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_2);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
