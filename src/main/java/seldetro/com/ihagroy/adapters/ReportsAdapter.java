/*
 * Shows a read-only list of Events as report rows. Each row has an icon, the macabonado value, an
 * optional message, an optional user and the creation date. The caller fills the public reports
 * list, and rows have no click handling.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Events;

import java.util.ArrayList;
import java.util.List;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ViewHolder> {
    public List<Events> reports = new ArrayList<>();


    /**
     * Static because it uses no adapter state, unlike the inner-class holders of the other
     * adapters in this package.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivReport;
        private TextView tvEvent;
        private TextView tvUser;
        private TextView tvMac;
        private TextView tvDate;

        public ViewHolder(View v) {
            super(v);

            ivReport = v.findViewById(R.id.ivReport);
            tvEvent = v.findViewById(R.id.tvEvent);
            tvUser = v.findViewById(R.id.tvUser);
            tvMac = v.findViewById(R.id.tvMac);
            tvDate = v.findViewById(R.id.tvDate);
        }

        public void bind(Events data) {
            // Functions.getIntResourceAlarma picks the icon resource from the event's command
            // value.
            ivReport.setImageResource(Functions.getIntResourceAlarma(data.getComando()));
            // Shown in uppercase, so "a4:cf:12" becomes "A4:CF:12". getMacabonado must not be
            // null.
            tvMac.setText(data.getMacabonado().toUpperCase());
            // These views are shown when the event has a message or user and hidden otherwise,
            // so a reused row does not keep an earlier event's values.
            if (!Functions.validateIsNull(data.getMensaje())) {
                tvEvent.setVisibility(View.VISIBLE);
                tvEvent.setText(data.getMensaje());

            } else {
                // The text is cleared as well as hidden, so the view holds nothing stale if it is
                // later made visible.
                tvEvent.setText(null);
                tvEvent.setVisibility(View.GONE);
            }
            if (!Functions.validateIsNull(data.getUsuario())) {
                tvUser.setVisibility(View.VISIBLE);
                tvUser.setText(data.getUsuario());
            } else {
                tvUser.setText(null);
                tvUser.setVisibility(View.GONE);
            }
            // The date string is shown as stored, with no formatting.
            tvDate.setText(data.getFechacreacion());

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(reports.get(position));

    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

}
