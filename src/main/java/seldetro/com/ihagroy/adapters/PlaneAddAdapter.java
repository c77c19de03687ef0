/*
 * Lists Plano sensors in swipe-to-reveal rows, each with a remove icon. ViewBinderHelper keeps
 * each row's open or closed state keyed by sensor name. onBindViewHolder binds the row and then
 * closes it, so every bound row starts closed. Tapping the revealed ivRemove reports the row's
 * adapter position to the static ClickListener. The caller owns the public sensors list.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Plano;

import java.util.ArrayList;
import java.util.List;

public class PlaneAddAdapter extends RecyclerView.Adapter<PlaneAddAdapter.ViewHolder> {

    public List<Plano> sensors = new ArrayList<>();
    /**
     * Static: the last listener set on any PlaneAddAdapter serves all of them. It must be set
     * before a remove icon is tapped.
     */
    private static ClickListener clickListener;
    /**
     * Tracks swipe state per key, here the sensor name, so two sensors with the same name share
     * one state.
     */
    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private ImageView ivRemove;
        private TextView tvName;
        private TextView tvType;
        public SwipeRevealLayout swipeRevealLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivRemove.setOnClickListener(this);
        }

        public void bind(Plano data) {
            tvName.setText(data.getC_nombresensor());
            tvType.setText(data.getC_aliassensor());
            // getIcon returns a boxed Integer for codes 1 to 5 and null otherwise, so c_icono must
            // be between 1 and 5 for this unboxing cast to succeed.
            ivIcon.setImageResource((int) getIcon(data.getC_icono()));
        }

        @Override
        public void onClick(View v) {

            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plane_sensor_add, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With open-only-one set, opening one row closes any other row that is open.
        viewBinderHelper.setOpenOnlyOne(true);
        viewBinderHelper.bind(holder.swipeRevealLayout, sensors.get(position).getC_nombresensor());
        // Closing right after binding means a reused or rebound row never shows a swipe left open
        // from before.
        viewBinderHelper.closeLayout(sensors.get(position).getC_nombresensor());
        holder.bind(sensors.get(position));
    }

    @Override
    public int getItemCount() {
        return sensors.size();
    }


    /**
     * Maps icon codes to drawables: 1 gives ic_movimiento, 2 ic_magnetico, 3 ic_sos, 4 ic_humo and
     * 5 ic_temperatura. Any other code returns null.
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

    public void setOnItemClickListener(ClickListener clickListener) {
        PlaneAddAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
