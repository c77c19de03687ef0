/*
 * Shows payment history rows with the service in upper case, the amount with a currency symbol,
 * the pay date, the purchase number, a masked card and the voucher type and number. It has no
 * click handling. The caller fills the public transactions list and notifies the adapter.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.payment.TransactionPay;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTransactionsAdapter extends RecyclerView.Adapter<SubscribeTransactionsAdapter.ViewHolder> {

    public List<TransactionPay> transactions = new ArrayList<>();

    public SubscribeTransactionsAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(transactions.get(position));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvService, tvMount, tvDatePay, tvNroPurchase, tvNroCard, tvTypeVoucher, tvNroVoucher;

        public ViewHolder(View itemView) {
            super(itemView);

            tvService = itemView.findViewById(R.id.tvService);
            tvMount = itemView.findViewById(R.id.tvMount);
            tvDatePay = itemView.findViewById(R.id.tvDatePay);
            tvNroPurchase = itemView.findViewById(R.id.tvNroPurchase);
            tvNroCard = itemView.findViewById(R.id.tvNroCard);
            tvTypeVoucher = itemView.findViewById(R.id.tvTypeVoucher);
            tvNroVoucher = itemView.findViewById(R.id.tvNroVoucher);
        }

        public void bind(TransactionPay item) {

            // Throws if the description is null.
            tvService.setText(item.getDescripcion().toUpperCase());
            // Symbol and amount are joined with no space, so PEN and 150.00 give S/150.00.
            tvMount.setText(typeCoin(item.getDivisa()) + item.getMonto());
            tvDatePay.setText(item.getFechapago());
            tvNroPurchase.setText(item.getNumerocompra());

            // Takes the last four characters of the card number, and a number shorter than four
            // characters throws.
            String card = item.getNumerotarjeta().substring(item.getNumerotarjeta().length() - 4);
            tvNroCard.setText("**** **** **** " + card);

            tvNroVoucher.setText(item.getNrocomprobante());
            tvTypeVoucher.setText(item.getTipocomprobante());
        }

        // Solo soles tienen símbolo propio; cualquier otra divisa se muestra con "$"
        private String typeCoin(String id) {
            // A null currency id throws here, because a String switch dereferences its argument.
            switch (id) {
                case "PEN":
                    return "S/";
                case "USD":
                    return "$";
            }
            return "$";
        }
    }
}
