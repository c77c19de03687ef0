/*
 * Loads a device's cameras into a RecyclerView and lets the user play, add or remove them. Tapping
 * a row checks camera permission, then branches on the provider id. The Pellarel branch builds an
 * EqupInfo and, after delays, places a player fragment in flView. The Hikvision branch checks the
 * user's subscription, fetches credentials, initialises the Hikvision service once and previews
 * into SurfaceView tiles in glView. Removing a Hikvision camera runs a chain of controller
 * callbacks: remove, subscription lookup, subscription cancel, a per-camera user count, and a
 * Hikvision delete when that count is zero. Every callback acts on adapter.cameras.get(index), and
 * actionCameraSub ("VIEW" or "DELETE") tells the shared subscription and credential callbacks
 * which chain they belong to.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.cameras;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gzch.lsplat.work.mode.ChannelInfoEntity;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.pellarel.PlayPellarelFragment;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.adapters.SmartCamerasAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.cameras.CamerasController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.CamerasPermissionController;
import seldetro.com.ihagroy.controllers.hikvision.HikvisionController;
import seldetro.com.ihagroy.controllers.payment.ServiceProductPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionCameraPayController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.CameraAction;
import seldetro.com.ihagroy.entities.Item;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.hikvision.kotlin.PreviewHikKt;
import seldetro.com.ihagroy.hikvision.kotlin.ServiceHikKt;
import seldetro.com.ihagroy.viewmodels.SharedViewModel;
import seldetro.com.ihagroy.views.common.CamerasPermissionView;
import seldetro.com.ihagroy.views.devices.detail.smart.cameras.CamerasView;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;
import seldetro.com.ihagroy.views.payment.ServiceProductPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionCameraPayView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Lists the cameras of one device and plays the selected one: Pellarel cameras (provider 1) in a
 * PlayPellarelFragment inside flView, Hikvision cameras (provider 5) as SurfaceView tiles in glView.
 * It implements several controller view interfaces, so many callbacks are empty here.
 */
public class SmartCamerasFragment extends Fragment implements CamerasView, CamerasPermissionView, SubscriptionAllPayView, ServiceProductPayView, SubscriptionCameraPayView, HikvisionView {

    /**
     * Root of the inflated layout; init() looks up every widget through it, so it must be assigned
     * before init() runs.
     */
    private View view;
    /**
     * Taken from the "device" argument; its getIdabonado() keys the camera and action requests,
     * and getStateTeam updates its state and alert in place.
     */
    private ItemTeam device;
    private RecyclerView rvCameras;
    /**
     * adapter.cameras is the list that index points into; the row, playback and removal code all
     * read the selected camera from it.
     */
    private SmartCamerasAdapter adapter;
    private LinearLayout llCameras, llCamerasEmpty;
    private RelativeLayout rlCameras;
    /**
     * Checks per-camera view permission and loads the camera actions that decide whether the list
     * or the empty panel shows.
     */
    private CamerasPermissionController camerasActionController;
    private CamerasController controller;
    private ImageView ivBackground;

    //HIK
    private GridLayout glView;
    private FrameLayout flView;
    /**
     * Starts as an empty RequestHikvision from init() and is replaced by
     * successGetCredentialsServer; connectedServerHikvision treats a null area domain as "not
     * fetched yet".
     */
    private RequestHikvision credentials;
    private HikvisionController hikvisionController;
    private ServiceHikKt serviceHikKt;
    private PreviewHikKt previewHikKt;
    /**
     * loginPlatH becomes true only after initServer reports success; after that, serverHikvision
     * goes straight to preview. isMagnify is one flag shared by all tiles.
     */
    private boolean loginPlatH, isMagnify;
    /**
     * Set by validateCameraSubscribeDelete from the matched subscription and read later by
     * deleteCameraHikvision, after the cancel and user-count steps have run.
     */
    private String idhikvision;

    /**
     * Position of the row every pending callback acts on; set by a row tap and by a camera voice
     * command, and read again when each server reply arrives.
     */
    private int index;
    private  UserAdminController userAdminController;
    /**
     * Read from the "IHAGROY" preferences, 0 when the key is absent; used for the camera list, the
     * camera actions and the delete-path subscription lookup.
     */
    private int idusuariosistema;
    private SubscriptionAllPayController subscriptionAllPayController;
    private SubscriptionCameraPayController subscriptionCameraPayController;
    private ServiceProductPayController serviceProductPayController;
    /**
     * Result code that makes the shared launcher reload the camera list; any other code, including
     * a cancelled activity, leaves the list as it is.
     */
    private int request_camera_add = 10;
    /**
     * The update-pay dialog while it is shown; hideDialogModal dismisses it and resets it to null,
     * so calling that method twice is harmless.
     */
    private AlertDialog dialogModal;
    private SharedPreferences sharedPreferences;
    /**
     * The expired subscription chosen in the update-pay dialog; successGetServiceProductIdCategory
     * passes its getIdsuscripcionpersona() to the checklist screen.
     */
    private Subscription subscriptionCategory;
    /**
     * Routes successGetSubscriptionCategory and successGetCredentialsServer: "VIEW" continues to
     * playback, "DELETE" continues removal, and the initial empty value only hides the loading
     * view.
     */
    private String actionCameraSub = "";

    //PELLAREL
    //share data
    private SharedViewModel model;
    private EqupInfo camera_;
    /**
     * Bundle key under which showFg passes the EqupInfo to PlayPellarelFragment.
     */
    public static final String SN_LOGIN_DEVICE_KEY = "sn_login_play_device_key";
    /**
     * getIntentData picks VR_FRAGMENT_TAG for the "IPC_5" detail type and this tag for every other
     * type.
     */
    public static final String PREVIEW_FRAGMENT_TAG = "preview_fg_tag";
    public static final String VR_FRAGMENT_TAG = "vr_fg_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here and again before every Pellarel playback. The command code and JSON payload
        // are passed to BitdogInterface unchanged.
        openConexionServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_smart_cameras, container, false);
        // init() needs the view field set above, since it finds every widget through it.
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers that localBroadcast() registered from init(); both use the
        // same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commandVoice);
    }

    @Override
    public void failedCameraAdd(String message) {

    }

    @Override
    public void successCameraAdd() {

    }

    @Override
    public void failedCameraAddNotExistent(String message) {

    }

    @Override
    public void successCameraAddNotExistent(String cameraName, int ipCamera) {

    }

    @Override
    public void successGetCameras(List<Camera> cameras) {
        // Clearing first makes a reload replace the old rows instead of appending to them.
        adapter.cameras.clear();
        // With cameras, the loading view stays up until a camera-actions callback hides it; with
        // none, the empty panel shows at once and no actions are requested.
        if (cameras.size() > 0) {
            adapter.cameras.addAll(cameras);
            // Other screens listening for "change_data_cameras" receive the full list as a
            // Serializable extra.
            Intent intent = new Intent("change_data_cameras");
            intent.putExtra("cameras", (Serializable) cameras);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            camerasActionController.getCameraActions(idusuariosistema, device.getIdabonado());
        } else {
            llCameras.setVisibility(View.GONE);
            llCamerasEmpty.setVisibility(View.VISIBLE);
            Functions.hideLoading(rlCameras);
        }
    }

    @Override
    public void failedGetCameras(String message) {
        // A failed load shows the empty panel and refreshes the adapter over the list that
        // successGetCameras would have cleared.
        llCameras.setVisibility(View.GONE);
        llCamerasEmpty.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void failedRemove(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successRemove() {
        // The server removal succeeded, but the row stays in adapter.cameras until
        // successRemoveCamera; here the open row is only closed, keyed by its idcamaraip, before
        // subscription cleanup.
        adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
        deleteCameraSuscripction();
    }

    @Override
    public void failedGetCameraTotalUser(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successGetCameraTotalUser(int total) {
        // Reached after a Hikvision subscription cancel. A count of 2 removes only the local row;
        // a count of 0 fetches credentials while actionCameraSub is still "DELETE", so
        // successGetCredentialsServer goes on to deleteCameraHikvision.
        if (total > 0) {
            successRemoveCamera();
        } else {
            getCredentialsServerHikvision();
        }
    }

    @Override
    public void failedGetCameraActions(String message) {
        llCameras.setVisibility(View.GONE);
        llCamerasEmpty.setVisibility(View.VISIBLE);
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successGetCameraActions(List<CameraAction> actions) {
        // Only the size of the action list matters here; the actions are not stored, and an empty
        // list hides the cameras even when some were loaded.
        if (actions.size() > 0) {
            llCameras.setVisibility(View.VISIBLE);
            llCamerasEmpty.setVisibility(View.GONE);
        } else {
            llCameras.setVisibility(View.GONE);
            llCamerasEmpty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        Functions.hideLoading(rlCameras);
    }

    @Override
    public void failedUpdateAlias(String message) {

    }

    @Override
    public void successUpdateAlias(String alias, String code) {

    }

    @Override
    public void failedGetSubscriptionAll(String message) {

    }

    @Override
    public void successGetSubscriptionAll(List<Subscription> subscriptions) {

    }

    @Override
    public void failedGetSubscriptionCategory(String message) {
        // Shared by the view and delete chains, so it closes the selected row and hides loading
        // whichever one started the request.
        adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptions) {

        // A string switch; actionCameraSub is initialised to "" so it is never null here.
        switch (actionCameraSub){
            case "VIEW":
                validateCameraSubscribeView(subscriptions);
                break;
            case "DELETE":
                validateCameraSubscribeDelete(subscriptions);
                break;
            default:
                Functions.hideLoading(rlCameras);
                break;
        }

    }

    @Override
    public void failedGetSubscriptionCamera(String message) {

    }

    @Override
    public void successGetSubscriptionCamera(Subscription subscription) {

    }

    @Override
    public void faieldGetServiceProductIdCategory(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successGetServiceProductIdCategory(List<ServiceProductPay> serviceProductPays) {
        Functions.hideLoading(rlCameras);
        hideDialogModal();
        // The product list is indexed by camera type: "IPC_0" takes the first product and "XVR"
        // the second, so an XVR camera needs at least two products. Any other type opens nothing
        // after the dialog closes.
        if (adapter.cameras.get(index).getTipo().equals("IPC_0")) {
            goSubscribeChecklist(serviceProductPays.get(0), subscriptionCategory.getIdsuscripcionpersona());
        } else if (adapter.cameras.get(index).getTipo().equals("XVR")) {
            goSubscribeChecklist(serviceProductPays.get(1), subscriptionCategory.getIdsuscripcionpersona());
        }
    }

    @Override
    public void successRegisterCameraSubscription() {

    }

    @Override
    public void failedRegisterCameraSubscription(String message) {

    }

    @Override
    public void successCancelSubsription() {

    }

    @Override
    public void failedCancelSubsription(String message) {

    }

    @Override
    public void failedCancelSubscriptionCamera(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successCancelSubscriptionCamera() {
        // After the camera's subscription is cancelled, the user count decides between removing
        // the row locally and deleting the camera on Hikvision.
        getCameraTotalUser();
    }

    @Override
    public void failedRegisterCameraHikvision(String message) {

    }

    @Override
    public void successRegisterCameraHikvision(int totalCamera, String message, RequestHikvision credentials) {

    }

    @Override
    public void failedGetCredentialsServer(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successGetCredentialsServer(RequestHikvision credentials) {
        // Keeping the credentials lets a later connectedServerHikvision skip the fetch, since the
        // area domain is then set.
        this.credentials = credentials;
        switch (actionCameraSub){
            case "VIEW":
                serverHikvision();
                break;
            case "DELETE":
                deleteCameraHikvision();
                break;
            default:
                Functions.hideLoading(rlCameras);
                break;
        }
    }

    @Override
    public void failedDeleteCamera(String message) {
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void successDeleteCamera() {
        // Final step of the Hikvision delete chain; the row is removed only now.
        successRemoveCamera();
    }

    @Override
    public void failedGetStateCamera(String message) {

    }

    @Override
    public void successGetStateCamera(RequestHikvision.Device camera, String state, RequestHikvision credentials) {

    }

    @Override
    public void failedGetSupplier(String message) {

    }

    @Override
    public void successGetSupplier(String supplier, int idSupplier) {

    }

    /**
     * Order matters: controllers and preferences first, then widgets and arguments, then the
     * adapter, and getCameras() last, because its callbacks touch the adapter, the layouts and
     * device.
     */
    private void init() {
        // Built with a null view; only its permission checks and the dataAdmin and arrayActions
        // fields set below are used here.
        userAdminController = new UserAdminController(null, getActivity());
        camerasActionController = new CamerasPermissionController(this, getActivity());
        controller = new CamerasController(this, getActivity());
        subscriptionAllPayController = new SubscriptionAllPayController(this, getActivity());
        serviceProductPayController = new ServiceProductPayController(this, getActivity());
        subscriptionCameraPayController = new SubscriptionCameraPayController(this, getActivity());
        hikvisionController = new HikvisionController(this, getActivity());

        sharedPreferences = getActivity().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);

        previewHikKt = new PreviewHikKt();
        credentials = new RequestHikvision();
        serviceHikKt = new ServiceHikKt();
        subscriptionCategory = new Subscription();

        ivBackground = view.findViewById(R.id.ivBackground);
        rlCameras = view.findViewById(R.id.rlCameras);
        llCameras = view.findViewById(R.id.llCameras);
        llCamerasEmpty = view.findViewById(R.id.llCamerasEmpty);
        rvCameras = view.findViewById(R.id.rvCameras);

        flView = view.findViewById(R.id.flView);
        glView = view.findViewById(R.id.glView);

        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);
        // The arguments must carry "device", "dataAdmin" and "arrayActions"; device is
        // dereferenced right after in setImageBackground and getCameras.
        device = (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvCameras.setLayoutManager(layoutManager);

        adapter = new SmartCamerasAdapter();
        rvCameras.setAdapter(adapter);

        setImageBackground();
        setOnItemClickListener();
        setOnClickListener();

        // The receivers are registered before the first load so state and voice broadcasts are not
        // missed while it runs.
        localBroadcast();
        getCameras();

    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commandVoice, new IntentFilter("command_voice"));
    }

    private void setOnClickListener() {
        ImageView ivAdd = view.findViewById(R.id.ivAdd);
        // Without the "AGREGAR CAMARA" action the tap does nothing and shows no message.
        ivAdd.setOnClickListener(v -> {
            if(!userAdminController.getAction("AGREGAR CAMARA")){
                return;
            }
            goCameraAdd();
        });
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            // index is stored before branching because every later step and callback of either
            // flow reads the row through it.
            index = position;
            int id = view.getId();
            if (id == R.id.llContext) {
                validateWatchVideo();
            } else if (id == R.id.ivRemove) {
                confirmRemove();
            }
        });
    }

    private void getCameras() {
        // The loading view shown here is hidden by whichever cameras or actions callback ends the
        // load.
        Functions.showLoading(rlCameras, getActivity());
        controller.getCameras(device.getIdabonado(), idusuariosistema);
    }

    private void setImageBackground() {
        // Model ids 18, 38 and 44 share one image and 22, 27 and 28 another; for example idmodelo
        // 27 shows ic_hs_wi_app and 5 falls through to ic_hagroyx.
        if (device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44) {
            ivBackground.setImageResource(R.mipmap.ic_protec_8_app);
        } else if (device.getIdmodelo() == 22 || device.getIdmodelo() == 27 || device.getIdmodelo() == 28) {
            ivBackground.setImageResource(R.mipmap.ic_hs_wi_app);
        } else {
            ivBackground.setImageResource(R.mipmap.ic_hagroyx);
        }
    }

    private void validateWatchVideo() {
        // idcamaraip must be a numeric string, since Integer.parseInt throws on anything else.
        if(!camerasActionController.validatePermissionCamera(userAdminController.dataAdmin, Integer.parseInt(adapter.cameras.get(index).getIdcamaraip()), userAdminController.arrayActions)){
            return;
        }
        // Provider ids other than 1 and 5 do nothing. The Hikvision branch shows its loading view
        // inside getSubscriptionCategory instead of here.
        if (adapter.cameras.get(index).getIdproveedorcamara() == 1) {
            Functions.showLoading(rlCameras, getActivity());
            prepareDataCameraPellarel();
        } else if (adapter.cameras.get(index).getIdproveedorcamara() == 5) {
            getSubscriptionCategory();
        }
    }

    /*Pellarel*/
    public void  prepareDataCameraPellarel() {
        // Copies code, user, password and name from the selected row, since the player fragment
        // reads everything from this EqupInfo.
        EqupInfo emptyCamera = new EqupInfo();
        emptyCamera.setEqupId(adapter.cameras.get(index).getCodigo());
        emptyCamera.setLocalUser(adapter.cameras.get(index).getUsuario());
        emptyCamera.setLocalPwd(adapter.cameras.get(index).getClave());
        // When the type is null or empty, model and detail type keep their EqupInfo defaults, so
        // getIntentData's "IPC_5" check fails and the preview tag is used.
        if(adapter.cameras.get(index).getTipo() != null && !adapter.cameras.get(index).getTipo().equals("")){
            emptyCamera.setEquoModle(EqupInfo.SynscDeviceModle(adapter.cameras.get(index).getTipo()));
            emptyCamera.setDeviceDetatilType(adapter.cameras.get(index).getTipo()); //Set the type
        }
        emptyCamera.setDeviceName(adapter.cameras.get(index).getNombre());

        // Order: clear the frame, reopen the connection, stop any Pellarel and Hikvision playback,
        // then wait 2000 ms before showing the player.
        flView.removeAllViews();

        openConexionServer();
        stopCameraPellarel("1");
        stopHikvision();

        slowProgreesPellarel(emptyCamera);
    }

    public void slowProgreesPellarel(final EqupInfo camera) {
        // The no-argument Handler posts to the calling thread's looper; both callers reach here
        // from the main thread, a row click or a local broadcast.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getIntentData(camera);
            }
        }, 2000);
    }

    private void getIntentData(EqupInfo camera) {
        // Non-IPC devices get one channel entry per channel: a sum of 4 yields CH1 to CH4 with
        // channel and order numbers 1 to 4, and a sum of 0 gives an empty list.
        if (camera != null && !camera.isIPC()) {
            int sumChannel = camera.getChannelSum();
            List<ChannelInfoEntity> channelInfoList = new ArrayList<>();
            for (int i = 1; i <= sumChannel; i++) {
                ChannelInfoEntity c = new ChannelInfoEntity();
                c.setDevice_id(camera.getEqupId());
                c.setChannel_name("CH" + i);
                c.setChannel(i);
                c.setOrder_num(i);
                channelInfoList.add(c);
            }
            camera.setInfoEntitys(channelInfoList);
        }
        if (camera == null) return;
        // Only the "IPC_5" detail type takes the VR tag; every other type, null included, takes
        // the preview tag.
        if ("IPC_5".equals(camera.getDeviceDetatilType())) {//VR
            showFg(VR_FRAGMENT_TAG, camera);
        } else {
            showFg(PREVIEW_FRAGMENT_TAG, camera);
        }
    }

    private void showFg(final String tag, final EqupInfo camera) {
        // Two nested posts through BitdogInterface with a 200 ms sleep between them; the Bundle is
        // built in the inner one and carries the camera under SN_LOGIN_DEVICE_KEY.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BitdogInterface.getInstance().post(new Runnable() {
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SN_LOGIN_DEVICE_KEY, camera);
                        openFragment(tag, bundle);
                    }
                }, 3);
            }
        }, 1);
    }

    private void openFragment(String tag, Bundle camera) {
        // The delayed start may come after the screen was left.
        if (getActivity() == null) return;
        // The background image gives way to the player frame before the fragment is added.
        ivBackground.setVisibility(View.GONE);
        flView.setVisibility(View.VISIBLE);

        // replace swaps out any player already in flView, so only one PlayPellarelFragment lives
        // there.
        Fragment fragment = new PlayPellarelFragment();
        fragment.setArguments(camera);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flView, fragment, fragment.getClass().getName());
        // The screen may have stopped during the delay; the player then shows when it starts again.
        fragmentTransaction.commitAllowingStateLoss();

        // Ends the loading view shown in validateWatchVideo, after the transaction is only
        // scheduled and not yet run.
        Functions.hideLoading(rlCameras);
    }

    private void openConexionServer() {
        // The return value of exec is not read, so a failed call is not reported here.
        BitdogInterface.getInstance().exec(1003, "{\"user_name\":\"\",\"local_ip\":\"\",\"need_return\":0}", 1);
    }

    private void stopCameraPellarel(String accion) {
        // Stops Pellarel playback only indirectly, by publishing an Item whose stop field holds
        // the given text to the shared view model; both callers pass "1".
        Item item = new Item();
        item.setStop(accion);
        model.select(item);
    }

    /**
     * SUBSCRIPTION
     */
    private void getSubscriptionCategory() {
        Functions.showLoading(rlCameras, getActivity());
        // Marks the view chain so successGetSubscriptionCategory validates playback; this lookup
        // is keyed by the admin id, while the delete chain uses idusuariosistema.
        actionCameraSub = "VIEW";
        subscriptionAllPayController.getSubscriptionCategory(userAdminController.dataAdmin.getIdadmin(), 1);
    }

    private void validateCameraSubscribeView(List<Subscription> subscriptions) {
        if (subscriptions.size() > 0) {
            List<Subscription> subscriptionCameras = new ArrayList<>();
            // Matching is case-insensitive on the camera code, so "ab12" and "AB12" match; only
            // the first match is checked below.
            for (Subscription subscription : subscriptions) {
                if (subscription.getCodigocamara().toUpperCase().equals(adapter.cameras.get(index).getCodigo().toUpperCase())) {
                    subscriptionCameras.add(subscription);
                }
            }
            if (subscriptionCameras.size() > 0) {
                // State "A" plays at once; any other state plays unless Functions.isExpiration
                // reports the next payment date as due, which opens the update-pay dialog instead.
                if (subscriptionCameras.get(0).getEstadoregistro().equals("A")) {
                    prepareDataCameraHikvision();
                } else {
                    if (Functions.isExpiration(subscriptionCameras.get(0).getFechaproximopago())) {
                        Functions.hideLoading(rlCameras);
                        showUpdatePayModal(subscriptionCameras.get(0));
                    } else {
                        prepareDataCameraHikvision();
                    }
                }
            } else {
                // A camera with no matching subscription only hides the loading view, with no
                // message.
                Functions.hideLoading(rlCameras);
            }
        } else {
            Functions.hideLoading(rlCameras);
            Functions.showAlert(getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.subscrption_camera_3), getActivity());
        }
    }

    /*HIKVISION*/
    private void prepareDataCameraHikvision() {
        // Both players are stopped and flView cleared before Hikvision tiles are built, so the two
        // providers never play at once.
        stopCameraPellarel("1");
        stopHikvision();
        flView.removeAllViews();
        // An "IPC_0" camera gets one full-size tile; every other type gets four tiles in a 2x2
        // grid.
        createView(adapter.cameras.get(index).getTipo().equals("IPC_0") ? 1 : 4);
        connectedServerHikvision();
    }

    private void connectedServerHikvision() {
        // Credentials are fetched only while the area domain is null; afterwards serverHikvision
        // is called directly.
        if (credentials.getAreaDomain() == null) {
            getCredentialsServerHikvision();
        } else {
            serverHikvision();
        }
    }

    private void getCredentialsServerHikvision() {
        hikvisionController.getCredentialsServer();
    }

    private void serverHikvision() {
        if(!loginPlatH){
            initServerHikvision();
        }else{
            previewHikvision();
        }
    }

    private void initServerHikvision() {
        // The Kotlin callback must return Unit. A failure leaves loginPlatH false, so the next
        // view attempt runs initServer again.
        serviceHikKt.initServer(credentials, "YOUR_HIKVISION_APP_KEY", getActivity().getApplication(), getActivity(), success -> {

            if (success) {
                loginPlatH = success;
                previewHikvision();
            } else {
                Functions.hideLoading(rlCameras);
                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), getActivity());
            }

            return Unit.INSTANCE;
        });
    }

    private void previewHikvision() {
        // Checks the service's init status even after a successful login, and stops with an alert
        // if it is not set.
        if (!serviceHikKt.getMInitStatus()) {
            Functions.hideLoading(rlCameras);
            Functions.showAlert(getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.device_10), getActivity());
            return;
        }

        // Plays the selected camera's code and password into the glView tiles; the callback shows
        // or hides the background image to match the result and always hides the loading view.
        previewHikKt.startPlay(adapter.cameras.get(index).getCodigo(), adapter.cameras.get(index).getClave(), glView, getActivity(), (success, message) -> {

            if (success) {
                ivBackground.setVisibility(View.GONE);
                Functions.hideLoading(rlCameras);
            } else {
                ivBackground.setVisibility(View.VISIBLE);
                Functions.hideLoading(rlCameras);
                Functions.showAlert(getResources().getString(R.string.common_7), Functions.getMessageServiceHikvision(message, getActivity()), getActivity());
            }

            return Unit.INSTANCE;
        });
    }

    private void validateAdminSubscription(Subscription subscription) {
        // Only admins may renew; others get an alert and the loading view is not shown.
        if (userAdminController.dataAdmin.isAdmin()) {
            Functions.showLoading(rlCameras, getActivity());
            getServiceProduct();
        } else {
            Functions.showAlert(getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.subscrption_camera_4), getActivity());
        }
    }

    private void getServiceProduct() {
        // Category 1 matches the subscription lookups; the reply arrives in
        // successGetServiceProductIdCategory, which picks a product by camera type.
        serviceProductPayController.getServiceProductIdCategory(1);
    }

    private void confirmRemove() {
        new iOSDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.cameras_3))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    validateRemove();
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> {
                    adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                    dialog.dismiss();
                }).build().show();
    }

    private void validateRemove() {
        // Without the "ELIMINAR CAMARA" action the row closes silently.
        if(!userAdminController.getAction("ELIMINAR CAMARA")){
           adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
           return;
        }
        // Hikvision cameras can be removed only by an admin; other providers need only the action
        // above.
        if (adapter.cameras.get(index).getIdproveedorcamara() == 5) {
            if (!userAdminController.dataAdmin.isAdmin()) {
                adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                Functions.showAlert(getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.cameras_4), getActivity());
                return;
            }
        }
        // Playback of a Hikvision camera is stopped before its removal request goes out.
        if (adapter.cameras.get(index).getIdproveedorcamara() == 5) stopHikvision();
        Functions.showLoading(rlCameras, getActivity());
        // idcamaraip must parse as an int here as well; the reply arrives in successRemove or
        // failedRemove.
        controller.remove(Integer.parseInt(adapter.cameras.get(index).getIdcamaraip()), adapter.cameras.get(index).getCodigo());
    }

    private void deleteCameraSuscripction() {
        // Only Hikvision cameras have a subscription to clean up; other providers go straight to
        // removing the row.
        if (adapter.cameras.get(index).getIdproveedorcamara() == 5) {
            // The delete chain is marked here, because successGetSubscriptionCategory and later
            // successGetCredentialsServer both read this value.
            actionCameraSub = "DELETE";
            subscriptionAllPayController.getSubscriptionCategory(idusuariosistema, 1);
        } else {
            successRemoveCamera();
        }
    }

    private void validateCameraSubscribeDelete(List<Subscription> subscriptions) {
        // A null list or a camera without a matching subscription ends the chain by removing the
        // row locally, without the cancel and Hikvision delete steps.
        if (subscriptions != null) {
            List<Subscription> subscriptionCameras = new ArrayList<>();
            for (Subscription subscription : subscriptions) {
                if (subscription.getCodigocamara().toUpperCase().equals(adapter.cameras.get(index).getCodigo().toUpperCase())) {
                    subscriptionCameras.add(subscription);
                }
            }
            if (subscriptionCameras.size() > 0) {
                // The matched subscription's Hikvision id is kept for deleteCameraHikvision, which
                // runs after the cancel and the user-count check.
                idhikvision = subscriptionCameras.get(0).getIdhikvision();
                subscriptionCameraPayController.cancelSubscriptionCamera(subscriptionCameras.get(0).getIdsuscripcionpersona(), adapter.cameras.get(index).getCodigo());
            } else {
                successRemoveCamera();
            }
        } else {
            successRemoveCamera();
        }
    }

    private void getCameraTotalUser() {
        // Counts users by camera code; the reply chooses between local removal and a Hikvision
        // delete in successGetCameraTotalUser.
        controller.getCameraTotalUser(adapter.cameras.get(index).getCodigo());
    }

    /*DELETE CAMERA*/
    private void deleteCameraHikvision() {
        // Needs credentials fetched just before by the delete chain; the access token is sent as a
        // Bearer value.
        String token = "Bearer " + credentials.getAccessToken();
        RequestHikvision.Device camera = new RequestHikvision.Device();
        camera.setId(idhikvision);
        hikvisionController.deleteCamera(token, camera, credentials);
    }

    private void createView(int sumQuad) {
        // Columns follow the tile count: 1 gives 1, 4 gives 2, 9 gives 3, 16 gives 4, and any
        // other count keeps 1 column with one row per tile.
        int i = 0, fil = 0, col = 0, columns = 1;
        glView.removeAllViews();

        // Tile sizes come from glView's current measured size, so the grid must already be laid
        // out for the tiles to get a real size.
        double wantedWidth = glView.getWidth();
        double wantedHeight = glView.getHeight();

        switch (sumQuad) {
            case 1:
                columns = 1;
                break;
            case 4:
                columns = 2;
                break;
            case 9:
                columns = 3;
                break;
            case 16:
                columns = 4;
                break;
        }

        // For 4 tiles this gives 2 columns and 2 rows.
        int filas = sumQuad / columns;
        glView.setColumnCount(columns);
        glView.setRowCount(filas);

        while (i < sumQuad) {

            // Wraps to the next row when the column count is reached: with 2 columns, the third
            // tile (i = 2) goes to row 1, column 0.
            if (col == columns) {
                fil += 1;
                col = 0;
            }
            int quadrant_num = (int) Math.sqrt(sumQuad);
            SurfaceView surfaceView = new SurfaceView(getActivity());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each tile takes an equal share minus 4 px for the 2 px margins on both sides; a
            // 1000x800 grid with 4 tiles gives 496x396 tiles in 500x400 cells.
            params.width = (int) (wantedWidth / (double) quadrant_num) - 4;
            params.height = (int) (wantedHeight / (double) quadrant_num) - 4;

            params.setMargins(2, 2, 2, 2);
            params.columnSpec = GridLayout.spec(col);
            params.rowSpec = GridLayout.spec(fil);
            params.setGravity(Gravity.CENTER);
            // Ids start at 1000 so doubleTap can find a tile through glView.findViewById; four
            // tiles get ids 1000 to 1003.
            surfaceView.setId(i + 1000);
            surfaceView.setLayoutParams(params);

            // Returning true from onTouch consumes the whole event sequence, so the
            // GestureDetector sees both taps of a double tap.
            surfaceView.setOnTouchListener(new View.OnTouchListener() {

                private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        Log.d("DOUBLETAP", "onDoubleTap");
                        doubleTap(surfaceView.getId(), sumQuad);
                        return super.onDoubleTap(e);
                    }

                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("ONETAP", "onOneTap");
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            glView.addView(surfaceView);
            i++;
            col++;
        }
    }

    private void stopHikvision() {
        // Stops the preview started by previewHikvision; it is also called before Pellarel
        // playback and before a Hikvision removal.
        previewHikKt.stopPlay();
    }

    private void doubleTap(int id, int sumQuad) {
        // Sizes are computed again from glView's current size, so a restored tile matches the
        // sizes createView gave.
        SurfaceView surfaceView = glView.findViewById(id);
        double wantedWidth = glView.getWidth();
        double wantedHeight = glView.getHeight();

        // One flag serves every tile: after one tile is magnified, the next double tap on any tile
        // takes the restore branch for that tile.
        if (isMagnify) {
            isMagnify = false;
            int quadrant_num = (int) Math.sqrt(sumQuad);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) (wantedWidth / (double) quadrant_num) - 4;
            params.height = (int) (wantedHeight / (double) quadrant_num) - 4;

            params.setMargins(2, 2, 2, 2);
            params.setGravity(Gravity.CENTER);
            surfaceView.setLayoutParams(params);

        } else {
            isMagnify = true;
            // The magnified tile moves to cell (0,0) with GridLayout's default wrap-content size
            // instead of a fixed tile size.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(0, 1);
            params.rowSpec = GridLayout.spec(0, 1);
            surfaceView.setLayoutParams(params);
        }
    }
    /*END HIK*/

    /*UPDATE CAMERA SUBSCRIBE*/
    private void showUpdatePayModal(Subscription subscription) {
        // The dialog is built only while the fragment is attached, since it needs the activity's
        // inflater and window.
        if (getActivity() != null) {
            View viewModal = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_pay, null);
            TextView tvCancel = viewModal.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(v -> hideDialogModal());
            TextView tvUpdatePay = viewModal.findViewById(R.id.tvUpdatePay);
            tvUpdatePay.setOnClickListener(view -> {
                // Renewal is offered only when Functions.isLanguageDeviceSpanish() is true;
                // otherwise an alert is shown and the dialog stays open.
                if (!Functions.isLanguageDeviceSpanish()) {
                    Functions.showAlert(getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.camera_add_9), getActivity());
                    return;
                }
                subscriptionCategory = subscription;
                validateAdminSubscription(subscription);
            });

            dialogModal = new AlertDialog.Builder(getActivity()).setView(viewModal).show();

            // The dialog takes 87% of the screen width, with half of the rest as an inset on each
            // side: a width of 1080 gives 939.6, and (int)140.4 / 2 gives a 70 px margin.
            int width = getActivity().getWindow().getDecorView().getWidth();
            double widthF = 0.87 * width;
            int margen = (int) (width - widthF) / 2;
            // The inset is set after show(), once the dialog's window exists, and the transparent
            // color makes the margins invisible.
            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margen, 0, margen, 0));
        }
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void successRemoveCamera() {
        // Removes the row at index, notifies the removal and the shifted positions, then refreshes
        // the whole list.
        adapter.cameras.remove(index);
        adapter.notifyItemRemoved(index);
        adapter.notifyItemRangeChanged(index, adapter.getItemCount());
        adapter.notifyDataSetChanged();
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_10), getActivity().getResources().getString(R.string.common_25), getActivity());
    }

    private void goCameraAdd() {
        // The add screen gets the device, the current camera list and the admin data; its result
        // returns through the shared launcher.
        Intent intent = new Intent(getActivity(), CameraBrandActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("cameras", (Serializable) adapter.cameras);
        intent.putExtra("useradmin", userAdminController.dataAdmin);
        someActivityResultLauncher.launch(intent);
    }


    /**
     * Registered as a field initialiser, so registration happens when the fragment is constructed.
     * The add and checklist screens share it, and either one returning code 10 reloads the list.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_camera_add) {
                        getCameras();
                    }
                }
            });

    private void goSubscribeChecklist(ServiceProductPay servicePay, int idsuscripcionpersona) {
        Intent intent = new Intent(getActivity(), SubscribeChecklistActivity.class);
        intent.putExtra("servicepay", servicePay);
        intent.putExtra("idsuscripcionpersona",idsuscripcionpersona);
        // The checklist screen receives the selected camera's code together with the product and
        // the subscription id.
        intent.putExtra("codigocamara", adapter.cameras.get(index).getCodigo());
        someActivityResultLauncher.launch(intent);
    }

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() { // Está esperando obtener el datos "intent"
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates apply only when the broadcast device has the same MAC as this one; state and
            // alert are copied into the shared device object.
            ItemTeam iteam = (ItemTeam) intent.getSerializableExtra("device");
            if (iteam.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(iteam.getEstadoequipo());
                device.setAlert(iteam.isAlert());
            }
        }
    };

    private BroadcastReceiver commandVoice = new BroadcastReceiver() { // Está esperando obtener el datos "intent"
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0, and a missing index extra reads as 0, which
            // selects the first row.
            int action = intent.getIntExtra("action", 0);
            // Only a camera command takes over index, so the other voice commands leave a pending
            // request chain on its row. Only ver_camara starts playback.
            if (!CommandVoiceController.validateActionCameras(action)) return;
            index = intent.getIntExtra("index", 0);
            if (action == CommandVoiceController.ver_camara)
                validateWatchVideo();
        }
    };

}
