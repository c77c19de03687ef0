/*
 * Shows a list of Events rows with an icon chosen from the event's command, the user, the
 * uppercase MAC and the creation date. A detail icon appears only when the event carries a real
 * mobile message, photo or audio value, and a tap on the row reports its position to the shared
 * ClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Events;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    /**
     * Public and filled by callers; the adapter has no constructor or setter for it.
     */
    public List<Events> events = new ArrayList<>();

    /**
     * Static so the static ViewHolder can reach it; all EventsAdapter instances share one listener
     * and the last one set wins.
     */
    private static ClickListener clickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Static nested class, so it has no link to an adapter instance and uses only its own views
     * and the static listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivEvent, ivDetail;
        private TextView  tvUser, tvMac, tvDate;

        public ViewHolder(View itemView) {
            super(itemView);

            tvUser      = itemView.findViewById(R.id.tvUser);
            tvMac       = itemView.findViewById(R.id.tvMac);
            tvDate      = itemView.findViewById(R.id.tvDate);

            ivEvent     = itemView.findViewById(R.id.ivEvent);
            ivDetail    = itemView.findViewById(R.id.ivDetail);

            LinearLayout llContext = itemView.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bind(Events events) {
            ivEvent.setImageResource(Functions.getResourceForListNotifications(events.getComando()));
            tvUser.setText(events.getUsuario());
            tvMac.setText(events.getMacabonado().toUpperCase());
            tvDate.setText(events.getFechacreacion());
            // Each of the three fields counts only when it is non-null, non-empty and not its
            // one-letter placeholder "M", "F" or "A". For example message "M", photo "" and audio
            // "a.mp3" show the icon because of the audio alone.
            if ((events.getMovil_mensaje() != null && !events.getMovil_mensaje().equals("M") && events.getMovil_mensaje().length() != 0) ||
                    (events.getMovil_foto() != null && !events.getMovil_foto().equals("F") && events.getMovil_foto().length() != 0) ||
                    (events.getMovil_audio() != null && !events.getMovil_audio().equals("A") && events.getMovil_audio().length() != 0))
                ivDetail.setVisibility(View.VISIBLE);
            else
                ivDetail.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Fires for taps on llContext; getAdapterPosition is RecyclerView.NO_POSITION (-1)
            // when the row has no current position.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

}
