/*
 * Lists the subscriptions of a category with an image, service name, camera code and an active or
 * inactive state. The list comes in through the constructor and is held as given, so outside
 * changes to it appear after a notify call. Taps on the row body go, with the row position, to one
 * static ClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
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

import java.util.List;

public class SubscriptionsCategoryAdapter extends RecyclerView.Adapter<SubscriptionsCategoryAdapter.ViewHolder> {

    /**
     * The same list object the caller passed, not a copy.
     */
    private List<Subscription> subscriptions;
    /**
     * Static, so all instances of this adapter share whichever listener was set last.
     */
    private static ClickListener clickListener;
    private Activity activity;

    public SubscriptionsCategoryAdapter(List<Subscription> list, Activity activity) {
        subscriptions = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_category, parent, false);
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

        private LinearLayout llContext;
        private ImageView ivUrlImg;
        private TextView tvSubscription, tvCodeCamera;
        private ImageView ivState;
        private TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            llContext = itemView.findViewById(R.id.llContext);
            ivUrlImg = itemView.findViewById(R.id.ivUrlImg);
            tvSubscription = itemView.findViewById(R.id.tvSubscription);
            tvCodeCamera = itemView.findViewById(R.id.tvCodeCamera);
            ivState = itemView.findViewById(R.id.ivState);
            tvState = itemView.findViewById(R.id.tvState);

            llContext.setOnClickListener(this);
        }

        public void bind(Subscription item) {
            // An empty URL shows the ic_card placeholder. A null URL throws.
            if (!item.getUrlimg().equals("")) {
                Functions.cambiarImagen(activity, item.getUrlimg(), ivUrlImg, R.drawable.ic_card);
            } else {
                ivUrlImg.setImageResource(R.drawable.ic_card);
            }
            tvSubscription.setText(item.getServicioproducto());
            // An empty camera code is replaced by subscription_camera_8, and a null code throws at
            // toString.
            tvCodeCamera.setText(item.getCodigocamara().toString().equals("") ? activity.getResources().getString(R.string.subscription_camera_8) : item.getCodigocamara());
            // Only state "A" counts as active and shows subscription_camera_7 with the on button.
            // Every other state shows subscription_camera_6 with the off button.
            tvState.setText(item.getEstadoregistro().equals("A") ? activity.getResources().getString(R.string.subscription_camera_7) : activity.getResources().getString(R.string.subscription_camera_6));
            ivState.setImageResource(item.getEstadoregistro().equals("A") ? R.drawable.round_button_on : R.drawable.round_button_off);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must run before the first tap, and the position may be
            // RecyclerView.NO_POSITION while the row is being removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        SubscriptionsCategoryAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
