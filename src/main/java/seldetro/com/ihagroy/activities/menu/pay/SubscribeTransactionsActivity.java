/*
 * Shows the signed-in subscriber's payment transactions in a read-only list. init sets up the
 * toolbar, makes this activity the controller's view, binds the adapter and asks for the
 * transactions once. The controller answers through successGetTransactions or
 * failedGetTransactions, which fill adapter.transactions and switch between the list frame and the
 * empty frame. Nothing reloads the list after that first request.
 */
package seldetro.com.ihagroy.activities.menu.pay;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SubscribeTransactionsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.TransactionAllController;
import seldetro.com.ihagroy.entities.payment.TransactionPay;
import seldetro.com.ihagroy.views.payment.TransactionAllView;

import java.util.List;

public class SubscribeTransactionsActivity extends AppCompatActivity implements TransactionAllView {
    // Controller
    private TransactionAllController controller;

    // Widget
    private FrameLayout flTransactions;
    /**
     * The two frames are toggled as a pair: rows show the list frame, while an empty result or a
     * failure shows the empty frame.
     */
    private FrameLayout flTransactionsEmpty;
    private RecyclerView rvTransactions;

    // Adapter
    private SubscribeTransactionsAdapter adapter;

    // Variables
    private int idsuscriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_transactions);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in setToolbar closes the screen; the call still falls through to super.
        if(item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetTransactions(List<TransactionPay> transactions) {
        // Clearing first makes a result replace the rows rather than add to them.
        adapter.transactions.clear();

        if (transactions.size() > 0) {
            adapter.transactions.addAll(transactions);

            flTransactions.setVisibility(View.VISIBLE);
            flTransactionsEmpty.setVisibility(View.GONE);
        } else {
            flTransactions.setVisibility(View.GONE);
            flTransactionsEmpty.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        // Closes the loading indicator opened in getTransactions.
        Functions.hideLoading();
    }

    @Override
    public void failedGetTransactions(String msg) {
        // The adapter keeps its rows on failure; they are hidden behind the empty frame, not
        // removed.
        flTransactions.setVisibility(View.GONE);
        flTransactionsEmpty.setVisibility(View.VISIBLE);

        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * The adapter must be set before getTransactions, because the callbacks write into
     * adapter.transactions.
     */
    private void init() {
        setToolbar();

        // Controller
        controller = new TransactionAllController(this, this);

        // Widget
        flTransactions = findViewById(R.id.flTransactions);
        flTransactionsEmpty = findViewById(R.id.flTransactionsEmpty);
        rvTransactions = findViewById(R.id.rvTransactions);

        // Variables
        idsuscriptor = Functions.getIdsubscriber(SubscribeTransactionsActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTransactions.setLayoutManager(layoutManager);
        adapter = new SubscribeTransactionsAdapter();
        rvTransactions.setAdapter(adapter);

        // Get transactions
        getTransactions();
    }

    private void getTransactions() {
        Functions.showLoading(this);

        // The subscriber id was read once in init; the answer returns through the
        // TransactionAllView callbacks.
        controller.getTransactions(idsuscriptor);
    }

    private void setToolbar() {
        View mToolbarView = this.findViewById(R.id.flHeader);

        Toolbar tbHeader = mToolbarView.findViewById(R.id.tbHeader);
        TextView tvTitle = mToolbarView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.transaction_1);

        setSupportActionBar(tbHeader);

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // The built-in title is hidden because tvTitle shows it, and ic_left replaces the
            // default up arrow.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_left, null)));
        }
    }
}
