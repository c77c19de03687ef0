/*
 * One adapter type serves three selectable lists of names: groups, alerts or Domotics outputs,
 * picked by the recycler mode given to the constructor. getItemCount and onBindViewHolder both
 * branch on that mode, so only the chosen list is read and the other two are never touched. Each
 * bind method shows the item's name and marks selected items in bold on a rounded silver
 * background. Taps on a row's llContext are reported with the adapter position to the
 * ClickListener set through setOnItemClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Alert;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.Group;

import java.util.ArrayList;
import java.util.List;

public class PersonalizeAdapter extends RecyclerView.Adapter<PersonalizeAdapter.ViewHolder> {
    private List<Group> groups = new ArrayList<>();
    private List<Alert> alerts = new ArrayList<>();
    private List<Domotics> outputs;
    /**
     * Mode selector read on every count and bind. Only the constructor assigns it, so the mode
     * stays fixed for the adapter's lifetime.
     */
    private int recycler;

    /**
     * An instance field, unlike the static listeners of the other adapters in this package. It
     * must be set before a row is tapped.
     */
    private ClickListener clickListener;

    public PersonalizeAdapter(List<Group> groups, List<Alert> alerts, List<Domotics> outputs, int recycler) {
        new ArrayList<>();
        // The lists are stored by reference, so changes the caller makes to them appear once the
        // adapter is notified.
        this.groups = groups;
        this.alerts = alerts;
        this.outputs = outputs;
        this.recycler = recycler;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvName;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);

            LinearLayout llContext = v.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bindGroup(Group data) {
            tvName.setText(data.getNombre());
            // Both branches set the typeface and the background because rows are reused. Without
            // the else, a recycled row would keep the bold style of an earlier selected item.
            if (data.isSel()) {
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setBackgroundResource(R.drawable.border_round_text_silver);
            } else {
                tvName.setTypeface(null, Typeface.NORMAL);
                tvName.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Same styling rule as bindGroup, reading the alert's text and selection flag.
         */
        public void bindAlert(Alert data) {
            tvName.setText(data.getAlert());
            if (data.isSel()) {
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setBackgroundResource(R.drawable.border_round_text_silver);
            } else {
                tvName.setTypeface(null, Typeface.NORMAL);
                tvName.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Same styling rule again, applied to a Domotics output.
         */
        public void bindOutput(Domotics data) {
            tvName.setText(data.getNombre());
            if (data.isSel()) {
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setBackgroundResource(R.drawable.border_round_text_silver);
            } else {
                tvName.setTypeface(null, Typeface.NORMAL);
                tvName.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, so the listener can receive -1.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personalize, parent, false);
        return new ViewHolder(v);
    }

    // 1 = groups, 2 = alerts, anything else = outputs
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (recycler == 1) {
            holder.bindGroup(groups.get(position));
        } else if (recycler == 2) {
            holder.bindAlert(alerts.get(position));
        } else {
            holder.bindOutput(outputs.get(position));
        }

    }

    /**
     * Must follow the same mode rule as onBindViewHolder. If the two disagreed, a position could
     * index past the end of the list being bound.
     */
    @Override
    public int getItemCount() {
        if (recycler == 1) {
            return groups.size();
        } else if (recycler == 2) {
            return alerts.size();
        } else {
            return outputs.size();
        }

    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
