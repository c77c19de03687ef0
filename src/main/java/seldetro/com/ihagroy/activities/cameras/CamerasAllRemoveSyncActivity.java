/*
 * Drives one removal as a chain of asynchronous callbacks: each success handler starts the next
 * request, each failure handler ends the screen with the error message, and every branch finishes
 * through back. The camera from the intent and the cloud device id picked from the matching
 * subscription are the state shared between steps.
 */
package seldetro.com.ihagroy.activities.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.cameras.CamerasAllController;
import seldetro.com.ihagroy.controllers.hikvision.HikvisionController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionCameraPayController;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.cameras.CamerasAllView;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionCameraPayView;

/**
 * Removes a camera ("camera") of the camera list, in the order SmartCamerasFragment uses: the
 * camera leaves its panel; a Hikvision camera (provider 5) then has its camera subscription
 * cancelled and, when no other user keeps it, is deleted from the camera cloud. Goes back with
 * result code 20: {error false}, or {error true, msg}.
 */
public class CamerasAllRemoveSyncActivity extends AppCompatActivity implements CamerasAllView, SubscriptionAllPayView,
        SubscriptionCameraPayView, HikvisionView {

    /**
     * Sent as the result code of setResult, not as a request code.
     */
    private int request_cameras_all_remove = 20;
    private Camera camera;
    private CamerasAllController controller;
    private HikvisionController hikvisionController;
    /**
     * Set in successGetSubscriptionCategory before the cancel call and read at the delete step;
     * credentials are only asked for after a match, so it is set by then.
     */
    private String idhikvision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_all_remove_sync);
        // The caller must put a Camera under "camera"; without it, camera is null and the next
        // line throws.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        ((TextView) findViewById(R.id.tvName)).setText(camera.getNombre());
        controller = new CamerasAllController(this, this);
        hikvisionController = new HikvisionController(this, this);
        // The chain starts right away, with no user step, from the camera's getIdcamaraip and
        // code.
        controller.removeCamera(camera.getIdcamaraip(), camera.getCodigo());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back only shows a notice and the screen closes
        // only through back().
        Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_42), this);
    }

    @Override
    public void successRemoveCamera() {
        // Other providers end here with success and skip the subscription and cloud steps.
        if (camera.getIdproveedorcamara() == 5) {
            // Fetches subscriptions of category 1 for the id from getIdusuariosistema; the answer
            // arrives in successGetSubscriptionCategory.
            new SubscriptionAllPayController(this, this).getSubscriptionCategory(Functions.getIdusuariosistema(this), 1);
        } else {
            back(false, null);
        }
    }

    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptionList) {
        // A null or matchless list is treated as nothing to cancel and ends with success, without
        // the cloud delete.
        if (subscriptionList != null) {
            for (Subscription subscription : subscriptionList) {
                // Null codes are skipped and case is ignored, so "ab12" matches "AB12"; the first
                // match wins, and return keeps back from also running.
                if (subscription.getCodigocamara() != null && subscription.getCodigocamara().equalsIgnoreCase(camera.getCodigo())) {
                    idhikvision = subscription.getIdhikvision();
                    new SubscriptionCameraPayController(this, this).cancelSubscriptionCamera(subscription.getIdsuscripcionpersona(), camera.getCodigo());
                    return;
                }
            }
        }
        back(false, null);
    }

    @Override
    public void successCancelSubscriptionCamera() {
        // Asks how many users still hold this camera code; the count decides the next step.
        controller.getCameraTotalUser(camera.getCodigo());
    }

    @Override
    public void successGetCameraTotalUser(int totalCameras) {
        // Any positive count, e.g. 1, keeps the cloud device and ends with success; 0 or less
        // leads to credentials and the delete.
        if (totalCameras > 0) {
            back(false, null);
        } else {
            hikvisionController.getCredentialsServer();
        }
    }

    @Override
    public void successGetCredentialsServer(RequestHikvision request) {
        // Only the id is set on the device; the access token becomes a Bearer value, and the
        // credentials object goes along too.
        RequestHikvision.Device device = new RequestHikvision.Device();
        device.setId(idhikvision);
        hikvisionController.deleteCamera("Bearer " + request.getAccessToken(), device, request);
    }

    @Override
    public void successDeleteCamera() {
        back(false, null);
    }

    @Override
    public void failedRemoveCamera(String message) {
        back(true, message);
    }

    @Override
    public void failedGetSubscriptionCategory(String message) {
        back(true, message);
    }

    @Override
    public void failedCancelSubscriptionCamera(String message) {
        back(true, message);
    }

    @Override
    public void failedGetCameraTotalUser(String communicationError) {
        back(true, communicationError);
    }

    @Override
    public void failedGetCredentialsServer(String message) {
        back(true, message);
    }

    @Override
    public void failedDeleteCamera(String message) {
        back(true, message);
    }

    /**
     * Single exit of every branch: msg is null on success, setResult uses code 20, and finish ends
     * the screen.
     */
    private void back(boolean error, String msg) {
        Intent intent = new Intent();
        intent.putExtra("error", error);
        intent.putExtra("msg", msg);
        setResult(request_cameras_all_remove, intent);
        finish();
    }

    /**
     * No-ops: this screen makes none of the requests these callbacks answer, so they exist only
     * for the interfaces.
     */
    @Override
    public void successGetCameraAll(List<Camera> cameraList) { }

    @Override
    public void successUpdateCamera(String authUser, String authPassword, String activate) { }

    @Override
    public void failedGetCameraAll(String communicationError) { }

    @Override
    public void failedUpdateCamera(String message) { }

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
    public void successRegisterCameraSubscription() { }

    @Override
    public void failedRegisterCameraSubscription(String message) { }

    @Override
    public void successGetStateCamera(RequestHikvision.Device device, String state, RequestHikvision request) { }

    @Override
    public void failedGetStateCamera(String message) { }

    @Override
    public void successRegisterCameraHikvision(int cameraId, String message, RequestHikvision request) { }

    @Override
    public void failedRegisterCameraHikvision(String message) { }
}
