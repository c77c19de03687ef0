/*
 * Lists the user's cameras and turns a tap on a row into opening, editing or removing that camera,
 * or showing its QR code. The list is loaded through CamerasAllController, and its callbacks fill
 * the adapter and switch between the list and empty panels. A tap stores the row position in index
 * and a code in action, then asks UserAdminController for admin data. The answer flows through
 * validateAction and then, as needed, through the camera permission, subscription and service
 * product lookups, each answering through a callback on this fragment. Every step of that chain
 * reads adapter.cameras.get(index), so the list must not change between the tap and the last
 * callback.
 */
package seldetro.com.ihagroy.activities.cameras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.google.zxing.WriterException;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.hikvision.PreviewPlayHikvisionActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.adapters.CamerasAllAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.cameras.CamerasAllController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.CamerasPermissionController;
import seldetro.com.ihagroy.controllers.payment.ServiceProductPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.CameraAction;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.cameras.CamerasAllView;
import seldetro.com.ihagroy.views.common.CamerasPermissionView;
import seldetro.com.ihagroy.views.common.UserAdminView;
import seldetro.com.ihagroy.views.payment.ServiceProductPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;

import java.util.ArrayList;
import java.util.List;

public class CamerasAllFragment extends Fragment implements CamerasAllView, UserAdminView,
        CamerasPermissionView, SubscriptionAllPayView, ServiceProductPayView {




    /**
     * Loads the camera list for idpersona and answers through successGetCameraAll or
     * failedGetCameraAll.
     */
    private CamerasAllController controller;
    /**
     * Its cameras list is the single source that index positions refer to, and its
     * viewBinderHelper closes swiped rows by camera id.
     */
    private CamerasAllAdapter adapter;

    /**
     * After successGetUserAdmin its dataAdmin, arrayActions and getAction results drive every
     * permission decision in this screen.
     */
    private UserAdminController userAdminController;
    private CamerasPermissionController camerasPermissionController;

    private SubscriptionAllPayController subscriptionAllPayController;
    private ServiceProductPayController serviceProductPayController;


    /**
     * Root view inflated in onCreateView, and init looks up every child through it.
     */
    private View view;

    private SwipeRefreshLayout srRefresh;
    private FrameLayout flCameras;
    private FrameLayout flCamerasEmpty;
    private RecyclerView rvCameras;

    /**
     * Both ids come from Functions in init: idpersona selects the list, and idusuariosistema is
     * sent with the admin and permission queries.
     */
    private int idpersona;
    private int idusuariosistema;

    // 1 = open camera, 2 = remove camera, 3 = edit camera
    private int action;

    /**
     * Container that the loading overlay is shown over and hidden from along every action path.
     */
    private RelativeLayout rlCameras;

    /**
     * Holds whichever dialog is open, either the QR dialog or the payment update dialog, so that
     * hideDialogModal can dismiss it.
     */
    private AlertDialog dialogModal;

    /**
     * Row position of the last tap, kept so that callbacks arriving later can find the same
     * camera.
     */
    private int index;

    /**
     * Set by getServiceProduct and read when the service products arrive, since that callback does
     * not carry it.
     */
    private int idsuscripcionpersona;


    /**
     * These are compared with the child activity's result code, not a request code, so the edit
     * and remove screens must finish with 10 or 20 for the list to update.
     */
    private int request_cameras_all_edit = 10;
    private int request_cameras_all_remove = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, before any view exists, and passes a fixed command
        // number and JSON payload to the BitdogInterface singleton.
        openConexionServer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_cameras_all, container, false);

        // Must come after view is assigned, because init finds every widget through it.
        init();

        return view;
    }

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as registerForActivityResult requires. A result code of 10 updates the edited row,
     * 20 removes a row, and any other code, such as a plain cancel, is ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == request_cameras_all_edit){
                        validateResultEdit(result);

                    }else if(result.getResultCode() == request_cameras_all_remove){
                        validateResultRemove(result);
                    }

                }
            });

    @Override
    public void successGetCameraAll(List<Camera> cameras){
        // Clearing first makes each refresh replace the rows instead of appending to them.
        adapter.cameras.clear();

        if(cameras.size() > 0){
            adapter.cameras.addAll(cameras);
            flCameras.setVisibility(View.VISIBLE);
            flCamerasEmpty.setVisibility(View.GONE);
        }else{
            // With no cameras the row views are dropped at once and the empty panel takes the
            // list's place.
            rvCameras.removeAllViewsInLayout();
            flCameras.setVisibility(View.GONE);
            flCamerasEmpty.setVisibility(View.VISIBLE);
        }

        // Runs in both branches so the adapter always matches the cleared or refilled list before
        // the spinner stops.
        adapter.notifyDataSetChanged();

        stopRefresh();
    }

    @Override
    public void failedGetCameraAll(String msg){
        // A failed load is shown like an empty list, and the server message appears in an alert.
        flCamerasEmpty.setVisibility(View.VISIBLE);
        flCameras.setVisibility(View.GONE);
        stopRefresh();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getContext());
    }

    /**
     * This callback and those after it, up to failedGetSubscriptionAll, have empty bodies, so such
     * answers change neither the list nor the loading overlay.
     */
    @Override
    public void successUpdateCamera(String msg, String name, String description){

    }

    @Override
    public void failedUpdateCamera(String msg){

    }

    @Override
    public void successUpdateAlias(String name, String description){

    }

    @Override
    public void failedUpdateAlias(String msg){

    }

    @Override
    public void successRemoveCamera(){

    }

    @Override
    public void failedRemoveCamera(String msg){

    }

    @Override
    public void successGetCameraTotalUser(int total){

    }

    @Override
    public void failedGetCameraTotalUser(String msg){

    }

    @Override
    public void successCancelSubsription(){

    }

    @Override
    public void failedCancelSubsription(String msg){

    }

    @Override
    public void successGetSubscriptionAll(List<Subscription> subscriptions){

    }

    @Override
    public void failedGetSubscriptionAll(String msg){

    }

    @Override
    public void successGetUserAdmin(UserAdmin userAdmin){
        // The argument is ignored, and validateAction reads userAdminController.dataAdmin instead.
        validateAction();
    }

    @Override
    public void failedGetUserAdmin(String msg){
        // Hides the overlay that getUserAdmin showed, so a failed lookup does not leave the screen
        // blocked.
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void successGetCameraActions(List<CameraAction> cameraActions){
        // Non-admin path: the permission check takes the admin data, the row's idcamaraip parsed
        // to int, and the loaded actions. A non-numeric id makes parseInt throw. A denied check
        // just hides the overlay, with no alert.
        if(camerasPermissionController.validatePermissionCamera(userAdminController.dataAdmin,
                Integer.parseInt(adapter.cameras.get(index).getIdcamaraip()),
                userAdminController.arrayActions)){

            validateCamera();

        }else{
            Functions.hideLoading(rlCameras);
        }

    }

    @Override
    public void failedGetCameraActions(String msg){
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getContext());
    }

    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptions){
        // Only action 1 (open) continues into the subscription check, and the default branch hides
        // the overlay.
        switch (action){
            case 1:
                validateCameraSubscribeView(subscriptions);
                break;
            case 2:
                break;

            default:
                Functions.hideLoading(rlCameras);
        }
    }

    @Override
    public void failedGetSubscriptionCategory(String msg){
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void successGetServiceProductIdCategory(List<ServiceProductPay> servicesPays){

        // The camera type picks the product: "IPC_0" takes the first entry and "XVR" the second,
        // so the list needs at least two entries for an XVR camera. Other types open nothing, and
        // the overlay is hidden in every case.
        if(adapter.cameras.get(index).getTipo().equals("IPC_0")){
            goSubscribeChecklist(servicesPays.get(0), idsuscripcionpersona);
        }else if(adapter.cameras.get(index).getTipo().equals("XVR")){
            goSubscribeChecklist(servicesPays.get(1), idsuscripcionpersona);
        }

        Functions.hideLoading(rlCameras);
    }

    @Override
    public void faieldGetServiceProductIdCategory(String msg){
        Functions.hideLoading(rlCameras);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }


    /**
     * The order matters: controllers and views come first, and the adapter is attached before
     * getCameraAll so that the first result has somewhere to go.
     */
    private void init() {
        controller = new CamerasAllController(this, getActivity());
        userAdminController = new UserAdminController(this, getActivity());
        camerasPermissionController = new CamerasPermissionController(this, getActivity());
        subscriptionAllPayController = new SubscriptionAllPayController(this, getActivity());
        serviceProductPayController = new ServiceProductPayController(this, getActivity());

        srRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srRefresh);

        rlCameras = (RelativeLayout) view.findViewById(R.id.rlCameras);
        flCameras = (FrameLayout) view.findViewById(R.id.flCameras);
        flCamerasEmpty = (FrameLayout) view.findViewById(R.id.flCamerasEmpty);

        rvCameras = (RecyclerView) view.findViewById(R.id.rvCameras);

        idpersona = Functions.getIdpersona(getActivity());
        idusuariosistema = Functions.getIdusuariosistema(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvCameras.setLayoutManager(layoutManager);

        adapter = new CamerasAllAdapter();

        rvCameras.setAdapter(adapter);

        // The pull-to-refresh listener is installed before the first load starts.
        refreshLoyout();

        getCameraAll();

        setOnItemClickListener();

    }

    private void setOnItemClickListener(){
        adapter.setOnItemClickListener((position, view) -> {

            // Stored before the switch so that every later callback works on the tapped row.
            index = position;

            switch(view.getId()){

                case R.id.llContext:
                    // Tapping the row body opens the camera and the edit icon edits it; both need
                    // the admin lookup first. Removal asks for confirmation before that lookup,
                    // and the QR icon needs no permission, so it leaves action unchanged.
                    action = 1;
                    getUserAdmin();
                    break;

                case R.id.ivEdit:
                    action = 3;
                    getUserAdmin();
                    break;

                case R.id.ivRemove:
                    action = 2;
                    confirmRemove();
                    break;

                case R.id.ivQr:
                    showQrModal();
                    break;
            }
        });
    }

    private void refreshLoyout(){
        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads the whole list, and the load callbacks turn the spinner off.
                srRefresh.setRefreshing(true);
                getCameraAll();
            }
        });
    }

    private void stopRefresh(){
        // The null check covers callbacks that arrive before init has found the layout.
        if(srRefresh != null && srRefresh.isRefreshing()){
            srRefresh.setRefreshing(false);
        }
    }

    private void getCameraAll(){
        // The first load also shows the pull-to-refresh spinner as its progress indicator.
        srRefresh.setRefreshing(true);
        controller.getCameraAll(idpersona);
    }

    private void getUserAdmin(){
        // The overlay stays up until a later step of the chain hides it. The query identifies the
        // camera by subscriber id and model id, plus the signed-in system user.
        Functions.showLoading(rlCameras, getActivity());
        userAdminController.getUserAdmin(adapter.cameras.get(index).getIdabonado(),
                adapter.cameras.get(index).getIdmodelo(),
                idusuariosistema);
    }

    /**
     * Branches on action. For open (1), a missing dataAdmin shows user_admin_5, an admin goes
     * straight to validateCamera, and others go through the permission lookup. Remove (2) and edit
     * (3) both need the "ELIMINAR CAMARA" action. For example, with that action, a provider 5
     * camera and a non-admin user, removal shows cameras_4 instead; a provider 1 camera goes to
     * the remove screen. isAdmin is only called when the provider is 5, because of the
     * short-circuit.
     */
    private void validateAction(){
        if(action == 1){

            if(userAdminController.dataAdmin != null){

                if(userAdminController.dataAdmin.isAdmin()){

                    validateCamera();

                }else{

                    camerasPermissionController.getCameraActions(idusuariosistema, adapter.cameras.get(index).getIdabonado());

                }

            }else{
                // Every ending path closes the swiped row so that its buttons do not stay exposed.
                adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                Functions.hideLoading(rlCameras);
                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.user_admin_5), getActivity());
            }

        }else if(action == 2){

            if(userAdminController.getAction("ELIMINAR CAMARA")){

                if(adapter.cameras.get(index).getIdproveedorcamara() == 5 && !userAdminController.dataAdmin.isAdmin()){

                    Functions.hideLoading(rlCameras);
                    adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                    Functions.showAlert(getResources().getString(R.string.common_7),
                            getResources().getString(R.string.cameras_4), getActivity());

                }else{
                    adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                    Functions.hideLoading(rlCameras);
                    goCamerasRemove();
                }

            }else{
                adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                Functions.hideLoading(rlCameras);
            }

        }else if(action == 3){

            if(userAdminController.getAction("ELIMINAR CAMARA")){

                Functions.hideLoading(rlCameras);
                adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                goCamerasEdit();

            }else{
                adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                Functions.hideLoading(rlCameras);
            }

        }else{

            adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
            Functions.hideLoading(rlCameras);
        }

    }

    private void validateCamera(){

        // Provider 1 plays directly, using device info built from the row's code, credentials,
        // type and name. Provider 5 first needs a valid subscription, and any other provider just
        // hides the overlay.
        if(adapter.cameras.get(index).getIdproveedorcamara() == 1){

            EqupInfo info = new EqupInfo();
            info.setEqupId(adapter.cameras.get(index).getCodigo());
            info.setLocalUser(adapter.cameras.get(index).getUsuario());
            info.setLocalPwd(adapter.cameras.get(index).getClave());
            // The device model is derived from the type string through EqupInfo.SynscDeviceModle,
            // and the raw type is also stored as the detail type.
            info.setEquoModle(EqupInfo.SynscDeviceModle(adapter.cameras.get(index).getTipo()));
            info.setDeviceDetatilType(adapter.cameras.get(index).getTipo());
            info.setDeviceName(adapter.cameras.get(index).getNombre());

            goWatchVideo(info);

        }else if(adapter.cameras.get(index).getIdproveedorcamara() == 5){

            getSubscriptionCategory();

        }else{
            Functions.hideLoading(rlCameras);
        }

    }

    private void getSubscriptionCategory(){
        // Asks for category 1 subscriptions owned by the admin, and the answer arrives in
        // successGetSubscriptionCategory.
        subscriptionAllPayController.getSubscriptionCategory(userAdminController.dataAdmin.getIdadmin(), 1);
    }

    private void validateCameraSubscribeView(List<Subscription> subscriptions){

        if(subscriptions.size() > 0){

            List<Subscription> subscriptionList = new ArrayList<>();

            for(Subscription subscription: subscriptions){

                // Codes are compared in upper case, so a subscription for "ab12" matches camera
                // "AB12".
                if(subscription.getCodigocamara().toUpperCase().equals(adapter.cameras.get(index).getCodigo().toUpperCase())){
                    subscriptionList.add(subscription);
                }
            }

            if(subscriptionList.size() > 0){

                // Only the first matching subscription decides. State "A" opens the preview.
                // Otherwise, if Functions.isExpiration reports the next payment date as expired,
                // the payment update dialog opens; if not, the preview opens.
                if(subscriptionList.get(0).getEstadoregistro().equals("A")){

                    Functions.hideLoading(rlCameras);

                    goPreviewPlayHik();

                }else{

                    boolean isExpiration = Functions.isExpiration(subscriptionList.get(0).getFechaproximopago());

                    if(isExpiration){

                        Functions.hideLoading(rlCameras);

                        showUpdatePayModal(subscriptionList.get(0));

                    }else{

                        goPreviewPlayHik();
                    }

                }

            }else{
                Functions.hideLoading(rlCameras);
            }


        }else{
            Functions.hideLoading(rlCameras);
        }

    }

    private void goWatchVideo(EqupInfo info){

        // Playback starts one second later on the main looper, unless the fragment was detached
        // meanwhile. It uses startActivityForResult with code 10, not the launcher, so its result
        // never reaches validateResultEdit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Functions.hideLoading(rlCameras);

                if(getActivity() != null){
                    // The player is a nested class of CamerasAllEditActivity and receives the
                    // EqupInfo from validateCamera under sn_login_play_device_key.
                    Intent intent = new Intent(getActivity(), CamerasAllEditActivity.SNPlayActivity.class);
                    intent.putExtra("sn_login_play_device_key", info);
                    startActivityForResult(intent, 10);
                }
            }
        }, 1000);

    }

    private void confirmRemove(){
        iOSDialogBuilder builder = new iOSDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.cameras_3))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                    getUserAdmin();
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> {
                    adapter.viewBinderHelper.closeLayout(adapter.cameras.get(index).getIdcamaraip());
                    dialog.dismiss();
                });

        iOSDialog dialog = builder.build();
        dialog.show();
    }

    private void showQrModal(){

        if(getActivity() != null){

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_camera_qr, null);

            TextView tvName = (TextView) dialogView.findViewById(R.id.tvName);
            tvName.setText(adapter.cameras.get(index).getNombre());

            TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
            tvDescription.setText(adapter.cameras.get(index).getDescripcion());

            ImageView ivQr = (ImageView) dialogView.findViewById(R.id.ivQr);

            try{
                // The QR code encodes the camera code at 250 by 250. If encoding throws
                // WriterException, the image stays empty but the dialog still opens.
                Bitmap  bitmap = Functions.encodeAsBitmap(getContext(), adapter.cameras.get(index).getCodigo(), 250, 250);
                ivQr.setImageBitmap(bitmap);

            }catch (WriterException e){
                e.printStackTrace();
            }

            TextView tvClose = (TextView) dialogView.findViewById(R.id.tvClose);

            tvClose.setOnClickListener(v -> {
                hideDialogModal();
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setView(dialogView);

            dialogModal = builder.show();

            Activity act = getActivity();

            // Dialog takes 87% of the screen width; the rest is split as side insets
            int width = act.getWindow().getDecorView().getWidth();
            double value = 0.87 * width;
            int widthdialog = (int) (width - value);

            // For a 1080 px wide window: 0.87 × 1080 = 939.6, 1080 − 939.6 = 140.4, truncated to
            // 140, which gives 70 px of inset on each side.
            int actualDialog = widthdialog / 2;

            // The transparent InsetDrawable replaces the window background so that the insets
            // appear as empty side margins.
            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), actualDialog, 0, actualDialog, 0));
        }

    }

    /**
     * Sized the same way as the QR dialog. Cancel only closes it. Update goes on to the admin
     * check only when the device language is Spanish, and otherwise shows camera_add_9.
     */
    private void showUpdatePayModal(Subscription subscription){

        if(getActivity() != null){

            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_pay, null);

            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener((view) -> {
                hideDialogModal();
            });

            TextView tvUpdatePay = (TextView) dialogView.findViewById(R.id.tvUpdatePay);
            tvUpdatePay.setOnClickListener(v -> {

                if(Functions.isLanguageDeviceSpanish()){

                    validateAdminSubscription(subscription);

                }else{
                    Functions.showAlert(getResources().getString(R.string.common_7),
                            getActivity().getResources().getString(R.string.camera_add_9), getActivity());

                }


            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setView(dialogView);

            dialogModal = builder.show();

            Activity activity  = getActivity();

            int width = activity.getWindow().getDecorView().getWidth();
            double value = 0.87 * width;
            int widthdialog = (int) (width - value);

            int actualDialog = widthdialog / 2;


            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), actualDialog, 0, actualDialog, 0));

        }

    }

    private void validateAdminSubscription(Subscription subscription){

        // Only an admin can renew, and others see subscrption_camera_4. dataAdmin is non-null here
        // because this path starts from a successful admin lookup.
        if(userAdminController.dataAdmin.isAdmin()){

            getServiceProduct(subscription.getIdsuscripcionpersona());

        }else{

            Functions.showAlert(getResources().getString(R.string.common_7),
                    getActivity().getResources().getString(R.string.subscrption_camera_4), getActivity());
        }

    }

    private void getServiceProduct(int idsuscripcionpersona){

        // Kept in a field because successGetServiceProductIdCategory receives only the product
        // list.
        this.idsuscripcionpersona = idsuscripcionpersona;

        serviceProductPayController.getServiceProductIdCategory(1);

    }

    private void hideDialogModal(){
        // Setting the field back to null makes a second call a no-op.
        if(dialogModal != null){
            dialogModal.dismiss();
            dialogModal = null;
        }
    }


    private void openConexionServer(){
        BitdogInterface.getInstance().exec(1003, "{\"user_name\":\"\",\"local_ip\":\"\",\"need_return\":0}", 1);
    }

    private void validateResultEdit(ActivityResult result){


        // No data means nothing changes. Only the name and description are copied into the row at
        // index, which must still be the edited camera.
        if(result.getData() != null){

            Camera camera = (Camera)result.getData().getSerializableExtra("camera");

            adapter.cameras.get(index).setNombre(camera.getNombre());
            adapter.cameras.get(index).setDescripcion(camera.getDescripcion());

            adapter.notifyDataSetChanged();

        }


    }

    private void validateResultRemove(ActivityResult result){


        if(result.getData() != null){

            // An "error" extra shows the returned msg. Otherwise the row at index is removed, and
            // removing the last row switches to the empty panel.
            if(result.getData().getBooleanExtra("error", false)){
                Functions.showAlert(getResources().getString(R.string.common_7),
                        result.getData().getStringExtra("msg"), getActivity());

            }else{
                Camera camera = adapter.cameras.get(index);
                adapter.cameras.remove(camera);

                if(adapter.cameras.size() == 0){
                    flCamerasEmpty.setVisibility(View.VISIBLE);
                    flCameras.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }


        }


    }


    private void goPreviewPlayHik(){
        Intent intent = new Intent(getActivity(), PreviewPlayHikvisionActivity.class);
        // The whole Camera is passed under "camera", and the preview is started without waiting
        // for a result.
        intent.putExtra("camera", adapter.cameras.get(index));
        startActivity(intent);
    }

    private void goCamerasRemove(){
        Intent intent = new Intent(getActivity(), CamerasAllRemoveSyncActivity.class);
        intent.putExtra("camera", adapter.cameras.get(index));
        // Launched through someActivityResultLauncher so that a result code of 20 routes back to
        // validateResultRemove.
        someActivityResultLauncher.launch(intent);
    }

    private void goCamerasEdit(){
        Intent intent = new Intent(getActivity(), CamerasAllEditActivity.class);
        intent.putExtra("camera", adapter.cameras.get(index));
        // Launched through someActivityResultLauncher so that a result code of 10 routes back to
        // validateResultEdit.
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Hands the checklist the chosen product, the subscription id and the camera code. Its result
     * is only acted on if it finishes with code 10 or 20.
     */
    private void goSubscribeChecklist(ServiceProductPay servicepay, int idsuscrcpcionpersona){
        Intent intent = new Intent(getActivity(), SubscribeChecklistActivity.class);
        intent.putExtra("servicepay", servicepay);
        intent.putExtra("idsuscripcionpersona", idsuscrcpcionpersona);
        intent.putExtra("codigocamara", adapter.cameras.get(index).getCodigo());

        someActivityResultLauncher.launch(intent);
    }


}
