/*
 * Shows one fence zone group of a device as armed or disarmed, and lets the user toggle it through
 * the Firebase Realtime Database. On creation it inflates the layout, registers a local broadcast
 * for device status, draws a disarmed default and asks the controller for the device's groups. The
 * first group returned anchors two listeners, one on its zone node and one on the grupo1 timeout
 * node. A button tap passes online, permission, location and PIN checks, then sends an arm or
 * disarm request, and the returned petition id is watched under procesos/sincroaccionwizard.
 * Main-thread Handlers drive a 21-second response check, a server-given timeout wait and a looping
 * voltage-bar animation; onDestroy unregisters the receiver, removes the three Firebase listeners
 * and stops both timers and the animation.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.fence;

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
 * WizardSecurityView receives group and action results from the controller, and PinActionView
 * receives the PIN confirmation that lets a pending action run.
 */
public class WizardFenceFragment extends Fragment implements WizardSecurityView, PinActionView {
    // fragment
    private View view;
    // - controller
    private WizardSecurityController controller;
    // - Reference del api del Firebase
    private DatabaseReference referenceState = null, referenceArm = null, referenceTimeOut = null;
    // - Reference para Listener
    private ValueEventListener listenerState = null, listenerArm = null, listenerTimeOut = null;

    /**
     * rlFence is the container passed to Functions.showLoading and hideLoading; the other views
     * form the two-tab indicator, the voltage bar and the state icons.
     */
    private RelativeLayout rlFence;
    private LinearLayout llIndicatorVoltage;
    private TextView tvVoltage;
    private View vwIndicator;
    private TabLayout tlIndicator;
    private ImageView ivIcon, ivState;

    /**
     * A null handler or handlerTimeout means no timer of that kind is pending; starTimeDelay and
     * timeWait check this before posting, and the stop methods null them again. handlerVoltage
     * runs the bar animation and the 500 ms hide after a zero timeout.
     */
    private Handler handler = null;
    private Handler handlerTimeout = null;
    private Handler handlerVoltage = null;
    private Runnable runnable = null, runnableTimeout = null;
    // - datos del equipo
    private Group group;
    /**
     * Read from the arguments in init, then updated in place by the state_team broadcast, so the
     * button checks always see the latest online and zone-alert values.
     */
    private ItemTeam device;
    /**
     * action is set to 1 only after the button checks pass, and typeAction does nothing for other
     * values. indicatorWidth is recomputed on every state repaint as the tab layout width divided
     * by the tab count.
     */
    private int idpersona, action, indicatorWidth;
    /**
     * idpetition is the id of the request being watched and is cleared to "" by
     * removeListenerRefAction. state_petition keeps the last estadopeticion read, which the
     * 21-second timer checks.
     */
    private String idpetition = "", state_petition = "";
    // Controlador de permisos del usuario
    private UserAdminController userAdminController;
    // Controlador del PIN de acciones
    private PinActionController pinActionController;

    /**
     * medir is the animation step, cycling 0, 1, 2, 3, 0. The porc_ values are the bar widths in
     * pixels for those steps, set by updateVoltaje.
     */
    private int medir = 0;
    private double porc_0 = 0;
    private double porc_1 = 0;
    private double porc_2 = 0;
    private double porc_3 = 0;

    /**
     * Keeps iniciar from posting the animation runnable a second time while it is already looping;
     * detener resets it.
     */
    private boolean runing = false;

    /**
     * init must run after inflation because every view lookup in it goes through the inflated
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wizard_fence, container, false);

        // inicializar datos
        init();

        return view;
    }


    @Override
    public void onDestroy() {
        // Each remover below checks its fields for null first, so this teardown is harmless when a
        // listener was never attached or was already removed.
        super.onDestroy();

        // eliminar broadcast
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);

        // Remover el listener api Firebase
        removeListenerState();
        removeListenerTimeOut();
        // Also clears the petition fields and hides the loading overlay.
        removeListenerRefAction();

        // detener timeout
        stopTimeWait();
        stopTimeDelay();
        // Besides cancelling the animation, this sets the bar width back to 0.
        detener();
    }


    @Override
    public void successGetGroups(List<Group> arrayGroup) {
        // Expects a non-empty list. The first group's nusec chooses the zone node that
        // listenerState watches, so group must be assigned before the listeners start.
        group = arrayGroup.get(0);

        // configurar Listeners
        listenerState();
        // The loading overlay shown by getCerco stays up until the zone listener receives A or D.
        listenerRefTimeOut();
    }


    @Override
    public void failedGetGroups(String message) {
        // The fragment shows no alert itself; the "back" broadcast carries the message to
        // whichever receiver handles it.
        Functions.hideLoading(rlFence);

        // Enviar broadcast back
        Intent intent = new Intent("back");
        intent.putExtra("msg", message);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    @Override
    public void successActionGroup(String idpetition, String message) {
        // The message is not shown. The loading overlay stays up while the returned petition id is
        // watched.
        listenerAction(idpetition);
    }


    @Override
    public void failedActionGroup(String message) {
        Functions.hideLoading(rlFence);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }


    @Override
    public void successPinAction() {
        // ejecutar accion
        typeAction();
    }


    // BroastCast para notificar cambios de estado en el equipo
    private BroadcastReceiver getStateTeam = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast for the same MAC is applied, and only its online state and
            // zone-alert flag are copied.
            ItemTeam itemUpdate = (ItemTeam) intent.getSerializableExtra("device");

            if(itemUpdate.getMacabonado().equals(device.getMacabonado())) {
                // actualizar variables
                device.setEstadoequipo(itemUpdate.getEstadoequipo());
                device.setAlertzone1(itemUpdate.isAlertzone1());
            }
        }
    };


    /**
     * Order matters: arguments are read before setData and getCerco use device, and views are
     * found before setData draws the defaults. The UserAdminController gets no view, and its admin
     * data and action list are filled straight from the arguments.
     */
    private void init() {
        userAdminController = new UserAdminController(null, getActivity());
        controller = new WizardSecurityController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());

        group = new Group();

        // Created with no looper argument, so it posts to the thread running onCreateView, the
        // main thread.
        handlerVoltage = new Handler();

        // encontrar elementos
        rlFence = (RelativeLayout) view.findViewById(R.id.rlFence);
        llIndicatorVoltage = (LinearLayout) view.findViewById(R.id.llIndicatorVoltage);
        tvVoltage = (TextView) view.findViewById(R.id.tvVoltage);
        vwIndicator = view.findViewById(R.id.vwIndicator);
        tlIndicator = (TabLayout) view.findViewById(R.id.tlIndicator);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        ivState = (ImageView) view.findViewById(R.id.ivState);

        idpersona = Functions.getIdpersona(getActivity());

        // recibir argumentos
        device = (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");

        // invocar coordenadas
        Functions.getCoordenate(getActivity());

        // configurar Broadcast
        localBroadcast();

        // colocar data
        setData();

        // get info group desde la api
        getCerco();

        // setear clicks listener
        setOnClickListener();
    }


    /**
     * Pairs with the unregisterReceiver call in onDestroy.
     */
    private void localBroadcast() {
        // get Status Team
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam,
                new IntentFilter("state_team"));
    }


    /**
     * Checks run in order and stop at the first failure: the device must report estadoequipo 1,
     * then the ARMAR DESARMAR permission, then location, then an existing action PIN. Only the
     * online check shows its own alert here.
     */
    private void setOnClickListener() {

       Button btAction = (Button) view.findViewById(R.id.btAction);
       btAction.setOnClickListener(v -> {
           // validar estado online de la placa
           if(device.getEstadoequipo() != 1) {
               Functions.showAlert(getResources().getString(R.string.common_43),
                       getResources().getString(R.string.common_33), getActivity());
               return;
           }

           // validar permisos
           if(!userAdminController.getAction("ARMAR DESARMAR"))
               return;

           // validar ubicacion
           if(!Functions.validateCoordenate(getActivity()))
               return;

           // Set before the PIN check so that a later successPinAction callback finds the action
           // to run.
           action = 1;

           // verificar si el usuario tiene PIN creado
           if(!pinActionController.validateExistingPinAction())
               return;

           // ejecutar alguna accion
           typeAction();
       });
   }


    private void getCerco() {
        // The overlay is hidden by the zone listener once a state arrives, or by failedGetGroups.
        Functions.showLoading(rlFence, getActivity());
        controller.getGroup(device.getIdabonado());
    }


    /**
     * Draws the disarmed look: first tab selected, gray icon, off button, empty bar and "0 v.". It
     * stays until the zone node reports a state.
     */
    private void setData() {

        // colocar datos de inicio en el TabLayout
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_fence_4)), true);
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_fence_5)));

        // colocar icono de inicio
        ivIcon.setImageResource(R.drawable.ic_cerco_gray);
        ivState.setImageResource(R.drawable.round_button_off);

        llIndicatorVoltage.getLayoutParams().width = 0;
        tvVoltage.setText("0 v.");
    }


    /**
     * Only action 1, arm or disarm, is handled; any other value does nothing.
     */
    private void typeAction() {
        // ARMAR DESARMAR
        if(action == 1)
            validateArmDisam();
    }

    // ARMAR DESARMAR
    private void validateArmDisam() {
        // Toggles from the last state seen on the zone node: D sends an arm request and A sends a
        // disarm request. Loading is shown before the request and is hidden by the zone or request
        // listeners.
        Functions.showLoading(rlFence, getActivity());

        // esta desarmado: armar
        if(group.getAction().equals("D"))
            validateZoneActive("A");
        // esta armado: desarmar
        else if(group.getAction().equals("A"))
            validateZoneActive("D");
    }


    /**
     * When alertzone1 is set, a disarm request with the flag true is sent whatever was asked; for
     * example, arming with an alerted zone still sends "D", true. Otherwise the requested action
     * is sent with false. Coordinates are read again for each argument, latitude and longitude as
     * indexes 0 and 1.
     */
    private void validateZoneActive(String action) {
        // validar zona activa
        if(device.isAlertzone1()) {
            controller.actionGroup(group, device, "D", true, idpersona, Functions.getNameUser(getActivity()),
                    String.valueOf(Functions.getCoordenate(getActivity())[0]),
                    String.valueOf(Functions.getCoordenate(getActivity())[1]));
        } else {
            if (action == "A") {
                controller.actionGroup(group, device, "A", false, idpersona, Functions.getNameUser(getActivity()),
                        String.valueOf(Functions.getCoordenate(getActivity())[0]),
                        String.valueOf(Functions.getCoordenate(getActivity())[1]));

            } else if (action == "D") {
                controller.actionGroup(group, device, "D", false, idpersona, Functions.getNameUser(getActivity()),
                        String.valueOf(Functions.getCoordenate(getActivity())[0]),
                        String.valueOf(Functions.getCoordenate(getActivity())[1]));
            }

        }
    }


    // Configuracion para escuchar cambios de estado en el Nodo /zonas/[nusec]
    private void listenerState() {
        // Path is AlcomApp/<MAC in upper case>/zonas/<nusec>, so the group must already be set.
        referenceState = FirebaseDatabase.getInstance("https://project-placeholder.example/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("zonas")
                .child(String.valueOf(group.getNusec()));

        // A value listener fires once with the current value and again on every change, which
        // gives the first repaint and every later one.
        listenerState =referenceState.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null) {
                    // Only A and D update group and the UI; other values are ignored here.
                    switch (dataSnapshot.getValue().toString()) {
                        case "A":
                            group.setAction("A");

                            Functions.hideLoading(rlFence);
                            // current State zona
                            armGroupDesign(); // design
                            break;

                        case "D":
                            group.setAction("D");

                            Functions.hideLoading(rlFence);
                            // current State zona
                            disarmGroupDesign();  // design
                            break;
                    }

                    // While a petition is being watched, any non-null zone value ends it by
                    // removing the request listener and its timer.
                    if(idpetition != "")
                        removeListenerRefAction();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs and hides the overlay; the listener is not re-attached.
                Log.e("Error", "Se realizo un Error");

                Functions.hideLoading(rlFence);
            }
        });
    }


    // Configuracion para escuchar cambios de estado en el Nodo /zonas/grupo1
    private void listenerRefTimeOut() {
        // timeOut
        referenceTimeOut = FirebaseDatabase.getInstance("https://project-placeholder.example/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("zonas")
                .child("grupo1");

        // escuchar cambios de timeOut
        listenerTimeOut =referenceTimeOut.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                 // get object from reference
                ProcesoP2PFirebase current = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if(current != null) {
                    // timeout is compared with elapsed seconds. For example, a stamp 5 s old with
                    // timeout 30 shows loading and starts a 25000 ms wait.
                    int timeout = current.getTimeout();
                    String timeoutDate = String.valueOf(current.getTimeoutdate());

                    long timeActually = 0, seconds = 0;
                    // si el timeout es diferente a 0 invocar el tiempo de espera
                    if(timeout != 0) {

                        // hallar tiempo actual
                        if(timeoutDate.length() >= 19) {
                            // Keeps the first 19 characters, the yyyy-MM-dd HH:mm:ss part. A
                            // shorter stamp leaves seconds at 0, so the full timeout is waited.
                            String get = _indexOf(timeoutDate, 0, 19);

                            // current date
                            Date getTimeout = convertUTCToLocal(get);
                            Date getTime = getCurrentTime();
                            if (getTimeout != null) {
                                // Both dates are cut to whole seconds, so the difference is a
                                // multiple of 1000 ms.
                                timeActually = getTime.getTime() - getTimeout.getTime();
                                seconds = timeActually / 1000;
                            }
                        }

                        // diferencia con el nodo actualmente
                        if (seconds <= timeout) {
                            Functions.showLoading(rlFence, getActivity());

                            // restar tiempo
                            int milliseconds = (int) ((timeout - seconds) * 1000);
                            // timeWait ignores the call while a wait is already pending, so
                            // repeated node changes do not extend it.
                            timeWait(milliseconds);
                        }

                    } else {
                        // A timeout of 0 means no wait is pending. Loading is hidden and any
                        // running wait is cancelled after 500 ms. This runs on the main looper.
                        handlerVoltage.postDelayed(() -> {
                            // Acciones que se ejecutarán tras los milisegundos
                            Functions.hideLoading(rlFence);
                            stopTimeWait();
                        }, 500);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs; loading and timers are left as they are.
                Log.e("Error", "Se realizo un Error");
            }
        });
    }


    // Configuracion para escuchar cambios de estado en el Nodo /procesos/sincroaccionwizard
    // acciones === [A]rmar y [D]esarmar CERCO
    private void listenerAction(String idpetition) {
        // limpiar handler - timeout
        stopTimeWait();
        // Drops any earlier request listener and both timers, so only one petition is watched at a
        // time.
        stopTimeDelay();
        if(referenceArm != null && listenerArm != null)
            referenceArm.removeEventListener(listenerArm);

        this.idpetition = idpetition;

        // vaciar variable
        handler = null; runnable = null; handlerTimeout = null; runnableTimeout = null;
        // Cleared so that the 21-second check cannot act on a previous request's state.
        state_petition = "";

        // referencia al Nodo de la peticion
        referenceArm = FirebaseDatabase.getInstance("https://project-placeholder.example/").getReference()
                .child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos")
                .child("sincroaccionwizard").child(this.idpetition.toUpperCase());

        // saber cual es la respuesta de la peticion
        listenerArm =referenceArm.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // get object from reference
                ProcesoP2PFirebase current = dataSnapshot.getValue(ProcesoP2PFirebase.class);

                // A missing node skips the switch. Every snapshot then calls starTimeDelay, which
                // posts the 21-second check only when none is pending. After Z, X or S the check
                // is posted again, but by then state_petition is cleared and the check does
                // nothing.
                if(current != null) {
                    // estado de la peticion
                    state_petition = current.getEstadopeticion();
                    String message = current.getMessage();
                    int cod = current.getCod();
                    Log.e("ESTADO_PETICION", "-->  " + state_petition);

                    switch (current.getEstadopeticion().toString()) {
                        case "Z":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ABIERTO (Z)");
                            // remove listener api firebase
                            WizardFenceFragment.this.removeListenerRefAction();
                            // detener tiempo
                            WizardFenceFragment.this.stopTimeDelay();
                            // mensaje de informacion
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    Functions.getMessageNodoFirebase(getActivity(), cod, message), getActivity());
                            break;

                        case "X":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ERROR (X)");
                            // remove listener api firebase
                            WizardFenceFragment.this.removeListenerRefAction();
                            // detener tiempo
                            WizardFenceFragment.this.stopTimeDelay();
                            // mensaje de informacion
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    Functions.getMessageNodoFirebase(getActivity(), cod, message), getActivity());
                            break;

                        case "I":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SINCRO (I)");
                            break;

                        case "S":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_SUCCESS (S)");
                            // The armed or disarmed look comes from the zone listener, not from
                            // this case.
                            WizardFenceFragment.this.removeListenerRefAction();
                            // detener tiempo
                            WizardFenceFragment.this.stopTimeDelay();
                            break;

                        case "E":
                            Log.e("[PROCESO-ARMADOP2P]", "--> MODO_ESCUCHA (E)");
                            // espere
                            Functions.hideLoading(rlFence);
                            break;
                    }

                }
                // iniciar timer
                WizardFenceFragment.this.starTimeDelay();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The request listener stays attached; only the overlay is hidden.
                Functions.hideLoading(rlFence);
            }
        });
    }


    // cambiar design a armar
    private void armGroupDesign() {
        // Guarded because Firebase callbacks can arrive after the fragment is detached, when
        // getResources would fail. The indicator moves under the second tab; for example, a 600 px
        // tab layout gives width 300 and left margin 300.
        if (getActivity() != null) {
            tlIndicator.getTabAt(1).select();
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_fence_8));
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_fence_9));

            // definir width
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();

            // colocar width al indicator
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            params.leftMargin = indicatorWidth;

            vwIndicator.setLayoutParams(params);

            // change Icon
            changeIcon(true);
        }
    }

    // cambiar design a desarmar
    private void disarmGroupDesign() {
        // Same sizing as the armed case, but with margin 0 so the indicator sits under the first
        // tab.
        if (getActivity() != null) {
            tlIndicator.getTabAt(0).select();
            tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_fence_10));
            tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_fence_11));

            // definir width
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();

            // colocar width al indicator
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            params.width = indicatorWidth;
            params.leftMargin = 0;

            vwIndicator.setLayoutParams(params);

            // change Icon
            changeIcon(false);
        }
    }


    // cambiar icono segun tipo de accion
    private void changeIcon(boolean action) {
        // actualizar icono
        if(action) {
            // The armed look also starts the voltage animation; the disarmed branch stops it and
            // resets the bar.
            ivIcon.setImageResource(R.drawable.ic_cerco);
            ivState.setImageResource(R.drawable.round_button_on);
            // voltaje
            updateVoltaje(true);
        } else {
            ivIcon.setImageResource(R.drawable.ic_cerco_gray);
            ivState.setImageResource(R.drawable.round_button_off);
            // voltaje
            updateVoltaje(false);
        }
    }


    // remover Listener api Firebase
    private void removeListenerState() {
        // remover el listener de la ruta Nodo - zona
        if(referenceState != null && listenerState != null) {
            // Fields are nulled after removal, so later calls skip the block.
            referenceState.removeEventListener(listenerState);
            referenceState = null;
            listenerState = null;
        }
    }


    // remover Listener api Firebase
    private void removeListenerTimeOut() {
        // remover el listener de la ruta Nodo - zona
        if(referenceTimeOut != null && listenerTimeOut != null) {
            referenceTimeOut.removeEventListener(listenerTimeOut);
            referenceTimeOut = null;
            listenerTimeOut = null;
        }
    }


    // remover Listener api Firebase
    private void removeListenerRefAction() {
        // remover el listener de la ruta Nodo - peticion
        idpetition = "";
        // Cleared even when no listener is attached, which tells the zone listener and the
        // 21-second check that no request is pending.
        state_petition = "";

        if(referenceArm != null && listenerArm != null) {
            referenceArm.removeEventListener(listenerArm);
            referenceArm = null;
            listenerArm = null;
        }

        // detener handler
        stopTimeDelay();

        // Hidden every time, so each path that ends a request also removes the overlay.
        Functions.hideLoading(rlFence);
    }


    // iniciar tiempo delay
    private void starTimeDelay() {
        if (getActivity() != null && handler == null) {
            handler = new Handler();
            runnable = () -> {

                if (state_petition.equals("I") || state_petition.equals("E")) {
                    removeListenerRefAction();
                    Functions.hideLoading(rlFence);
                    stopTimeWait();
                    stopTimeDelay();

                    // Alerts depend on the supervision flags: zona shows w_fence_6 and sirena
                    // shows w_fence_7, so both flags give two alerts. Neither flag gives
                    // common_15, and zona alone gives only w_fence_6.
                    if (device.isSupervisionzona())
                        Functions.showAlert(getResources().getString(R.string.common_7),
                                getResources().getString(R.string.w_fence_6), getActivity());

                    if (device.isSupervisionsirena())
                        Functions.showAlert(getResources().getString(R.string.common_7),
                                getResources().getString(R.string.w_fence_7), getActivity());
                    else {
                        if (!device.isSupervisionzona() && !device.isSupervisionsirena()) {
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), getActivity());
                        }
                    }
                }
            };
            // Runs on the thread that called starTimeDelay, the main thread for Firebase
            // callbacks.
            handler.postDelayed(runnable, 21000);
        }
    }

    // detener tiempo delay
    private void stopTimeDelay() {
        // Checks both fields and nulls both, so starTimeDelay can post a new timer afterwards.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }


    //Temporizador para obtener timeout BD Firebase
    private void timeWait(int milliseconds) {
        // Skips the wait when detached, and while a wait is pending a second call does nothing.
        if (getActivity() == null)
            return;

        Log.e("DELAY", ""+milliseconds);
        if (handlerTimeout == null)   {
            handlerTimeout = new Handler();
            runnableTimeout = () -> {
                Functions.hideLoading(rlFence);
                stopTimeWait();

                // Unlike the 21-second check, only one alert is shown here: zona first, then
                // sirena, then common_15.
                if(device.isSupervisionzona())
                    Functions.showAlert(getResources().getString(R.string.common_7),
                            getResources().getString(R.string.w_fence_6), getActivity());
                else {
                    if(device.isSupervisionsirena())
                        Functions.showAlert(getResources().getString(R.string.common_7),
                                getResources().getString(R.string.w_fence_7), getActivity());
                    else {
                        if (!device.isSupervisionzona() && !device.isSupervisionsirena()) {
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.common_15), getActivity());
                        }
                    }
                }


            };

            // Fires once; the runnable calls stopTimeWait itself, so the next timeout value can
            // start a new wait.
            handlerTimeout.postDelayed(runnableTimeout, milliseconds);
        }
    }


    // detener Handler Timeout
    private void stopTimeWait() {
        // Both fields must be set for anything to be cleared.
        if(this.handlerTimeout != null) {
            if(this.runnableTimeout != null) {
                this.handlerTimeout.removeCallbacks(runnableTimeout);
                this.handlerTimeout = null;
                this.runnableTimeout = null;
            }
        }
    }


    // actualizar voltaje
    private void updateVoltaje(boolean action) {
        // The percentages use integer math before being stored as double; for example, a 600 px
        // tab layout gives 240, 300, 420 and 300 px.
        porc_0 = tlIndicator.getWidth() * 40 / 100;
        porc_1 = tlIndicator.getWidth() * 50 / 100;
        porc_2 = tlIndicator.getWidth() * 70 / 100;
        porc_3 = tlIndicator.getWidth() * 50 / 100;

        // Armed starts the bar animation and shows a fixed "13000 v." text; disarmed shows "0 v."
        // and stops it.
        if(action) {
            // simulacion
            this.iniciar();

            // voltage
            tvVoltage.setText("13000 v.");

        } else {
            tvVoltage.setText("0 v.");
            this.detener();
        }
    }


    /**
     * Each run sets the bar to the width of the current step, advances medir, asks for a new
     * layout and posts itself again 200 ms later. The bar therefore cycles 40, 50, 70 and 50
     * percent until detener removes the callback.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // ---- simulacion ----
            if (medir == 0) {
                // 4/10
                llIndicatorVoltage.getLayoutParams().width = (int) porc_0;
                medir = 1;

            } else if (medir == 1) {
                // 5/10
                llIndicatorVoltage.getLayoutParams().width = (int) porc_1;
                medir = 2;

            } else if (medir == 2) {
                // 7/10
                llIndicatorVoltage.getLayoutParams().width = (int) porc_2;
                medir = 3;

            } else if (medir == 3) {
                // 5/10
                llIndicatorVoltage.getLayoutParams().width = (int) porc_3;
                medir = 0;
            }

            // update
            llIndicatorVoltage.requestLayout();

            // delay - tiempo
            handlerVoltage.postDelayed(this, 200);
        }
    };


    // iniciar mostrar datos
    public void iniciar() {
        // Posted at once rather than delayed, so the first width shows right away.
        if (!runing) {
            handlerVoltage.post(runnableCode);
            runing = true;
        }
    }

    // detener mostrar datos
    public void detener()
    {
        // Resetting medir to 0 makes the next start begin at the 40 percent step.
        if(this.handlerVoltage != null) {
            if(this.runnableCode != null) {
                this.handlerVoltage.removeCallbacks(runnableCode);
                medir = 0;

                // detener
                llIndicatorVoltage.getLayoutParams().width = 0;
                llIndicatorVoltage.requestLayout();
            }
        }
        // Cleared even when nothing was running, so iniciar can start the loop again.
        runing = false;
    }


    /** Extraer fecha **/
    private String _indexOf(String date, int a, int b) {
        // Returns the substring from a up to b, or null when the text is shorter than b. The
        // timeout listener checks the length first.
        if (date.length() >= b)
            return date.substring(a, b);

        return null;
    }

    // traducir la fecha del server al local
    private Date convertUTCToLocal(String dateUTC) {
        // Parses the stamp as UTC, then formats and parses it in the default zone. The result is
        // the same instant, truncated to whole seconds. If parsing fails, null is returned.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Reading the stamp in UTC rather than the default zone keeps the UTC offset out of the
        // elapsed-seconds difference.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = sdf.parse(dateUTC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());

        // formating Local date
        String local = formatter.format(date.getTime());
        Date myDate = null;
        try {
            myDate = formatter.parse(local);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myDate;
    }


    // fecha y hora actual
    private Date getCurrentTime() {
        // Formats the current time and parses it back in the default zone, which drops
        // milliseconds to match the whole-second stamp; a parse failure leaves the result null.
        SimpleDateFormat getDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dateNow = new Date();
        String current = getDate.format(dateNow);
        Date time = null;

        try {
            time = getDate.parse(current);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

}
