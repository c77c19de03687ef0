/*
 * Lists the user's subscriptions with an image, alias, start and next-payment dates and a status
 * strip. bind shows the service name when the alias is missing and loads the image or a
 * placeholder. The strip's color and text come from the record state and, for states other than
 * "A", from how many days have passed since the next-payment date. Taps on the strip or the row
 * body go, with the row position, to one static ClickListener.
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

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.payment.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubscribeSubscriptionsAdapter extends RecyclerView.Adapter<SubscribeSubscriptionsAdapter.ViewHolder> {

    public List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Static, so all instances of this adapter share whichever listener was set last.
     */
    private static ClickListener clickListener;
    /**
     * Used for the image loader and for string resources.
     */
    private Activity activity;

    public SubscribeSubscriptionsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(subscriptions.get(position));
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivSubscription;
        private TextView tvService, tvAlias, tvDateStart, tvDateEnd, tvCancel;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSubscription = itemView.findViewById(R.id.ivSubscription);
            tvService = itemView.findViewById(R.id.tvService);
            tvAlias = itemView.findViewById(R.id.tvAlias);
            tvDateStart = itemView.findViewById(R.id.tvDateStart);
            tvDateEnd = itemView.findViewById(R.id.tvDateEnd);
            tvCancel = itemView.findViewById(R.id.tvCancel);

            // The strip and the row body both report to onClick, and the listener tells them apart
            // by the View.
            tvCancel.setOnClickListener(this);

            LinearLayout llContext = itemView.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bind(Subscription item) {

            tvService.setText(item.getServicioproducto());
            // When validateIsNull reports the alias as missing, the service name is shown in its
            // place.
            tvAlias.setText(Functions.validateIsNull(item.getAlias()) ? item.getServicioproducto() : item.getAlias());

            // Without an image URL the ic_card placeholder is shown.
            if (!Functions.validateIsNull(item.getUrlimg())) {
                Functions.cambiarImagen(activity, item.getUrlimg(), ivSubscription, R.drawable.ic_card);
            } else {
                ivSubscription.setImageResource(R.drawable.ic_card);
            }

            tvDateStart.setText(item.getFechainicio());
            tvDateEnd.setText(item.getFechaproximopago());

            // State "A" gets the red strip with common_11. Any other state is judged by days since
            // the next-payment date: more than 7 gives gray with subscription_all_7, and otherwise
            // yellow with subscription_all_8. getEstadoregistro must not be null.
            if (!item.getEstadoregistro().equals("A")) {
                // A date 10 days past gives 10 and the gray strip. A future or unparsable date
                // gives 0 or less and the yellow strip.
                long numDays = getTimeFrmae(item.getFechaproximopago());
                if (numDays > 7) {
                    tvCancel.setBackgroundResource(R.drawable.border_round_bottom_gray_12x);
                    tvCancel.setText(activity.getResources().getString(R.string.subscription_all_7));
                } else {
                    tvCancel.setBackgroundResource(R.drawable.border_round_bottom_yellow_12x);
                    tvCancel.setText(activity.getResources().getString(R.string.subscription_all_8));
                }
            } else {
                tvCancel.setBackgroundResource(R.drawable.border_round_bottom_red_12x);
                tvCancel.setText(activity.getResources().getString(R.string.common_11));
            }
        }

        // Días transcurridos desde la fecha dada hasta hoy (0 si no se puede leer la fecha)
        private long getTimeFrmae(String date) {
            // Parses in the device's default time zone, so a date stands for local midnight of
            // that day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            long diffInDias = 0;

            try {
                Date d1 = dateFormat.parse(date);
                Log.e("DATE1", d1 + "");
                Date d2 = Calendar.getInstance().getTime();
                Log.e("NOW1", d2 + "");
                long diffInMs = d2.getTime() - d1.getTime();
                // Integer division truncates toward zero: 36 hours ago gives 1, and 36 hours ahead
                // gives -1.
                diffInDias = diffInMs / 1000 / 60 / 60 / 24;

                Log.e("TIEMPO", diffInMs + "");
                Log.e("DAYS", diffInDias + "");
            } catch (Exception e) {
                Log.e("ERROR", e.getLocalizedMessage() + "");
                // Any failure, including a null or badly formatted date, yields 0.
                return 0;
            }
            return diffInDias;
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before the first tap, and the position may be
            // RecyclerView.NO_POSITION while a row is being removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        SubscribeSubscriptionsAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
