/*
 * Shows the alarm groups of one device, passed in the arguments as "device", and turns taps, voice
 * commands and local broadcasts into arm, disarm, restart, plane, sensor and rename requests. Most
 * request paths store the target row in index, run guard checks, store an action code, pass the
 * PIN check and then reach typeAction, which calls the matching controller method or opens a
 * screen. Results come back through the GroupView and PinActionView callbacks, which clear the
 * loading views and show alerts. For some arm and disarm requests the fragment then watches a
 * petition node in the Firebase realtime database until it reaches an end state or a 15 second
 * timeout. Four local receivers are registered in init and removed in onDestroy.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.adapters.SmartSecurityAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.GroupController;
import seldetro.com.ihagroy.database.SQLite_OpenHelper;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.smart.security.GroupView;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own GroupView and PinActionView, so GroupController and PinActionController report
 * back into the callback methods below on this same instance.
 */
public class SmartSecurityFragment extends Fragment implements GroupView, PinActionView {

    private GroupController controller;
    private PinActionController pinActionController;
    /**
     * Built with no view and used here only for permission checks through getAction, with the
     * admin data and action list copied from the arguments in init.
     */
    private UserAdminController userAdminController;
    private View view;

    private ItemTeam device;
    /**
     * index is the position in adapter.groups that every group request works on; a tap, a
     * broadcast or a voice command sets it before any validate method runs. action holds the code
     * 1 to 5 that typeAction dispatches on, kept in a field so the flow can resume from
     * successPinAction.
     */
    private int idusuariosistema, idpersona, index, action;

    private RelativeLayout rlGroups, rlDelay;
    private FrameLayout flGroupEmpty;
    private LinearLayout llGroup;
    private RecyclerView rvGroups;
    private Button btCancel;

    private SmartSecurityAdapter adapter;
    private DatabaseReference referenceAccionGrupo;
    private ValueEventListener listenerAccionGrupo;
    /**
     * Last petition state read from the realtime database; the timeout runnable acts only while it
     * is "I", and end states reset it to empty.
     */
    private String statePetition = "";
    /**
     * Timer pair for the petition timeout; both are null when no timer is pending, which lets
     * startTimeDelay keep at most one at a time.
     */
    private Handler handlerState = null;
    private Runnable runnableState = null;
    private AlertDialog dialogModal;

    private SQLite_OpenHelper database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_smart_security, container, false);
        // init looks up every child view through view, so view must be inflated first.
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's own references, this fragment's petition listener and timer, then
        // the four receivers registered in localBroadcast, each through the same
        // LocalBroadcastManager instance.
        adapter.removeReferences();
        removeRefActionGroup();
        stopTimeDelay();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changePlane);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupAction);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commandVoice);
    }

    @Override
    public void successGetGroups(List<Group> arrayGroups) {

        // The list is rebuilt in place rather than replaced, since the adapter and the click
        // handlers read the same adapter.groups object; a reload with zero groups leaves it empty
        // and shows the empty placeholder.
        adapter.removeReferences();
        adapter.groups.clear();

        if(arrayGroups.size() > 0){
            adapter.groups.addAll(arrayGroups);

            llGroup.setVisibility(View.VISIBLE);
            flGroupEmpty.setVisibility(View.GONE);
        }else{
            llGroup.setVisibility(View.GONE);
            flGroupEmpty.setVisibility(View.VISIBLE);
        }
        // Also loads the locally stored group data for this device and person from SQLite; its
        // notifyDataSetChanged is what redraws the rows filled above.
        getGroupsSQLite();
        Functions.hideLoading(rlGroups);
    }

    @Override
    public void failedGetGroups(String errorMessage) {
        Functions.hideLoading(rlGroups);
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successActionGroup(String petitionCode) {
        // With a petition code of "0" nothing is watched and the loading views clear after 1500
        // ms. Otherwise, when the row's action is "D", the cancel button appears and the petition
        // is watched in the realtime database; for any other action the loading views also clear
        // after the fixed 1500 ms.
        if(!petitionCode.equals("0")){
            if(adapter.groups.get(index).getAction().equals("D")){
                btCancel.setVisibility(View.VISIBLE);
                listenerActionGroup(petitionCode);
            }else{
                new Handler().postDelayed(() -> {
                    showLoading(false);
                    Functions.hideLoading(rlGroups);
                }, 1500);
            }
        }else{
            new Handler().postDelayed(() -> {
                showLoading(false);
                Functions.hideLoading(rlGroups);
            }, 1500);
        }
    }

    @Override
    public void failedActionGroup(String errorMessage) {
        showLoading(false);
        Functions.hideLoading(rlGroups);
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successActionGroupP8ST(String petitionCode) {
        // Unlike successActionGroup, no petition is watched: any pending timer is stopped and the
        // loading views cleared at once, the cancel button is offered when the row's action is
        // "D", and a non-empty petitionCode is shown as the alert text.
        stopTimeDelay();
        showLoading(false);
        Functions.hideLoading(rlGroups);

        if(adapter.groups.get(index).getAction().equals("D")){
            btCancel.setVisibility(View.VISIBLE);
        }

        if(!petitionCode.equals("")){
            Functions.showAlert(getResources().getString(R.string.common_7), petitionCode, getActivity());
        }
    }

    @Override
    public void failedActionGroupP8ST(String errorMessage) {
        showLoading(false);
        Functions.hideLoading(rlGroups);
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successRestartPF8V2() {
        // The confirmation is shown only after a fixed 10000 ms, during which both loading
        // indicators stay visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The person may have left the panel meanwhile; a detached fragment has no resources.
                if(!isAdded()){ return; }

                showLoading(false);
                Functions.hideLoading(rlGroups);

                Functions.showAlert(getResources().getString(R.string.common_10),
                        getResources().getString(R.string.segurity_15),
                        getActivity());
            }
        }, 10000);
    }

    @Override
    public void failedRestartPF8V2(String errorMessage) {
        showLoading(false);
        Functions.hideLoading(rlGroups);
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successRestartPF8() {

        // Same 10 second wait and the same message as the V2 restart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()){ return; }
                showLoading(false);
                Functions.hideLoading(rlGroups);
                Functions.showAlert(getResources().getString(R.string.common_10),
                        getResources().getString(R.string.segurity_15),
                        getActivity());
            }
        }, 10000);
    }

    @Override
    public void failedRestartPF8(String errorMessage) {
        showLoading(false);
        Functions.hideLoading(rlGroups);
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successChangeNameGroup(String name, String petitionCode) {

        // Updates the row at index locally instead of reloading, so index must still point at the
        // row the dialog was opened for.
        adapter.groups.get(index).setNombre(name);

        // Sends the whole updated list on "change_data_groups"; the cast needs the list
        // implementation to be Serializable, or it throws ClassCastException.
        Intent intent = new Intent("change_data_groups");
        intent.putExtra("groups", (Serializable) adapter.groups);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        adapter.notifyDataSetChanged();

        // Closes the rename dialog and the full-screen loading started from its save button.
        hideDialogModal();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), petitionCode, getActivity());
    }

    @Override
    public void failedChangeNameGroup(String errorMessage) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), errorMessage, getActivity());
    }

    @Override
    public void successPinAction() {
        // Resumes the flow that validateExistingPinAction held back, using the action code stored
        // just before that check.
        typeAction();
    }

    private void init(){

        // Helper for the local "SHORTCUTS" database, version 1, read later by getGroupsSQLite.
        database = new SQLite_OpenHelper(getActivity(), "SHORTCUTS", null, 1);

        controller = new GroupController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());
        userAdminController = new UserAdminController(null, getActivity());

        rlGroups = view.findViewById(R.id.rlGroups);
        llGroup = view.findViewById(R.id.llGroup);
        rvGroups = view.findViewById(R.id.rvGroups);
        rlDelay = view.findViewById(R.id.rlDelay);
        btCancel = view.findViewById(R.id.btCancel);
        flGroupEmpty = view.findViewById(R.id.flGroupEmpty);

        idusuariosistema = Functions.getIdusuariosistema(getActivity());
        idpersona = Functions.getIdpersona(getActivity());

        // The arguments must hold "device", "dataAdmin" and "arrayActions"; device is needed
        // before the adapter is built below and before any request runs.
        device = (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        rvGroups.setLayoutManager(linearLayout);
        // setOnItemClickListener, called at the end of init, needs this adapter to exist.
        adapter = new SmartSecurityAdapter(device, getActivity());
        rvGroups.setAdapter(adapter);

        Functions.getCoordenate(getActivity());

        // Receivers are registered before the first load, so a voice command or group action
        // arriving early finds adapter.groups empty; the size checks in commandVoice and
        // validateRestartPF8V2 and the loop in groupAction cover that case.
        localBroadcast();
        getGroups();
        setOnItemClickListener();
    }

    private void localBroadcast(){
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changePlane, new IntentFilter("plane_change"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupAction, new IntentFilter("group_action"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commandVoice, new IntentFilter("command_voice"));
    }

    private void setOnItemClickListener(){
        adapter.setOnItemClickListener(new SmartSecurityAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // The tapped row becomes the shared index before any check runs, so every later
                // step works on this group.
                index = position;

                // The numbers passed are action codes later read by typeAction: 1 arm or disarm, 4
                // plane, 5 sensors; btReset picks 2 or 3 by model, and llEdit takes no code.
                switch (view.getId()){
                    case R.id.btAction:
                        validateAction(1);
                        break;
                    case R.id.btReset:
                        validateTypePF8();
                        break;
                    case R.id.ivPlane:
                        validatePlane(4);
                        break;
                    case R.id.ivSensors:
                        validateGoSensors(5);
                        break;
                    case R.id.llEdit:
                        validateChangeName();
                        break;

                }
            }

            @Override
            public void setDelay(boolean action) {
                // Called by the adapter: shows or hides the global loading and the delay banner
                // together.
                showLoading(action);
                rlDelay.setVisibility(action ? View.VISIBLE : View.GONE);
            }

            @Override
            public void setCancel(boolean action) {
                btCancel.setVisibility(action ? View.VISIBLE : View.GONE);
            }
        });

        // Cancel always sends a "D" request for the row at index without guard or PIN checks, then
        // hides the banner and itself at once.
        btCancel.setOnClickListener(view -> {
            validateDeviceModel("D");
            rlDelay.setVisibility(View.GONE);
            btCancel.setVisibility(View.GONE);
        });
    }

    private void getGroups(){
        // The overlay on rlGroups stays until successGetGroups or failedGetGroups hides it.
        Functions.showLoading(rlGroups, getActivity());
        controller.getGroups(device.getIdabonado());
    }

    private void getGroupsSQLite(){
        try {
            // A SQLException is logged and the adapter keeps its previous groupCore.
            adapter.groupCore = database.getGroup(device.getIdabonado(), idpersona);
            adapter.notifyDataSetChanged();
        }catch (SQLException e){
            Log.e("ERROR", ""+e.getLocalizedMessage());
        }
    }

    private void validateAction(int action){

        // Checks run in a fixed order and the first failing one stops the request: device state
        // must be 1, coordinates valid, "ARMAR DESARMAR" granted, a group with nusec 2 needs a
        // non-zero ambasparticiones, and the group needs a non-zero cantidad.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }

        if(!Functions.validateCoordenate(getActivity())){
            return;
        }

        if(!userAdminController.getAction("ARMAR DESARMAR")){
            return;
        }

        if(adapter.groups.get(index).getNusec() == 2 && device.getAmbasparticiones() == 0){
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_19), getActivity());
            return;
        }

        if(adapter.groups.get(index).getCantidad() == 0){
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.security_18), getActivity());
            return;
        }

        // Stored before the PIN check so successPinAction can run the same action later.
        this.action = action;

        // When this returns false the request stops here and continues only if successPinAction is
        // called.
        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }

    private void validateTypePF8() {
        // Models 38 and 44 take the V2 restart with code 2; any other model, including 18 coming
        // from groupAction, takes code 3.
        if(device.getIdmodelo() == 38 || device.getIdmodelo() == 44){
            validateRestartPF8V2(2);
        }else {
            validateRestartPF8(3);
        }
    }

    private void validateRestartPF8V2(int action){

        // This restart sends the group at index; a voice command may come before the list loads.
        if(adapter.groups.size() <= index){ return; }

        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }

        if(!Functions.validateCoordenate(getActivity())){
            return;
        }

        if(!userAdminController.getAction("ARMAR DESARMAR")){
            return;
        }

        this.action = action;

        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }

    private void validateRestartPF8(int action){

        // Unlike the V2 restart, no group is read and no coordinate check is made, so this path
        // needs no size guard on adapter.groups.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }

        if(!userAdminController.getAction("ARMAR DESARMAR")){
            return;
        }

        this.action = action;

        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }

    private void typeAction(){
        // Dispatch on the stored code; 0 or any code not listed does nothing.
        switch (this.action){
            case 1:
                validateArmDisam();
                break;
            case 2:
                restartPF8V2();
                break;
            case 3:
                restartPF8();
                break;
            case 4:
                vaidateExistingPlane();
                break;
            case 5:
                goSensors();
                break;
        }
    }

    private void validateArmDisam(){

        showLoading(true);
        Functions.showLoading(rlGroups, getActivity());

        // The request depends on the row's action: from "D" a device with ambasparticiones 0 asks
        // for "A", a device with both partitions lets validateZoneActive decide, and from "A" the
        // request is "D".
        if(adapter.groups.get(index).getAction().equals("D")){
            if(device.getAmbasparticiones() == 0) {
                validateDeviceModel("A");
            }else{
                validateZoneActive();
            }
        }else if(adapter.groups.get(index).getAction().equals("A")){
            validateDeviceModel("D");
        }
    }

    private void validateDeviceModel(String action){
        // Models 34, 41, 42 and 43 use the P8ST call with status 1 for "A" and 0 for "D"; every
        // other model sends the action string through actionGroup, whose success may start the
        // petition listener.
        if(device.getIdmodelo() == 34 || device.getIdmodelo() == 41 || device.getIdmodelo() == 43 || device.getIdmodelo() == 42){
            actionGroupP8ST(action == "A" ? 1 : 0);
        }else{
            actionGroup(action);
        }
    }

    private void validateZoneActive(){

        // The alert flag of the group's own partition decides: for nusec 1, alertzone1 true gives
        // "D" and false gives "A"; nusec 2 reads alertzone2 the same way.
        if(adapter.groups.get(index).getNusec() == 1){
            if(device.isAlertzone1()) {
                validateDeviceModel("D");
            }else{
                validateDeviceModel("A");
            }
        }else if(adapter.groups.get(index).getNusec() == 2){
            if(device.isAlertzone2()) {
                validateDeviceModel("D");
            }else{
                validateDeviceModel("A");
            }
        }
    }

    private void validatePlane(int action){

        // Planes need device state 1 and a non-zero ambasparticiones; the add or edit permission
        // is checked only after the PIN, in vaidateExistingPlane.
        if(device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }

        if(device.getAmbasparticiones() == 0){
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_19), getActivity());
            return;
        }

        this.action = action;

        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }

    private void vaidateExistingPlane(){

        // An idplano above 0 is treated as an existing plane and leads to edit under "EDITAR
        // PLANO"; 0 or less leads to add under "AGREGAR PLANO". changePlane updates this value
        // when those screens report back.
        if(adapter.groups.get(index).getIdplano() > 0){

            if(!userAdminController.getAction("EDITAR PLANO")){
                return;
            }

            goPlaneEdit();
        }else{
            if(!userAdminController.getAction("AGREGAR PLANO")){
                return;
            }

            goPlaneAdd();
        }
    }

    private void validateChangeName(){

        // Renaming asks for no PIN: only device state and the "EDITAR NOMBRE GRUPO" permission are
        // checked before the dialog opens.
        if(device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            return;
        }

        if(!userAdminController.getAction("EDITAR NOMBRE GRUPO")){
            return;
        }

        showNameModal();
    }

    private void validateGoSensors(int action){
        // Opening sensors has no state or permission check, only the PIN step.
        this.action = action;

        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }

    private void actionGroup(String action){
        // Sends the group's id and nusec with the device MAC and id, the person and the user's
        // name; the result returns through successActionGroup or failedActionGroup.
        controller.actionGroup(adapter.groups.get(index).getIdgrupo(),
                adapter.groups.get(index).getNusec(), device.getMacabonado(), device.getIdabonado(), idpersona, Functions.getNameUser(getActivity()), action);
    }

    private void actionGroupP8ST(int status){
        // Passes the whole group, the first two values of getCoordenate as strings, a constant 1
        // and the status; results return through successActionGroupP8ST or failedActionGroupP8ST.
        controller.actionGroupP8ST(adapter.groups.get(index), device.getIdabonado(), idpersona,
                idusuariosistema, Functions.getNameUser(getActivity()),
                String.valueOf(Functions.getCoordenate(getActivity())[0]),
                String.valueOf(Functions.getCoordenate(getActivity())[1]), 1, status);
    }

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam dev = (ItemTeam) intent.getSerializableExtra("device");

            // Only broadcasts for this device's MAC are applied; state and the three alert flags
            // are copied onto device so the next guard check and validateZoneActive read current
            // values.
            if(dev.getMacabonado().equals(device.getMacabonado())){
                device.setEstadoequipo(dev.getEstadoequipo());
                device.setAlert(dev.isAlert());
                device.setAlertzone1(dev.isAlertzone1());
                device.setAlertzone2(dev.isAlertzone2());
            }
        }
    };

    private BroadcastReceiver changePlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies to the row at index, the one whose plane screen was opened: changes 1 and 2
            // both set idplano to 1, 3 sets it to 0, and any other value, including the default 0,
            // is ignored.
            int change = intent.getIntExtra("change", 0);

            if(change == 1){
                adapter.groups.get(index).setIdplano(1);
            }else if(change == 2){
                adapter.groups.get(index).setIdplano(1);
            }else if(change == 3){
                adapter.groups.get(index).setIdplano(0);
            }
        }
    };

    private BroadcastReceiver groupAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int idgrupozona = intent.getIntExtra("idgrupozona", 0);

            // Models 18, 38 and 44 ignore idgrupozona and restart from row 0; other models look
            // for the row whose idgrupo equals idgrupozona and run the arm or disarm check on the
            // first match, doing nothing when none matches.
            if(device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44){
                index = 0;
                validateTypePF8();
            }else{
                for (int i = 0; i < adapter.groups.size(); i++){
                    if(adapter.groups.get(i).getIdgrupo() == idgrupozona){
                        index = i;
                        validateAction(1);
                        break;
                    }
                }
            }
        }
    };

    private void goPlaneAdd(){
        Intent intent = new Intent(getActivity(), SmartPlaneAddActivity.class);
        // The plane screens get the device id and MAC and the id of the group at index; the edit
        // screen also gets nusec.
        intent.putExtra("idabonado", device.getIdabonado());
        intent.putExtra("idgrupozona", adapter.groups.get(index).getIdgrupo());
        intent.putExtra("macabonado", device.getMacabonado());
        startActivity(intent);
    }

    private void goPlaneEdit(){
        Intent intent = new Intent(getContext(), SmartPlaneEditActivity.class);
        intent.putExtra("idabonado", device.getIdabonado());
        intent.putExtra("idgrupozona", adapter.groups.get(index).getIdgrupo());
        intent.putExtra("macabonado", device.getMacabonado());
        intent.putExtra("nusec", adapter.groups.get(index).getNusec());
        startActivity(intent);
    }

    private void goSensors(){
        Intent intent = new Intent(getActivity(), SmartSensorsActivity.class);
        intent.putExtra("device", device);

        // For models 18, 38 and 44 the sensors screen gets a built group with idgrupo 0, an empty
        // name and partition 0 instead of a list row.
        if(device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44){
            Group gp = new Group();
            gp.setIdgrupo(0);
            gp.setNombre("");
            gp.setParticion(0);
            intent.putExtra("group", gp);
        }else {
            intent.putExtra("group", adapter.groups.get(index));
        }
        startActivity(intent);
    }

    /**
     * Each voice command is skipped when the group is already in the requested action state, or
     * when its group is not in the list (none loaded yet, or fewer than two for group 2).
     */
    private BroadcastReceiver commandVoice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);

            if(!CommandVoiceController.validateActionGroup(action)) {return;}

            // Each arm or disarm command fixes index to row 0 for group 1 or row 1 for group 2,
            // then runs the same guards and PIN step as a tap.
            if(action == CommandVoiceController.armar_grupo_1){
                if(adapter.groups.size() < 1){ return; }
                if(adapter.groups.get(0).getAction().equals("A")) { return; }
                index = 0;
                validateAction(1);
            }else if(action == CommandVoiceController.desarmar_grupo_1){
                if(adapter.groups.size() < 1){ return; }
                if(adapter.groups.get(0).getAction().equals("D")) { return; }
                index = 0;
                validateAction(1);
            }else if(action == CommandVoiceController.armar_grupo_2){
                if(adapter.groups.size() < 2){ return; }
                if(adapter.groups.get(1).getAction().equals("A")) { return; }
                index = 1;
                validateAction(1);
            }else if(action == CommandVoiceController.desarmar_grupo_2){
                if(adapter.groups.size() < 2){ return; }
                if(adapter.groups.get(1).getAction().equals("D")) { return; }
                index = 1;
                validateAction(1);
            }else if(action == CommandVoiceController.restaurar_dispositivo){
                // The restore command needs no loaded list: it targets row 0, the V2 path guards
                // the size itself, and the other path reads no group.
                index = 0;
                validateTypePF8();
            }
        }
    };

    private void restartPF8V2(){

        // Both the global loading broadcast and the overlay on rlGroups stay up until
        // successRestartPF8V2 or failedRestartPF8V2 clears them.
        showLoading(true);
        Functions.showLoading(rlGroups, getActivity());

        controller.restartPF8V2(adapter.groups.get(index), device.getIdabonado(), idpersona,
                idusuariosistema, Functions.getNameUser(getActivity()),
                String.valueOf(Functions.getCoordenate(getActivity())[0]),
                String.valueOf(Functions.getCoordenate(getActivity())[1]), 1);
    }

    private void restartPF8(){

        showLoading(true);
        Functions.showLoading(rlGroups, getActivity());

        // This restart sends only the device id, MAC, person and the string "1"; no group is
        // involved.
        controller.restartPF8(device.getIdabonado(), device.getMacabonado(), idpersona, "1");
    }

    private void showLoading(boolean action){
        // Loading is requested by broadcast on "start_loading", so whichever receiver listens for
        // it shows or hides the indicator; nothing here tracks whether it is shown.
        Intent intent = new Intent("start_loading");
        intent.putExtra("show", action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Detaches any previous listener and drops its timer before attaching a new listener, so an
     * earlier petition can neither end this one nor trigger the timeout message early.
     */
    private void listenerActionGroup(String petitionCode){

        removeRefActionGroup();
        stopTimeDelay();
        statePetition = "";

        // The node path uses the upper-cased MAC and petition code, so mixed-case input still
        // reaches the same node.
        referenceAccionGrupo = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp")
                .child(device.getMacabonado().toUpperCase())
                .child("procesos").child("grupozonaonoff").child(petitionCode.toUpperCase());

        listenerAccionGrupo = referenceAccionGrupo.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase pc = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                // A null snapshot, as when the node does not exist yet, is skipped and starts no
                // timer.
                if (pc != null) {
                    // Stored first so the non-end states "E" and "I" stay visible to the timeout
                    // runnable.
                    statePetition = pc.getEstadopeticion();
                    switch (pc.getEstadopeticion()) {
                        case "E":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ESCUCHA (E)");
                            break;
                        case "S":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SUCCESS (S)");

                            // Success ends the wait: respuesta 1 shows nothing, 2 shows
                            // segurity_7, any other value the common_15 text; the listener is then
                            // removed so later node changes no longer reach this code.
                            statePetition = "";
                            showLoading(false);
                            Functions.hideLoading(rlGroups);
                            stopTimeDelay();
                            if (pc.getRespuesta() != 1) {
                                if (pc.getRespuesta() == 2){
                                    Functions.showAlert(getResources().getString(R.string.common_7),
                                            getResources().getString(R.string.segurity_7),
                                            getActivity());
                                } else {
                                    Functions.showAlert(getResources().getString(R.string.common_7),
                                            getResources().getString(R.string.common_15),
                                            getActivity());
                                }
                            }
                            removeRefActionGroup();
                            break;
                        case "F":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_CANCELO (F)");

                            // "F" and "X" end the wait the same way, always with the common_15
                            // text.
                            statePetition = "";
                            stopTimeDelay();
                            showLoading(false);
                            Functions.hideLoading(rlGroups);

                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15),
                                    getActivity());
                            removeRefActionGroup();
                            break;
                        case "X":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ERROR (X)");

                            statePetition = "";
                            stopTimeDelay();
                            showLoading(false);
                            Functions.hideLoading(rlGroups);
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15),
                                    getActivity());
                            removeRefActionGroup();
                            break;
                        case "I":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SINCRO (I)");
                            break;
                        default:
                            break;
                    }
                    // Reached after every non-null snapshot, end states included; after an end
                    // state statePetition is empty, so a timer made here does nothing when it
                    // fires. Only the first call while no timer is pending creates one, so the 15
                    // s count starts at the first snapshot, not the latest.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void removeRefActionGroup(){
        // Both fields are cleared together, so a second call does nothing and listenerActionGroup
        // can call it before every new listener.
        if(referenceAccionGrupo != null){
            if(listenerAccionGrupo != null){
                referenceAccionGrupo.removeEventListener(listenerAccionGrupo);
                referenceAccionGrupo = null;
                listenerAccionGrupo = null;
            }
        }
    }

    private void startTimeDelay(){

        // Skipped while a timer is pending, so repeated snapshots never push the timeout back.
        if(handlerState == null){
            handlerState = new Handler();

            runnableState = () -> {
                // After 15000 ms only a petition still in "I" is ended: the listener is removed,
                // both loading views hidden and common_47 shown; any other state leaves everything
                // as it is.
                if(statePetition.equals("I")){
                    removeRefActionGroup();
                    statePetition = "";
                    stopTimeDelay();
                    showLoading(false);
                    Functions.hideLoading(rlGroups);
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), getActivity());
                }
            };

            handlerState.postDelayed(runnableState, 15000);
        }
    }

    private void stopTimeDelay(){

        // Nulling both after removeCallbacks lets the next startTimeDelay create a fresh timer.
        if(handlerState != null && runnableState != null){
            handlerState.removeCallbacks(runnableState);
            handlerState = null;
            runnableState = null;
        }
    }

    private void showNameModal() {

        // No dialog is built when the fragment has no activity.
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_name, null);

            EditText etName = view.findViewById(R.id.etName);
            TextView tvName = view.findViewById(R.id.tvName);

            // Pre-filled with the current name of the row at index.
            etName.setText(adapter.groups.get(index).getNombre());

            TextView tvCancel = view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(view1 -> { hideDialogModal(); });

            TextView tvSave = view.findViewById(R.id.tvSave);
            tvSave.setOnClickListener(view1 -> {
                Functions.clearErrorEditText(etName, tvName, getActivity());

                // An empty name shows common_1 under the field and sends nothing; a name of only
                // spaces is not empty and is sent.
                if(etName.getText().toString().isEmpty()) {
                    Functions.setErrorEditText(etName, tvName, getActivity().getResources().getString(R.string.common_1), getActivity());
                    etName.requestFocus();
                    return;
                }

                // Full-screen loading stays until successChangeNameGroup or failedChangeNameGroup;
                // on failure the dialog stays open for another try.
                Functions.showLoading(getActivity());
                controller.changeNameGroup(adapter.groups.get(index).getIdgrupo(), device.getIdabonado(), etName.getText().toString());
            });

            dialogModal = new AlertDialog.Builder(getActivity()).setView(view).show();

            int width = getActivity().getWindow().getDecorView().getWidth();

            // Insets each side by half of the remaining 13 percent of the window width so the
            // dialog fills 87 percent: a 1000 px window gives (1000 - 870) / 2 = 65 px per side.
            int padding = (int) ((width - (width * .87)) / 2);
            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), padding, 0, padding, 0));
        }
    }

    private void hideDialogModal(){
        // Dismisses and forgets the dialog; later calls with no dialog open do nothing.
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }
}
