/*
 * Drives the arm/disarm screen for one security group of a device, and opens the sensors screen
 * for it. init reads the device from the arguments and asks the controller for the groups. The
 * first group returned starts two Realtime Database listeners: one on the group's zone value,
 * which redraws the armed or disarmed state, and one on a timeout node, which holds a loading
 * overlay while a wait is running. A button press goes through checks and an optional PIN step,
 * then sends an arm or disarm request. Its petition id is watched under a processes node until it
 * reaches a final state or a 21-second timer gives up. onDestroy removes every listener, timer and
 * receiver that this flow registers.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.security;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.PinActionController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.wizard.security.WizardSecurityController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.wizard.security.WizardSecurityView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as both the wizard view and the PIN view, so the controllers call back into this fragment.
 */
public class WizardSecurityFragment extends Fragment implements WizardSecurityView, PinActionView {

    private View view;
    private UserAdminController userAdminController;
    private PinActionController pinActionController;
    private WizardSecurityController controller;
    //--Component Views
    private RelativeLayout rlSecurity;
    /**
     * A bar inside a FrameLayout, sized and shifted by hand to sit under the tab that matches the
     * group's state.
     */
    private View vwIndicator;
    private TabLayout tlIndicator;
    private ImageView ivIcon;
    //--Variables
    private ItemTeam device;
    private Group group;
    /**
     * indicatorWidth is recomputed on every redraw from the TabLayout width; idpersona is read
     * once in init and sent with each arm or disarm request.
     */
    private int indicatorWidth, idpersona;
    //--Variables StarTime
    private Handler handler = null, handlerTimeout = null;
    /**
     * handler/runnable is the 21-second watchdog for a pending petition, and
     * handlerTimeout/runnableTimeout is the wait from the timeout node. Each pair is null when no
     * timer is pending, and the start methods rely on that.
     */
    private Runnable runnable = null, runnableTimeout = null;

    //--Variables ACTION
    private int action;

    //--------------------------------------------------------------------------------------------------------------
    private DatabaseReference referenceArm, referenceState, referenceTimeOut;
    private ValueEventListener listenerArm, listenerState, listenerTimeOut;
    /**
     * idpetition is the petition being watched, or "" when none is pending; state_petition is its
     * last reported state and is read by the watchdog.
     */
    private String idpetition = "", state_petition = "";
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.fragment_wizard_security, container, false);
        // init must run after inflation because it looks up every view through the view field.
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //--Unregister Broadcast
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);

        //--Remove Listener
        removeListenerState();
        removeListenerTimeOut();
        removeListenerAction();
        stopTimeWait();
        stopTimeDelay();
    }

    @Override
    public void successGetGroups(List<Group> arrayList) {
        // Uses only the first group, so the controller must return a non-empty list; the Group
        // created in init is replaced here.
        group = arrayList.get(0);
        // The zone listener needs group.getNusec(), so both listeners start only once the group
        // has arrived.
        listenerState();
        listenerRefTimeOut();
    }

    @Override
    public void failedGetGroups(String error) {
        Functions.hideLoading(rlSecurity);
        // Hands the error to whatever listens for the local "back" broadcast, under the "msg"
        // extra.
        Intent intent = new Intent("back");
        intent.putExtra("msg", error);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void successActionGroup(String idpeticion, String estado_peticion) {
        // The request was accepted, so the result is now tracked through the database by petition
        // id; the state passed in here is not used.
        listenerAction(idpeticion);
    }

    @Override
    public void failedActionGroup(String error) {
        Functions.hideLoading(rlSecurity);
        Functions.showAlert(getResources().getString(R.string.common_7), error, getActivity());
    }

    @Override
    public void successPinAction() {
        // Called after the user passes the PIN prompt, and resumes whichever action the click
        // stored in the action field.
        typeAction();
    }

    private void init() {
        userAdminController = new UserAdminController(null, getActivity());
        controller = new WizardSecurityController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());
        group = new Group();
        rlSecurity = view.findViewById(R.id.rlSecurity);
        vwIndicator = view.findViewById(R.id.vwIndicator);
        tlIndicator = view.findViewById(R.id.tlIndicator);
        ivIcon = view.findViewById(R.id.ivIcon);
        //--GET INTENT
        device = (ItemTeam) getArguments().getSerializable("device");
        idpersona = Functions.getIdpersona(getActivity());
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");
        //--Add TabLayout
        tlIndicator.addTab(tlIndicator.newTab().setText(getActivity().getResources().getString(R.string.w_security_1)));
        tlIndicator.addTab(tlIndicator.newTab().setText(getActivity().getResources().getString(R.string.w_security_2)));

        Functions.getCoordenate(getActivity());
        localBroadcast();
        getGroup();
        setOnClickListener();

    }

    //--Local Broadcast
    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam,
                new IntentFilter("state_team"));
    }

    //--Set On Click Listener
    private void setOnClickListener() {
        view.findViewById(R.id.btAction).setOnClickListener(view -> {
            // Arm/disarm is blocked unless the device state is 1. That value is kept current by
            // the state_team broadcast.
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43),
                        getResources().getString(R.string.common_33), getActivity());
                return;
            }
            if (!userAdminController.getAction("ARMAR DESARMAR")) return;
            if (!Functions.validateCoordenate(getActivity())) return;
            //--Validate Pin Security
            action = 1;
            if (!pinActionController.validateExistingPinAction()) return;
            typeAction();
        });
        view.findViewById(R.id.ivSensors).setOnClickListener(view -> {
            //--Validate Pin Security
            action = 2;
            if (!pinActionController.validateExistingPinAction()) return;
            typeAction();
        });
    }

    //--Get Group
    private void getGroup() {
        Functions.showLoading(rlSecurity, getActivity());
        // Loading stays visible until the zone listener reports "D" or "A", or until
        // failedGetGroups hides it.
        controller.getGroup(device.getIdabonado());
    }

    //--Run the selected action: 1 = arm/disarm, 2 = open sensors
    private void typeAction() {
        switch (action) {
            case 1:
                validateArmDisam();
                break;
            case 2:
                goSensors();
                break;
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    //--OPTION FIREBASE

    //--Listener State Group
    private void listenerState() {
        // Watches AlcomApp/<MAC in upper case>/zonas/<group nusec>, whose value holds the group's
        // current arm state.
        referenceState = FirebaseDatabase.getInstance("https://your-firebase-project.firebaseio.com/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("zonas")
                .child(String.valueOf(group.getNusec()));
        listenerState = referenceState.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only "D" and "A" change the stored action and the UI; other non-null values are
                // ignored, and a null value does nothing at all.
                if (dataSnapshot.getValue() != null) {
                    switch (dataSnapshot.getValue().toString()) {
                        case "D":
                            group.setAction("D");
                            Functions.hideLoading(rlSecurity);
                            disarmGroupDesign();
                            break;
                        case "A":
                            group.setAction("A");
                            Functions.hideLoading(rlSecurity);
                            armGroupDesign();
                            break;
                    }
                    // Any change of the zone value while a petition is pending ends the tracking
                    // of that petition, because the zone node already shows the outcome.
                    if(idpetition != "")
                        removeListenerAction();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Error", "Se realizo un Error");
                Functions.hideLoading(rlSecurity);
            }
        });
    }

    //--Listener Ref TimeOut
    private void listenerRefTimeOut() {
        // Unlike the state listener, this path uses the fixed child "grupo1" rather than the
        // group's nusec.
        referenceTimeOut = FirebaseDatabase.getInstance("https://your-firebase-project.firebaseio.com/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("zonas")
                .child("grupo1");
        listenerTimeOut = referenceTimeOut.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase procesoP2PFirebase = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(procesoP2PFirebase != null) {
                    int timeOut = procesoP2PFirebase.getTimeout();
                    String timeOutDate = String.valueOf(procesoP2PFirebase.getTimeoutdate());
                    //--Get TimeOut
                    if(timeOut != 0) {
                        long timeOutDateLong = 0;
                        if(!timeOutDate.isEmpty()) {
                            //--Convert DateTimeOut
                            timeOutDate = _indexOf(timeOutDate,0,19);
                            Date timeOutDateDate = convertUTCToLocal(timeOutDate);
                            //--Convert Current Time
                            Date currentTime = getCurrentTime();
                            if (timeOutDateDate != null && currentTime != null)
                                timeOutDateLong = (currentTime.getTime() - timeOutDateDate.getTime())/1000;
                        }
                        // If the timeout date has already passed by more than timeOut seconds, no
                        // loading is shown. With no date, the elapsed time is 0 and the full
                        // timeOut is waited.
                        if(timeOutDateLong <= timeOut) {
                            Functions.showLoading(rlSecurity, getActivity());
                            timeWait((int) ((timeOut-timeOutDateLong)*1000));
                        }
                    } else {
                        // A timeout of 0 means no wait is active, so after 500 ms the overlay is
                        // hidden and any running wait timer is cancelled.
                        new Handler().postDelayed(() -> {
                            //--Occult Loading
                            Functions.hideLoading(rlSecurity);
                            stopTimeWait();
                        }, 500);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Error", "Se realizo un Error");
            }
        });
    }

    //--Listener Action
    private void listenerAction(String idpeticion) {
        // Starting a new petition cancels both timers and any previous petition listener, and
        // clears the stored state, so the watchdog cannot act on an old request.
        stopTimeWait();
        stopTimeDelay();
        if (referenceArm != null && listenerArm != null)
            referenceArm.removeEventListener(listenerArm);
        this.idpetition = idpeticion;
        handler = null;
        runnable = null;
        handlerTimeout = null;
        runnableTimeout = null;
        state_petition = "";
        // Watches AlcomApp/<MAC>/procesos/sincroaccionwizard/<petition id in upper case> for the
        // progress of this request.
        referenceArm = FirebaseDatabase.getInstance("https://your-firebase-project.firebaseio.com/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase())
                .child("procesos")
                .child("sincroaccionwizard")
                .child(this.idpetition.toUpperCase());
        listenerArm = referenceArm.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ProcesoP2PFirebase procesoP2PFirebase = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(procesoP2PFirebase != null) {
                    state_petition = procesoP2PFirebase.getEstadopeticion();
                    String message = procesoP2PFirebase.getMessage();
                    int cod = procesoP2PFirebase.getCod();
                    Log.e("ESTADO_PETICION", "-->  " + state_petition);
                    // "I" keeps waiting, and "E" only hides the loading. "S", "X" and "Z" are
                    // final: each removes the listener and stops the watchdog, and "X" and "Z"
                    // also show the message built from cod and message.
                    switch (procesoP2PFirebase.getEstadopeticion()) {
                        case "I":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SINCRO (I)");
                            break;
                        case "E":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ESCUCHA (E)");
                            Functions.hideLoading(rlSecurity);
                            break;
                        case "S":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SUCCESS (S)");
                            removeListenerAction();
                            stopTimeDelay();
                            break;
                        case "X":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ERROR (X)");
                            removeListenerAction();
                            stopTimeDelay();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    Functions.getMessageNodoFirebase(getActivity(), cod, message),
                                    getActivity());
                            break;
                        case "Z":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ABIERTO (Z)");
                            removeListenerAction();
                            stopTimeDelay();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    Functions.getMessageNodoFirebase(getActivity(), cod, message),
                                    getActivity());
                            break;
                    }
                }
                // Runs on every update, including an empty snapshot, but schedules only when no
                // watchdog is pending. After a final state, state_petition has already been
                // cleared, so the timer started here does nothing when it fires.
                starTimeDelay(21000);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    //--OPTION VALIDATE
    private void validateArmDisam() {
        Functions.showLoading(rlSecurity, getActivity());
        // The request asks for the opposite of the current state. While the action is neither "D"
        // nor "A", no request is sent and the loading overlay stays up.
        if (group.getAction().equals("D"))
            validateZoneActive("A");
        else if (group.getAction().equals("A"))
            validateZoneActive("D");
    }

    //--Validate Zone Active
    private void validateZoneActive(String operation) {
        // When alertzone1 is set, the request is always a disarm with the flag true, whatever
        // operation was asked; otherwise the operation is passed through with the flag false.
        if (device.isAlertzone1()) {
            //--Zone Active
            controller.actionGroup(group, device, "D", true, idpersona,
                    Functions.getNameUser(getActivity()), String.valueOf(Functions.getCoordenate(getActivity())[0]),
                    String.valueOf(Functions.getCoordenate(getActivity())[1]));
        } else {
            //--Zone Not Active
            if (operation == "A")
                controller.actionGroup(group, device, "A", false, idpersona,
                        Functions.getNameUser(getActivity()), String.valueOf(Functions.getCoordenate(getActivity())[0]),
                        String.valueOf(Functions.getCoordenate(getActivity())[1]));
            else if (operation == "D")
                controller.actionGroup(group, device, "D", false, idpersona,
                        Functions.getNameUser(getActivity()), String.valueOf(Functions.getCoordenate(getActivity())[0]),
                        String.valueOf(Functions.getCoordenate(getActivity())[1]));
        }
    }

    //--OPTION DESIGN

    //--Arm Group Design
    private void armGroupDesign() {
        if (getActivity() != null) {
            tlIndicator.getTabAt(1).select();
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_security_4));
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_security_5));
            //--Indicator
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            params.leftMargin = indicatorWidth;
            vwIndicator.setLayoutParams(params);
            changeIcon(true);
        }
    }

    //--Disarm Group Design
    private void disarmGroupDesign() {
        if (getActivity() != null) {
            tlIndicator.getTabAt(0).select();
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_security_6));
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_security_7));
            //--Indicator
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            params.leftMargin = 0;
            vwIndicator.setLayoutParams(params);
            changeIcon(false);
        }
    }

    //--Change Icon Group
    private void changeIcon(boolean op) {
        if (op)
            ivIcon.setImageResource(R.drawable.ic_seguridad_green);
        else
            ivIcon.setImageResource(R.drawable.ic_open_lock_gray);
    }

    //--TimeWait
    private void timeWait(int timeout) {
        if (getActivity() != null) {
            Log.e("DELAY", timeout + "");
            // Only one wait can be pending; a later timeout update while it runs does not restart
            // or extend it.
            if (handlerTimeout == null) {
                handlerTimeout = new Handler();
                runnableTimeout = () -> {
                    //--Occult Loading
                    Functions.hideLoading(rlSecurity);
                    stopTimeWait();
                    // The alert text depends on whether zone supervision is enabled on the device.
                    if (device.isSupervisionzona())
                        Functions.showAlert(getResources().getString(R.string.common_7),
                                getResources().getString(R.string.w_security_8), getActivity());
                    else
                        Functions.showAlert(getResources().getString(R.string.common_7),
                                getResources().getString(R.string.common_15), getActivity());
                };
                handlerTimeout.postDelayed(runnableTimeout, timeout);
            }
        }
    }

    //--Star Time Delay
    private void starTimeDelay(int timeout) {
        if (getActivity() != null) {
            // Like timeWait, this is a no-op while a watchdog is pending, so the 21 s count starts
            // at the first update received for the petition.
            if (handler == null) {
                handler = new Handler();
                runnable = () -> {
                    // The watchdog gives up only if the petition is still in "I" or "E"; any other
                    // value, including the "" left after a final state, makes it do nothing.
                    if(state_petition.equals("I") || state_petition.equals("E")) {
                        removeListenerAction();
                        Functions.hideLoading(rlSecurity);
                        stopTimeWait();
                        stopTimeDelay();
                        if (device.isSupervisionzona())
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.w_security_8),
                                    getActivity());
                        else
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), getActivity());
                    }
                };
                handler.postDelayed(runnable, timeout);
            }
        }
    }

    //--Stop Time Delay
    private void stopTimeDelay() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    //--Stop Time Wait
    private void stopTimeWait() {
        if (handlerTimeout != null && runnableTimeout != null) {
            handlerTimeout.removeCallbacks(runnableTimeout);
            handlerTimeout = null;
            runnableTimeout = null;
        }
    }

    //--Remove Listener Action
    private void removeListenerAction() {
        // Clearing the id and state here also makes a pending watchdog find an empty state and do
        // nothing.
        idpetition = "";
        state_petition = "";
        if (referenceArm != null && listenerArm != null) {
            referenceArm.removeEventListener(listenerArm);
            referenceArm = null;
            listenerArm = null;
        }
        stopTimeDelay();
        // Also called from the zone listener and from final states, so every path that ends a
        // petition removes the loading overlay.
        Functions.hideLoading(rlSecurity);
    }

    //--Remove Listener State
    private void removeListenerState() {
        if (referenceState != null && listenerState != null) {
            referenceState.removeEventListener(listenerState);
            referenceState = null;
            listenerState = null;
        }
    }

    //--Remove Listener Timeout
    private void removeListenerTimeOut() {
        if (referenceTimeOut != null && listenerTimeOut != null) {
            referenceTimeOut.removeEventListener(listenerTimeOut);
            referenceTimeOut = null;
            listenerTimeOut = null;
        }
    }

    //--BROADCASTS
    //--State Team
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ItemTeam deviceNew = (ItemTeam) intent.getSerializableExtra("device");
            // Only broadcasts for this device's MAC are applied; the intent must carry a "device"
            // extra, or this line throws.
            if (deviceNew.getMacabonado().equals(device.getMacabonado())) {
                //--Update State Team
                device.setEstadoequipo(deviceNew.getEstadoequipo());
                device.setAlertzone1(deviceNew.isAlertzone1());
            }
        }
    };

    //---------------------------------------------------------------------------------------------
    //--Extract Substring <start,end>
    private String _indexOf(String full,int start,int end){
        // Returns full.substring(start, end) when the string is at least end characters long, else
        // null.
        if(full.length() >= end)
            return full.substring(start,end);
        return null;
    }

    //--Convert UTC to Time Local
    private Date convertUTCToLocal(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The input is read as UTC. Formatting it in the default zone and parsing it back gives
        // the same instant, truncated to whole seconds.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date myDate = null;
        Date utcDate;
        // Parse the given date as UTC time
        try {
            utcDate = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Format the parsed instant in the local time zone and parse it back
        SimpleDateFormat localSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        localSdf.setTimeZone(TimeZone.getDefault());
        String formattedDate = localSdf.format(utcDate.getTime());

        try {
            myDate = localSdf.parse(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myDate;
    }
    //--Convert Long Current Time
    private Date getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date myDate = null;
        try {
            // The format-then-parse round trip drops milliseconds, so the difference with
            // convertUTCToLocal is in whole seconds.
            myDate = sdf.parse(sdf.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myDate;
    }
    //---------------------------------------------------------------------------------------------
    private void goSensors() {
        // Passes the device and the current group, including its last seen action, to the sensors
        // screen.
        Intent intent = new Intent(getActivity(), SmartSensorsActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("group", group);
        startActivity(intent);
    }
}
