/*
 * Adds a camera through a chain of asynchronous calls, where each callback starts the next one,
 * and returns to the caller once the camera is in. onSaveClick validates the fields and rejects a
 * serial already on the panel, then asks for the supplier. The answer sets provider and known,
 * which decide the path. A non-Hikvision camera is added directly, or registered as unknown first.
 * A Hikvision camera goes through the subscription list, SubscribeCameraActivity, cloud
 * credentials, cloud registration and a state lookup that yields cloudId, then the subscription
 * link and the final add. Every failure callback ends in failed.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.Serializable;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCameraActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.cameras.CamerasController;
import seldetro.com.ihagroy.controllers.hikvision.HikvisionController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionCameraPayController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.devices.detail.smart.cameras.CamerasView;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionCameraPayView;

/**
 * Adds a camera to a panel ("device"; "cameras" already on it, "useradmin" the role). The user
 * picks the brand (1 LAN/P2P, 5 Hikvision cloud) and types the serial, its code and a name. The
 * provider of a known serial comes from the service; an unknown serial is registered with the
 * chosen brand (a Hikvision one once the camera cloud has accepted it). A Hikvision camera needs
 * a free subscription of the admin, chosen in SubscribeCameraActivity (result 30): the camera is
 * registered in the camera cloud account with its serial and verification code, and tied to the
 * subscription with its id there (getStateCamera), before it is added; asking for a new or
 * inactive subscription sends the user to the payments menu. Returns result code 10.
 */
public class CameraBrandActivity extends AppCompatActivity implements CamerasView, SubscriptionAllPayView, SubscriptionCameraPayView, HikvisionView {

    /**
     * Result code returned to the caller once the camera is added.
     */
    private int request_camera_add = 10;
    /**
     * Result code SubscribeCameraActivity must return for its subscription to be used.
     */
    private int request_camera_add_sync = 30;
    private CamerasController controller;
    private ItemTeam device;
    private ActionUser useradmin;
    private EditText etCode, etPassword, etName, etDescription;
    private TextView tvCode, tvPassword, tvName;
    private RadioButton rbHikvision, rbXvr;
    /**
     * Only 5 goes through subscriptions and the camera cloud; every other value is added directly.
     */
    private int provider;
    /**
     * True when the service knew the serial; the registration of an unknown serial is then skipped
     * after the cloud step.
     */
    private boolean known;
    /**
     * Set in successGetStateCamera and read by subscribe.
     */
    private String cloudId;
    /**
     * Set from the picker result before the credentials call, so subscribe always finds it on the
     * Hikvision path.
     */
    private Subscription subscription;
    private HikvisionController hikvisionController;

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == request_camera_add_sync && result.getData() != null) {
                    Subscription subscription = (Subscription) result.getData().getSerializableExtra("subscription");
                    // Loading was already hidden before the picker opened, so only the alert is
                    // shown and the flow stops.
                    if (subscription == null || result.getData().getBooleanExtra("new", false)) {
                        Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.camera_brand_11), this);
                    } else {
                        Functions.showLoading(this);
                        this.subscription = subscription;
                        hikvisionController.getCredentialsServer();
                    }
                } else if (result.getResultCode() == 3000) {
                    setResult(request_camera_add, new Intent());
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_brand);
        setToolbar();
        controller = new CamerasController(this, this);
        hikvisionController = new HikvisionController(this, this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        useradmin = (ActionUser) getIntent().getSerializableExtra("useradmin");
        etCode = findViewById(R.id.etCode);
        etPassword = findViewById(R.id.etPassword);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        tvCode = findViewById(R.id.tvCode);
        tvPassword = findViewById(R.id.tvPassword);
        tvName = findViewById(R.id.tvName);
        rbHikvision = findViewById(R.id.rbHikvision);
        rbXvr = findViewById(R.id.rbXvr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveClick(View v) {
        if (!validateEditText()) {
            return;
        }
        // The duplicate check ignores case against the cameras already on the panel, e.g. abc123
        // matches ABC123.
        List<Camera> cameras = (List<Camera>) getIntent().getSerializableExtra("cameras");
        if (cameras != null) {
            for (Camera camera : cameras) {
                if (code().equalsIgnoreCase(camera.getCodigo())) {
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.camera_brand_10), this);
                    return;
                }
            }
        }
        Functions.showLoading(this);
        // The loading dialog stays up through the chain until the subscription picker, a success
        // or failed hides it.
        controller.getSupplier(code());
    }

    @Override
    public void successGetSupplier(String message, int supplier) {
        provider = supplier;
        known = true;
        next();
    }

    /**
     * A serial the service does not know is registered with the brand the user chose; a Hikvision
     * one only once the camera cloud has accepted it (successGetStateCamera).
     */
    @Override
    public void failedGetSupplier(String communicationError) {
        provider = rbHikvision.isChecked() ? 5 : 1;
        known = false;
        // A Hikvision serial waits for the cloud before being registered; any other brand is
        // registered now.
        if (provider == 5) next();
        else controller.cameraAddNotExistent(code(), provider, type(), rbXvr.isChecked() ? 4 : 1);
    }

    @Override
    public void successCameraAddNotExistent(String id_supplier, int total) {
        // Provider 5 reaches this point only from successGetStateCamera, so cloudId and
        // subscription are already set.
        if (provider == 5) subscribe();
        else next();
    }

    /** Hikvision cameras go through the admin's subscriptions first. */
    private void next() {
        if (provider != 5) {
            add();
            return;
        }
        // Only an admin may attach a Hikvision camera to a subscription; anyone else stops here
        // with a message.
        if (useradmin == null || !useradmin.isAdmin()) {
            Functions.hideLoading();
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.subscrption_camera_4), this);
            return;
        }
        new SubscriptionAllPayController(this, this).getSubscriptionCategory(Functions.getIdusuariosistema(this), 1);
    }

    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptionList) {
        // Hidden while the user chooses; the picker's result shows it again.
        Functions.hideLoading();
        Intent intent = new Intent(this, SubscribeCameraActivity.class);
        intent.putExtra("subscriptions", (Serializable) subscriptionList);
        someActivityResultLauncher.launch(intent);
    }

    /** The camera joins the cloud account with the serial and the verification code typed. */
    @Override
    public void successGetCredentialsServer(RequestHikvision request) {
        // The cloud requests use the serial upper-cased, while the app's own requests send code()
        // as typed.
        RequestHikvision register = new RequestHikvision();
        register.setDeviceSerial(code().toUpperCase());
        register.setValidateCode(etPassword.getText().toString());
        // The token is sent as a Bearer header, and request is passed along so the later calls can
        // reuse it.
        hikvisionController.registerCamera("Bearer " + request.getAccessToken(), register, request);
    }

    /** The camera cloud's id of the serial (in the cloud account) is what the subscription keeps. */
    @Override
    public void successRegisterCameraHikvision(int cameraId, String message, RequestHikvision request) {
        RequestHikvision.Data data = new RequestHikvision.Data();
        data.setPage(1);
        // Asks for one page of one device filtered by serial, so the single result is the camera
        // just registered.
        data.setPageSize(1);
        data.setDeviceSerial(code().toUpperCase());
        hikvisionController.getStateCamera("Bearer " + request.getAccessToken(), data, request);
    }

    @Override
    public void successGetStateCamera(RequestHikvision.Device camera, String state, RequestHikvision request) {
        // No device in the answer means the cloud did not list the serial; the returned state is
        // turned into a message.
        if (camera == null) {
            failed(Functions.getMessageServiceHikvision(state, this));
            return;
        }
        cloudId = camera.getId();
        // A known serial goes straight to the subscription; an unknown one is registered first and
        // comes back through successCameraAddNotExistent.
        if (known) subscribe();
        else controller.cameraAddNotExistent(code(), provider, type(), rbXvr.isChecked() ? 4 : 1);
    }

    private void subscribe() {
        new SubscriptionCameraPayController(this, this).registerCameraSubcription(subscription.getIdsuscripcionpersona(), code(), cloudId);
    }

    @Override
    public void successRegisterCameraSubscription() {
        add();
    }

    private void add() {
        Camera camera = new Camera();
        camera.setIdusuariosistema(Functions.getIdusuariosistema(this));
        camera.setEmail(Functions.getEmail(this));
        // The user name is fixed, and the typed verification code is sent as the password.
        camera.setUsuario("admin");
        camera.setClave(etPassword.getText().toString());
        camera.setCodigo(code());
        camera.setNombre(etName.getText().toString().trim());
        camera.setDescripcion(etDescription.getText().toString().trim());
        camera.setIdabonado(device.getIdabonado());
        camera.setTipo(type());
        // XVR takes channel 4 and other types 1, as in the unknown-serial registration.
        camera.setChannel(rbXvr.isChecked() ? 4 : 1);
        camera.setIdproveedorcamara(provider);
        controller.cameraAdd(camera);
    }

    @Override
    public void successCameraAdd() {
        Functions.hideLoading();
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.camera_brand_12));
        intent.putExtra("goView", 3000);
        // Launched through the same launcher so that its return code 3000 finishes this screen.
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedCameraAdd(String message) {
        failed(message);
    }

    @Override
    public void failedCameraAddNotExistent(String message) {
        failed(message);
    }

    @Override
    public void failedGetSubscriptionCategory(String message) {
        failed(message);
    }

    @Override
    public void failedRegisterCameraSubscription(String message) {
        failed(message);
    }

    @Override
    public void failedGetCredentialsServer(String message) {
        failed(message);
    }

    @Override
    public void failedGetStateCamera(String message) {
        failed(message);
    }

    /**
     * Every failure path ends here: it hides the loading dialog and shows the message, leaving the
     * fields for another try.
     */
    private void failed(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Trimmed serial, read from the field each time it is needed.
     */
    private String code() {
        return etCode.getText().toString().trim();
    }

    private String type() {
        return rbXvr.isChecked() ? "XVR" : "IPC_0";
    }

    /**
     * Clears old errors first and then marks only the first empty field; the password is not
     * trimmed, so spaces count as content.
     */
    private boolean validateEditText() {
        Functions.clearErrorEditText(etCode, tvCode, this);
        Functions.clearErrorEditText(etPassword, tvPassword, this);
        Functions.clearErrorEditText(etName, tvName, this);
        String required = getResources().getString(R.string.common_1);
        if (code().isEmpty()) {
            Functions.setErrorEditText(etCode, tvCode, required, this);
            return false;
        }
        if (etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPassword, tvPassword, required, this);
            return false;
        }
        if (etName.getText().toString().trim().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, required, this);
            return false;
        }
        return true;
    }

    /**
     * These empty callbacks make answers of the shared controllers have no effect on this screen.
     */
    @Override
    public void successRemove() { }

    @Override
    public void successGetCameras(List<Camera> cameras) { }

    @Override
    public void successGetCameraTotalUser(int totalCameras) { }

    @Override
    public void failedRemove(String message) { }

    @Override
    public void failedGetCameras(String message) { }

    @Override
    public void failedGetCameraTotalUser(String communicationError) { }

    @Override
    public void successGetSubscriptionAll(List<Subscription> subscriptionList) { }

    @Override
    public void failedGetSubscriptionAll(String message) { }

    @Override
    public void successUpdateAlias(String deviceId, String alias) { }

    @Override
    public void failedUpdateAlias(String message) { }

    @Override
    public void successCancelSubsription() { }

    @Override
    public void failedCancelSubsription(String message) { }

    @Override
    public void successGetSubscriptionCamera(Subscription subscription) { }

    @Override
    public void failedGetSubscriptionCamera(String message) { }

    @Override
    public void successCancelSubscriptionCamera() { }

    @Override
    public void failedCancelSubscriptionCamera(String message) { }

    @Override
    public void failedRegisterCameraHikvision(String message) {
        failed(message);
    }

    @Override
    public void successDeleteCamera() { }

    @Override
    public void failedDeleteCamera(String message) { }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.camera_brand_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
