/*
 * Lists a device's alarm zones as RecyclerView rows and keeps each row's state icon live from the
 * Firebase Realtime Database. The caller fills the public sensors list, and onBindViewHolder hands
 * each Sensor to ViewHolder.bind. bind picks the icon and type label from the device model and
 * partition flag, then attaches a value listener on that zone's node. The listener and its
 * reference are stored on both the Sensor and the holder, so a later bind or removeRef can detach
 * them. Taps on the state or context area go, with the row position, to the registered
 * ClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Sensor;

import java.util.ArrayList;
import java.util.List;

public class SmartSensorsAdapter extends RecyclerView.Adapter<SmartSensorsAdapter.ViewHolder> {

    /**
     * The caller fills this list directly. getItemCount reads its size, so changes appear only
     * after a notify call on the adapter.
     */
    public List<Sensor> sensors = new ArrayList<>();
    private ClickListener clickListener;
    /**
     * Supplies the model id, the partition flag and the subscriber MAC that bind uses to choose
     * icons and to build each zone's database path.
     */
    private ItemTeam device;
    /**
     * Used only to resolve the type label strings.
     */
    private Activity activity;

    public SmartSensorsAdapter(ItemTeam device, Activity activity) {
        this.device = device;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sensor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SmartSensorsAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bind(sensors.get(i));
    }

    @Override
    public int getItemCount() {
        return sensors.size();
    }

    /**
     * Holds the row views plus the database reference and listener it last attached. A recycled
     * row can then detach them before it is reused for another zone.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivIcon, ivState;
        private TextView tvName, tvType, tvNro;
        private DatabaseReference boundReference;
        private ValueEventListener boundListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivState = itemView.findViewById(R.id.ivState);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvNro = itemView.findViewById(R.id.tvNro);

            // Both the state area and the context area report to onClick, and the listener tells
            // them apart by the View it receives.
            LinearLayout llSwitch = itemView.findViewById(R.id.llState);
            llSwitch.setOnClickListener(this);
            LinearLayout llContext = itemView.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bind(Sensor item) {
            tvName.setText(item.getNombre());
            tvNro.setText(String.valueOf(item.getNumerozona()));

            // Model 28 always takes the newer icon and alias mapping. Other models take it only
            // when getAmbasparticiones() is above zero, and otherwise use the older icon and
            // state-name mapping.
            if (device.getIdmodelo() != 28) {
                if(device.getAmbasparticiones()>0){
                    ivIcon.setImageResource(Functions.obtenerImagenTipoZonaNew(item.getIdtipozona()));
                    tvType.setText(getTypeSensor(item.getNombrealias()));
                }else {
                    ivIcon.setImageResource(Functions.obtenerImagenTipoZona(item.getIcono()));
                    tvType.setText(getTypeSensorVersionOld(item.getEstadonombre()));
                }
            } else {
                ivIcon.setImageResource(Functions.obtenerImagenTipoZonaNew(item.getIdtipozona()));
                tvType.setText(getTypeSensor(item.getNombrealias()));
            }


            // Detaches what this row last attached, which may belong to a different Sensor if the
            // holder was recycled. Without this, the old listener would keep writing into this
            // row's ivState.
            if (boundReference != null && boundListener != null) {
                boundReference.removeEventListener(boundListener);
            }
            // Detaches what this Sensor last attached, which may sit on another row, so one zone
            // never drives two rows.
            if (item.reference != null && item.listener != null) {
                item.reference.removeEventListener(item.listener);
            }
            // Resets to the default icon so a recycled row does not show the previous zone's state
            // until the first snapshot arrives.
            ivState.setImageResource(R.drawable._round_button_default);
            // The path is AlcomApp, then the upper-cased MAC, then zonas, then grupo plus the
            // partition, then sensor plus the zone number. For example, partition 1 and zone 5 end
            // in zonas/grupo1/sensor5.
            item.reference =
                    FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().
                            child("AlcomApp").child(device.getMacabonado().toUpperCase()).
                            child("zonas").child("grupo" + item.getParticion()).
                            child("sensor" + item.getNumerozona());

            // Each bind replaces item.listener and item.reference. Listeners attached by an
            // earlier bind of the same Sensor or of this row are detached above.
            item.listener = item.reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        // The node value must be an integer in text form, since anything else
                        // makes parseInt throw inside the callback.
                        int valor = Integer.parseInt(dataSnapshot.getValue().toString());
                        Log.e("valor", item.getNumerozona()  + "-" + valor);
                        // Estado de la zona según el valor en Firebase
                        switch (valor) {
                            // Values 0 to 4 set both the icon and the Sensor's anulable field, and
                            // 2 and 3 both show the default icon. Any other value leaves both
                            // unchanged, so the row keeps the default icon set before attaching.
                            case 0:
                                ivState.setImageResource(R.drawable.round_button_on);
                                item.setAnulable(0);
                                break;
                            case 1:
                                ivState.setImageResource(R.drawable.round_button_off);
                                item.setAnulable(1);
                                break;
                            case 2:
                                ivState.setImageResource(R.drawable._round_button_default);
                                item.setAnulable(2);
                                break;
                            case 3:
                                ivState.setImageResource(R.drawable._round_button_default);
                                item.setAnulable(3);
                                break;
                            case 4:
                                ivState.setImageResource(R.drawable.ic_state_yellow);
                                item.setAnulable(4);
                                break;
                        }
                    }
                }

                // Cancellation is ignored, so the row keeps whatever icon it last showed.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // Remembered so the next bind of this holder can detach this listener first.
            boundReference = item.reference;
            boundListener = item.listener;
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have been called before any tap. getAdapterPosition
            // returns RecyclerView.NO_POSITION when the row is no longer laid out, so the listener
            // should check for it.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Asks each Sensor currently in the list to drop its references through removeReferences.
     * Sensors already removed from the list are not visited.
     */
    public void removeRef() {
        for (Sensor item : sensors) {
            item.removeReferences();
        }
    }

    /**
     * Maps a zone alias to its label under the newer mapping. Unknown aliases fall back to the
     * Inmediata label, sensors_26, and a null name makes the String switch throw.
     */
    public String getTypeSensor(String name) {
        switch (name) {
            case "Inmediata":
                return activity.getResources().getString(R.string.sensors_26);
            case "Ingreso":
                return activity.getResources().getString(R.string.sensors_24);
            case "Interior":
                return activity.getResources().getString(R.string.sensors_25);
            case "Emergencia":
                return activity.getResources().getString(R.string.sensors_27);
            case "Cerco":
                return activity.getResources().getString(R.string.sensors_28);
            case "Llave":
                return activity.getResources().getString(R.string.sensors_29);
            default:
                return activity.getResources().getString(R.string.sensors_26);
        }
    }

    /**
     * Maps an older state name to its label. Unknown names fall back to the Instantánea label,
     * sensors_32, and a null name throws.
     */
    public String getTypeSensorVersionOld(String name) {
        switch (name) {
            case "Instantánea":
                return activity.getResources().getString(R.string.sensors_32);
            case "Retardada":
                return activity.getResources().getString(R.string.sensors_30);
            case "Seguimiento":
                return activity.getResources().getString(R.string.sensors_31);
            case "Panico 24 Horas":
                return activity.getResources().getString(R.string.sensors_33);
            case "Cerco":
                return activity.getResources().getString(R.string.sensors_34);
            default:
                return activity.getResources().getString(R.string.sensors_32);
        }
    }

    /**
     * Stored per adapter instance and read by onClick at tap time.
     */
    public void setOnItemClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
