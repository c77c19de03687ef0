/*
 * Shows the signed-in person's devices in a pull-to-refresh list and routes each row tap to
 * detail, QR, info, firmware or removal flows. init wires views, listeners and local broadcast
 * receivers, then asks DevicesController for devices; its success or failure callbacks fill the
 * shared devices and devicesTemp lists that the adapter and search filter read. The shared index
 * field records the last tapped row, and the admin lookup, PIN callback, removal launch and result
 * callback all read it later. Child activities report back through one result launcher whose
 * callback branches on the result code.
 */
package seldetro.com.ihagroy.activities.devices.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.google.zxing.WriterException;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddModeActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.detail.WizardDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.yanex.detail.YanexDetailActivity;
import seldetro.com.ihagroy.activities.devices.remove.DeviceRemoveActivity;
import seldetro.com.ihagroy.activities.devices.remove.SelectOtherUserAdminActivity;
import seldetro.com.ihagroy.activities.devices.upgrade.DeviceFirmwareRedActivity;
import seldetro.com.ihagroy.activities.menu.ProfileActivity;
import seldetro.com.ihagroy.adapters.DevicesAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DevicesController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.DevicesView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the view for both DevicesController and PinActionController, so those controllers call
 * back into the success and failure methods below.
 */
public class DevicesFragment extends Fragment implements DevicesView, PinActionView {

    private View view;
    private Context context;
    private SwipeRefreshLayout srRefresh;
    private SharedPreferences sharedPreferences;
    private RecyclerView rvDevices;
    private DevicesController controller;
    /**
     * devices is the list handed to the adapter and holds the rows that index points into;
     * devicesTemp keeps the full last-loaded copy that the search filter reads.
     */
    private List<ItemTeam> devices,devicesTemp;
    private FrameLayout flDevices,flDevicesEmpty;
    private DevicesAdapter adapter;
    private LinearLayout llDevices;
    /**
     * Both ids are read from shared preferences in init and default to 0 when absent; index is
     * overwritten on every row tap.
     */
    private int idusuariosistema,idpersona,index;
    private PinActionController pinActionController;
    private RelativeLayout rlDevices;
    private EditText etSearch;
    /**
     * Only one dialog reference is held, so opening a new modal replaces the previous reference
     * and hideDialogModal dismisses only the latest one.
     */
    private AlertDialog dialogModal;

    /**
     * These four values are compared with the result code of a returning activity, not used as
     * request codes, so child screens must finish with exactly these numbers for their branch to
     * run.
     */
    private int request_device_remove = 20;
    private int request_definie_mode = 30;
    private int request_admin_other = 40;
    private int request_detail = 50;


    /**
     * context stays null until onCreateView assigns it, so anything that uses it must run after
     * the view is created.
     */
    public DevicesFragment() {
        context = null;
    }

    /**
     * init needs the inflated view and context set first, because it looks up every widget through
     * view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_devices, container, false);
        context = getContext();
        init();
        return view;
    }

    /**
     * Unregisters the three receivers that init registers, keeping registration paired with each
     * created view; it uses context captured in onCreateView.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshTeams);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(addTeam);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(firstUser);
        super.onDestroyView();
    }

    /**
     * Rebuilds both lists from scratch on every load, so a refresh never leaves duplicates or
     * stale rows.
     */
    @Override
    public void successGetDevices(List<ItemTeam> devices) {

        adapter.removeReferences();
        this.devices.clear();
        devicesTemp.clear();
        // The clears happen before the size check, so an empty response also leaves the list empty
        // rather than showing the old rows.
        rvDevices.removeAllViewsInLayout();

        // A non-empty result fills both the adapter list and the filter source and shows the list;
        // an empty one shows the empty-state frame instead.
        if (devices.size() > 0){
            this.devices.addAll(devices);
            this.devicesTemp.addAll(devices);
            flDevicesEmpty.setVisibility(View.GONE);
            llDevices.setVisibility(View.VISIBLE);
        }else{
            flDevicesEmpty.setVisibility(View.VISIBLE);
            llDevices.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        stopRefresh();
        // The profile check runs after every successful load, so an incomplete profile brings up
        // the completion modal on each refresh.
        validateDataProfile();
    }

    /**
     * On failure the list is hidden and the empty state shown, whatever rows were shown before,
     * and the spinner is stopped before the error alert appears.
     */
    @Override
    public void failedGetDevices(String error) {
        flDevicesEmpty.setVisibility(View.VISIBLE);
        llDevices.setVisibility(View.GONE);
        stopRefresh();
        Functions.showAlert(getResources().getString(R.string.common_7),error,getContext());
    }

    /**
     * Chooses the removal route from the admin info. An admin with another admin (totaladmin 2)
     * goes straight to removal. A sole admin who shares the device (totaladmin 1, totalusuario 3)
     * must first pick a new admin. A sole admin alone, or any non-admin, removes with 0 as the
     * other user id.
     */
    @Override
    public void successGetAdminDevice(ActionUser actionUser) {
        Functions.hideLoading();

        if (actionUser.isAdmin()){
            if (actionUser.getTotaladmin() > 1){
                goDeviceRemove(0);
            }else{
                if (actionUser.getTotalusuario() > 1){
                    // Uses the row stored in index at tap time, so index must still point at the
                    // device being removed.
                    goDefineNewAdmin(devices.get(index));
                }else{
                    goDeviceRemove(0);
                }
            }
        }else{
            goDeviceRemove(0);
        }

    }

    @Override
    public void failedGetAdminDevice(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7),error,getContext());
    }

    /**
     * Continues the removal that deviceRemove paused: it resets the stored PIN action to 0 and
     * then runs the same admin lookup for the row at index.
     */
    @Override
    public void successPinAction() {
        Functions.showLoading(getActivity());
        pinActionController.setPinAction(0);
        controller.getAdminDevice(devices.get(index).getIdabonado(),idusuariosistema);
    }

    /**
     * The adapter is built on the same devices list that successGetDevices refills, which is why
     * the callbacks mutate that list instead of replacing it.
     */
    private void init() {
        controller = new DevicesController(this,getActivity());
        pinActionController = new PinActionController(this,getActivity());
        sharedPreferences = getActivity().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        devices = new ArrayList<>();
        devicesTemp = new ArrayList<>();
        srRefresh = view.findViewById(R.id.srRefresh);
        etSearch = view.findViewById(R.id.etSearch);
        llDevices = view.findViewById(R.id.llDevices);
        rlDevices = view.findViewById(R.id.rlDevices);
        flDevices = view.findViewById(R.id.flDevices);
        flDevicesEmpty = view.findViewById(R.id.flDevicesEmpty);
        rvDevices = view.findViewById(R.id.rvDevices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvDevices.setLayoutManager(layoutManager);
        adapter = new DevicesAdapter(devices,getContext());
        rvDevices.setAdapter(adapter);
        // Missing preference keys give 0 for both ids, and that 0 is sent as-is to the device and
        // admin queries.
        idusuariosistema = sharedPreferences.getInt("idusuariosistema",0);
        idpersona = sharedPreferences.getInt("idpersona",0);

        // Receivers are registered before the first load starts, so a broadcast that arrives
        // during loading still triggers its action.
        localBroadcast();
        refreshLoyout();
        getDevices();
        setOnClickListener();
        setOnItemClickListener();
    }

    /**
     * Listens for three local actions: refresh_teams reloads the list, add opens the add screen
     * with the sent extras, and modal_first_user shows the first-user dialog.
     */
    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(refreshTeams, new IntentFilter("refresh_teams"));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(addTeam, new IntentFilter("add"));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(firstUser, new IntentFilter("modal_first_user"));
    }

    /**
     * A pull gesture reloads the same way as the first load, and the spinner is turned off later
     * in the success or failure callback.
     */
    private void refreshLoyout(){
        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srRefresh.setRefreshing(true);
                getDevices();
            }
        });
    }

    /**
     * Guards both a missing layout and a spinner that is already off, so either load callback can
     * call it.
     */
    private void stopRefresh(){
        if (srRefresh != null){
            if (srRefresh.isRefreshing()){
                srRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * The add button opens the add screen with an empty mac, wi false and an empty error, unlike
     * the add broadcast, which passes real values.
     */
    private void setOnClickListener() {
        Button btAdd = view.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(view -> goDeviceAdd("",false,""));
    }

    /**
     * Each tap records the position in index before branching on which child view was tapped, and
     * the later removal and result handling rely on that value.
     */
    private void setOnItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            index = position;
            switch (view.getId()){
                case R.id.llContext:
                    validateLineDevice(devices.get(position));
                    break;

                case R.id.llContentQr:
                    showQrModal(devices.get(position));
                    break;

                case R.id.ivUpgrade:
                    // Closes the swiped-open row, keyed by its mac, before acting, so the row is
                    // not left open behind the dialog or alert.
                    adapter.viewBinderHelper.closeLayout(devices.get(position).getMacabonado());
                    validateUpgrade(devices.get(position));
                    break;

                case R.id.ivRemove:
                    adapter.viewBinderHelper.closeLayout(devices.get(position).getMacabonado());
                    confirmRemove(devices.get(position));
                    break;

                case R.id.ivLogo:
                    showInfoModal(devices.get(position));
                    break;


            }
        });


        // Every text change refilters from the full list, so deleting characters brings hidden
        // rows back.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Shows the spinner before the request so both automatic loads and broadcast-triggered loads
     * display progress.
     */
    private void getDevices(){
        srRefresh.setRefreshing(true);
        controller.getDevices(idpersona);
    }

    /**
     * Returns true only when first name, surname and email are all non-empty; otherwise it shows
     * the completion modal and returns false, which blocks opening a device.
     */
    private boolean validateDataProfile(){
        if(!Functions.getFirstName(context).isEmpty() && !Functions.getSurName(context).isEmpty() && !Functions.getEmail(context).isEmpty()){
            return true;
        }
        showUpdatePersonModal();
        return false;
    }

    /**
     * Removal starts only after the user confirms; cancelling just dismisses the dialog.
     */
    private void confirmRemove(ItemTeam itemTeam){
        new iOSDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.devices_13))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    deviceRemove(itemTeam);
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> dialog.dismiss())
                .build().show();
    }

    private void deviceRemove(ItemTeam itemTeam){
        // When no PIN action is ready the flow stops here, and successPinAction later resumes it
        // with the same index.
        if (!pinActionController.validateExistingPinAction()){
            return;
        }
        Functions.showLoading(getActivity());
        controller.getAdminDevice(itemTeam.getIdabonado(),idusuariosistema);
    }

    /**
     * Model id 42 is refused at once. Other models reach the firmware screen only when the device
     * is in boot state and the adapter's firmware comparison is non-zero; every other case shows
     * the same devices_12 alert.
     */
    private void validateUpgrade(ItemTeam itemTeam) {
        if (itemTeam.getIdmodelo() == 42){
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.devices_12), getActivity());
            return;
        }

        if (itemTeam.isBoot()) {
            if(adapter.validateFirmwareTeam(itemTeam.getCompilacion(),itemTeam.getCompilacionestable()) == 0){
                Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.devices_12), getActivity());
            }else{
                goUpdateFirmware(itemTeam);
            }
        }else{
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.devices_12), getActivity());
        }

    }

    /**
     * Every modal here bails out when the fragment is detached, because it needs the activity
     * window to size itself.
     */
    private void showUpdatePersonModal() {
        if (getActivity() == null){
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_complete_data_person, null);

        TextView tvGoProfile = (TextView) view.findViewById(R.id.tvGoProfile);

        tvGoProfile.setOnClickListener(view2 -> {
            hideDialogModal();
            goProfile();
        });

        dialogModal = new AlertDialog.Builder(getContext()).setView(view).show();
        // Insets the dialog by 13% of the window width, split across both sides. For example, a
        // width of 1080 gives 1080 - 939.6 = 140.4, cast to 140, so 70 px left and 70 px right.
        double width = getActivity().getWindow().getDecorView().getWidth();
        width = width - 0.87 * width;
        int widthMaring = (int) width;
        int widthContentPx = widthMaring / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthContentPx, 0, widthContentPx, 0));
    }

    /**
     * Shows the device's mac as a QR code plus its model and display name; the name is the alias
     * when set and otherwise the default name for the model id.
     */
    private void showQrModal(ItemTeam device) {
        if (getActivity() == null){
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_device_qr, null);

        ImageView ivQr = (ImageView) view.findViewById(R.id.ivQr);
        TextView tvModel = (TextView) view.findViewById(R.id.tvModel);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);

        tvModel.setText(device.getModelo());
        String equipmentName = (device.getAlias() != null && !device.getAlias().isEmpty()) ? device.getAlias() : Functions.getDeviceAlias(device.getIdmodelo());
        tvName.setText(equipmentName);
        try {
            // If encoding fails the error is only printed and the dialog still opens without a QR
            // image.
            ivQr.setImageBitmap(Functions.encodeAsBitmap(getContext(), device.getMacabonado(), 250,250));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        TextView tvClose = view.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(view1 -> hideDialogModal());

        dialogModal = new AlertDialog.Builder(getContext()).setView(view).show();
        double width = getActivity().getWindow().getDecorView().getWidth();
        width = width - 0.87 * width;
        int widthMaring = (int) width;
        int widthContentPx = widthMaring / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthContentPx, 0, widthContentPx, 0));
    }

    /**
     * Shows the model icon, firmware version, upper-cased mac and display name; the name falls
     * back to the model default as in the QR modal.
     */
    private void showInfoModal(ItemTeam device) {
        if (getActivity() == null){
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_device_info, null);

        ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        TextView tvMac = (TextView) view.findViewById(R.id.tvMac);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);

        ivLogo.setImageResource(Functions.obtenerIconoPanel(device.getIdmodelo()));
        tvVersion.setText(device.getVersionequipo());
        tvMac.setText(device.getMacabonado().toUpperCase());

        String equipmentName = (device.getAlias() != null && !device.getAlias().isEmpty()) ? device.getAlias() : Functions.getDeviceAlias(device.getIdmodelo());
        tvName.setText(equipmentName);

        TextView tvClose = view.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(view1 -> hideDialogModal());

        dialogModal = new AlertDialog.Builder(getContext()).setView(view).show();
        double width = getActivity().getWindow().getDecorView().getWidth();
        width = width - 0.87 * width;
        int widthMaring = (int) width;
        int widthContentPx = widthMaring / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthContentPx, 0, widthContentPx, 0));
    }

    /**
     * Uses the activity rather than getContext for the builder; it is reached through the delayed
     * first-user broadcast.
     */
    private void showModalFirstUser() {
        if (getActivity() == null){
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_first_user, null);

        TextView tvClose = view.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(view1 -> hideDialogModal());

        dialogModal = new AlertDialog.Builder(getActivity()).setView(view).show();
        double width = getActivity().getWindow().getDecorView().getWidth();
        width = width - 0.87 * width;
        int widthMaring = (int) width;
        int widthContentPx = widthMaring / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthContentPx, 0, widthContentPx, 0));
    }

    /**
     * Clearing the reference after dismissing lets a second call do nothing.
     */
    private void hideDialogModal() {
        if(dialogModal != null){
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Keeps a row when the search text appears, ignoring case, in its mac, its display name or its
     * model text. An empty search matches every row, because every string contains the empty
     * string.
     */
    private void filter(String text) {
        List<ItemTeam> filteredList = new ArrayList<>();

        for (ItemTeam s : devicesTemp) {
            //if the existing elements contains the search input
            String equipmentName = (s.getAlias() != null && !s.getAlias().isEmpty()) ? s.getAlias().toUpperCase() : Functions.getDeviceAlias(s.getIdmodelo());
            // The display name is upper-cased again here because the model-default name is not
            // upper-cased when it is chosen.
            if (s.getMacabonado().toUpperCase().contains(text.toUpperCase()) || equipmentName.toUpperCase().contains(text.toUpperCase()) || s.getModelo().toUpperCase().contains(text.toUpperCase())) {
                filteredList.add(s);
            }
        }

        // Only the adapter gets the filtered rows; devices and devicesTemp keep the full list.
        adapter.filterList(filteredList);
    }

    /**
     * Created as a field initializer so the launcher is registered before the fragment is created,
     * which AndroidX requires. All detail, mode, removal and admin-selection screens return
     * through this single callback.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A returned mode updates the stored row in place without reloading;
                    // result.getData() is read without a null check in this branch and the next
                    // two.
                    if (result.getResultCode() == request_definie_mode){
                        devices.get(index).setIdmodo(result.getData().getIntExtra("idmodo",0));
                    }else{
                        // A successful removal reloads the whole list; a failed one shows the
                        // error text that the removal screen sent back.
                        if (result.getResultCode() == request_device_remove){
                            boolean success = result.getData().getBooleanExtra("success",false);
                            if(success){
                                getDevices();
                            }else{
                                Functions.showAlert(getResources().getString(R.string.common_7),result.getData().getStringExtra("error"),getActivity());
                            }
                        }else {
                            // A non-zero chosen admin id starts removal with that user as the
                            // other admin; 0 means nothing was chosen and nothing happens.
                            if (result.getResultCode() == request_admin_other){
                                int idusuariosistema_admin = result.getData().getIntExtra("idusuariosistema_admin",0);
                                if (idusuariosistema_admin != 0){
                                    goDeviceRemove(idusuariosistema_admin);
                                }
                            }else{
                                if (result.getResultCode() == request_detail){
                                    validateResultDetail(result);
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Applies edits from a detail screen to the matching row, matched by idabonado, copying ten
     * fields and stopping at the first match; an error flag shows the returned msg, and null data
     * is ignored.
     */
    private void validateResultDetail(ActivityResult result){
        if (result.getData() != null){
            if (!result.getData().getBooleanExtra("error",false)){
                ItemTeam itemTeam = (ItemTeam) result.getData().getSerializableExtra("device");

                for (ItemTeam equipment : devices) {
                    if (equipment.getIdabonado() == itemTeam.getIdabonado()){
                        equipment.setAlias(itemTeam.getAlias());
                        equipment.setNumerosimcard(itemTeam.getNumerosimcard());
                        equipment.setLatidud(itemTeam.getLatidud());
                        equipment.setLongitud(itemTeam.getLongitud());
                        equipment.setTransmisor1(itemTeam.getTransmisor1());
                        equipment.setTiemposirena(itemTeam.getTiemposirena());
                        equipment.setTiempocaidatierra(itemTeam.getTiempocaidatierra());
                        equipment.setTiempoarcotierra(itemTeam.getTiempoarcotierra());
                        equipment.setSupervisionzona(itemTeam.isSupervisionzona());
                        equipment.setSupervisionsirena(itemTeam.isSupervisionsirena());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }else{
                Functions.showAlert(getResources().getString(R.string.common_7),result.getData().getStringExtra("msg"),getActivity());
            }
        }
    }

    /**
     *
     * LLAMADA DE ACTIVITY
     *
     */


    private void goProfile(){
        // Opens the profile screen with a plain start, so nothing is sent back to the result
        // launcher.
        Intent i = new Intent(getActivity(), ProfileActivity.class);
        startActivity(i);
    }


    /**
     * Gates every device opening on a complete profile and then chooses the detail screen from the
     * model id.
     */
    public void validateLineDevice(ItemTeam device){
        if (!validateDataProfile()){
            return;
        }

        //ACCION CLAVE
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Resets the stored accionClave value to 0 each time a device is opened, before any detail
        // screen starts.
        editor.putInt("accionClave", 0);
        editor.apply();

        // Model ids 22 and 27 share the wizard screen, 28 has its own, and every other id opens
        // the smart detail screen.
        switch (device.getIdmodelo()){
            case 22:
            case 27:
                goWizard(device);
                break;
            case 28:
                goYanex(device);
                break;
            default:
                goSmart(device);
                break;
        }
    }

    private void goWizard(ItemTeam itemTeam){
        // A mode of -1 sends the user to pick a mode first, as an existing device (isnew false)
        // identified by its mac; the chosen mode comes back as request_definie_mode.
        if (itemTeam.getIdmodo() == -1) {
            Intent i = new Intent(getActivity(), DeviceAddModeActivity.class);
            i.putExtra("isnew", false);
            i.putExtra("macabonado", itemTeam.getMacabonado());
            someActivityResultLauncher.launch(i);
        }else{
            Intent i = new Intent(getActivity(), WizardDetailActivity.class);
            i.putExtra("device", itemTeam);
            someActivityResultLauncher.launch(i);
        }
    }

    private void goYanex(ItemTeam itemTeam){
        Intent i = new Intent(getActivity(), YanexDetailActivity.class);
        i.putExtra("device", itemTeam);
        someActivityResultLauncher.launch(i);
    }

    private void goSmart(ItemTeam itemTeam){
        Intent i = new Intent(getActivity(), SmartDetailActivity.class);
        i.putExtra("device", itemTeam);
        someActivityResultLauncher.launch(i);
    }

    /**
     * Always sends the row at index, not a passed item, with 0 meaning no other user is named as
     * the new admin.
     */
    private void goDeviceRemove(int idusuariosistemaOther){
        Intent i = new Intent(getActivity(), DeviceRemoveActivity.class);
        i.putExtra("idusuariosistemaOther", idusuariosistemaOther);
        i.putExtra("device", devices.get(index));
        someActivityResultLauncher.launch(i);
    }

    /**
     * The screen returns the chosen admin id under the request_admin_other result code.
     */
    private void goDefineNewAdmin(ItemTeam itemTeam){
        Intent i = new Intent(getActivity(), SelectOtherUserAdminActivity.class);
        i.putExtra("device", itemTeam);
        someActivityResultLauncher.launch(i);
    }

    /**
     * Uses a plain activity start, so the add screen's outcome does not reach this fragment's
     * result callback; the list reloads only if a refresh broadcast or pull comes later.
     */
    private void goDeviceAdd(String macabonado,boolean wi,String error){
        Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
        intent.putExtra("macabonado", macabonado);
        intent.putExtra("wi", wi);
        intent.putExtra("error", error);
        getActivity().startActivity(intent);
    }

    /**
     * Also started without the result launcher, so a firmware update does not change the shown
     * row.
     */
    private void goUpdateFirmware(ItemTeam itemTeam){
        Intent intent = new Intent(getActivity(), DeviceFirmwareRedActivity.class);
        intent.putExtra("device", itemTeam);
        getActivity().startActivity(intent);
    }

    /**
     *
     * LOCAL BROADCAST
     *
     */

    private BroadcastReceiver refreshTeams = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any refresh_teams broadcast triggers a full reload with the spinner shown.
            getDevices();
        }
    };

    /**
     * Forwards the mac, wi flag and error from the broadcast to the add screen, but only while the
     * fragment is attached to an activity.
     */
    private BroadcastReceiver addTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String macabonado = intent.getStringExtra("macabonado");
            boolean wi = intent.getBooleanExtra("wi",false);
            String error = intent.getStringExtra("error");
            if (getActivity() != null){
                goDeviceAdd(macabonado,wi,error);
            }
        }
    };

    /**
     * Shows the first-user modal 700 ms after the broadcast rather than at once.
     */
    private BroadcastReceiver firstUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Interval and total are both 700 ms and onTick does nothing, so the timer serves only
            // as a single delay before onFinish.
            new CountDownTimer(700, 700) {
                @Override
                public void onTick(long l) {
                }

                public void onFinish() {
                    showModalFirstUser();
                }
            }.start();
        }
    };
}
