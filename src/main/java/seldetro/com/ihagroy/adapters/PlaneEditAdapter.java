/*
 * Lists Plano sensors with name, alias and an icon, using the same code table from 1 to 5 as
 * PlaneAddAdapter. In bind, the public isRemove flag decides whether each row shows its remove
 * icon. Taps on that icon report the row's adapter position to the static ClickListener. The
 * caller fills sensors and toggles isRemove.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Plano;

import java.util.ArrayList;
import java.util.List;

public class PlaneEditAdapter extends RecyclerView.Adapter<PlaneEditAdapter.ViewHolder> {

    public List<Plano> sensors = new ArrayList<>();
    private static ClickListener clickListener;
    /**
     * Read only in bind, so rows already on screen keep their old remove-icon visibility until
     * they are bound again after a change.
     */
    public boolean isRemove = false;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvType;
        private ImageView ivRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivRemove.setOnClickListener(this);

        }

        public void bind(Plano data) {
            tvName.setText(data.getC_nombresensor());
            tvType.setText(data.getC_aliassensor());
            // c_icono must be between 1 and 5, because getIcon returns null for other codes and
            // unboxing null throws.
            ivIcon.setImageResource((int) getIcon(data.getC_icono()));
            // Set on every bind because rows are reused, so each row reflects the flag's current
            // value.
            ivRemove.setVisibility(isRemove?View.VISIBLE:View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Only ivRemove has this listener, so v is always the remove icon. The position can be
            // -1 if the row is no longer bound.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public PlaneEditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plane_sensor_edit, parent, false);
        return new PlaneEditAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlaneEditAdapter.ViewHolder holder, int position) {
        holder.bind(sensors.get(position));
    }

    @Override
    public int getItemCount() {
        return sensors.size();
    }


    /**
     * 1 gives ic_movimiento, 2 ic_magnetico, 3 ic_sos, 4 ic_humo and 5 ic_temperatura. Any other
     * code returns null.
     */
    public Object getIcon(int icon) {

        switch (icon) {
            case 1:
                return R.drawable.ic_movimiento;

            case 2:
                return R.drawable.ic_magnetico;

            case 3:
                return R.drawable.ic_sos;

            case 4:
                return R.drawable.ic_humo;

            case 5:
                return R.drawable.ic_temperatura;

        }
        return null;
    }

    public void setOnItemClickListener(PlaneEditAdapter.ClickListener clickListener) {
        PlaneEditAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
