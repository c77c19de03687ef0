/*
 * Loads one device's outputs through DomoticsController, shows them in a RecyclerView, and
 * subscribes each output to a Firebase realtime node so its on/off state stays current and is
 * rebroadcast to other screens. Taps on a row, the row's action button, the add icon and two local
 * broadcasts all pass through the same gates: the device's estadoequipo must be 1, the user must
 * hold the named permission, and the PIN check must pass. The fields index and action carry the
 * chosen output and action code across the PIN step, which resumes through successPinAction into
 * typeAction. Add and edit screens return through an activity result launcher, and result codes 10
 * or 20 reload the list.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.domotics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SmartDomoitcsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.database.SQLite_OpenHelper;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements both view interfaces so DomoticsController reports list loads and output switches
 * here, and PinActionController reports a passed PIN check here.
 */
public class SmartDomoitcsFragment extends Fragment implements DomoticsView, PinActionView {
    private LinearLayout llDomotics, llDomoticsEmpty;
    private ImageView ivAdd;
    private RecyclerView rvDomotics;

    private RelativeLayout rlDomotics;

    /**
     * index is a position in adapter.domotics and action is the pending code (1 switch output, 2
     * add, 3 edit); both are set before the PIN check so typeAction can read them later from
     * successPinAction.
     */
    private int idpersona, index, action;
    private ItemTeam device;

    private View view;

    private DomoticsController controller;
    private SmartDomoitcsAdapter adapter;

    private UserAdminController userAdminController;
    private PinActionController pinActionController;

    private SharedPreferences sharedPreferences;

    /**
     * These are compared with ActivityResult.getResultCode in the launcher callback, so the
     * started screens must finish with 10 or 20 for the list to reload.
     */
    private int request_domotics_add = 10, request_domotics_edit = 20;

    private SQLite_OpenHelper database;


    public SmartDomoitcsFragment(){ }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before init, because init looks up every child widget through this
        // field.
        this.view = inflater.inflate(R.layout.fragment_smart_domoitcs, container,false);
        init();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeReferences runs on the adapter before the three receivers registered by
        // localBroadcast are unregistered.
        adapter.removeReferences();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(outputAction);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commandVoice);
    }


    @Override
    public void successGetDomotics(List<Domotics> domotics) {
        // removeReferences is called while the previous items are still in the list, before clear
        // drops them.
        adapter.removeReferences();
        adapter.domotics.clear();

        if(domotics.size() > 0){
            adapter.domotics.addAll(domotics);
            llDomotics.setVisibility(View.VISIBLE);
            llDomoticsEmpty.setVisibility(View.GONE);
        }else{
            llDomotics.setVisibility(View.GONE);
            llDomoticsEmpty.setVisibility(View.VISIBLE);
        }

        // Runs for an empty list too; then outputCore is still loaded but the listener loop
        // attaches nothing.
        getDomoticsSQLite();
        adapter.notifyDataSetChanged();

        // Hides the loading overlay shown by getDomotics, on this success path as on the failure
        // path.
        Functions.hideLoading(rlDomotics);
    }


    @Override
    public void failedGetDomotics(String message) {
        // A failed load shows the same empty-state layout as an empty list, plus an alert with the
        // message.
        llDomotics.setVisibility(View.GONE);
        llDomoticsEmpty.setVisibility(View.VISIBLE);

        Functions.hideLoading(rlDomotics);
        Functions.showAlert(getResources().getString(R.string.common_7),message,getActivity());
    }


    @Override
    public void successAction() {
        // After a successful switch the overlay shown by action stays up for 1500 ms before it is
        // hidden; the row state itself changes later through the Firebase listener.
        new Handler().postDelayed(() -> {
            Functions.hideLoading(rlDomotics);
        }, 1500);
    }


    @Override
    public void failedAction(String message) {
        Functions.hideLoading(rlDomotics);
        Functions.showAlert(getResources().getString(R.string.common_7),message,getActivity());
    }


    /**
     * Called by PinActionController once the PIN is accepted; it resumes whatever action and index
     * the validate method or receiver stored before the check.
     */
    @Override
    public void successPinAction() {
        typeAction();
    }


    /**
     * This and the following add, edit and garage callbacks of DomoticsView are left with empty
     * bodies in this fragment.
     */
    @Override
    public void successAdd(String idStateChanged) {
    }


    @Override
    public void successEdit(String idStateChanged) {
    }


    @Override
    public void successActionGarage(String idStateChanged) {
    }


    @Override
    public void failedAdd(String message) {
    }


    @Override
    public void failedEdit(String message) {
    }


    @Override
    public void failedActionGarage(String message) {
    }


    private void init(){
        // Order matters: controllers and widgets must exist before the arguments are read, and the
        // receivers and listeners are in place before the first load starts.
        database = new SQLite_OpenHelper(getActivity(),"SHORTCUTS",null,1);

        controller = new DomoticsController(this, getActivity());

        userAdminController = new UserAdminController(null, getActivity());
        pinActionController = new PinActionController(this, getActivity());

        sharedPreferences = getActivity().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);

        rlDomotics = (RelativeLayout) view.findViewById(R.id.rlDomotics);
        llDomotics = (LinearLayout) view.findViewById(R.id.llDomotics);
        llDomoticsEmpty = (LinearLayout) view.findViewById(R.id.llDomoticsEmpty);
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        rvDomotics = (RecyclerView) view.findViewById(R.id.rvDomotics);

        // idpersona falls back to 0 when no value was stored under that key.
        this.idpersona = sharedPreferences.getInt("idpersona",0);
        this.device = (ItemTeam) getArguments().getSerializable("device");

        // The admin data and action list come from the fragment arguments and feed the getAction
        // permission checks used by every gate below.
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvDomotics.setLayoutManager(linearLayoutManager);

        adapter = new SmartDomoitcsAdapter(device, getActivity());
        rvDomotics.setAdapter(adapter);

        localBroadcast();
        setOnClickListener();
        setOnItemClickListener();
        getDomotics();
    }


    private void localBroadcast(){
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(outputAction, new IntentFilter("output_action"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commandVoice, new IntentFilter("command_voice"));
    }


    private void setOnItemClickListener() {
        // index is stored first so whichever branch runs works on the tapped row; llContext leads
        // to edit (3) and btAction to switching the output (1).
        adapter.setOnItemClickListener((position, view) -> {
            index = position;

            switch(view.getId()){
                case R.id.llContext: validateEdit(3); break;
                case R.id.btAction: validateAction(1); break;
            }
        });
    }


    private void setOnClickListener() {
        // Code 2 selects the add screen once all add gates pass.
        ivAdd.setOnClickListener(view -> validateAdd(2));
    }


    private void getDomotics(){
        // The overlay is hidden again in successGetDomotics or failedGetDomotics.
        Functions.showLoading(rlDomotics, getActivity());
        controller.getDomotics(device.getIdabonado());
    }


    private void getDomoticsSQLite(){
        try {
            // outputCore is read from the local table for this subscriber and person; since
            // listener is inside the try, an SQLException here also skips every Firebase
            // subscription.
            adapter.outputCore = database.getOutput(device.getIdabonado(),idpersona);
            listener();

        } catch (SQLException e) {
            Log.e("ERROR",e.getLocalizedMessage()+"");
        }
    }


    private void listener(){
        // Each item gets a reference at AlcomApp/<mac in upper case>/salidas/<output number>, and
        // both the reference and the listener are kept on the item so they can be detached later.
        for(Domotics item : adapter.domotics){
            item.reference = FirebaseDatabase.getInstance("https://devices-db.example/").getReference()
                    .child("AlcomApp").child(item.getMacabonado().toUpperCase())
                    .child("salidas")
                    .child(String.valueOf(item.getNumerosalida()));

            item.listener = item.reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A value of exactly 1 means on; 0, any other number or a missing node (null)
                    // means off, because Integer.valueOf(1).equals(null) is false.
                    if(Integer.valueOf(1).equals(dataSnapshot.getValue(Integer.class))){
                        item.setEstadoSalida(true);
                        adapter.notifyDataSetChanged();
                    }else{
                        item.setEstadoSalida(false);
                        adapter.notifyDataSetChanged();
                    }

                    // Every change on any output rebroadcasts the whole list together with
                    // outputCore under change_data_outputs.
                    Intent intent = new Intent("change_data_outputs");
                    intent.putExtra("outputs",(Serializable) adapter.domotics);
                    intent.putExtra("outputCore",adapter.outputCore);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("Error","Se realizo un Error" + databaseError.getMessage());
                }
            });
        }
    }


    private void validateAction(int action){
        // Any estadoequipo other than 1 stops the flow with the common_33 alert.
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_33),getActivity());
            return;
        }

        // When the user lacks the permission the method just returns; this fragment shows no
        // message of its own.
        if(!userAdminController.getAction("ACCIONAR SALIDA")){
            return;
        }

        // action is stored before the PIN check; if the check returns false the flow stops here
        // and successPinAction later continues it.
        this.action = action;
        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }


    private void validateAdd(int action){
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_33),getActivity());
            return;
        }

        // Models 41, 42 and 43 cannot add outputs and get the common_19 alert.
        if(device.getIdmodelo() == 43 || device.getIdmodelo() == 41 || device.getIdmodelo() == 42){
            Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_19),getActivity());
            return;
        }

        if(!userAdminController.getAction("AGREGAR SALIDA")){
            return;
        }

        // Enforces the per-device limit: with maximosalidas 4 and 4 outputs listed, 4 <= 4 blocks
        // the add with the domotics_3 alert.
        if(device.getMaximosalidas() <= adapter.domotics.size()){
            Functions.showAlert(getResources().getString(R.string.common_7),getResources().getString(R.string.domotics_3),getActivity());
            return;
        }

        this.action = action;
        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }


    private void validateEdit(int action){
        if(device.getEstadoequipo() != 1){
            Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_33),getActivity());
            return;
        }

        // Editing needs its own permission, separate from switching or adding outputs.
        if(!userAdminController.getAction("EDITAR SALIDA")){
            return;
        }

        this.action = action;
        if(!pinActionController.validateExistingPinAction()){
            return;
        }

        typeAction();
    }


    private void typeAction(){
        // Any code other than 1, 2 or 3 falls through and does nothing.
        switch(action){
            case 1: action(); break;
            case 2: goDomoticsAdd(); break;
            case 3: goDomoticsEdit(); break;
        }
    }


    private void action(){
        Functions.showLoading(rlDomotics, getActivity());

        // The command sends the opposite of the row's current state: an output shown as on is sent
        // 0, an output shown as off is sent 1.
        if (adapter.domotics.get(index).isEstadoSalida()) {
            controller.action(this.idpersona, device.getMacabonado(), adapter.domotics.get(index).getIdabonadosalida(), 0);
        } else {
            controller.action(this.idpersona, device.getMacabonado(), adapter.domotics.get(index).getIdabonadosalida(), 1);
        }
    }


    private void goDomoticsAdd(){
        Intent intent = new Intent(getActivity(), SmartDomoticsAddActivity.class);
        intent.putExtra("device",device);
        // The suggested name counts the existing rows: with 3 outputs listed it is SALIDA 4.
        intent.putExtra("name","SALIDA " + String.valueOf(adapter.domotics.size()+1));
        someActivityResultLauncher.launch(intent);
    }


    private void goDomoticsEdit(){
        Intent intent;
        // Models 38 and 44, or any other device whose ambasparticiones is 1, open the P2P edit
        // screen; all others open the plain edit screen.
        if(device.getIdmodelo() == 38 || device.getIdmodelo() == 44){
            intent = new Intent(getActivity(), SmartDomoticsEditP2PActivity.class);
            intent.putExtra("device",device);
            // The same list item is passed under both domotics and domoticsTemp.
            intent.putExtra("domotics",adapter.domotics.get(index));
            intent.putExtra("domoticsTemp",adapter.domotics.get(index));
            someActivityResultLauncher.launch(intent);

        }else{
            if(device.getAmbasparticiones() == 1){
                intent = new Intent(getActivity(), SmartDomoticsEditP2PActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("domotics",adapter.domotics.get(index));
                intent.putExtra("domoticsTemp",adapter.domotics.get(index));
            }else{
                intent = new Intent(getActivity(), SmartDomoticsEditActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("domotics",adapter.domotics.get(index));
                intent.putExtra("domoticsTemp",adapter.domotics.get(index));
            }

            someActivityResultLauncher.launch(intent);
        }
    }


    /**
     * Registered in a field initializer so it happens during construction, as the Activity Result
     * API requires before the fragment is created; any result code besides 10 or 20, such as
     * RESULT_OK or RESULT_CANCELED, changes nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == request_domotics_add) {
                getDomotics();

            } else if (result.getResultCode() == request_domotics_edit) {
                getDomotics();
            }
        }
    });


    private BroadcastReceiver getStateTeam = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam device = (ItemTeam) intent.getSerializableExtra("device");

            // Only a broadcast for the same MAC address updates the state and alert flag, in place
            // on the shared device object, so later gates see it without a reload.
            if(device.getMacabonado().equals(SmartDomoitcsFragment.this.device.getMacabonado())){
                SmartDomoitcsFragment.this.device.setEstadoequipo(device.getEstadoequipo());
                SmartDomoitcsFragment.this.device.setAlert(device.isAlert());
            }
        }
    };


    private BroadcastReceiver outputAction = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Selects the output by its idabonadosalida, with 0 when the extra is missing.
            int idabonadosalida = intent.getIntExtra("idabonadosalida",0);

            // The device and permission gates run before the search, so an alert can appear even
            // when no row matches the id.
            if(SmartDomoitcsFragment.this.device.getEstadoequipo() != 1){
                Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_33),getActivity());
                return;
            }

            if(!userAdminController.getAction("ACCIONAR SALIDA")){
                return;
            }

            // With no matching row the loop ends without acting; with a match index and action are
            // set, the PIN is checked once, and the loop stops.
            for(int i=0; i<adapter.domotics.size(); i++){
                if(!(adapter.domotics.get(i).getIdabonadosalida() == idabonadosalida)){
                    continue;
                }

                SmartDomoitcsFragment.this.index = i;
                SmartDomoitcsFragment.this.action = 1;

                if(!pinActionController.validateExistingPinAction()){
                    return;
                }

                typeAction();
                break;
            }
        }
    };


    private BroadcastReceiver commandVoice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0.
            int action = intent.getIntExtra("action",0);

            // Only output commands pass, and only they take over index, so another command leaves
            // a pending action on its output. A voice request that asks for the state the output
            // already has is dropped, so it never flips the output the other way.
            if(!CommandVoiceController.validateActionOoutputs(action)){
                return;
            }
            // index is taken straight from the intent as a list position, defaulting to the first
            // row.
            index = intent.getIntExtra("index",0);

            if(SmartDomoitcsFragment.this.device.getEstadoequipo() != 1){
                Functions.showAlert(getResources().getString(R.string.common_43),getResources().getString(R.string.common_33),getActivity());
                return;
            }

            if(!userAdminController.getAction("ACCIONAR SALIDA")){
                return;
            }

            // Example: activar_salida for a row already on returns here, and desactivar_salida for
            // a row already off returns below.
            if(action == CommandVoiceController.activar_salida){
                if(adapter.domotics.get(index).isEstadoSalida()){
                    return;
                }

            }else if(action == CommandVoiceController.desactivar_salida){
                if(!adapter.domotics.get(index).isEstadoSalida()){
                    return;
                }
            }

            // From here the flow is the same as a button tap: code 1, PIN check, then typeAction
            // toggles the output at index.
            SmartDomoitcsFragment.this.action = 1;
            if(!pinActionController.validateExistingPinAction()){
                return;
            }

            typeAction();
        }
    };
}
