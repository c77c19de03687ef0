/*
 * Shows one security group of a device and lets the user arm or disarm it, rename it, open the
 * plane screens or open the sensors screen. GroupYanexController loads the group and reports
 * through the success and failed methods, and those methods fill in the name and hide the loading
 * overlay. Each button stores a code in action and passes a PIN check through PinActionController,
 * then typeAction dispatches on that code, either at once or later from successPinAction. Local
 * broadcasts update the device's online state and alert flag, run the one-time tab setup and
 * Firebase zone listener, and change the plane id. init must run before any click, and onDestroy
 * detaches the receivers and the listener.
 */
package seldetro.com.ihagroy.activities.devices.detail.yanex.security;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.yanex.fence.GroupYanexController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.utilities.handlers.HandlerPulse;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.yanex.fence.GroupYanexView;

import java.util.List;

/**
 * Serves as the view for both GroupYanexController and PinActionController, which call back into
 * the methods below. Its arguments Bundle must hold "device", "dataAdmin" and "arrayActions",
 * because init reads them before any click can happen.
 */
public class YanexSecurityFragment extends Fragment implements GroupYanexView, PinActionView {

    //ROOT VIEW
    private View view;

    //CONTROLLER
    private UserAdminController userAdminController;
    private GroupYanexController controller;
    private PinActionController pinActionController;

    //RELATIVE LAYOUT
    private RelativeLayout
            rlSecurity, /*Principal layout*/
            rlDelay; /*DELAY*/

    //LINEAR LAYOUT
    private LinearLayout
            llName, /*Group name*/
            llLine; /*Line and bell*/

    //TEXT VIEW
    private TextView
            tvName; /*Group name*/

    //IMAGE VIEW
    private ImageView
            ivNotification; /*System alert*/

    //TAB LAYOUT
    private TabLayout
            tlIndicator; /*Change state*/

    //VIEW
    private View
            vwIndicator; /*Indicator of change state*/

    //VARIABLES
    private Group group; //Current group
    private ItemTeam device; //Current device
    private Handler handler = null;
    private Handler handlerTimeout = null;
    private Runnable runnable = null;
    private Runnable runnableTimeout = null;
    /**
     * Code of the pending user action: 1 arm or disarm, 2 rename, 3 plane, 4 sensors. It is kept
     * in a field rather than passed along because the PIN step can finish later, and
     * successPinAction replays typeAction with whatever code is stored here.
     */
    private int action; //Action to do
    /**
     * Recomputed on every state redraw as the tab layout width divided by the tab count, so the
     * indicator bar covers exactly one tab.
     */
    private int indicatorWidth; //Width of indicator
    private AlertDialog dialogModal; //Dialog modal view
    private int idpersona; //User Id
    private int idusuariosistema; //User System Id
    /**
     * Guards the one-time setup done by the seen_activity receiver.
     */
    private boolean seenactivity = false; //See a notification
    /**
     * Pulses the alert icon; newAlert starts and stops it from the device's zone 1 alert flag.
     */
    private HandlerPulse handlerPulse; //Handler tat make a pluse

    //BD
    private DatabaseReference referenceState;
    /**
     * Kept with referenceState so removeListenerState detaches the same listener that
     * listenerState added.
     */
    private ValueEventListener listenerState;

    //BROADCAST LISTENER
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the broadcast only when its MAC equals this fragment's device MAC. It then
            // copies the online state and the zone 1 alert flag into device, so later clicks see
            // the new state, and refreshes the alert visuals.
            ItemTeam item = (ItemTeam)intent.getSerializableExtra("device");

            if (item.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(item.getEstadoequipo());
                device.setAlertzone1(item.isAlertzone1());
                newAlert();
            }
        }
    };
    private BroadcastReceiver seenActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs setData and listenerState once. A second run would add two more tabs and a
            // second Firebase listener, and only the newest listener reference would be left for
            // removeListenerState to detach.
            if (seenactivity == false) {
                seenactivity = true;

                setData();
                listenerState();
            }
        }
    };
    private BroadcastReceiver changePlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes 1 and 2 both set idplano to 1 and code 3 sets it to 0. vaidateExistingPlane
            // therefore opens the edit screen after 1 or 2 and the add screen after 3. A missing
            // extra reads as 0 and changes nothing.
            int change = intent.getIntExtra("change", 0);

            if (change == 1) {
                group.setIdplano(1);
            } else if (change == 2) {
                group.setIdplano(1);
            } else if (change == 3) {
                group.setIdplano(0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yanex_security, container, false);

        // init looks up every child view on the inflated root, so it has to run after view is
        // assigned.
        init();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters all three receivers and the Firebase listener, so no broadcast or database
        // update reaches this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(seenActivity);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(changePlane);
        removeListenerState();
    }

    @Override
    public void successGetGroups(List<Group> list) {
        //Group
        group = list.get(0);

        //Name
        String name = group.getNombre() +
                " (" + String.valueOf(group.getCantidad()) + " " + getActivity().getResources().getString(R.string.segurity_8) + ")";
        tvName.setText(name);

        // Removes the overlay that getGroups showed on rlSecurity.
        Functions.hideLoading(rlSecurity);
    }

    @Override
    public void failedGetGroups(String msg) {
        // Reports the failure through a local "back" broadcast that carries the message instead of
        // showing an alert here.
        Intent intent = new Intent("back");
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void successAction(String msg) {
        //Loading
        Functions.hideLoading(rlSecurity);

        //Message
        if (!msg.equals("")) {
            // An empty message only hides the loading overlay and shows no alert.
            Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
        }
    }

    @Override
    public void failedAction(String msg) {
        Functions.hideLoading(rlSecurity);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void successChangeNameGroup(String name, String msg) {
        //Set name
        group.setNombre(name);

        //Name
        String namegroup = group.getNombre() + " (" + String.valueOf(group.getCantidad()) + " " +
                getActivity().getResources().getString(R.string.segurity_8) + ")";
        tvName.setText(namegroup);

        //Hide and show message
        hideDialogModal();
        // The no-argument hideLoading pairs with the Functions.showLoading(getActivity()) that the
        // rename dialog's save button calls, not with the rlSecurity overlay.
        Functions.hideLoading(); //hideloading modal view
        Functions.showAlert(getResources().getString(R.string.common_10), msg, getActivity()); //Show message
    }

    @Override
    public void failedChangeNameGroup(String msg) {
        Functions.hideLoading(); //hideloading modal view
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void successPinAction() {
        // Called once the PIN check passes and runs the action stored by the click that started
        // it.
        typeAction();
    }


    private void init() {
        //Controller
        userAdminController = new UserAdminController(null, getActivity());
        // Both controllers receive this fragment as their view. userAdminController gets no view,
        // and its public dataAdmin and arrayActions fields are filled from the arguments below
        // before any getAction check runs.
        controller = new GroupYanexController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());

        //Group
        group = new Group();

        //Relative Layout
        rlSecurity = (RelativeLayout)view.findViewById(R.id.rlSecurity);
        rlDelay = (RelativeLayout)view.findViewById(R.id.rlDelay);

        //Linear Layout
        llName = (LinearLayout)view.findViewById(R.id.llName);
        llLine = (LinearLayout)view.findViewById(R.id.llLine);

        //Text View
        tvName = (TextView)view.findViewById(R.id.tvName);

        //View
        vwIndicator = view.findViewById(R.id.vwIndicator);

        //Tab Layout
        tlIndicator = (TabLayout)view.findViewById(R.id.tlIndicator);

        //ImageView
        ivNotification = (ImageView)view.findViewById(R.id.ivNotification);

        //Data share
        idpersona = Functions.getIdpersona(getActivity());
        idusuariosistema = Functions.getIdusuariosistema(getActivity());
        // The device from the arguments supplies the subscriber id, the MAC and the online state
        // used by every click and listener.
        device = (ItemTeam)getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");
        handlerPulse = new HandlerPulse(ivNotification, 500);

        //First call coordinate
        Functions.getCoordenate(getActivity());

        // Receivers are registered before the group request starts, then newAlert sets the alert
        // visuals from the flag the device arrived with.
        localBroadcast();
        getGroups();
        newAlert();
        setOnClickListener();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(getStateTeam, new IntentFilter("state_team"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(seenActivity, new IntentFilter("seen_activity"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(changePlane, new IntentFilter("plane_change"));
    }

    private void setOnClickListener() {
        //Action of security
        Button btAction = (Button)view.findViewById(R.id.btAction);
        btAction.setOnClickListener(v -> {
            // State 1 means online. The arm, rename and plane buttons show an offline alert for
            // any other value.
            if (device.getEstadoequipo() == 1) { //Device is online
                //Validate action
                if (!userAdminController.getAction("ARMAR DESARMAR")) {
                    return;
                }

                //Validate coordinates
                if (!Functions.validateCoordenate(getActivity())) {
                    return;
                }

                //Validate that group has to some devices
                if (group.getCantidad() == 0) {
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.security_18), getActivity());
                    return;
                }

                // The code is stored before the PIN check, because a PIN check that returns false
                // leaves the action to successPinAction.
                action = 1;
                if (!pinActionController.validateExistingPinAction()) {
                    return;
                }

                typeAction();
            } else {
                Functions.showAlert(
                        getResources().getString(R.string.common_43),
                        getResources().getString(R.string.common_33),
                        getActivity()
                );
            }
        });

        //Edit of group name
        LinearLayout llEdit = (LinearLayout)view.findViewById(R.id.llEdit);
        llEdit.setOnClickListener(v -> {
            if (device.getEstadoequipo() == 1) { //Device is online
                if (!userAdminController.getAction("EDITAR NOMBRE GRUPO")) {
                    return;
                }

                action = 2;
                if (!pinActionController.validateExistingPinAction()) {
                    return;
                }

                typeAction();
            } else {
                Functions.showAlert(
                        getResources().getString(R.string.common_43),
                        getResources().getString(R.string.common_33),
                        getActivity()
                );
            }
        });

        //Plane
        ImageView ivPlane = (ImageView)view.findViewById(R.id.ivPlane);
        // No permission check happens here. vaidateExistingPlane checks the add or edit
        // permission, depending on whether the group has a plane.
        ivPlane.setOnClickListener(v -> {
            if (device.getEstadoequipo() == 1) { //Device is online
                action = 3;
                if (!pinActionController.validateExistingPinAction()) {
                    return;
                }

                typeAction();
            } else {
                Functions.showAlert(
                        getResources().getString(R.string.common_43),
                        getResources().getString(R.string.common_33),
                        getActivity()
                );
            }
        });

        //Sensors
        ImageView ivSensors = (ImageView)view.findViewById(R.id.ivSensors);
        // Unlike the other buttons, the sensors screen opens without an online check or a
        // permission check, only the PIN check.
        ivSensors.setOnClickListener(v -> {
            action = 4;
            if (!pinActionController.validateExistingPinAction()) {
                return;
            }
            typeAction();
        });
    }

    /**
     * FUNCTIONS DATA
     */
    private void getGroups() {
        Functions.showLoading(rlSecurity, getActivity());
        // Loads the groups for the device's subscriber id. The answer arrives in successGetGroups
        // or failedGetGroups.
        controller.getGroups(device.getIdabonado());
    }

    private void setData() {
        //Indicator of change to status
        tlIndicator.addTab(tlIndicator.newTab()
                .setText(getResources().getString(R.string.segurity_5)), true);

        tlIndicator.addTab(tlIndicator.newTab()
                .setText(getResources().getString(R.string.segurity_6)));

        validateStateGroup();
    }

    private void typeAction() {
        // An action code outside 1 to 4, including the initial 0, does nothing.
        switch (action) {
            //Arm and disarm
            case 1:
                validateArmDisam();
                break;
            //Change name group
            case 2:
                showNameModal();
                break;
            //Plane
            case 3:
                vaidateExistingPlane();
                break;

            //Sensors
            case 4:
                goSensors();
                break;
        }
    }

    private void validateArmDisam() {
        Functions.showLoading(rlSecurity, getActivity());
        int action;

        // While zone 1 is in alert, the request always sends 0 as the action value, whatever the
        // group's current state is.
        if (device.isAlertzone1()) { //Device have a alert
            //Generate action
            controller.action(group, device.getIdabonado(), idpersona, idusuariosistema, Functions.getNameUser(getActivity()), 1, 0,
                    String.valueOf(Functions.getCoordenate(getActivity())[0]),
                    String.valueOf(Functions.getCoordenate(getActivity())[1]));
        } else { //Device dont have a alert
            // The value is chosen from the current state. A group whose action is "A" sends 0, and
            // any other value sends 1. Both requests pass the current latitude and longitude from
            // Functions.getCoordenate.
            if (group.getAction().equals("A")) {
                action = 0;
            } else {
                action = 1;
            }

            //Generate action
            controller.action(group, device.getIdabonado(), idpersona, idusuariosistema, Functions.getNameUser(getActivity()), 1, action,
                    String.valueOf(Functions.getCoordenate(getActivity())[0]),
                    String.valueOf(Functions.getCoordenate(getActivity())[1]));
        }
    }

    private void listenerState() {
        // Listens to the node under AlcomApp named by the upper-cased device MAC, then zonas, then
        // the group's nusec. Because of that, the group must already be loaded when the
        // seen_activity broadcast arrives.
        referenceState = FirebaseDatabase.getInstance("https://example-project.firebaseio.example/").getReference()
                .child("AlcomApp")
                .child(device.getMacabonado().toUpperCase())
                .child("zonas").child(String.valueOf(group.getNusec()));
        listenerState = referenceState.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node is ignored. Any other value is stored as the group action as a
                // string, and the tabs and indicator are redrawn.
                if (dataSnapshot.getValue() != null) {
                    group.setAction(dataSnapshot.getValue().toString());
                    validateStateGroup();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Error", "Se realizo un Error");
            }
        });
    }

    private void validateStateGroup() {
        // Only "A" counts as armed. Every other value shows the disarmed design.
        if (group.getAction().equals("A")) { //Is arm
            armGroupDesign();
        } else { //Is disarm
            disarmGroupDesign();
        }
    }

    private void armGroupDesign() {
        // The check skips redraws that arrive from Firebase while the fragment is detached,
        // because the texts need the activity's resources.
        if (getActivity() != null) {
            tlIndicator.getTabAt(1).select(); //Select second tab
            tlIndicator.getTabAt(1).setText(getActivity().getResources().getString(R.string.segurity_10)); //Init text second tab
            tlIndicator.getTabAt(0).setText(getActivity().getResources().getString(R.string.segurity_11));

            //Ancho indicator
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width =  indicatorWidth;
            params.leftMargin = indicatorWidth;
            vwIndicator.setLayoutParams(params);
        }
    }

    private void disarmGroupDesign() {
        if (getActivity() != null) {
            tlIndicator.getTabAt(0).select(); //Select first tab
            tlIndicator.getTabAt(0).setText(getActivity().getResources().getString(R.string.segurity_5)); //Init text first tab
            tlIndicator.getTabAt(1).setText(getActivity().getResources().getString(R.string.segurity_6));

            //Ancho indicator
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width =  indicatorWidth;
            // A zero margin puts the bar over the first tab, which is the disarmed position.
            params.leftMargin = 0;
            vwIndicator.setLayoutParams(params);
        }
    }

    private void newAlert() {
        // An alert hides the line and bell row and pulses the notification icon. With no alert the
        // row shows again and the pulse stops.
        if (device.isAlertzone1()) { //Device have to alert
            llLine.setVisibility(View.GONE);
            handlerPulse.start();
        } else { //Device dont have alert
            llLine.setVisibility(View.VISIBLE);
            handlerPulse.stop();
        }
    }


    /**
     * FUNCTIONS MODAL
     */
    private void showNameModal() {
        if (getActivity() != null) {
            View viewModal = getActivity().getLayoutInflater().inflate(R.layout.dialog_name, null);

            //Edit text
            final EditText etName = (EditText)viewModal.findViewById(R.id.etName);
            // This is the dialog's own error label, and it shadows the tvName field that holds the
            // group title.
            final TextView tvName = (TextView)viewModal.findViewById(R.id.tvName);

            //Text change
            etName.setText(group.getNombre());

            //Cancel
            TextView tvCancel = (TextView)viewModal.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(v -> {
                hideDialogModal();
            });

            //Save
            TextView tvSave = (TextView)viewModal.findViewById(R.id.tvSave);
            tvSave.setOnClickListener(v -> {
                //Validate data empty
                Functions.clearErrorEditText(etName, tvName, getActivity());

                if (etName.getText().toString().isEmpty()) {
                    Functions.setErrorEditText(etName, tvName, getActivity().getResources().getString(R.string.common_1), getActivity());
                    etName.requestFocus();
                    return;
                }

                Functions.showLoading(getActivity());
                // An empty name never reaches the controller. The result returns through
                // successChangeNameGroup, which closes this dialog, or through
                // failedChangeNameGroup, which leaves it open.
                controller.changeNameGroup(group.getIdgrupo(), device.getIdabonado(), etName.getText().toString());
            });

            //Build
            dialogModal = new AlertDialog.Builder(getActivity()).setView(viewModal).show();

            //Tamaño del popup
            Window window = getActivity().getWindow();
            int measuredWidth = window.getDecorView().getWidth();
            double percentage = 0.87;
            // The dialog is sized to about 87% of the activity window width. For a 1000 px decor
            // view, newWidth is 1000 - 870 = 130 and the inset is 65 px on each side.
            int newWidth = (int)(measuredWidth - (measuredWidth * percentage));
            int inset = newWidth / 2;

            // A transparent inset background gives the dialog the side margins computed above.
            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), inset, 0, inset, 0));
        }
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            // Clearing the reference makes later calls, such as one after a successful rename, do
            // nothing.
            dialogModal = null;
        }
    }

    private void removeListenerState() {
        if (referenceState != null && listenerState != null) {
            referenceState.removeEventListener(listenerState);
            // Nulling both references makes a second call, for example from a repeated onDestroy,
            // do nothing.
            referenceState = null;
            listenerState = null;
        }
    }


    /**
     * FUNCTIONS OF MAP
     */
    private void vaidateExistingPlane() {
        // Any positive idplano counts as having a plane. Each branch checks its own permission and
        // stops silently when getAction returns false.
        if (group.getIdplano() > 0) { //Have a plane
            if (!userAdminController.getAction("EDITAR PLANO")) {
                return;
            }
            goPlaneEdit();
        } else { //No have a plane
            if (!userAdminController.getAction("AGREGAR PLANO")) {
                return;
            }
            goPlaneAdd();
        }
    }

    private void goPlaneAdd() {
        Intent intent = new Intent(getActivity(), SmartPlaneAddActivity.class);
        intent.putExtra("idabonado", device.getIdabonado());
        intent.putExtra("idgrupozona", group.getIdgrupo());
        intent.putExtra("macabonado", device.getMacabonado());
        startActivity(intent);
    }

    private void goPlaneEdit() {
        Intent intent = new Intent(getContext(), SmartPlaneEditActivity.class);
        intent.putExtra("idabonado", device.getIdabonado());
        intent.putExtra("idgrupozona", group.getIdgrupo());
        intent.putExtra("macabonado", device.getMacabonado());
        // The edit screen also receives the group's nusec, which the add screen does not get.
        intent.putExtra("nusec", group.getNusec());
        startActivity(intent);
    }

    private void goSensors() {
        Intent intent = new Intent(getActivity(), SmartSensorsActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("group", group);
        startActivity(intent);
    }

}
