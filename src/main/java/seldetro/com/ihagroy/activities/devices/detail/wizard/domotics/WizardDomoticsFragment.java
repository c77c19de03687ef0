/*
 * Shows one domotics output of a device as a two-tab on/off switch and lets the user toggle it or
 * open its editor. onCreateView calls init, which builds the controllers, reads the device, admin
 * data and allowed actions from the arguments, registers a local "state_team" receiver and asks
 * DomoticsController for the outputs. successGetDomotics keeps the first output and attaches a
 * Firebase listener on that output's state, which redraws the tabs and icon on every change. A
 * click checks the device state and the user's permission, stores the chosen action, and runs it
 * directly or later through successPinAction. onDestroy unregisters the receiver and detaches the
 * Firebase listener.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.domotics;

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
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.util.List;

public class WizardDomoticsFragment extends Fragment implements PinActionView, DomoticsView {

    //region Declaración

    private View view;
    /**
     * Read from the arguments; the "state_team" receiver overwrites its estadoequipo, so the click
     * checks see the latest device state.
     */
    private ItemTeam device;
    /**
     * The first output returned by getDomotics, replaced by the edited copy after an edit; its
     * estadoSalida mirrors the value read from Firebase.
     */
    private Domotics domotics;
    private int idpersona;
    private UserAdminController userAdminController;
    private PinActionController pinActionController;
    private DomoticsController controller;
    private String idpetition = "", state_petition = "";
    /**
     * 1 toggles the output, 2 opens the editor; it is stored before the PIN check so
     * successPinAction can run the same choice afterwards.
     */
    private int action;
    /**
     * Result code the edit screen must return; results with any other code are ignored.
     */
    private int request_domotics_edit = 10;

    private ImageView ivIcon;
    private TabLayout tlIndicator;
    private View vwIndicator;
    private TextView tvName;
    private RelativeLayout rlDomotics;
    private int indicatorWidth;

    /**
     * Both are kept so removeRefState can detach exactly the listener that listenerState attached.
     */
    private DatabaseReference referenceState;
    private ValueEventListener listenerState;

    //endregion

    //region ActivityResult

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only code 10 is handled, so a back press, which gives RESULT_CANCELED,
                    // leaves the output and the icon unchanged.
                    if (result.getResultCode() == request_domotics_edit) {
                        validateResultEdit(result);
                    }
                }
            });

    //endregion

    //region Override

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wizard_domotics, container, false);

        // init must run after inflation because every findViewById it calls goes through view.
        init();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreateView through init, and it is unregistered here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        removeRefState();
    }

    // region Action

    @Override
    public void successAction() {
        // Hiding the loader is delayed by 1000 ms; the new output state reaches the screen through
        // the Firebase listener, not through this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Functions.hideLoading(rlDomotics);
            }
        }, 1000);
    }

    @Override
    public void successActionGarage(String msg) {

    }

    @Override
    public void failedAction(String msg) {
        Functions.hideLoading(rlDomotics);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void failedActionGarage(String msg) {

    }

    @Override
    public void successPinAction() {
        // Called once the PIN is confirmed and runs the action stored by the click that started
        // the check.
        typeAction();
    }

    // endregion

    // region Add

    @Override
    public void successAdd(String msg) {

    }

    @Override
    public void failedAdd(String msg) {

    }

    // endregion

    // region Edit

    @Override
    public void successEdit(String msg) {

    }

    @Override
    public void failedEdit(String msg) {

    }

    // endregion

    //region GetDomotics

    @Override
    public void successGetDomotics(List<Domotics> arrayDomotics) {
        // Expects at least one output in the list and uses only the first.
        domotics = arrayDomotics.get(0);
        setLabel(domotics.getNombre());
        ivIcon.setImageResource(getIcon(domotics.getNombre()));
        // The listener starts only once domotics is set, because its Firebase path is built from
        // the output number.
        listenerState();
        Functions.hideLoading(rlDomotics);
    }

    @Override
    public void failedGetDomotics(String msg) {
        Functions.hideLoading(rlDomotics);
        // Sends a local "back" broadcast carrying the error text, for the host screen to handle.
        Intent localIntent = new Intent("back");
        localIntent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
    }

    //endregion

    //endregion

    //region Functions

    private void init() {
        //Inicializamos los diferentes controladores
        userAdminController = new UserAdminController(null, getActivity());
        pinActionController = new PinActionController(this, getActivity());
        controller = new DomoticsController(this, getActivity());
        rlDomotics = view.findViewById(R.id.rlDomotics);
        tvName = view.findViewById(R.id.tvName);
        vwIndicator = view.findViewById(R.id.vwIndicator);
        tlIndicator = view.findViewById(R.id.tlIndicator);
        ivIcon = view.findViewById(R.id.ivIcon);
        Bundle bundle = getArguments();
        // The arguments must hold "device", "dataAdmin" and "arrayActions"; userAdminController
        // checks permissions against the last two.
        device = (ItemTeam) bundle.getSerializable("device");
        idpersona = Functions.getIdpersona(getActivity());
        userAdminController.dataAdmin = (ActionUser) bundle.getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) bundle.getSerializable("arrayActions");

        // Tab 0 is the off side and tab 1 the on side; openDomoticsDesign selects 1 and
        // closeDomoticsDesign selects 0.
        tlIndicator.addTab(tlIndicator.newTab().setText(getActivity().getResources().getString(R.string.w_domotics_7)));
        tlIndicator.addTab(tlIndicator.newTab().setText(getActivity().getResources().getString(R.string.w_domotics_8)));

        //Registra el receptor del estado del equipo
        localBroadcast();
        //Funcion que carga la salida domotica del equipo
        getDomotics();
        //Al hacer clic nos mostrara las diferentes opciones
        setOnClickListener();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    private void getDomotics() {
        Functions.showLoading(rlDomotics, getActivity());
        // Shows the loader, which successGetDomotics or failedGetDomotics hides when the
        // controller calls back.
        controller.getDomotics(device.getIdabonado());
    }

    //OnClick que segun la opcion seleccionada ejecuta la accion o abre la edicion
    private void setOnClickListener() {
        Button btAction = view.findViewById(R.id.btAction);
        btAction.setOnClickListener(v -> {
            //Validamos el estado del equipo
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            } else {
                // Stops when the user lacks the named permission; the key strings must match the
                // entries in arrayActions.
                if (!userAdminController.getAction("ARMAR DESARMAR")) return;
                action = 1;
                // When this returns false the click stops here, and typeAction runs later from
                // successPinAction.
                if (!pinActionController.validateExistingPinAction()) return;
                typeAction();
            }
        });

        ImageView ivEdit = view.findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(v -> {
            //Validamos el estado del equipo
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
            } else {
                if (!userAdminController.getAction("EDITAR SALIDA")) return;
                action = 2;
                if (!pinActionController.validateExistingPinAction()) return;
                typeAction();
            }
        });
    }

    private void listenerState() {
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://app-database.example/");
        // The path is root, then the device MAC in upper case, then "salidas", then the output
        // number, so output 3 is read from child "3".
        referenceState = database.getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("salidas").child(String.valueOf(domotics.getNumerosalida()));
        listenerState = referenceState.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                // A missing node gives a null value and is ignored; otherwise 1 means on and any
                // other number means off.
                if (dataSnapshot.getValue() != null) {
                    int status = dataSnapshot.getValue(Integer.class);
                    if (status == 1) {
                        domotics.setEstadoSalida(true);
                        openDomoticsDesign();
                    } else {
                        domotics.setEstadoSalida(false);
                        closeDomoticsDesign();
                    }
                }
            }

            @Override
            public void onCancelled( DatabaseError error) {
                Log.e("Error", "Se realizo un Error" + error.getMessage() );
                // On a failed read the loader is hidden and the last drawn state stays on screen.
                Functions.hideLoading(rlDomotics);
            }
        });
    }

    //Ejecuta la accion seleccionada
    private void typeAction() {
        // Any other value, such as the default 0, does nothing.
        switch (action) {
            case 1:
                action();
                break;
            case 2:
                goWizardDomoticsEdit();
                break;
        }
    }

    private void action() {
        Functions.showLoading(rlDomotics, getActivity());
        // Sends the opposite of the current state: an output that is on is sent 0, one that is off
        // is sent 1.
        int estadosalida = 0;
        if (!domotics.isEstadoSalida()) {
            estadosalida = 1;
        }
        controller.action(idpersona, device.getMacabonado(), domotics.getIdabonadosalida(), estadosalida);
    }

    //endregion

    //region AlarmDesign

    private void openDomoticsDesign() {
        // Firebase callbacks can arrive after the fragment is detached, when getResources would
        // throw, so the redraw is skipped.
        if (getActivity() != null) {
            tlIndicator.getTabAt(1).select();
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_domotics_9));
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_domotics_10));
            // With a tab bar 600 px wide and 2 tabs the indicator is 300 px wide, and a left
            // margin of 300 moves it under tab 1. If the bar has not been laid out yet its width
            // is 0, so the indicator gets zero width.
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            indicatorParams.width = indicatorWidth;
            indicatorParams.leftMargin = indicatorWidth;
            vwIndicator.setLayoutParams(indicatorParams);
            // The icon is redrawn here because estadoSalida was just changed by the listener.
            ivIcon.setImageResource(getIcon(domotics.getNombre()));
        }
    }

    private void closeDomoticsDesign() {
        if (getActivity() != null) {
            tlIndicator.getTabAt(0).select();
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_domotics_11));
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_domotics_12));
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            indicatorParams.width = indicatorWidth;
            indicatorParams.leftMargin = 0;
            vwIndicator.setLayoutParams(indicatorParams);
            ivIcon.setImageResource(getIcon(domotics.getNombre()));
        }
    }

    //endregion

    //region Icon

    private int getIcon(String label) {
        // Any name outside the four cases falls through to the generic icon, green when the output
        // is on and gray when it is off.
        int image = R.drawable.ic_domotica_gray;
        switch (label) {
            // Foco uses the same generic icons as the fallback.
            case "Foco":
                if (domotics.isEstadoSalida()) {
                    image = R.drawable.ic_domotica_green;
                }
                return image;
            case "Lampara":
                if (domotics.isEstadoSalida()) {
                    image = R.drawable.ic_lampara_green;
                } else {
                    image = R.drawable.ic_lampara_gray;
                }
                return image;
            case "Garaje":
                if (domotics.isEstadoSalida()) {
                    image = R.drawable.ic_garaje_green;
                } else {
                    image = R.drawable.ic_garaje_gray;
                }
                return image;
            case "Toma de corriente":
                if (domotics.isEstadoSalida()) {
                    image = R.drawable.ic_toma_green;
                } else {
                    image = R.drawable.ic_toma_gray;
                }
                return image;
        }

        if (domotics.isEstadoSalida()) {
            image = R.drawable.ic_domotica_green;
        }

        return image;
    }

    /**
     * The parameter holds the output name; it is first turned into the same 1 to 4 codes that
     * WizardDomoticsEditIconActivity returns, then into a display string.
     */
    private void setLabel(String icon) {
        int type;
        switch (icon) {
            case "Foco":
                type = 1;
                break;
            case "Lampara":
                type = 2;
                break;
            case "Garaje":
                type = 3;
                break;
            case "Toma de corriente":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 2: //Lampara
                tvName.setText(getResources().getString(R.string.w_domotics_14));
                break;
            case 3: //Garaje
                tvName.setText(getResources().getString(R.string.w_domotics_15));
                break;
            case 4: //Toma de corriente
                tvName.setText(getResources().getString(R.string.w_domotics_16));
                break;
            // Both Foco and any unknown name (-1) get w_domotics_13.
            default: //Foco
                tvName.setText(getResources().getString(R.string.w_domotics_13));
                break;
        }
    }

    //endregion

    //region BroadcastReceiver

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent) {
            ItemTeam itemTeam = (ItemTeam) intent.getSerializableExtra("device");
            // Only broadcasts for this device's MAC apply, and only the equipment state is copied.
            if (itemTeam.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(itemTeam.getEstadoequipo());
            }
        }
    };

    //endregion

    private void removeRefState() {
        // Clearing both fields makes a second call do nothing.
        if (referenceState != null && listenerState != null) {
            referenceState.removeEventListener(listenerState);
            referenceState = null;
            listenerState = null;
        }
    }

    private void validateResultEdit(ActivityResult result) {
        Intent data = result.getData();
        // A null data intent leaves the current output unchanged; otherwise the edited object from
        // the "domotics" extra replaces it and the label and icon are redrawn.
        if (data != null) {
            domotics = (Domotics) data.getSerializableExtra("domotics");
            setLabel(domotics.getNombre());
            ivIcon.setImageResource(getIcon(domotics.getNombre()));
        }
    }

    private void goWizardDomoticsEdit() {
        Intent intent = new Intent(getActivity(), WizardDomoticsEditActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("domotics", domotics);
        intent.putExtra("domoticsTemp", domotics); //Es el mismo objeto
        // Launched through the registered launcher so that the result reaches the callback, which
        // then checks result code 10.
        someActivityResultLauncher.launch(intent);
    }

}
