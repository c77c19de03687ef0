/*
 * RecyclerView adapter that shows one text row per benefit, with the text taken from
 * Functions.getBenefitsLanguage for the benefit's id and the held activity.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.payment.Benefit;

import java.util.List;

public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.ViewHolder> {
    //VARIABLES
    private List<Benefit> benefits;
    /**
     * Held so that each row can pass it to getBenefitsLanguage when it binds.
     */
    private Activity activity;

    public BenefitsAdapter(List<Benefit> benefits, Activity activity){
        // The list reference is kept as given, so later changes to it show only after the adapter
        // is notified.
        this.benefits = benefits;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_benefits, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(benefits.get(position));
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    /**
     * An inner, non-static class, so bind can reach the outer adapter's activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //VARIABLES
        private TextView tvBenefit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBenefit = (TextView) itemView.findViewById(R.id.tvBenefit);
        }

        public void bind(Benefit item) {
            tvBenefit.setText(Functions.getBenefitsLanguage(item.getIdbeneficio(), activity));
        }
    }
}
