/*
 * Shows which camera code is linked to a person's subscription and lets the user release that
 * camera. init reads "idsuscripcionpersona" and loads the subscription through
 * SubscriptionCameraPayController. Releasing runs as a chain of callbacks: confirm, cancel the
 * subscription camera, count the user's cameras, and, only when that count is zero, fetch
 * Hikvision server credentials and delete the device. One loading indicator, shown when the load
 * or the cancel starts, stays up through the chain until successRemove or a failure callback hides
 * it.
 */
package seldetro.com.ihagroy.activities.payment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.cameras.CamerasAllController;
import seldetro.com.ihagroy.controllers.hikvision.HikvisionController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionCameraPayController;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.cameras.CamerasAllView;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;
import seldetro.com.ihagroy.views.payment.SubscriptionCameraPayView;

import java.util.List;

public class SubscribeSubscriptionCameraActivity extends AppCompatActivity
        implements SubscriptionCameraPayView, CamerasAllView, HikvisionView {

    private TextView tvRelease, tvCodeCamera;

    /**
     * Starts as an empty Subscription from init and is replaced only by a non-null result from the
     * server, so the click handler and setData never see null.
     */
    private Subscription subscriptionCamera;
    private SubscriptionCameraPayController subscriptionCameraPayController;
    private CamerasAllController camerasAllController;
    private HikvisionController hikvisionController;

    /**
     * Defaults to 0 when the launching Intent has no such extra; it is sent with both the load and
     * the cancel calls.
     */
    private int idsuscripcionpersona;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_subscription_camera);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successCancelSubscriptionCamera() {
        // The cancel succeeded, but local state is cleared only after the camera count decides
        // whether the Hikvision device must also be deleted.
        getCameraTotalUser();
    }

    @Override
    public void failedCancelSubscriptionCamera(String msg) {
        // Each failure handler hides the loading shown at the start of the chain before alerting,
        // so the screen is not left blocked.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetSubscriptionCamera(Subscription subscription) {
        if(subscription != null){
            // A null result keeps the previous subscription, and setData still runs so the view
            // matches whatever is held.
            subscriptionCamera = subscription;
        }
        Functions.hideLoading();
        setData();
    }

    @Override
    public void failedGetSubscriptionCamera(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetCameraTotalUser(int cantidad) {
        // A positive count skips the Hikvision steps and clears the screen at once. A count of
        // zero or below goes on to fetch credentials, so the device is deleted.
        if(cantidad > 0){
            successRemove();
        }else{
            getCredentialsServerHikvision();
        }
    }

    @Override
    public void failedGetCameraTotalUser(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetCredentialsServer(RequestHikvision requestHikvision) {
        // The credentials carry the access token used to authorize the delete call.
        deleteCameraHikvision(requestHikvision);
    }

    @Override
    public void failedGetCredentialsServer(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successDeleteCamera() {
        successRemove();
    }

    @Override
    public void failedDeleteCamera(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetCameraAll(List<Camera> cameralist) { }

    @Override
    public void failedGetCameraAll(String msg) { }

    @Override
    public void successRegisterCameraHikvision(int statusCode, String msg, RequestHikvision requestHikvision) { }

    @Override
    public void failedRegisterCameraHikvision(String msg) { }

    @Override
    public void successRegisterCameraSubscription() { }

    @Override
    public void failedRegisterCameraSubscription(String msg) { }

    @Override
    public void successGetStateCamera(RequestHikvision.Device device, String publicip, RequestHikvision requestHikvision) { }

    @Override
    public void failedGetStateCamera(String msg) { }

    @Override
    public void successRemoveCamera() { }

    @Override
    public void failedRemoveCamera(String msg) { }

    @Override
    public void successUpdateCamera(String deviceid, String email, String domainname) {

    }

    @Override
    public void failedUpdateCamera(String msg) {

    }

    private void init(){
        setToolbar();

        subscriptionCameraPayController = new SubscriptionCameraPayController(this, this);
        camerasAllController = new CamerasAllController(this, this);
        hikvisionController = new HikvisionController(this,this);

        subscriptionCamera = new Subscription();

        tvCodeCamera = findViewById(R.id.tvCodeCamera);
        tvRelease = findViewById(R.id.tvRelease);

        // A missing extra yields 0, which is then sent as the subscription id.
        idsuscripcionpersona = getIntent().getIntExtra("idsuscripcionpersona", 0);

        setOnClickListener();
        getSubscriptionCamera();
    }

    private void setOnClickListener(){
        tvRelease.setOnClickListener(view -> {
            // Releasing does nothing when the code matches the empty value that successRemove
            // sets.
            if(subscriptionCamera.getCodigocamara() == ""){
                return;
            }
            confirmRelease();
        });
    }

    private void getSubscriptionCamera(){
        Functions.showLoading(this);
        subscriptionCameraPayController.getSubscriptionCamera(idsuscripcionpersona);
    }

    private void setData(){
        // With a camera code present, the code and the release button are shown. Otherwise a "no
        // camera" string replaces the code and the button is hidden, so release cannot be started
        // again.
        if(!Functions.validateIsNull(subscriptionCamera.getCodigocamara())){
            tvCodeCamera.setText(subscriptionCamera.getCodigocamara());
            tvRelease.setVisibility(View.VISIBLE);
        }else {
            tvCodeCamera.setText(getResources().getString(R.string.subscription_detail_camera_3));
            tvRelease.setVisibility(View.GONE);
        }
    }

    private void confirmRelease(){
        // The positive button starts the cancel chain. The negative one only closes the dialog.
        iOSDialogBuilder builder = new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.subscription_detail_camera_6))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    cancelSubscriptionCamera();
                })
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> {
                    dialog.dismiss();
                });
        iOSDialog dialog = builder.build();
        dialog.show();
    }

    private void cancelSubscriptionCamera(){
        Functions.showLoading(this);
        subscriptionCameraPayController.cancelSubscriptionCamera(idsuscripcionpersona, subscriptionCamera.getCodigocamara());
    }

    private void getCameraTotalUser(){
        // The count is asked for by camera code. successGetCameraTotalUser then chooses between
        // finishing locally and deleting the Hikvision device.
        camerasAllController.getCameraTotalUser(subscriptionCamera.getCodigocamara());
    }

    private void getCredentialsServerHikvision(){
        hikvisionController.getCredentialsServer();
    }

    private void deleteCameraHikvision(RequestHikvision requestHikvision){
        // The token is sent as an HTTP Bearer authorization value, for example "Bearer abc" for a
        // token "abc".
        String access_token = "Bearer "+requestHikvision.getAccessToken();
        RequestHikvision.Device device = new RequestHikvision.Device();
        // Only the Hikvision id stored on the subscription identifies the device to delete.
        device.setId(subscriptionCamera.getIdhikvision());

        hikvisionController.deleteCamera(access_token, device,requestHikvision);
    }

    private void successRemove(){
        // Clearing the code before setData makes the view switch to the "no camera" text and hide
        // the release button, without reloading from the server.
        subscriptionCamera.setCodigocamara("");
        setData();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_25), this);
    }

    private void setToolbar(){
        // The toolbar and title are inside the included header view, so they are found through it,
        // and the action bar's own title is disabled below.
        View searchHeader = findViewById(R.id.flHeader);
        Toolbar toolbar = searchHeader.findViewById(R.id.tbHeader);
        TextView title = searchHeader.findViewById(R.id.tvTitle);
        title.setText(R.string.subscription_detail_camera_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The ic_left drawable replaces the default up arrow. Pressing it reaches
            // onOptionsItemSelected, which finishes the activity.
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
