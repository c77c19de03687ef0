/*
 * Menu screen whose four rows each open their own screen (SubscribePersonActivity,
 * SubscribeCardsActivity, SubscribeSubscriptionsActivity and SubscribeTransactionsActivity) with a
 * plain startActivity. The header toolbar shows a custom title and an up arrow that closes the
 * screen.
 */
package seldetro.com.ihagroy.activities.menu.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.payment.SubscribeCardsActivity;
import seldetro.com.ihagroy.activities.payment.SubscribePersonActivity;
import seldetro.com.ihagroy.common.Functions;

public class SubscribePayActivity extends AppCompatActivity {
    private int request_subscriber = 10;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the header and the rows by id.
        setContentView(R.layout.activity_subscribe_pay);
        init();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, returning to whichever screen started it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_subscriber)
                        validateResultSubscriber(result);
                }
            });

    private void init() {
        setToolbar();
        setOnClickListener();
    }

    /**
     * Each row's lambda builds a fresh explicit Intent with no extras, so the opened screens get
     * no data from here.
     */
    private void setOnClickListener() {
        LinearLayout llSubscriber = findViewById(R.id.llSubscriber);
        llSubscriber.setOnClickListener(view -> {
            Intent subscribePersonActivity = new Intent(this, SubscribePersonActivity.class);
            startActivity(subscribePersonActivity);
        });
        LinearLayout llCards = findViewById(R.id.llCards);
        llCards.setOnClickListener(view -> {
            Intent subscribeCardsActivity = new Intent(this, SubscribeCardsActivity.class);
            startActivity(subscribeCardsActivity);
        });
        LinearLayout llSubscriptions = findViewById(R.id.llSubscriptions);
        llSubscriptions.setOnClickListener(view -> {
            Intent subscribeSubscriptionsActivity = new Intent(this, SubscribeSubscriptionsActivity.class);
            startActivity(subscribeSubscriptionsActivity);
        });
        LinearLayout llTransactions = findViewById(R.id.llTransactions);
        llTransactions.setOnClickListener(view -> {
            Intent subscribeTransactionsActivity = new Intent(this, SubscribeTransactionsActivity.class);
            startActivity(subscribeTransactionsActivity);
        });
    }

    private void validateResultSubscriber(ActivityResult result) {
        if(result.getData() != null) {
            String msg = result.getData().getStringExtra("msg");
            Functions.showAlert(getResources().getString(R.string.common_10), msg, SubscribePayActivity.this);
        }
    }

    /**
     * The toolbar's own title is hidden and the text goes into the layout's tvTitle instead; the
     * default up arrow is replaced by the ic_left drawable.
     */
    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbarHeader = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.payment_1);
        setSupportActionBar(toolbarHeader);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // DrawableCompat.wrap returns a drawable that accepts tinting through DrawableCompat
            // on older API levels as well.
            Drawable wrappedDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(wrappedDrawable);
        }
    }
}
