/*
 * An Android fragment that shows whether a garage output is open or closed and lets the user
 * toggle it. init reads the fragment arguments, registers a local receiver for device-state
 * updates, draws the two default tabs and asks DomoticsController for the subscriber's domotics.
 * On success, a Firebase listener on the output's sensor node keeps domotics.estadoSalida, the tab
 * indicator and the icons in step. The button runs connection, permission, location and PIN
 * checks, then requests the opposite of the last observed state. The returned petition id is
 * watched in Firebase under a 60-second timeout until a final status arrives. onDestroy detaches
 * both listeners, the timer and the receiver.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.garage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.util.List;

/**
 * Implements both view interfaces so the DomoticsController and PinActionController created in
 * init report their results back into this fragment.
 */
public class WizardGarageFragment extends Fragment implements PinActionView, DomoticsView{

    private View view;
    private RelativeLayout rlGarage;
    private ImageView ivIcon, ivState;
    private TabLayout tlIndicator;
    private View vwIndicator;
    /**
     * Recomputed on each state change as tab-layout width divided by tab count, e.g. 600 px over 2
     * tabs gives 300 px.
     */
    private int indicatorWidth;
    /**
     * Comes from the "device" argument; getStateTeam keeps its estadoequipo current, and the
     * button reads that value.
     */
    private ItemTeam device;
    /**
     * An empty placeholder until successGetDomotics replaces it; estadoSalida then mirrors the
     * last sensor value and decides which state action() requests.
     */
    private Domotics domotics;
    /**
     * A non-null handler means a timeout is already pending, which starTimeDelay uses to avoid
     * arming a second one.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Holds the last estadopeticion seen for the current petition; the timeout runnable reads it
     * to choose between alerting and silently detaching.
     */
    private String state_petition = "";

    private int idpersona;
    /**
     * Set to 1 before the PIN check, so typeAction still knows what to run when successPinAction
     * arrives later.
     */
    private int action;

    private DomoticsController controller;
    private PinActionController pinActionController;
    private UserAdminController userAdminController;

    /**
     * Each listener is paired with its reference; the remove methods clear both together, and code
     * elsewhere uses a null listenerArm as the "petition finished" signal.
     */
    private ValueEventListener listenerArm, listenerState;
    private DatabaseReference referenceArm, referenceState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated before init() because init looks up every child view through this
        // field.
        view = inflater.inflate(R.layout.fragment_wizard_garage, container,false);
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The output-state listener, any pending petition listener and its timer are removed here.
        removeListenerState();
        removeListenerAction();
        stopTimeDelay();
        // Undoes the registration made in localBroadcast().
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
    }

    //BroadcastReceiver del estado del equipo
    private BroadcastReceiver getStateTeam= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam item= (ItemTeam) intent.getSerializableExtra("device");
            // Only an update for the same MAC counts, and only the connection state is copied onto
            // the local device.
            if (item.getMacabonado().equals(device.getMacabonado())){
                device.setEstadoequipo(item.getEstadoequipo());
            }
        }
    };

    @Override
    public void successGetDomotics(List<Domotics> list) {
        // Only the first entry is used. The sensor listener is attached only after this point
        // because its path needs this entry's numerosalida.
        domotics= list.get(0);
        listenerRefOutputState();
        Functions.hideLoading(rlGarage);
    }

    @Override
    public void failedGetDomotics(String info) {
        Functions.hideLoading(rlGarage);
        // On failure, a local "back" broadcast is sent carrying the controller's message under
        // "msg".
        Intent intent= new Intent("back");
        intent.putExtra("msg", info);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    @Override
    public void successActionGarage(String petition) {
        // The loading overlay shown by action() stays up until the petition reaches a final
        // status, times out or is cancelled.
        listenerAction(petition);
    }

    @Override
    public void failedActionGarage(String message) {
        Functions.hideLoading(rlGarage);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }



    @Override
    public void successAction() {

    }

    @Override
    public void failedAction(String message) {

    }

    @Override
    public void successAdd(String message) {

    }

    @Override
    public void failedAdd(String message) {

    }

    @Override
    public void successEdit(String message) {

    }

    @Override
    public void failedEdit(String message) {

    }

    @Override
    public void successPinAction() {
        // Reached after the PIN is accepted; typeAction dispatches on the action value stored by
        // the button.
        typeAction();
    }

    /**
     * Metodo que se encarga de instanciar los objetos
     */
    private void init() {
        userAdminController= new UserAdminController(null, getActivity());
        controller = new DomoticsController(this, getActivity());
        pinActionController= new PinActionController(this, getActivity());
        domotics= new Domotics();
        rlGarage= view.findViewById(R.id.rlGarage);
        vwIndicator= view.findViewById(R.id.vwIndicator);
        tlIndicator= view.findViewById(R.id.tlIndicator);
        ivIcon= view.findViewById(R.id.ivIcon);
        ivState= view.findViewById(R.id.ivState);
        idpersona= Functions.getIdpersona(getActivity());
        // The fragment expects arguments under "device", "dataAdmin" and "arrayActions"; the last
        // two feed the permission check in the button handler.
        device= (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin= (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions= (List) getArguments().getSerializable("arrayActions");
        Functions.getCoordenate(getActivity());
        // The order matters here. device must be set before getGarage uses its idabonado, and
        // setData must create both tabs before the sensor listener indexes tabs 0 and 1.
        localBroadcast();
        setData();
        getGarage();
        setOnClickListener();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    /**
     * Metodo que se encarga de solicitar la lista de domoticas
     */
    private void getGarage() {
        Functions.showLoading(rlGarage,getActivity());
        controller.getDomotics(device.getIdabonado());
    }

    /**
     * Metodo que se encarga de setear los clicks
     */
    private void setOnClickListener() {
        Button btAction= view.findViewById(R.id.btAction);
        btAction.setOnClickListener(v -> {
            // An estadoequipo of 1 counts as connected; any other value shows the disconnected
            // alert and stops.
            if (device.getEstadoequipo()!=1){
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
                return; //DESCONECTADO
            }
            // Stops when getAction reports false for the "ARMAR DESARMAR" action.
            if (!userAdminController.getAction("ARMAR DESARMAR")){ return;}
            if (!Functions.validateCoordenate(getActivity())){return;}
                action= 1;
                // If validateExistingPinAction returns false the flow stops here; typeAction may
                // later run from successPinAction, with action still 1.
                if (!pinActionController.validateExistingPinAction()){return;}
                typeAction();
        });
    }

    private void setData() {
        // Tab 0 stands for the closed side and tab 1 for the open side, matching the indicator
        // positions set in the design methods.
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_door_3)),true);
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_door_4)));
        ivIcon.setImageResource(R.drawable.ic_garaje_gray);
        ivState.setImageResource(R.drawable.round_button_off);
    }

    private void typeAction() {
        // 1 is the only action value handled.
        if (action==1) {action();}
    }

    /**
     * Metodo que se encarga de accionar la salida del garaje
     */
    private void action() {
        Functions.showLoading(rlGarage,getActivity());
        // Requests the inverse of the last observed state. For example, a sensor value of 1 sets
        // estadoSalida true, so false is sent. Coordinates 0 and 1 are passed as strings.
        controller.actionGarage(device.getIdabonado(),device.getMacabonado(),
                idpersona,
                domotics.getIdabonadosalida(),
                !domotics.isEstadoSalida(),
                String.valueOf(Functions.getCoordenate(getActivity())[0]),
                String.valueOf(Functions.getCoordenate(getActivity())[1]));
    }

    //Escuchar caida y subida de la salida
    private void listenerRefOutputState(){
        // The path is AlcomApp/<upper-cased MAC>/zonas/grupo1/sensor<numerosalida>, e.g.
        // numerosalida 2 gives "sensor2".
        referenceState = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child((device.getMacabonado().toUpperCase())).child("zonas").child("grupo1").child("sensor" + domotics.getNumerosalida());
        listenerState= new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node gives a null value and leaves the shown state unchanged.
                if (snapshot.getValue() != null) {
                    int state = snapshot.getValue(Integer.class);
                    // Only the value 1 means open; any other integer is treated as closed.
                    if (state==1){//Abierto
                        domotics.setEstadoSalida(true);
                        openOutputDesign();
                    }else{
                        domotics.setEstadoSalida(false);
                        closeOutputDesign();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("Error", "Se realizo un Error"+error.getMessage());
                Functions.hideLoading(rlGarage);
            }
        };
        // addValueEventListener delivers the current value at once and then every change, until
        // removeListenerState runs in onDestroy.
        referenceState.addValueEventListener(listenerState);
    }
    private void listenerAction(String petition){
        // Any earlier petition's timer and listener are cleared first so only one petition is
        // tracked. Resetting state_petition stops a stale status from reaching the new timeout.
        stopTimeDelay();
        removeListenerAction();
        state_petition="";
        // Watches AlcomApp/<upper-cased MAC>/procesos/sincroestadosalida/<upper-cased petition>.
        referenceArm = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child((device.getMacabonado().toUpperCase())).child("procesos").child("sincroestadosalida").child(petition.toUpperCase());
        listenerArm= new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase p2PFirebase= snapshot.getValue(ProcesoP2PFirebase.class);
                if (p2PFirebase!=null) {
                    state_petition=p2PFirebase.getEstadopeticion();
                    String info= p2PFirebase.getMessage();
                    int cod= p2PFirebase.getCod();
                    // "S" ends silently, while "X" and "T" end with a message built from cod and
                    // info. Any other status keeps the listener and the timer alive.
                    switch (p2PFirebase.getEstadopeticion()) {
                        case "S":
                            removeListenerAction();
                            stopTimeDelay();
                            Functions.hideLoading(rlGarage);
                            break;
                        case "X":
                        case "T":
                            removeListenerAction();
                            stopTimeDelay();
                            Functions.hideLoading(rlGarage);
                            Functions.showAlert(getResources().getString(R.string.common_7), Functions.getMessageNodoFirebase(getActivity(), cod, info), getActivity());
                            break;
                    }
                }
                // Runs for every snapshot, including a null one; after a final "S"/"X"/"T" one
                // the petition listener is already removed, so no new timer is armed.
                if (listenerArm != null) { starTimeDelay(); }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The timer, if armed, still fires later and detaches this listener.
                Functions.hideLoading(rlGarage);
            }
        };
        referenceArm.addValueEventListener(listenerArm);
    }

    private void openOutputDesign(){
        // UI updates are skipped when the fragment is no longer attached to an activity.
        if (getActivity()!=null) {
            tlIndicator.getTabAt(1).select();
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_door_5));
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_door_6));
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            // A left margin of one indicator width places the bar under tab 1; closeOutputDesign
            // uses 0 to place it under tab 0.
            params.leftMargin = indicatorWidth;
            vwIndicator.setLayoutParams(params);
            // Open shows the gray icon and the off button, while closed shows the green icon and
            // the on button.
            ivIcon.setImageResource(R.drawable.ic_garaje_gray);
            ivState.setImageResource(R.drawable.round_button_off);
        }
    }

    private void closeOutputDesign(){
        if (getActivity()!=null) {
            tlIndicator.getTabAt(0).select();
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_door_7));
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_door_8));
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            params.leftMargin = 0;
            vwIndicator.setLayoutParams(params);
            ivIcon.setImageResource(R.drawable.ic_garaje_green);
            ivState.setImageResource(R.drawable.round_button_on);
        }
    }

    //Tiempo limite de espera de la respuesta del equipo
    private void starTimeDelay(){
        if (getActivity()!=null) {
            // Later snapshots do not restart the timer, so the 60 seconds count from the first
            // snapshot of the petition.
            if (handler != null) { return; }
            handler = new Handler();
            runnable = () -> {
                // "I" or "E" as the last status still counts as pending when time runs out, so the
                // timeout alert is shown. In every case the listener is detached and loading is
                // hidden.
                if (state_petition.equals("I") || state_petition.equals("E")) {
                    removeListenerAction();
                    stopTimeDelay();
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), getActivity());
                }else{
                    removeListenerAction();
                    stopTimeDelay();
                }
                Functions.hideLoading(rlGarage);
            };
            // 60000 ms is 60 seconds.
            handler.postDelayed(runnable, 60000);
        }
    }

    private void stopTimeDelay(){
        // Both fields are cleared only when both are set; this lets starTimeDelay arm a new timer
        // for the next petition.
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                handler = null;
                runnable = null;
            }
        }
    }


    private void removeListenerAction(){
        // Nulling listenerArm is what stops onDataChange from arming a new timer after a final
        // status.
        if (referenceArm!=null && listenerArm!=null){
            referenceArm.removeEventListener(listenerArm);
            referenceArm=null;
            listenerArm=null;
        }
    }
    private void removeListenerState(){
        // Called only from onDestroy, so the sensor listener stays attached for the fragment's
        // whole life.
        if (referenceState!=null && listenerState!=null){
            referenceState.removeEventListener(listenerState);
            referenceState=null;
            listenerState=null;
        }
    }
}
