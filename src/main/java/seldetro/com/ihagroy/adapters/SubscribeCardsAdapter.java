/*
 * Shows saved payment cards as swipeable rows, each with a default-card radio button, a masked
 * number and a brand icon. onBindViewHolder registers each row's SwipeRevealLayout with a shared
 * ViewBinderHelper keyed by the card's token id, closes it, then fills the views. Remove and
 * select taps go to one static ClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.payment.CardPay;

import java.util.ArrayList;
import java.util.List;

public class SubscribeCardsAdapter extends RecyclerView.Adapter<SubscribeCardsAdapter.ViewHolder> {

    public List<CardPay> cards = new ArrayList<>();
    /**
     * Tracks the open or closed state of each token id across recycling. Token ids must be unique,
     * or rows share that state.
     */
    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Static, so every instance of this adapter shares whichever listener was set last.
     */
    private static ClickListener clickListener;

    public SubscribeCardsAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Opening one row closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true);
        viewBinderHelper.bind(holder.swipeRevealLayout, cards.get(position).getTokenid());
        // Forces each newly bound row to show closed, so a recycled holder never appears already
        // swiped open.
        viewBinderHelper.closeLayout(cards.get(position).getTokenid());

        holder.bind(cards.get(position));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SwipeRevealLayout swipeRevealLayout;
        private LinearLayout llCard;
        private RadioButton rbtSelect;
        private TextView tvNroCard;
        private ImageView ivTypeCard, ivRemove;

        public ViewHolder(View itemView) {
            super(itemView);

            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            llCard = itemView.findViewById(R.id.llCard);
            rbtSelect = itemView.findViewById(R.id.rbtSelect);
            tvNroCard = itemView.findViewById(R.id.tvNroCard);
            ivTypeCard = itemView.findViewById(R.id.ivTypeCard);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }

        public void bind(CardPay item) {

            rbtSelect.setChecked(item.isPredeterminado());
            tvNroCard.setText(getNumberCard(item.getNumero()));
            ivTypeCard.setImageResource(Functions.getBrand(item.getMarca()));

            // Registered again on every bind. The listener tells remove from select by the View
            // passed to it.
            ivRemove.setOnClickListener(this);
            rbtSelect.setOnClickListener(this);
        }

        /**
         * Keeps only the last four characters, so 1234567812345678 becomes **** **** **** 5678. A
         * number shorter than four characters throws.
         */
        private String getNumberCard(String num) {
            return "**** **** **** " + num.substring(num.length() - 4);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        SubscribeCardsAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
