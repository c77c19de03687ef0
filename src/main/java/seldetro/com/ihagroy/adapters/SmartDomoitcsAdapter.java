/*
 * Shows Domotics outputs as rows, each with a name, an icon and a switch that only displays the
 * output's on/off state. The device decides where the icon comes from: the output's model or its
 * icon field. Taps on the row body or the action button go to one ClickListener with the adapter
 * position. A private holder helper can subscribe an output to its Firebase node, mirror the value
 * into the item and the switch, and broadcast the whole list locally. removeReferences asks every
 * item to release its own references.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmartDomoitcsAdapter extends RecyclerView.Adapter<SmartDomoitcsAdapter.ViewHolder> {

    private ClickListener clickListener;
    public List<Domotics> domotics = new ArrayList<>();
    /**
     * Sent as a separate extra next to the list in each "change_data_outputs" broadcast.
     */
    public Domotics outputCore = new Domotics();

    /**
     * Context used to get the LocalBroadcastManager instance.
     */
    private Activity activity;
    /**
     * Its ambasparticiones value picks the icon source in bind.
     */
    private ItemTeam device;

    public SmartDomoitcsAdapter(ItemTeam device, Activity activity) {
        this.device = device;
        this.activity = activity;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domotics, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(domotics.get(position));
    }

    @Override
    public int getItemCount() {
        return domotics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivLogo;
        private TextView tvName;
        private Button btAction;
        private Switch swAction;

        public ViewHolder(View view) {
            super(view);

            ivLogo = view.findViewById(R.id.ivLogo);
            tvName = view.findViewById(R.id.tvName);
            btAction = view.findViewById(R.id.btAction);
            swAction = view.findViewById(R.id.swAction);

            LinearLayout llContext = view.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);

            // Looks up the same view as the btAction field, so the action button reports to
            // onClick like the row body.
            Button btAction = view.findViewById(R.id.btAction);
            btAction.setOnClickListener(this);
        }

        public void bind(Domotics item) {
            tvName.setText(item.getNombre());
            // Disabled so the user cannot flip it; it only shows the state held in the item or
            // pushed from Firebase.
            swAction.setEnabled(false);

            // When ambasparticiones is above zero the icon comes from the output's model; at zero
            // or below it comes from the item's icon value.
            if (device.getAmbasparticiones() > 0) ivLogo.setImageResource(Functions.getIconOutput(item.getModelo()));
            else ivLogo.setImageResource(Functions.obtenerImagenTipoSalida(item.getIcono()));

            // Both branches set the state explicitly, because a recycled holder would otherwise
            // keep the previous output's checked state.
            if (item.isEstadoSalida()) swAction.setChecked(true);
            else swAction.setChecked(false);
        }

        private void listener(Domotics item) {
            // Path is AlcomApp / subscriber MAC in upper case / salidas / output number, so an
            // output with number 3 reads salidas/3.
            item.reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/").getReference()
                    .child("AlcomApp")
                    .child(item.getMacabonado().toUpperCase())
                    .child("salidas")
                    .child(String.valueOf(item.getNumerosalida()));

            // The reference and the returned listener are kept on the item, where the
            // adapter-level removeReferences reaches them.
            item.listener = item.reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A stored value of 1 means on; any other integer means off, and the item and
                    // switch are updated together.
                    if(dataSnapshot.getValue(Integer.class) == 1) {
                        item.setEstadoSalida(true);
                        swAction.setChecked(true);
                    } else {
                        item.setEstadoSalida(false);
                        swAction.setChecked(false);
                    }

                    // Sends the whole list, not just the changed item, so receivers replace their
                    // copy. The cast relies on the list being Serializable, as the default
                    // ArrayList is.
                    Intent intent = new Intent("change_data_outputs");
                    intent.putExtra("outputs", (Serializable) domotics);
                    intent.putExtra("outputCore", outputCore);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("Error", "Se realizo un Error"+ databaseError.getMessage());
                }
            });
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Visits every item and calls its own removeReferences; the list itself is left as is.
     */
    public void removeReferences() {
        for (Domotics item : domotics) {
            item.removeReferences();
        }
    }
}
