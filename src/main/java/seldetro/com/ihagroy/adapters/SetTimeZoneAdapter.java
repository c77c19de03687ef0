/*
 * Lists time zones by their c_pais value so the user can pick one. The list is passed to the
 * constructor and kept by reference. A tap on a row's llContext reports the adapter position to
 * the static ClickListener, and the caller maps that position back into its own list.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ZonaHoraria;

import java.util.ArrayList;
import java.util.List;

public class SetTimeZoneAdapter extends RecyclerView.Adapter<SetTimeZoneAdapter.ViewHolder> {
    private List<ZonaHoraria> timezones;
    /**
     * Static, so the listener set last through any instance is used by all of them. It must be set
     * before the first tap.
     */
    private static ClickListener clickListener;

    public SetTimeZoneAdapter(List<ZonaHoraria> timezones) {
        new ArrayList<>();
        this.timezones = timezones;
    }

    /**
     * A static holder, so it reaches the listener only through the static field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvName;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);

            LinearLayout llContext = v.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bind(ZonaHoraria data) {
            tvName.setText(data.getC_pais());
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_zone, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(timezones.get(position));
    }

    @Override
    public int getItemCount() {
        return timezones.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        SetTimeZoneAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
