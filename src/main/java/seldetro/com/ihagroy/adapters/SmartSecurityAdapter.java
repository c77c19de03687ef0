/*
 * Shows one device's security groups as rows, each with a two-tab armed/disarmed indicator, and
 * keeps every row in step with Firebase. On bind, the row is drawn from the device's flags and the
 * group's cached action. The holder then swaps its old Firebase listeners for a new pair: one on
 * the group's state node and one on its timeout node. A state change updates the item, redraws the
 * indicator and broadcasts the full list with groupCore. A nonzero timeout starts a one-second
 * Timer that calls setDelay(false) once the count passes the timeout. Because the Firebase
 * callbacks call the ClickListener, it must be set before rows are bound.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.utilities.handlers.HandlerPulse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmartSecurityAdapter extends RecyclerView.Adapter<SmartSecurityAdapter.ViewHolder> {

    private ClickListener clickListener;
    public List<Group> groups = new ArrayList<>();
    /**
     * Sent as a separate extra next to the list in each "change_data_groups" broadcast.
     */
    public Group groupCore = new Group();

    private Activity activity;
    /**
     * Supplies the MAC used in Firebase paths, the model id, ambasparticiones and the per-zone
     * alert flags.
     */
    private ItemTeam device;

    public SmartSecurityAdapter(ItemTeam device, Activity activity) {
        this.device = device;
        this.activity = activity;
    }

    /**
     * setDelay(true) is sent while a timeout runs, and setDelay(false) when it ends, on a disarm,
     * when the state node is empty, or when the timeout returns to zero. setCancel(false) is sent
     * only when the timeout returns to zero.
     */
    public interface ClickListener {
        void setDelay(boolean set);
        void setCancel(boolean cancel);
        void onItemClick(int position, View v);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llName;
        private LinearLayout llLine;
        private TextView tvName;
        private FrameLayout flAction;
        private FrameLayout flReset;
        private View vwIndicator;
        private TabLayout tlIndicator;
        private ImageView ivPlane;
        private ImageView ivNotification;
        public Button btAction;
        private HandlerPulse handlerPulse;
        /**
         * Width of one tab, recomputed on each arm or disarm redraw.
         */
        private int indicatorWidth;


        /*Timeout countdown state*/
        private Timer timer = null;
        /**
         * Countdown task; time holds the timeout read from Firebase, and count holds the ticks
         * since timeWait last started.
         */
        private TimerTask tarea = null;
        private int time = 0;
        private int count = 0;
        /**
         * Remembers the listener pair this holder last attached, so the next bind can detach it
         * even when the holder now shows a different group.
         */
        private DatabaseReference boundReferenceState = null, boundReferenceTimeOut = null;
        private ValueEventListener boundListenerState = null, boundListenerTimeOut = null;

        public ViewHolder(View view) {
            super(view);

            llName = view.findViewById(R.id.llName);
            llLine = view.findViewById(R.id.llLine);
            tvName = view.findViewById(R.id.tvName);
            flAction = view.findViewById(R.id.flAction);
            flReset = view.findViewById(R.id.flReset);
            vwIndicator = view.findViewById(R.id.vwIndicator);
            tlIndicator = view.findViewById(R.id.tlIndicator);
            btAction = view.findViewById(R.id.btAction);
            ivPlane = view.findViewById(R.id.ivPlane);
            ivNotification = view.findViewById(R.id.ivNotification);


            //onClickListener
            LinearLayout llEdit = view.findViewById(R.id.llEdit);
            llEdit.setOnClickListener(this);

            btAction.setOnClickListener(this);

            Button btReset = view.findViewById(R.id.btReset);
            btReset.setOnClickListener(this);

            ImageView ivSensors = view.findViewById(R.id.ivSensors);
            ivSensors.setOnClickListener(this);

            ivPlane.setOnClickListener(this);

            handlerPulse = new HandlerPulse(ivNotification, 500);

            // Tabs are created once per holder. Index 0 is the disarmed side and index 1 the armed
            // side, and the redraw methods address them by these indexes.
            tlIndicator.addTab(tlIndicator.newTab().setText(activity.getResources().getString(R.string.segurity_5)));
            tlIndicator.addTab(tlIndicator.newTab().setText(activity.getResources().getString(R.string.segurity_6)));
        }

        public void bind(Group item) {
            // For example, name "Patio" with cantidad 4 shows "Patio (4 " plus the segurity_8 text
            // plus ")".
            tvName.setText(item.getNombre() + " (" + String.valueOf(item.getCantidad()) + " " + activity.getResources().getString(R.string.segurity_8) + ")");

            validateAmbasParticiones();

            validateProtecFire();

            // Draws from the cached action before Firebase answers; any action other than "A" or
            // "D" leaves the indicator as the recycled view had it.
            validateState(item.getAction());

            validateAlertZoneActivete(item);

            // Drops the listeners this holder attached for its previous group and those the item
            // still has from an earlier bind, so only the new pair redraws this row.
            if (boundReferenceState != null && boundListenerState != null) boundReferenceState.removeEventListener(boundListenerState);
            if (boundReferenceTimeOut != null && boundListenerTimeOut != null) boundReferenceTimeOut.removeEventListener(boundListenerTimeOut);
            item.removeReferences();

            // Each listener call stores its reference and listener on the item, so those fields
            // are only read after both calls.
            listenerState(item);

            listenerTimeOut(item);

            boundReferenceState = item.referenceState;
            boundListenerState = item.listenerState;
            boundReferenceTimeOut = item.referenceTimeOut;
            boundListenerTimeOut = item.listenerTimeOut;
        }

        private void validateAmbasParticiones() {
            // The plane icon shows only when the device has ambasparticiones other than zero.
            if(device.getAmbasparticiones() == 0) ivPlane.setVisibility(View.GONE);
            else ivPlane.setVisibility(View.VISIBLE);
        }

        private void validateProtecFire() {
            // These three model ids show the reset frame and hide the action frame and the name
            // row; all other models get the reverse.
            if(device.getIdmodelo() == 18 || device.getIdmodelo() == 38 || device.getIdmodelo() == 44) {
                flAction.setVisibility(View.GONE);
                flReset.setVisibility(View.VISIBLE);
                llName.setVisibility(View.GONE);
            } else {
                flAction.setVisibility(View.VISIBLE);
                flReset.setVisibility(View.GONE);
                llName.setVisibility(View.VISIBLE);
            }
        }

        private void listenerState(Group item) {
            // The state node is zonas/<nusec>, so group 2 of a device reads
            // AlcomApp/<MAC>/zonas/2.
            item.referenceState = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference()
                    .child("AlcomApp")
                    .child(device.getMacabonado().toUpperCase())
                    .child("zonas")
                    .child(String.valueOf(item.getNusec()));

            item.listenerState = item.referenceState.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() != null) {
                        // Acts only when the snapshot key matches this group's nusec. Values "A"
                        // and "D" update the action and redraw; any other value skips the switch,
                        // but the broadcast still goes out.
                        if(dataSnapshot.getKey().equals(String.valueOf(item.getNusec()))) {
                            switch(dataSnapshot.getValue().toString()) {
                                case "A":
                                    item.setAction("A");
                                    armGroupDesign();
                                    break;

                                case "D":
                                    clickListener.setDelay(false);
                                    item.setAction("D");
                                    disarmGroupDesign();
                                    break;
                            }

                            Intent intent = new Intent("change_data_groups");
                            intent.putExtra("groups", (Serializable) groups);
                            intent.putExtra("groupCore", groupCore);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                    } else {
                        clickListener.setDelay(false);
                        if(item.getAction().equals("A")) {
                            armGroupDesign();
                        } else {
                            disarmGroupDesign();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("Error", "Se realizo un Error");
                }
            });
        }

        private void listenerTimeOut(Group item) {
            String option;
            // nusec 1 maps to grupo1; every other nusec, not just 2, maps to grupo2.
            if(item.getNusec() == 1) option = "grupo1";
            else option = "grupo2";

            item.referenceTimeOut = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference()
                    .child("AlcomApp")
                    .child(device.getMacabonado().toUpperCase())
                    .child("zonas")
                    .child(option)
                    .child("timeout");

            item.listenerTimeOut = item.referenceTimeOut.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() != null) {
                        // The value must be integer text; anything else makes parseInt throw
                        // inside the callback.
                        int timeout = Integer.parseInt(dataSnapshot.getValue().toString());

                        Log.e("TIMEOUT", "" + timeout);

                        // A nonzero timeout turns the delay on and restarts the countdown. Zero
                        // stops any running timer and clears both the delay and cancel flags.
                        if(timeout != 0) {
                            clickListener.setDelay(true);

                            time = timeout;
                            timeWait();
                        } else {
                            // The timer is still null if no countdown has started in this holder.
                            if(timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            clickListener.setDelay(false);
                            clickListener.setCancel(false);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("Error", "Se realizo un Error");
                }
            });
        }

        private void validateState(String action) {
            switch (action) {
                case "D": disarmGroupDesign(); break;
                case "A": armGroupDesign(); break;
            }
        }

        private void armGroupDesign() {
            // Armed means tab 1 is selected and both tabs are relabelled with the armed texts.
            tlIndicator.getTabAt(1).select();
            tlIndicator.getTabAt(1).setText(activity.getResources().getString(R.string.segurity_10));
            tlIndicator.getTabAt(0).setText(activity.getResources().getString(R.string.segurity_11));

            // For example, a 600 px tab layout with 2 tabs gives a 300 px indicator, shifted 300
            // px right when armed and placed at 0 when disarmed. Before layout, getWidth is 0, so
            // the indicator has zero width until the next redraw.
            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.leftMargin = indicatorWidth;

            vwIndicator.setLayoutParams(layoutParams);
        }

        private void disarmGroupDesign() {
            tlIndicator.getTabAt(0).select();
            tlIndicator.getTabAt(0).setText(activity.getResources().getString(R.string.segurity_5));
            tlIndicator.getTabAt(1).setText(activity.getResources().getString(R.string.segurity_6));

            indicatorWidth = tlIndicator.getWidth() / tlIndicator.getTabCount();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vwIndicator.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.leftMargin = 0;

            vwIndicator.setLayoutParams(layoutParams);
        }

        private void validateAlertZoneActivete(Group item) {
            // nusec 1 and 2 each read their own alert flag. An active alert hides the line and
            // pulses the notification icon; otherwise the pulse stops and the line shows. Other
            // nusec values change neither.
            if(item.getNusec() == 1) {
                if (device.isAlertzone1()) {
                    llLine.setVisibility(View.GONE);
                    handlerPulse.start();
                } else {
                    handlerPulse.stop();
                    llLine.setVisibility(View.VISIBLE);
                }
            } else if(item.getNusec() == 2) {
                if (device.isAlertzone2()) {
                    llLine.setVisibility(View.GONE);
                    handlerPulse.start();
                } else {
                    handlerPulse.stop();
                    llLine.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Each call cancels any running Timer and starts a new one that resets the shared count.
         */
        private void timeWait() {
            count = 0;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();

            // Runs on the Timer's background thread, so count and time are touched off the UI
            // thread.
            tarea = new TimerTask() {
                @Override
                public void run() {
                    count++;
                    Log.e("count", "" + count);

                    // With time = 3, the first run is immediate, and runs at 0, 1, 2 and 3 s give
                    // counts 1 to 4. At count 4 the timer stops and the delay is cleared, about 3
                    // s after the start.
                    if (count > time) {
                        timer.cancel();
                        timer.purge();

                        // Posts setDelay(false) to the UI thread, where the Firebase callbacks
                        // also deliver their calls.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clickListener.setDelay(false);
                            }
                        });
                    }
                }
            };

            // Zero initial delay and a 1000 ms period, so each tick stands for one second of the
            // timeout.
            timer.schedule(tarea, 0, 1000);
        }

        @Override
        public void onClick(View v) {
            // Edit, action, reset, sensors and plane all arrive here; the caller tells them apart
            // by the clicked view.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Calls removeReferences on every group in the list. Listener pairs a holder remembers for a
     * group no longer in the list are not reached here.
     */
    public void removeReferences() {
        for (Group item : groups) {
            item.removeReferences();
        }
    }
}
