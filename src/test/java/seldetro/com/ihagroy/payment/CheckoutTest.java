/*
 * Tests for checkout and camera subscription picking. setUp makes the account a subscriber, caches
 * its id, and creates one subscription with status "I" for the first product and camera CAM123456.
 * checkout() opens the checklist screen with the extras the subscriptions screen passes and waits
 * for its separate loads to finish. The tests pay with a coupon, change the invoice company
 * through the voucher screen, see a payment fail with a card token the gateway never issued, and
 * pick a free subscription for a camera. Approvals are opted into per test, and @After puts the
 * gateway back to declining.
 */
package seldetro.com.ihagroy.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCameraActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeVoucherActivity;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import standins.Backend;
import standins.BackendState;
import standins.GatewayServer;
import standins.PayState;

/** Checkout (coupon, voucher and company, payment through the gateway), its invoice data, picking a subscription for a camera. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Backend records are plain maps; a JSON round trip through Gson turns them into the app's
     * entity classes for intent extras.
     */
    private static final Gson GSON = new Gson();
    private BackendState.Account account;
    /**
     * The subscription under test; its estadoregistro shows whether a payment went through ("I"
     * unpaid, "A" after paying).
     */
    private Map<String, Object> unpaid;

    @Before
    public void setUp() {
        Pay.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        pay().subscriber(account);
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idsuscriptor", account.idsuscriptor).apply();
        // Uses the first product key in the backend, so the checkout always has a product to show.
        unpaid = pay().subscription(account, pay().products.keySet().iterator().next(), "I", "CAM123456");
    }

    private static PayState pay() {
        return Backend.state().pay;
    }

    /** The checkout of the unpaid subscription, as SubscribeSubscriptionsActivity opens it, loaded. */
    private SubscribeChecklistActivity checkout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeChecklistActivity.class);
        // The product map is converted to ServiceProductPay because the screen reads it as that
        // type from the extra.
        intent.putExtra("servicepay", GSON.fromJson(GSON.toJson(pay().products.get((Integer) unpaid.get("idservicioproductopago"))), ServiceProductPay.class));
        intent.putExtra("idsuscripcionpersona", (Integer) unpaid.get("idsuscripcionpersona"));
        intent.putExtra("codigocamara", "CAM123456");
        SubscribeChecklistActivity screen = Robolectric.buildActivity(SubscribeChecklistActivity.class, intent).setup().get();
        // the card, the subscriber and the vouchers come in answers of their own
        Pay.until(() -> !((TextView) screen.findViewById(R.id.tvCard)).getText().toString().isEmpty()
                && !((TextView) screen.findViewById(R.id.tvVoucher)).getText().toString().isEmpty()
                && org.robolectric.util.ReflectionHelpers.getField(screen, "subscriber") != null);
        return screen;
    }

    /** The gateway declines again for whatever runs next in this JVM. */
    @After
    public void declineAgain() {
        GatewayServer.reset();
    }

    @Test
    public void aCheckoutWithACouponIsPaidThroughTheGateway() {
        // The approval covers both the card tokenization and the later charge.
        GatewayServer.approveForTest(true);
        // The card is added through the library so its token is one the gateway knows; the
        // declined test uses an unknown token instead.
        Pay.addCard(new VisaNetTokenizationActivity[1]);
        Pay.until(() -> !pay().cardsOf(account.idsuscriptor).isEmpty());
        // A coupon with a 10.0 discount, which the screen applies once its code is entered and the
        // coupon action runs.
        pay().coupons.put("DESC10", Backend.map("idcupon", 5, "idservicioproductopago", 0, "descuento", 10.0));

        SubscribeChecklistActivity screen = checkout();
        assertTrue(((TextView) screen.findViewById(R.id.tvCard)).getText().toString().endsWith("1111"));
        ((EditText) screen.findViewById(R.id.etCoupon)).setText("DESC10");
        screen.onCouponClick(null);
        // The discounted total shows only after the coupon check answers, so the wait is on the
        // label text.
        Pay.until(() -> ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString().equals("PEN19.90"));
        assertEquals("PEN19.90", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());
        screen.onPayClick(null);
        // A successful payment opens the success screen for a result.
        Pay.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        assertEquals(SuccessMessageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Pay.until(() -> !pay().transactions.isEmpty());
        // Paying moves the subscription from "I" to "A".
        assertEquals("A", unpaid.get("estadoregistro"));
        assertEquals(1, pay().transactions.size());
        // The recorded amount is the discounted total, 19.9.
        assertEquals(19.9, (Double) pay().transactions.get(0).get("monto"), 0.001);
    }

    @Test
    public void theCompanyChangedInTheVoucherScreenIsSavedAndPaidWith() {
        GatewayServer.approveForTest(true);
        Pay.addCard(new VisaNetTokenizationActivity[1]);
        Pay.until(() -> !pay().cardsOf(account.idsuscriptor).isEmpty());
        int id = (Integer) unpaid.get("idsuscripcionpersona");
        // A company record for this subscription with idcomprobante 2, which the checkout shows as
        // the "Factura" voucher type.
        pay().companies.put(id, Backend.map("idsuscripcionpersona", id, "idcomprobante", 2, "idempresa", 7, "empresa", "Demo SAC",
                "ruc", "20123456789", "correo", "pagos@demo.pe", "nromovil", "987654321", "latitud", "-12.05", "longitud", "-77.04"));
        SubscribeChecklistActivity screen = checkout();
        TextView voucher = screen.findViewById(R.id.tvVoucher);
        // The voucher label fills in from the company record loaded with the checkout.
        Pay.until(() -> voucher.getText().toString().equals("Factura"));
        voucher.performClick();
        // Clicking the voucher label started the voucher screen; Pay.open builds it from that
        // intent.
        SubscribeVoucherActivity company = Pay.open(screen, SubscribeVoucherActivity.class);
        assertEquals("Demo SAC", ((EditText) company.findViewById(R.id.etCompany)).getText().toString());
        ((EditText) company.findViewById(R.id.etRuc)).setText("20999999999");
        ((EditText) company.findViewById(R.id.etAddress)).setText("Av. Arequipa 100");
        ((EditText) company.findViewById(R.id.etCountry)).setText("PERU"); // the host's geocoder knows no address
        company.onSaveClick(null);
        // Hands the voucher screen's result back to the checkout, which then saves the changed
        // company.
        shadowOf(screen).receiveResult(company.getIntent(), shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        Pay.until(() -> "20999999999".equals(pay().companies.get(id).get("ruc")));
        assertEquals("Av. Arequipa 100", pay().companies.get(id).get("direccion"));

        screen.onPayClick(null);
        Pay.until(() -> !pay().transactions.isEmpty());
        assertEquals("Factura", pay().transactions.get(0).get("tipocomprobante"));
        // The update keeps the company's idempresa (7) while its RUC and address change.
        assertEquals(7, pay().companies.get(id).get("idempresa"));
    }

    @Test
    public void aDeclinedPaymentLeavesTheSubscriptionUnpaid() {
        // A card whose token the gateway never issued, so the charge is refused.
        pay().card(account.idsuscriptor, "TOKEN-NOT-FROM-THE-GATEWAY", "411111******1111", "visa");
        SubscribeChecklistActivity screen = checkout();
        screen.onPayClick(null);
        Pay.until(() -> Pay.alert() != null);
        assertEquals("Pago denegado: la tarjeta no fue autorizada.", Pay.alert());
        assertEquals("I", unpaid.get("estadoregistro"));
        assertTrue(pay().transactions.isEmpty());
        // After a decline the checkout stays open, with the subscription still "I" and no
        // transaction recorded.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFreeSubscriptionIsPickedForTheCameraAndABoundOneIsRefused() {
        // The first subscription becomes active and stays bound to CAM123456. The second is active
        // with no camera code, so it counts as free.
        unpaid.put("estadoregistro", "A");
        Map<String, Object> free = pay().subscription(account, (Integer) unpaid.get("idservicioproductopago"), "A", "");
        ArrayList<Subscription> offered = new ArrayList<>();
        offered.add(GSON.fromJson(GSON.toJson(unpaid), Subscription.class));
        offered.add(GSON.fromJson(GSON.toJson(free), Subscription.class));
        // The offered list goes in as a serializable ArrayList extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeCameraActivity.class).putExtra("subscriptions", offered);
        SubscribeCameraActivity screen = Robolectric.buildActivity(SubscribeCameraActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvSubscriptions);
        // Lays the list out so getChildAt returns its rows in order.
        Pay.layout(rows);

        // The row for the subscription bound to a camera is refused with an alert, and the screen
        // stays open.
        rows.getChildAt(0).findViewById(R.id.llContext).performClick();
        Pay.until(() -> true);
        assertEquals(screen.getString(R.string.subscription_camera_3), Pay.alert());
        assertFalse(screen.isFinishing());

        rows.getChildAt(1).findViewById(R.id.llContext).performClick();
        // Picking the free row finishes the screen at once, with result code 30, the picked
        // subscription, and "new" set to false.
        assertTrue(screen.isFinishing());
        assertEquals(30, shadowOf(screen).getResultCode());
        Subscription picked = (Subscription) shadowOf(screen).getResultIntent().getSerializableExtra("subscription");
        assertEquals(free.get("idsuscripcionpersona"), picked.getIdsuscripcionpersona());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("new", true));
    }
}
