/*
 * Lists the signed-in subscriber's subscriptions and lets the user open one or act on it from its
 * row. init makes this activity the view of two controllers, binds the adapter, registers a local
 * broadcast receiver and requests the list. The controllers answer through the interface
 * callbacks, which fill adapter.subscriptions and switch between the list frame and the empty
 * frame. A row click stores its position in index, which the result handler and the checklist
 * launch read later, after another screen has returned. Both launched screens report back through
 * one launcher, which tells them apart by result code.
 */
package seldetro.com.ihagroy.activities.menu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.adapters.SubscribeSubscriptionsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.ServiceProductPayController;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.payment.ServiceProductPayView;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;

import java.util.List;

public class SubscribeSubscriptionsActivity extends AppCompatActivity implements SubscriptionAllPayView, ServiceProductPayView {
    // Controller
    private SubscriptionAllPayController controller;
    private ServiceProductPayController serviceProductPayController;

    // Widget
    private FrameLayout flSubscriptions;
    /**
     * The two frames are toggled as a pair: the list frame is shown when a fetch returns rows, and
     * the empty frame is shown on an empty result or a failed fetch.
     */
    private FrameLayout flSubscriptionsEmpty;
    private RecyclerView rvSubscriptions;

    // Adapter
    private SubscribeSubscriptionsAdapter adapter;

    // Variables
    private int idsuscriptor;
    // Inicializar al entrar al detalle o checklist
    private int index;
    // Result codes returned by the detail and checklist screens
    private int request_subcription_detail = 10;
    private int request_checklist = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_subscriptions);

        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in localBroadcast during init; without it the manager
        // would keep the receiver and could reload the list for a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshSubscriptions);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow set up in setToolbar; after finishing, the call still
        // falls through to super.
        if(item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetSubscriptionAll(List<Subscription> subscriptions) {
        // Clearing first makes each fetch replace the rows instead of appending, so a reload that
        // returns 2 rows after 3 shows 2.
        adapter.subscriptions.clear();

        if (subscriptions.size() > 0) {
            adapter.subscriptions.addAll(subscriptions);

            flSubscriptions.setVisibility(View.VISIBLE);
            flSubscriptionsEmpty.setVisibility(View.GONE);
        } else {
            flSubscriptions.setVisibility(View.GONE);
            flSubscriptionsEmpty.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        // Closes the loading indicator opened in getSubscriptions.
        Functions.hideLoading();
    }

    @Override
    public void failedGetSubscriptionAll(String msg) {
        // The adapter keeps whatever rows it had; only the frames change, so the old rows are
        // hidden rather than removed.
        flSubscriptions.setVisibility(View.GONE);
        flSubscriptionsEmpty.setVisibility(View.VISIBLE);

        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successUpdateAlias(String alias, String codigocamara) {
        // Not implemented here
    }

    @Override
    public void failedUpdateAlias(String msg) {
        // Not implemented here
    }

    @Override
    public void successCancelSubsription() {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_25), this);

        // Reloads so the cancelled row shows its new state from the server, which opens the
        // loading indicator again right after it was hidden.
        getSubscriptions();
    }

    @Override
    public void failedCancelSubsription(String msg) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptions) {
        // Not implemented here
    }

    @Override
    public void failedGetSubscriptionCategory(String msg) {
        // Not implemented here
    }

    @Override
    public void successGetServiceProductIdCategory(List<ServiceProductPay> serviceProductPays) {
        Functions.hideLoading();
        // Uses only the first returned product, so the list must hold at least one entry; index
        // still points at the row the user clicked.
        goSubscribeChecklist(serviceProductPays.get(0));
    }

    @Override
    public void faieldGetServiceProductIdCategory(String msg) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * The adapter must exist before getSubscriptions and setOnItemClickListener run, because both
     * read or write it.
     */
    private void init() {
        setToolbar();

        // Controller
        controller = new SubscriptionAllPayController(this, this);
        serviceProductPayController = new ServiceProductPayController(this, this);

        // Widget
        flSubscriptions = findViewById(R.id.flSubscriptions);
        flSubscriptionsEmpty = findViewById(R.id.flSubscriptionsEmpty);
        rvSubscriptions = findViewById(R.id.rvSubscriptions);

        // Variables
        idsuscriptor = Functions.getIdsubscriber(SubscribeSubscriptionsActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(layoutManager);
        adapter = new SubscribeSubscriptionsAdapter(SubscribeSubscriptionsActivity.this);
        rvSubscriptions.setAdapter(adapter);

        // Register broadcast
        localBroadcast();

        // Get suscriptions
        getSubscriptions();

        // OnItemClickListener
        setOnItemClickListener();
    }

    private void localBroadcast() {
        // Any local broadcast with this action, sent from elsewhere in the app, triggers a fresh
        // fetch through refreshSubscriptions.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshSubscriptions, new IntentFilter("refresh_subscriptions"));
    }

    private void getSubscriptions() {
        Functions.showLoading(this);

        // The answer comes back through successGetSubscriptionAll or failedGetSubscriptionAll.
        controller.geSubscriptionAll(idsuscriptor);
    }

    private void getServiceProductId(int position) {
        Functions.showLoading(this);

        // Looks up the product by the row's idservicioproductopago; the answer arrives in
        // successGetServiceProductIdCategory or faieldGetServiceProductIdCategory.
        serviceProductPayController.getServiceProductId(adapter.subscriptions.get(position).getIdservicioproductopago());
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            // Stored before dispatch because validateResultDetail and goSubscribeChecklist run
            // later and have no position of their own.
            index = position;

            // Clicks on any other view id in the row are ignored.
            switch (view.getId()) {
                case R.id.llContext:
                    goSubscriptionDetail(position);
                    break;

                case R.id.tvCancel:
                    confirmCancelSubscription(position);
                    break;
            }
        });
    }

    private void confirmCancelSubscription(int position) {
        String estadoregistro = adapter.subscriptions.get(position).getEstadoregistro();

        // A state of "A" selects the cancel prompt and, on confirm, the cancel call; any other
        // value selects the other prompt and the checklist path.
        String msg = estadoregistro.equals("A") ? getResources().getString(R.string.subscription_all_3) : getResources().getString(R.string.subscription_all_4);

        new iOSDialogBuilder(this).setTitle(getResources().getString(R.string.common_13)).setSubtitle(msg).setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
            dialog.dismiss();

            if (estadoregistro.equals("A")) {
                cancelSubcription(position);
            } else {
                // On a device whose language is not Spanish, an alert is shown and the product
                // lookup is not made.
                if (!Functions.isLanguageDeviceSpanish()) {
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.camera_add_9), this);
                    return;
                }

                getServiceProductId(position);
            }
        }).setNegativeListener(getResources().getString(R.string.common_39), iOSDialog::dismiss).build().show();
    }

    private void cancelSubcription(int position) {
        Functions.showLoading(this);

        // Cancels by the row's idsuscripcionpersona; the outcome arrives in
        // successCancelSubsription or failedCancelSubsription.
        controller.cancelSubscription(adapter.subscriptions.get(position).getIdsuscripcionpersona());
    }

    private void validateResultDetail(ActivityResult result) {
        // A result with no data intent leaves the list untouched.
        if (result.getData() != null) {
            Intent data = result.getData();

            // Expects the detail screen to return a Subscription under the same key used when
            // launching it.
            Subscription subscription = (Subscription) data.getSerializableExtra("subscription");

            // Updates the row at the remembered index in place, so the list must not be reordered
            // while the detail screen is open, or a different row gets the new alias. The list is
            // read again for the camera code: the detail's camera screen may have released it.
            adapter.subscriptions.get(index).setAlias(subscription.getAlias());
            getSubscriptions();

            // Redraws the edited alias at once; the fetch started above replaces the rows again
            // when it answers.
            adapter.notifyDataSetChanged();
        }
    }

    private void validateResultCheckList(ActivityResult result) {
        if (result.getData() != null) {
            Intent data = result.getData();

            // A missing "success" extra counts as false, so the alert is shown with whatever "msg"
            // holds.
            boolean success = data.getBooleanExtra("success", false);

            if (success) {
                getSubscriptions();
            } else {
                Functions.showAlert(getResources().getString(R.string.common_7), data.getStringExtra("msg"), this);
            }
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A result code of 10 goes to validateResultDetail and 40
     * goes to validateResultCheckList; any other code, such as a plain back press, is ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == request_subcription_detail) {
            validateResultDetail(result);
        } else if (result.getResultCode() == request_checklist) {
            validateResultCheckList(result);
        }
    });

    private void goSubscriptionDetail(int position) {
        Intent intent = new Intent(this, SubscribeSubscriptionDetailActivity.class);
        // Sends the whole Subscription; validateResultDetail reads the returned copy's alias under
        // the same key.
        intent.putExtra("subscription", adapter.subscriptions.get(position));

        someActivityResultLauncher.launch(intent);
    }

    private void goSubscribeChecklist(ServiceProductPay serviceProductPay) {
        Intent intent = new Intent(this, SubscribeChecklistActivity.class);
        intent.putExtra("servicepay", serviceProductPay);
        // Both extras come from the clicked row at index, not from the product, so index must
        // still point at that row.
        intent.putExtra("idsuscripcionpersona", adapter.subscriptions.get(index).getIdsuscripcionpersona());
        intent.putExtra("codigocamara", adapter.subscriptions.get(index).getCodigocamara());
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        // The toolbar and its title view sit inside the flHeader layout, so they are looked up
        // through it.
        View mToolbarView = this.findViewById(R.id.flHeader);

        Toolbar tbHeader = mToolbarView.findViewById(R.id.tbHeader);
        TextView tvTitle = mToolbarView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.subscription_all_1);

        setSupportActionBar(tbHeader);

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // The built-in title is hidden because tvTitle already shows it, and ic_left replaces
            // the default up arrow.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_left, null)));
        }
    }

    /**
     * Created with the activity, registered in localBroadcast and removed in onDestroy; each
     * matching broadcast runs a full reload.
     */
    private BroadcastReceiver refreshSubscriptions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getSubscriptions();
        }
    };
}
