/*
 * Shows one Subscription taken from the intent's subscription extra and lets the user rename it or
 * open related screens. Its alias, service and voucher rows are filled from that object. Tapping
 * the alias opens a dialog whose save button asks SubscriptionAllPayController to update the
 * alias, and successUpdateAlias then writes the new alias into the held object and the label and
 * closes the dialog. The service, voucher and camera rows start other activities with data copied
 * from the subscription. Leaving by back or the up arrow returns result code 10 with the possibly
 * changed subscription.
 */
package seldetro.com.ihagroy.activities.menu.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.payment.SubscribeServiceProductActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeSubscriptionCameraActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeVoucherActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.SubscriptionAllPayController;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;

import java.util.List;

public class SubscribeSubscriptionDetailActivity
        extends
            AppCompatActivity
        implements
            SubscriptionAllPayView {

    private SubscriptionAllPayController controller;
    /**
     * Held for the screen's lifetime; alias updates change it in place, and onBackPressed returns
     * it.
     */
    private Subscription subscription;
    private LinearLayout llCamera;
    private AlertDialog dialogModal;
    private TextView
            tvAlias,
            tvService,
            tvVoucher;
    /**
     * Passed to setResult as the result code itself, so it takes the place of RESULT_OK.
     */
    private int request_subcription_detail = 10;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_subscription_detail);
        init();
    }

    @Override public void onBackPressed() {
        // The result is set on every back press, so the caller gets the alias as it stands after
        // any updates made here.
        Intent subscriptionActivity = new Intent();
        subscriptionActivity.putExtra("subscription", subscription);
        setResult(request_subcription_detail, subscriptionActivity);
        finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through onBackPressed so both exits return the same result.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * This screen calls only updateAlias on the controller, so these other view callbacks have no
     * work here.
     */
    @Override
    public void successGetSubscriptionCategory(List<Subscription> subscriptions) {
    }

    @Override
    public void failedGetSubscriptionCategory(String error) {
    }

    @Override public void successGetSubscriptionAll(List<Subscription> subscriptions) {}

    @Override public void failedGetSubscriptionAll(String error) {}

    @Override public void successCancelSubsription() {}

    @Override public void failedCancelSubsription(String error) {}

    @Override
    public void successUpdateAlias(String msg, String alias) {
        // Updates the in-memory subscription so the result sent back on exit carries the new
        // alias.
        subscription.setAlias(alias);
        // An alias that validateIsNull flags shows the subscription_detail_3 placeholder instead,
        // as setData does.
        String aliasText = (Functions.validateIsNull(alias) ? getResources().getString(R.string.subscription_detail_3) : alias);
        tvAlias.setText(aliasText);
        hideDialogModal();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), msg, SubscribeSubscriptionDetailActivity.this);
    }

    @Override
    public void failedUpdateAlias(String error) {
        // The dialog is left open on failure, so the typed alias can be saved again.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, SubscribeSubscriptionDetailActivity.this);
    }

    private void init() {
        setToolbar();
        controller = new SubscriptionAllPayController(this, this);
        tvAlias = findViewById(R.id.tvAlias);
        tvService = findViewById(R.id.tvService);
        tvVoucher = findViewById(R.id.tvVoucher);
        llCamera = findViewById(R.id.llCamera);
        // Cast from a Serializable extra; setData and the click handlers all read this object.
        subscription = (Subscription) getIntent().getSerializableExtra("subscription");
        setData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        LinearLayout llAlias = findViewById(R.id.llAlias);
        llAlias.setOnClickListener(view -> {
            showAliasModal();
        });
        LinearLayout llService = findViewById(R.id.llService);
        llService.setOnClickListener(view -> {
            goSubscribeServiceProduct();
        });
        LinearLayout llVoucher = findViewById(R.id.llVoucher);
        llVoucher.setOnClickListener(view -> {
            // An idcomprobante of 1 makes the row do nothing; any other value opens the voucher
            // screen.
            if(subscription.getIdcomprobante() == 1)
                return;
            goSubscribeSubscriptionVoucher();
        });
        LinearLayout llCamera = findViewById(R.id.llCamera);
        llCamera.setOnClickListener(view -> {
            goSubscribeSubscriptionCamera();
        });
    }

    private void setData() {
        tvAlias.setText(Functions.validateIsNull(subscription.getAlias()) ? getResources().getString(R.string.subscription_detail_3) : subscription.getAlias());
        // servicioproducto and comprobante must be non-null, since toUpperCase is called on them
        // directly.
        tvService.setText(subscription.getServicioproducto().toUpperCase());
        tvVoucher.setText(subscription.getComprobante().toUpperCase());
        // The camera row is made visible only for idcategoria 1; otherwise it keeps the visibility
        // set in the layout.
        if(subscription.getIdcategoria() ==1)
            llCamera.setVisibility(View.VISIBLE);
    }

    private void showAliasModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_name, null);
        EditText etName = view.findViewById(R.id.etName);
        TextView tvName = view.findViewById(R.id.tvName);
        // The field starts with the current alias, so saving unchanged text resends it.
        etName.setText(subscription.getAlias());
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            hideDialogModal();
        });
        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v -> {
            Functions.showLoading(SubscribeSubscriptionDetailActivity.this);
            // The dialog stays open while the request runs; successUpdateAlias closes it.
            controller.updateAlias(subscription.getIdsuscripcionpersona(), etName.getText().toString());
        });
        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        // Inset worked out from the decor view width: with 1080 px, 1080 × 0.87 = 939.6, the
        // difference 140.4 is cast to 140 before the integer division, giving 70 px on each side.
        double screenWidth = getWindow().getDecorView().getWidth();
        double widthWindowSize = screenWidth * 0.87;
        int insetHorizontal = (int) (screenWidth - widthWindowSize) / 2;
        // A transparent InsetDrawable replaces the dialog window's background, so only the
        // inflated layout is drawn, narrowed by the insets.
        dialogModal.getWindow().setBackgroundDrawable(
                new InsetDrawable(
                        new ColorDrawable(Color.TRANSPARENT),
                        insetHorizontal, 0, insetHorizontal, 0));
    }

    /**
     * Does nothing when no dialog is open, and clears the field so a later call also does nothing.
     */
    private void hideDialogModal() {
        if(dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void goSubscribeServiceProduct() {
        // Copies only the display fields the product screen reads into a new ServiceProductPay,
        // rather than passing the subscription.
        ServiceProductPay service = new ServiceProductPay();
        service.setBeneficios(subscription.getBeneficios());
        service.setServicioproducto(subscription.getServicioproducto());
        service.setUrlimg(subscription.getUrlimg());
        service.setPeriodo(subscription.getPeriodo());
        service.setMoneda(subscription.getMoneda());
        service.setPrecio(subscription.getPrecio());
        Intent subscribeServiceProductActivity = new Intent(this, SubscribeServiceProductActivity.class);
        subscribeServiceProductActivity.putExtra("servicepay", service);
        startActivity(subscribeServiceProductActivity);
    }

    private void goSubscribeSubscriptionVoucher() {
        Intent subscribeVoucherActivity = new Intent(this, SubscribeVoucherActivity.class);
        // Passes the whole subscription plus an edit flag set to true.
        subscribeVoucherActivity.putExtra("subscription", subscription);
        subscribeVoucherActivity.putExtra("edit", true);
        startActivity(subscribeVoucherActivity);
    }

    private void goSubscribeSubscriptionCamera() {
        Intent subscribeSubscriptionCameraActivity = new Intent(this, SubscribeSubscriptionCameraActivity.class);
        // Only idsuscripcionpersona is passed, not the whole subscription.
        subscribeSubscriptionCameraActivity.putExtra("idsuscripcionpersona", subscription.getIdsuscripcionpersona());
        startActivity(subscribeSubscriptionCameraActivity);
    }

    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbarHeader = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.subscription_detail_1);
        setSupportActionBar(toolbarHeader);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable wrappedDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(wrappedDrawable);
        }
    }
}
