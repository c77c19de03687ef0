/*
 * Lists Domotics outputs, each row showing a label from the output's name, an alias and two live
 * values from Firebase Realtime Database under AlcomApp/<uppercase MAC>: the output state under
 * salidas/<numerosalida>, which drives the icon and switch, and the device's estado, which drives
 * the online text. Each bind stores the new reference and listener on the item and copies them
 * into the holder, so the holder can detach them when reused and the item can detach them through
 * removeReferences. Taps on the row's button go to the ClickListener with the row position.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Domotics;

import java.util.ArrayList;
import java.util.List;

public class DomoticsAllAdapter extends RecyclerView.Adapter<DomoticsAllAdapter.ViewHolder> {

    private Activity activity;

    /**
     * Public and not set by the constructor, so callers fill this list directly and then notify
     * the adapter.
     */
    public List<Domotics> domotics = new ArrayList<>();

    private ClickListener clickListener;

    public DomoticsAllAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domotics_all, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(domotics.get(position));
    }

    @Override
    public int getItemCount() {
        return domotics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView ivIcon;
        private TextView tvAlias, tvLabel, tvState;
        private Switch swAction;
        /**
         * The reference and listener handles this holder added during its last bind.
         */
        private DatabaseReference boundReference, boundReferenceDevice;
        private ValueEventListener boundListener, boundListenerDevice;

        public ViewHolder(View view) {
            super(view);

            tvLabel     = view.findViewById(R.id.tvLabel);
            tvAlias     = view.findViewById(R.id.tvAlias);
            tvState     = view.findViewById(R.id.tvState);
            ivIcon      = view.findViewById(R.id.ivIcon);
            swAction    = view.findViewById(R.id.swAction);

            Button btAction = view.findViewById(R.id.btAction);
            btAction.setOnClickListener(this);
        }

        /**
         * Detaches the previous item's listeners before attaching new ones, so a recycled row
         * never keeps updating from a device it no longer shows.
         */
        public void bind(Domotics item) {
            if (boundReference != null && boundListener != null)
                boundReference.removeEventListener(boundListener);
            if (boundReferenceDevice != null && boundListenerDevice != null)
                boundReferenceDevice.removeEventListener(boundListenerDevice);
            tvLabel.setText(setLabel(item.getNombre()));
            // A null or empty alias shows the domotics_all_10 string instead.
            tvAlias.setText(TextUtils.isEmpty(item.getAlias()) ? activity.getResources().getString(R.string.domotics_all_10) : item.getAlias());
            listenerRefState(item);
            listenerRefStateDevice(item);
            // Copied after both listener methods ran, so the holder keeps the handles added in
            // this bind even if the item is later bound elsewhere and its fields replaced.
            boundReference = item.reference;
            boundListener = item.listener;
            boundReferenceDevice = item.referenceDevice;
            boundListenerDevice = item.listenerDevice;
        }

        private void listenerRefState(Domotics item) {
            // If the item still has an older output listener, that one is detached first, so an
            // item never carries two output listeners from this adapter.
            if (item.reference != null && item.listener != null)
                item.reference.removeEventListener(item.listener);
            item.reference = FirebaseDatabase.getInstance("https://realtime-db.example/")
                    .getReference()
                    .child("AlcomApp")
                    .child(item.getMacabonado().toUpperCase())
                    .child("salidas")
                    .child(String.valueOf(item.getNumerosalida()));
            item.listener = item.reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing value is ignored, so the row keeps the state it showed before.
                    Integer state = dataSnapshot.getValue(Integer.class);
                    if (state == null)
                        return;
                    item.setState(state.intValue());
                    ivIcon.setImageResource(setIconState(item.getNombre(), item.getState()));
                    // Any nonzero state checks the switch; the same value picks the gray icon for
                    // 0 and the green one otherwise.
                    swAction.setChecked(state.intValue() != 0);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        private void listenerRefStateDevice(Domotics item) {
            if (item.referenceDevice != null && item.listenerDevice != null)
                item.referenceDevice.removeEventListener(item.listenerDevice);
            item.referenceDevice = FirebaseDatabase.getInstance("https://realtime-db.example/")
                    .getReference()
                    .child("AlcomApp")
                    .child(item.getMacabonado().toUpperCase())
                    .child("estado");
            item.listenerDevice = item.referenceDevice.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String state = dataSnapshot.getValue(String.class);
                    // A missing estado leaves the text unchanged; only the exact string "1" counts
                    // as online, any other string as offline.
                    if (state == null)
                        return;
                    item.setStateDevice(state.equals("1") ? 1 : 0);
                    setDeviceState(item.getStateDevice());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        /**
         * 1 shows domotics_all_2 in a fixed green color; any other value shows domotics_all_3 in
         * red.
         */
        private void setDeviceState(int state) {
            if (state==1) {
                tvState.setText(activity.getResources().getString(R.string.domotics_all_2));
                tvState.setTextColor(Color.parseColor("#129E5A"));
            }else {
                tvState.setText(activity.getResources().getString(R.string.domotics_all_3));
                tvState.setTextColor(Color.RED);
            }
        }

        @Override
        public void onClick(View v) {
            // Only btAction is wired to this method, so v is that button; the position is
            // RecyclerView.NO_POSITION (-1) when the row has none.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Maps the output name to a number and the number to a string resource; an unknown name keeps
     * -1 and reaches default, which shares the branch with case 1. For example "Garaje" gives 3
     * and w_domotics_15, while "Ventilador" gives -1 and w_domotics_13.
     */
    private String setLabel(String nombre) {
        int idnomina = -1;
        switch (nombre) {
            case "Foco":
                idnomina = 1;
                break;
            case "Lampara":
                idnomina = 2;
                break;
            case "Garaje":
                idnomina = 3;
                break;
            case "Toma de corriente":
                idnomina = 4;
                break;
        }
        switch (idnomina) {
            case 1:
            default:
                return activity.getResources().getString(R.string.w_domotics_13);
            case 2:
                return activity.getResources().getString(R.string.w_domotics_14);
            case 3:
                return activity.getResources().getString(R.string.w_domotics_15);
            case 4:
                return activity.getResources().getString(R.string.w_domotics_16);
        }
    }

    /**
     * State 0 picks the gray icon and any other state the green one; names other than the three
     * listed, "Foco" included, use the ic_domotica pair.
     */
    private int setIconState(String nombre, int state) {
        int icon;
        switch (nombre) {
            case "Toma de corriente":
                icon = state == 0 ? R.drawable.ic_toma_gray : R.drawable.ic_toma_green;
                break;
            case "Lampara":
                icon = state == 0 ? R.drawable.ic_lampara_gray : R.drawable.ic_lampara_green;
                break;
            case "Garaje":
                icon = state == 0 ? R.drawable.ic_garaje_gray : R.drawable.ic_garaje_green;
                break;
            case "Foco":
            default:
                icon = state == 0 ? R.drawable.ic_domotica_gray : R.drawable.ic_domotica_green;
                break;
        }
        return icon;
    }

    /**
     * Runs each item's own removal for both the output and the device listener; the holders'
     * copied handles are not touched.
     */
    public void removeReferences() {
        for (Domotics item: domotics) {
            item.removeReferences();
            item.removeReferencesDevice();
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
