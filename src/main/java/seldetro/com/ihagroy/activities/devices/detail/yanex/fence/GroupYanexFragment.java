/*
 * Shows and toggles the armed state of one fence group for the device passed in the fragment
 * arguments. On creation it builds a two-tab indicator and asks the controller for the device's
 * groups. Once they arrive, it subscribes to a realtime database node keyed by the device MAC and
 * the group's nusec, and each value written there redraws the tabs, icons and an animated voltage
 * bar. The action button checks the device state, coordinates and PIN, then sends the opposite of
 * the current state through the controller. A local broadcast keeps the device state current, and
 * onDestroy releases the receiver, the database listener and the animation.
 */
package seldetro.com.ihagroy.activities.devices.detail.yanex.fence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import seldetro.com.ihagroy.controllers.devices.detail.yanex.fence.GroupYanexController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.common.PinActionView;
import seldetro.com.ihagroy.views.devices.detail.yanex.fence.GroupYanexView;

import java.util.List;

/**
 * Receives the controller results through GroupYanexView and the PIN result through PinActionView,
 * so the callbacks below are the only way asynchronous work comes back into the UI.
 */
public class GroupYanexFragment extends Fragment implements GroupYanexView, PinActionView {

    private View view;
    private GroupYanexController controller;
    private PinActionController pinActionController;
    private RelativeLayout rlFence;
    private Handler handlerVoltage = null;
    private LinearLayout llIndicatorVoltage;
    private TextView tvVoltage;
    private View vwIndicator;
    private TabLayout tlIndicator;
    private int indicatorWidth;
    private ImageView ivIcon;
    private ImageView ivState;
    /**
     * Phase of the voltage animation, cycling 0 to 3; detener puts it back to 0 so a restart
     * begins at the first width.
     */
    private int medir = 0;
    /**
     * The four bar widths in pixels used by the animation phases; updateVoltaje recomputes them
     * from the current tab width each time the state changes.
     */
    private double porc_0 = 0.0;
    private double porc_1 = 0.0;
    private double porc_2 = 0.0;
    private double porc_3 = 0.0;
    /**
     * Keeps iniciar from posting the runnable twice, which would double the animation speed.
     */
    private boolean runing = false;

    private ItemTeam device;
    private Group group;
    private UserAdminController userAdminController;
    /**
     * Pending user action; 1 means toggle arm state, and it survives the PIN prompt so
     * successPinAction can resume it.
     */
    private int action;
    private int idpersona;
    private int idusuariosistema;

    private DatabaseReference referenceState;
    private ValueEventListener listenerState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yanex_fence, container, false);

        init();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup order is receiver, database listener, then animation; each step can run even if
        // groups never loaded, because removeListenerState and detener check their state first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getStateTeam);
        removeListenerState();
        detener();
    }

    @Override
    public void successGetGroups(List<Group> groups) {
        // Uses the second group in the list, index 1, so the list must hold at least two entries.
        // The database listener can only start here because its path needs this group's nusec.
        group = groups.get(1);
        listenerState();
        Functions.hideLoading(rlFence);
    }

    @Override
    public void failedGetGroups(String msg) {
        // Loading failed, so the host is asked by local broadcast to go back and show the message.
        Intent back = new Intent("back");
        back.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(back);
    }

    @Override
    public void successAction(String msg) {
        Functions.hideLoading(rlFence);
        // The new state is not applied here; the screen changes only when the database listener
        // reports the new value. An empty message means success without an alert.
        if (!msg.equals("")) Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void failedAction(String msg) {
        Functions.hideLoading(rlFence);
        Functions.showAlert(getResources().getString(R.string.common_7), msg, getActivity());
    }

    @Override
    public void successChangeNameGroup(String name, String description) {

    }

    @Override
    public void failedChangeNameGroup(String msg) {

    }

    @Override
    public void successPinAction() {
        typeAction();
    }

    private void init() {
        userAdminController = new UserAdminController(null, getActivity());
        controller = new GroupYanexController(this, getActivity());
        pinActionController = new PinActionController(this, getActivity());

        // Empty group until successGetGroups replaces it with the loaded one.
        group = new Group();
        handlerVoltage = new Handler();
        rlFence = (RelativeLayout) view.findViewById(R.id.rlFence);
        llIndicatorVoltage = (LinearLayout) view.findViewById(R.id.llIndicatorVoltage);
        tvVoltage = (TextView) view.findViewById(R.id.tvVoltage);
        vwIndicator = (View) view.findViewById(R.id.vwIndicator);
        tlIndicator = (TabLayout) view.findViewById(R.id.tlIndicator);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        ivState = (ImageView) view.findViewById(R.id.ivState);

        idpersona = Functions.getIdpersona(getActivity());
        idusuariosistema = Functions.getIdusuariosistema(getActivity());
        device = (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List<ActionUser>) getArguments().getSerializable("arrayActions");
        Functions.getCoordenate(getActivity());
        // The receiver is registered before any click is possible, so the device state checked by
        // the button stays current.
        localBroadcast();

        // setData creates the tabs before getGroups, so the listener callbacks can always address
        // tabs 0 and 1.
        setData();
        getGroups();
        setOnClickListener();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    private void setOnClickListener() {
        Button btAction = (Button) view.findViewById(R.id.btAction);
        btAction.setOnClickListener((View v) -> {
            // Only a device whose estadoequipo is 1 may be toggled; any other value shows an alert
            // and stops.
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), getActivity());
                return;
            }

            if (!Functions.validateCoordenate(getActivity()))
                return;

            action = 1;
            // When this returns false the click ends here; the PIN flow later calls
            // successPinAction, which resumes with the action stored just above.
            if (!pinActionController.validateExistingPinAction())
                return;
            typeAction();
        });
    }

    private void getGroups() {
        Functions.showLoading(rlFence, getActivity());
        controller.getGroups(device.getIdabonado());
    }

    private void setData() {
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_fence_4)), true);
        tlIndicator.addTab(tlIndicator.newTab().setText(getResources().getString(R.string.w_fence_5)));

        ivIcon.setImageResource(R.drawable.ic_cerco_gray);
        ivState.setImageResource(R.drawable.round_button_off);

        llIndicatorVoltage.getLayoutParams().width = 0;
        tvVoltage.setText("0 v.");
    }

    private void typeAction() {
        if (action == 1) {
            validateArmDisam();
        }
    }

    private void listenerState() {
        // Node path is AlcomApp / upper-cased device MAC / zonas / group nusec, so it only works
        // after the real group has been loaded.
        referenceState = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("zonas").child(String.valueOf(group.getNusec()));
        listenerState = referenceState.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent node is ignored and the current display is kept.
                if (snapshot.getValue() == null)
                    return;

                // The node value is stored as the group's action string, where "A" means armed and
                // anything else is drawn as disarmed.
                group.setAction(snapshot.getValue().toString());
                validateStateGroup();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other devices' broadcasts are ignored by comparing MACs; only estadoequipo is
            // copied, the rest of the local device stays unchanged.
            ItemTeam item = (ItemTeam) intent.getSerializableExtra("device");

            if (item.getMacabonado().equals(device.getMacabonado()))
                device.setEstadoequipo(item.getEstadoequipo());
        }
    };

    private void validateArmDisam() {
        Functions.showLoading(rlFence, getActivity());

        // Sends the opposite of the displayed state: an armed group ("A") gets 0, any other value
        // gets 1. This local variable hides the action field.
        int action = group.getAction().equals("A") ? 0 : 1;
        controller.action(group, device.getIdabonado(), idpersona, idusuariosistema, Functions.getNameUser(getActivity()), 2, action, String.valueOf(Functions.getCoordenate(getActivity())[0]), String.valueOf(Functions.getCoordenate(getActivity())[1]));
    }

    private void validateStateGroup() {
        if (group.getAction().equals("A")) {
            armGroupDesign();
        } else {
            disarmGroupDesign();
        }
    }

    private void armGroupDesign() {
        // The database callback can arrive after the fragment is detached, and getResources would
        // then fail, so the redraw is skipped.
        if (getActivity() == null)
            return;

        tlIndicator.getTabAt(1).select();
        tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_fence_8));
        tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_fence_9));

        // With two tabs and a tab layout 1000 px wide, the indicator is 500 px wide and offset 500
        // px, so it sits under the second, armed tab.
        indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
        params.width = indicatorWidth;
        params.leftMargin = indicatorWidth;
        vwIndicator.setLayoutParams(params);

        // Each database update calls updateState, but iniciar's flag keeps repeated armed updates
        // from stacking animations.
        updateState(true);
    }

    private void disarmGroupDesign() {
        if (getActivity() == null)
            return;

        tlIndicator.getTabAt(0).select();
        tlIndicator.getTabAt(0).setText(getResources().getString(R.string.w_fence_10));
        tlIndicator.getTabAt(1).setText(getResources().getString(R.string.w_fence_11));

        indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
        params.width = indicatorWidth;
        // A zero margin puts the indicator under the first, disarmed tab.
        params.leftMargin = 0;
        vwIndicator.setLayoutParams(params);

        updateState(false);
    }

    private void updateState(boolean armed) {
        if (armed) {
            ivIcon.setImageResource(R.drawable.ic_cerco);
            ivState.setImageResource(R.drawable.round_button_on);

            updateVoltaje(true);
        }
        else {
            ivIcon.setImageResource(R.drawable.ic_cerco_gray);
            ivState.setImageResource(R.drawable.round_button_off);

            updateVoltaje(false);
        }
    }

    private void updateVoltaje(boolean armed) {
        // The product is divided as integers before being stored as a double, so for a width of
        // 1000 the phases are 400, 500, 700 and 500 px, and for a width of 333 the first is 133.
        porc_0 = (tlIndicator.getWidth() * 40) / 100;
        porc_1= (tlIndicator.getWidth() * 50) / 100;
        porc_2= (tlIndicator.getWidth() * 70) / 100;
        porc_3= (tlIndicator.getWidth() * 50) / 100;

        if (armed) {
            iniciar();
            // The voltage text is a fixed label for the armed state, not a value read from the
            // device.
            tvVoltage.setText("13000 v.");
        }
        else {
            tvVoltage.setText("0 v.");
            detener();
        }
    }

    public void iniciar() {
        if (!runing) {
            // The first frame runs right away; each frame then reschedules itself, so only
            // removeCallbacks in detener stops the loop.
            handlerVoltage.post(runnableCode);
            runing = true;
        }
    }

    public void detener() {
        // The null check covers onDestroy running before init created the handler; the bar is
        // collapsed to zero so a disarmed view shows no voltage.
        if (handlerVoltage != null && runnableCode != null) {
            handlerVoltage.removeCallbacks(runnableCode);
            medir = 0;
            llIndicatorVoltage.getLayoutParams().width = 0;
            llIndicatorVoltage.requestLayout();
        }

        runing = false;
    }

    // Cycles the voltage bar through its widths to animate the indicator.
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // Each pass shows the width for the current phase and moves to the next, so one full
            // cycle of four widths takes 800 ms at the 200 ms delay below.
            if (medir == 0) {
                llIndicatorVoltage.getLayoutParams().width = (int) porc_0;
                medir = 1;

            } else if (medir == 1) {
                llIndicatorVoltage.getLayoutParams().width = (int) porc_1;
                medir = 2;

            } else if (medir == 2) {
                llIndicatorVoltage.getLayoutParams().width = (int) porc_2;
                medir = 3;

            } else if (medir == 3) {
                llIndicatorVoltage.getLayoutParams().width = (int) porc_3;
                medir = 0;
            }

            // Changing the width in the layout params alone does not redraw the bar, so a new
            // layout pass is requested each frame.
            llIndicatorVoltage.requestLayout();
            handlerVoltage.postDelayed(this, 200);
        }
    };

    private void removeListenerState() {

        // Both references are cleared after removal, so a second call, such as from a later
        // onDestroy, does nothing.
        if (referenceState != null && listenerState != null) {
            referenceState.removeEventListener(listenerState);

            referenceState = null;
            listenerState = null;
        }
    }
}
