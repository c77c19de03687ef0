/*
 * Lists ItemLocalTeam devices, each row showing the device's nombre, macAbonado and IP address.
 * The caller fills the public devices list. A tap on a row's llContext reports the row's adapter
 * position through the static ClickListener, which the caller can use to index devices.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ItemLocalTeam;

import java.util.ArrayList;
import java.util.List;

public class SettingFastDevicesAdapter extends RecyclerView.Adapter<SettingFastDevicesAdapter.ViewHolder> {

    /**
     * Public and read directly by binding and counting. After changing it, the caller must notify
     * the adapter for the rows to update.
     */
    public List<ItemLocalTeam> devices = new ArrayList<>();
    /**
     * Shared by every instance because it is static. It must be set before a row is tapped.
     */
    private static ClickListener clickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llContext;
        TextView tvModel;
        TextView tvMac;
        TextView tvIp;

        public ViewHolder(View itemView) {
            super(itemView);
            llContext = itemView.findViewById(R.id.llContext);
            tvModel = itemView.findViewById(R.id.tvModel);
            tvMac = itemView.findViewById(R.id.tvMac);
            tvIp = itemView.findViewById(R.id.tvIp);

            llContext.setOnClickListener(this);
        }

        public void bind(ItemLocalTeam data) {
            // The view named tvModel shows the item's nombre field.
            tvModel.setText(data.getNombre());
            tvMac.setText(data.getMacAbonado());
            tvIp.setText(data.getIpAddress());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 once the row is no longer bound, and using -1 to index
            // devices would throw.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_fast_devices, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        SettingFastDevicesAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
