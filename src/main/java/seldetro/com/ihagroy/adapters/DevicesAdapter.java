/*
 * Shows one swipeable row per ItemTeam device and keeps each row live by listening to the device's
 * estado and alarmas nodes in Firebase Realtime Database under AlcomApp/<uppercase MAC>. Updates
 * from those listeners recolor the state badge, toggle the alarm panel and its HandlerTeamAlarma,
 * write flags onto the item and broadcast the item locally under the action "state_team". Each
 * ViewHolder records the item and the listener handles it added, so rebinding a recycled row or
 * calling removeReferences detaches exactly those listeners. The ViewBinderHelper keys swipe state
 * by MAC, and validateFirmwareTeam decides whether a boot device shows the download icon.
 */
package seldetro.com.ihagroy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.AlarmaFirebase;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.utilities.handlers.HandlerTeamAlarma;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {

    /**
     * Static, so every DevicesAdapter shares it and the latest constructor call sets the context
     * that all rows use for drawables and broadcasts.
     */
    private static Context context;

    /**
     * Holds the caller's own list, not a copy, so filterList changes the caller's list too.
     */
    private List<ItemTeam> devices = new ArrayList<>();

    // Every holder this adapter created, so each one's listeners can be released together.
    private final List<ViewHolder> holders = new ArrayList<>();

    /**
     * Static: one listener for all DevicesAdapter instances, the last setOnItemClickListener call
     * wins, and it must be set before any row is clicked.
     */
    private static ClickListener clickListener;

    public DevicesAdapter(List<ItemTeam> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Holders are only added, never removed, so removeReferences can also reach rows that are
        // off screen or recycled.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(DevicesAdapter.ViewHolder viewHolder, int position) {
        // At most one row can be swiped open at a time.
        viewBinderHelper.setOpenOnlyOne(true);
        // The MAC is the key under which the helper remembers this row's swipe state.
        viewBinderHelper.bind(viewHolder.swipeRevealLayout, devices.get(position).getMacabonado());
        // Closing on every bind makes a recycled row start closed even if the device it now shows
        // was left open.
        viewBinderHelper.closeLayout(devices.get(position).getMacabonado());
        viewHolder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Inner class so it can use the adapter's context; its listeners write into both its views and
     * the ItemTeam they were created for.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Replaced on each bind after the previous one has been stopped.
         */
        private HandlerTeamAlarma handlerAlarma;
        // The device this row showed last, with the listeners the row added for it.
        private ItemTeam shown;
        /**
         * Copies of the item's listener handles taken at the end of bind; the item's own fields
         * are overwritten whenever the same item is bound into another holder, so these copies are
         * what this row must remove.
         */
        private ValueEventListener shownState, shownAlarm;

        public TextView  tvName, tvMac, tvState;
        public ImageView ivLogo, ivRemove, ivUpgrade, ivCampaign, ivDownload;
        public LinearLayout llContentQr, llContext, llCampaign, llImage;
        public SwipeRevealLayout swipeRevealLayout;
        public RelativeLayout rlBackgroundAlarm;

        public ViewHolder(View itemView) {
            super(itemView);

            llContext       = itemView.findViewById(R.id.llContext);
            llCampaign      = itemView.findViewById(R.id.llCampaign);
            llContentQr     = itemView.findViewById(R.id.llContentQr);
            rlBackgroundAlarm = itemView.findViewById(R.id.rlBackgroundAlarm);
            ivRemove        = itemView.findViewById(R.id.ivRemove);
            ivUpgrade       = itemView.findViewById(R.id.ivUpgrade);
            ivLogo          = itemView.findViewById(R.id.ivLogo);
            ivCampaign      = itemView.findViewById(R.id.ivCampaign);
            ivDownload      = itemView.findViewById(R.id.ivDownload);
            tvName          = itemView.findViewById(R.id.tvName);
            tvMac           = itemView.findViewById(R.id.tvMac);
            tvState         = itemView.findViewById(R.id.tvState);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);

            llContext.setOnClickListener(this);
            ivLogo.setOnClickListener(this);
            llContentQr.setOnClickListener(this);
            ivRemove.setOnClickListener(this);
            ivUpgrade.setOnClickListener(this);
        }

        /**
         * Resets every view a previous device could have changed before applying the new item,
         * then adds two new Firebase listeners for it.
         */
        public void bind(ItemTeam item) {
            // A reused row first lets go of the device it showed before: its blinking and its listeners.
            if (shown != null) {
                // handlerAlarma is non-null here because every bind that sets shown has assigned
                // it first.
                handlerAlarma.stop();
                shown.referenceState.removeEventListener(shownState);
                shown.referenceAlarm.removeEventListener(shownAlarm);
            }
            ivLogo.setImageResource(Functions.obtenerIconoPanel(item.getIdmodelo()));

            // Starts from the alarm-off background; the alarm listener turns the panel and handler
            // on again if the device still has an alert.
            rlBackgroundAlarm.setBackground(ContextCompat.getDrawable(context, R.drawable._bg_alarm_off));
            ivCampaign.setVisibility(View.GONE);
            llCampaign.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);

            // A null or empty alias falls back to the default name for the model id.
            tvName.setText(item.getAlias() != null && !item.getAlias().equals("") ? item.getAlias() : Functions.getDeviceAlias(item.getIdmodelo()));
            // The same uppercase MAC is used as the key in the Firebase paths below.
            tvMac.setText(item.getMacabonado().toUpperCase());

            // Only boot devices can show the download icon, and only when validateFirmwareTeam
            // returns 2, meaning the stable build is higher than the installed one; all other
            // devices keep it hidden from the reset above.
            if(item.isBoot()) {
                int firmwareCode = 0 ;
                firmwareCode = validateFirmwareTeam(item.getCompilacion(), item.getCompilacionestable());

                if(firmwareCode == 2) {
                    ivDownload.setVisibility(View.VISIBLE);
                }else {
                    ivDownload.setVisibility(View.GONE);
                }
            }

            // firebase estado
            item.referenceState = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp").child(item.getMacabonado().toUpperCase()).child("estado");
            // The listener is stored on the item, replacing the previous handle; removeReferences on
            // the adapter relies on these stored handles.
            item.listenerState = item.referenceState.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String estadoFirebase = dataSnapshot.getValue(String.class);

                    // A missing node marks the item off but leaves the badge unchanged and sends
                    // no broadcast.
                    if (estadoFirebase == null)
                        item.setEstadoequipo(0);
                    else {
                        // Only the exact string "1" counts as on; for example "0" or "true" both
                        // give 0 and the off badge.
                        item.setEstadoequipo(estadoFirebase.equals("1") ? 1 : 0);
                        tvState.setBackground(ContextCompat.getDrawable(context, item.getEstadoequipo() == 1 ? R.drawable.round_button_on : R.drawable.round_button_off));

                        // Receivers registered with LocalBroadcastManager get the updated item
                        // under action "state_team".
                        Intent intent = new Intent("state_team");
                        intent.putExtra("device", item);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // firebase alarmas
            handlerAlarma = new HandlerTeamAlarma(context, rlBackgroundAlarm, ivCampaign, 500);
            // The alarm handler above is created before this listener is added, so it exists when
            // the first snapshot arrives.
            item.referenceAlarm = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp").child(item.getMacabonado().toUpperCase()).child("alarmas");
            item.listenerAlarm = item.referenceAlarm.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    AlarmaFirebase alarma = dataSnapshot.getValue(AlarmaFirebase.class);
                    // A missing alarmas node hides the panel and stops the handler but keeps the
                    // item's alert flags and sends no broadcast.
                    if(alarma == null) {
                        llCampaign.setVisibility(View.GONE);
                        handlerAlarma.stop();
                    }else {
                        // First pass: any nonzero alerta, grupozona1 or grupozona2 shows the panel
                        // and starts the handler; the model branch below can overrule this.
                        if(alarma.getAlerta() == 0 && alarma.getGrupozona1() == 0 && alarma.getGrupozona2() == 0){
                            llCampaign.setVisibility(View.GONE);
                            handlerAlarma.stop();
                        }else {
                            llCampaign.setVisibility(View.VISIBLE);
                            handlerAlarma.start();
                        }

                        // For models 22 and 27 only grupozona1 decides, overriding the first pass:
                        // with alerta 1 and grupozona1 0 the panel is first shown, then hidden and
                        // the handler stopped, and only alertzone1 is written.
                        if (item.getIdmodelo() == 22 || item.getIdmodelo() == 27) {
                            if (alarma.getGrupozona1() != 0) {
                                llCampaign.setVisibility(View.VISIBLE);
                                handlerAlarma.start();
                                item.setAlertzone1(true);
                            } else {
                                llCampaign.setVisibility(View.GONE);
                                handlerAlarma.stop();
                                item.setAlertzone1(false);
                            }
                        }else {
                            // Other models get one flag per field, each true when that field is
                            // nonzero, and then the same any-nonzero rule as the first pass is
                            // applied again, so the panel ends as the first pass left it.
                            if(alarma.getAlerta() != 0)
                                item.setAlert(true);
                            else
                                item.setAlert(false);

                            if(alarma.getGrupozona1() != 0)
                                item.setAlertzone1(true);
                            else
                                item.setAlertzone1(false);

                            if(alarma.getGrupozona2() != 0)
                                item.setAlertzone2(true);
                            else
                                item.setAlertzone2(false);

                            if(alarma.getAlerta() == 0 && alarma.getGrupozona1() == 0 && alarma.getGrupozona2() == 0){
                                llCampaign.setVisibility(View.GONE);
                                handlerAlarma.stop();
                            }else {
                                llCampaign.setVisibility(View.VISIBLE);
                                handlerAlarma.start();
                            }
                        }

                        // Sent for every non-null alarm snapshot, so receivers see the freshly set
                        // alert flags.
                        Intent intent = new Intent("state_team");
                        intent.putExtra("device", item);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Recorded last, after both listeners exist, so the next bind or removeReferences
            // detaches the listeners added here even if the item's fields later point at another
            // row's listeners.
            shown = item;
            shownState = item.listenerState;
            shownAlarm = item.listenerAlarm;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no current
            // position, and that value is passed on unchanged; v tells which of the five clickable
            // views was tapped.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Compares versions as decimal numbers and returns 0 when there is no upgrade version, 1 when
     * the panel version is empty or not above zero or both are equal, 2 when the upgrade is higher
     * and 3 when it is lower. For example panel "1.5" and upgrade "2.0" give a difference of 0.5
     * and code 2. Non-numeric text makes Double.parseDouble throw NumberFormatException, which is
     * not caught here.
     */
    public int validateFirmwareTeam(String firmwarePanel,String firmwareForupgrade){
        int error = 1;

        if (firmwareForupgrade == null || firmwareForupgrade.equals("")) {
            error = 0;
            return error;
        } else if (!(firmwarePanel.equals(""))) {
            Double firmwarePanelDouble = 0.0;
            Double firmwareForupgradeDouble = 0.0;
            firmwarePanelDouble = Double.parseDouble(firmwarePanel);
            // A panel version such as "0" returns 1 without the upgrade version being parsed.
            if (firmwarePanelDouble > 0) {
                firmwareForupgradeDouble = Double.parseDouble(firmwareForupgrade);
                    Double diferenceOfVersions = 0.0;
                    diferenceOfVersions = firmwareForupgradeDouble - firmwarePanelDouble;

                    if (diferenceOfVersions == 0) {
                        error = 1;
                    } else if (diferenceOfVersions > 0) {
                        error = 2;
                    } else if (diferenceOfVersions < 0) {
                        error = 3;
                    }

            } else {
                error = 1;
            }

        } else {
            error = 1;
        }
        return error;
    }

    /**
     * Replaces the contents in place and rebinds every visible row; newList must be a different
     * list object from the one held, since clearing first would otherwise empty both.
     */
    public void filterList(List<ItemTeam> newList) {
        devices.clear();
        devices.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * First each item runs its own removal, then every holder ever created stops its alarm handler
     * and detaches the listeners it recorded in bind.
     */
    public void removeReferences() {
        for (ItemTeam item : devices)
            item.removeReferences();
        for (ViewHolder holder : holders) {
            if (holder.shown != null) {
                holder.handlerAlarma.stop();
                holder.shown.referenceState.removeEventListener(holder.shownState);
                holder.shown.referenceAlarm.removeEventListener(holder.shownAlarm);
                // Clearing shown keeps a later bind of this holder from removing the same
                // listeners and stopping the handler a second time.
                holder.shown = null;
            }
        }
    }

    /**
     * Instance field initializers run at construction, so this helper exists before the first
     * onBindViewHolder although it is declared below the methods.
     */
    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
