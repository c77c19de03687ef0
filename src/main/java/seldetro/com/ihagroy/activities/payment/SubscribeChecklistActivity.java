/*
 * Gathers everything a payment needs from up to four services started together. The replies are
 * counted down in pending, and the overlay stays until the last one has answered, whether it
 * succeeded or failed. Each reply fills one field (card, subscriber, voucher list or company), and
 * onPayClick later checks these fields and copies them into a TransactionPay. Afterwards, the
 * voucher picker's result and the coupon check change the same fields, and setTotal redraws the
 * price from servicepay and discount. The success screen is launched through the same launcher, so
 * its result 3000 can close this activity and pass the checkout result to the caller.
 */
package seldetro.com.ihagroy.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.CardsPayController;
import seldetro.com.ihagroy.controllers.payment.ChecklistPayController;
import seldetro.com.ihagroy.controllers.payment.CompanySubscriptionController;
import seldetro.com.ihagroy.controllers.payment.CouponController;
import seldetro.com.ihagroy.controllers.payment.SubscriberController;
import seldetro.com.ihagroy.controllers.payment.VoucherController;
import seldetro.com.ihagroy.entities.payment.CardPay;
import seldetro.com.ihagroy.entities.payment.Company;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscriber;
import seldetro.com.ihagroy.entities.payment.TransactionPay;
import seldetro.com.ihagroy.entities.payment.Voucher;
import seldetro.com.ihagroy.views.payment.CardsPayView;
import seldetro.com.ihagroy.views.payment.ChecklistPayView;
import seldetro.com.ihagroy.views.payment.CompanySubscriptionView;
import seldetro.com.ihagroy.views.payment.CouponView;
import seldetro.com.ihagroy.views.payment.SubscriberView;
import seldetro.com.ihagroy.views.payment.VoucherView;

/**
 * Checkout of a plan ("servicepay") for a subscription ("idsuscripcionpersona") and camera
 * ("codigocamara"): default card, subscriber, voucher type and company (those of the subscription
 * at first, chosen in SubscribeVoucherActivity, result 30; changed company data of a subscription
 * that has some is saved with updateCompany) and an optional coupon. The payment service charges
 * the card; only its success ends here, with "refresh_subscriptions", the success screen and
 * result code 40 {success true}. A refused payment stays on this screen with the service's
 * message.
 */
public class SubscribeChecklistActivity extends AppCompatActivity implements ChecklistPayView, CouponView, VoucherView,
        CardsPayView, SubscriberView, CompanySubscriptionView {

    /**
     * The result code this activity sets for its caller once the payment has gone through.
     */
    private int request_checklist = 40;
    /**
     * The result code the launcher treats as a voucher choice. Its data must carry both "voucher"
     * and "company".
     */
    private int request_voucher = 30;
    private ServiceProductPay servicepay;
    private int idsuscripcionpersona;
    private ChecklistPayController controller;
    private CouponController couponController;
    private CardPay card;
    private Subscriber subscriber;
    private Company company;
    private Voucher voucher;
    /**
     * Voucher types from the service. successGetVouchers refills the list in place, and
     * selectVoucher reads it.
     */
    private final List<Voucher> vouchers = new ArrayList<>();
    /**
     * The coupon code sent with the payment. It stays empty unless validateCoupon has succeeded.
     */
    private String coupon = "";
    private double discount = 0;
    /**
     * The number of startup requests still unanswered. The overlay is hidden when it reaches 0.
     */
    private int pending = 0;
    private EditText etCoupon;
    private TextView tvCoupon, tvCard, tvTotal, tvVoucher;

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // The only launch besides the voucher picker is the success screen from
                // successRegisterSubscription. This branch therefore finishes the checkout with
                // result 40 and success true.
                if (result.getResultCode() == 3000) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(request_checklist, intent);
                    finish();
                } else if (result.getResultCode() == request_voucher && result.getData() != null) {
                    voucher = (Voucher) result.getData().getSerializableExtra("voucher");
                    company = (Company) result.getData().getSerializableExtra("company");
                    // The chosen voucher's id is copied into the company, so a later save or the
                    // payment carries it.
                    company.setIdcomprobante(voucher.getIdcomprobante());
                    tvVoucher.setText(voucher.getComprobante());
                    // Only a company that already has an id is saved on the service. One with id 0
                    // is sent with the payment in onPayClick instead.
                    if (company.getIdempresa() > 0) {
                        Functions.showLoading(this);
                        new CompanySubscriptionController(this, this).updateCompany(company);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_checklist);
        setToolbar();
        servicepay = (ServiceProductPay) getIntent().getSerializableExtra("servicepay");
        idsuscripcionpersona = getIntent().getIntExtra("idsuscripcionpersona", 0);
        controller = new ChecklistPayController(this, this);
        couponController = new CouponController(this, this);
        etCoupon = findViewById(R.id.etCoupon);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvCard = findViewById(R.id.tvCard);
        tvTotal = findViewById(R.id.tvTotal);
        tvVoucher = findViewById(R.id.tvVoucher);
        ((TextView) findViewById(R.id.tvService)).setText(servicepay.getServicioproducto());
        ((TextView) findViewById(R.id.tvPeriod)).setText(Functions.setPeriodLanguage(servicepay.getPeriodo(), this));
        ((TextView) findViewById(R.id.tvCodeCamera)).setText(getIntent().getStringExtra("codigocamara"));
        // Shows the full price, because discount starts at 0 until a coupon is accepted.
        setTotal();
        int idsuscriptor = Functions.getIdsubscriber(this);
        // One reply is expected for each request started below: cards, subscriber and voucher
        // types always, and the company only when there is a subscription. Example:
        // idsuscripcionpersona 0 gives 3.
        pending = idsuscripcionpersona > 0 ? 4 : 3;
        Functions.showLoading(this);
        new CardsPayController(this, this).getCardsPay(idsuscriptor);
        new SubscriberController(this, this).getSubscriber(idsuscriptor);
        new VoucherController(this, this).getTypeVouchers();
        if (idsuscripcionpersona > 0) {
            new CompanySubscriptionController(this, this).getCompany(idsuscripcionpersona);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loaded() {
        // The pre-decrement hides the overlay on the reply that brings pending to 0. The <= test
        // also covers any extra call.
        if (--pending <= 0) {
            Functions.hideLoading();
        }
    }

    @Override
    public void successGetCardsPay(List<CardPay> cardPays) {
        card = null;
        if (cardPays != null) {
            for (CardPay item : cardPays) {
                // Takes the first card, then lets any default card replace it, so a default card
                // wins over the others. Example: [A, B(default), C] gives B, and with no default
                // the result is A.
                if (card == null || item.isPredeterminado()) {
                    card = item;
                }
            }
        }
        tvCard.setText(card == null ? getResources().getString(R.string.checklist_5)
                : card.getMarca() + " **** " + card.getNumero().substring(Math.max(0, card.getNumero().length() - 4)));
        loaded();
    }

    @Override
    public void successGetSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
        loaded();
    }

    @Override
    public void successGetVouchers(List<Voucher> list) {
        vouchers.clear();
        if (list != null) {
            vouchers.addAll(list);
        }
        selectVoucher();
        loaded();
    }

    @Override
    public void successGetCompany(Company company) {
        this.company = company;
        // The voucher list and the company can arrive in either order. Each reply runs
        // selectVoucher again, so the last one to arrive chooses with both known.
        selectVoucher();
        loaded();
    }

    /** The subscription's voucher type, else the first one. */
    private void selectVoucher() {
        if (vouchers.isEmpty()) {
            return;
        }
        // Starts with the first type, and a type whose id equals the company's idcomprobante
        // replaces it. Nothing changes while the list is empty.
        voucher = vouchers.get(0);
        if (company != null) {
            for (Voucher item : vouchers) {
                if (item.getIdcomprobante() == company.getIdcomprobante()) {
                    voucher = item;
                }
            }
        }
        tvVoucher.setText(voucher.getComprobante());
    }

    public void onVoucherClick(View v) {
        // No voucher type has been loaded yet, so the picker is not opened.
        if (voucher == null) {
            return;
        }
        Intent intent = new Intent(this, SubscribeVoucherActivity.class);
        intent.putExtra("voucher", voucher);
        // An empty Company is sent when none is known, so the picker always receives one.
        intent.putExtra("company", company == null ? new Company() : company);
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedGetCardsPay(String message) {
        // The failure only counts down so the overlay still hides. The missing card is caught
        // later in onPayClick.
        loaded();
    }

    @Override
    public void failedGetSubscriber(String message) {
        loaded();
    }

    @Override
    public void failedGetVouchers(String message) {
        loaded();
    }

    @Override
    public void failedGetCompany(String message) {
        loaded();
    }

    public void onCouponClick(View v) {
        Functions.clearErrorEditText(etCoupon, tvCoupon, this);
        // Blank or whitespace-only input shows the field error and sends nothing.
        if (etCoupon.getText().toString().trim().isEmpty()) {
            Functions.setErrorEditText(etCoupon, tvCoupon, getResources().getString(R.string.common_1), this);
            return;
        }
        Functions.showLoading(this);
        // The code is checked against this plan and this subscription; idsuscripcionpersona may be
        // 0.
        couponController.validateCoupon(etCoupon.getText().toString().trim(), servicepay.getIdservicioproductopago(), idsuscripcionpersona);
    }

    @Override
    public void successValidateCoupon(int couponId, double discount) {
        Functions.hideLoading();
        this.coupon = etCoupon.getText().toString().trim();
        // The coupon and its discount are stored only on success, and the total is then redrawn.
        this.discount = discount;
        setTotal();
    }

    @Override
    public void failedValidateCoupon(String message) {
        Functions.hideLoading();
        // A refused coupon clears any earlier accepted one, so the total returns to the full
        // price.
        coupon = "";
        discount = 0;
        setTotal();
        Functions.setErrorEditText(etCoupon, tvCoupon, message, this);
    }

    private double total() {
        // Clamped at 0, so a discount larger than the price charges nothing. Example: a price of
        // 50 with discount 60 gives 0, and with discount 10 gives 40.
        return Math.max(0, servicepay.getPrecio() - discount);
    }

    private void setTotal() {
        // Locale.US keeps a dot as the decimal separator on every device. Example: a moneda of "$"
        // and a total of 40 give "$40.00".
        tvTotal.setText(servicepay.getMoneda() + String.format(Locale.US, "%.2f", total()));
    }

    public void onPayClick(View v) {
        if (card == null) {
            alert(R.string.checklist_5);
            return;
        }
        if (subscriber == null) {
            alert(R.string.checklist_6);
            return;
        }
        // Type 1 is used when no voucher type has loaded. Every other type needs company data
        // before payment.
        int idcomprobante = voucher == null ? 1 : voucher.getIdcomprobante();
        if (idcomprobante != 1 && company == null) {
            alert(R.string.checklist_7);
            return;
        }
        // The amount sent is total(), which already includes the discount; the discount itself
        // travels separately as text.
        TransactionPay transaction = new TransactionPay();
        transaction.setIdtarjetapago(card.getIdtarjetapago());
        transaction.setIdtokentarjeta(card.getTokenid());
        transaction.setNumerotarjeta(card.getNumero());
        transaction.setMarca(card.getMarca());
        transaction.setIdsuscriptor(subscriber.getIdsuscriptor());
        transaction.setIdusuariosistema(Functions.getIdusuariosistema(this));
        transaction.setPersona(subscriber);
        transaction.setIdservicioproductopago(servicepay.getIdservicioproductopago());
        transaction.setServicioproducto(servicepay.getServicioproducto());
        transaction.setPeriodo(String.valueOf(servicepay.getPeriodo()));
        transaction.setDivisa(servicepay.getMoneda());
        transaction.setMonto(total());
        transaction.setCupon(coupon);
        transaction.setDescuento(String.valueOf(discount));
        transaction.setCantidad(1);
        transaction.setIdsuscripcionpersona(idsuscripcionpersona);
        transaction.setCodigocamara(getIntent().getStringExtra("codigocamara"));
        transaction.setIdcomprobante(idcomprobante);
        transaction.setComprobante(company);
        transaction.setIdapp(2);
        Functions.showLoading(this);
        // The reply arrives in successRegisterSubscription or failedRegisterSubscription.
        controller.registerSubcripction(transaction);
    }

    private void alert(int message) {
        Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(message), this);
    }

    @Override
    public void successRegisterSubscription(int subscriptionId) {
        Functions.hideLoading();
        // Screens that listen for refresh_subscriptions reload before the user returns to them.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_subscriptions"));
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.checklist_8));
        intent.putExtra("goView", 3000);
        // Launched through the launcher, so the success screen's result 3000 finishes this
        // activity with the checkout result.
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedRegisterSubscription(String message) {
        Functions.hideLoading();
        // A refused payment leaves every field as it was, so the user can retry from here.
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void failedUpdateCompany(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successDeleteCardPay() { }

    @Override
    public void failedDeleteCardPay(String message) { }

    @Override
    public void successAddCardPay() { }

    @Override
    public void failedAddCardPay(String message) { }

    @Override
    public void successUpdateCardPayDefault(int cardPayId) { }

    @Override
    public void failedUpdateCardPayDefault(String message) { }

    @Override
    public void successSubscriberAdd(int subscriberId) { }

    @Override
    public void failedSubscriberAdd(String message) { }

    @Override
    public void successSubscriberUpdate() { }

    @Override
    public void failedSubscriberUpdate(String message) { }

    @Override
    public void successUpdateCompany(int companyId) {
        // Only the overlay is hidden; the chosen company stays as it is.
        Functions.hideLoading();
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.checklist_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
