/*
 * Drives the app's subscription screens through Robolectric against the payment state in
 * Backend.state().pay, which setUp seeds and the tests read back. setUp registers the signed-in
 * account as a subscriber, stores its id in the IHAGROY preferences, and creates two subscriptions
 * on the same product: an active one with a camera code and invoice company data, and an unpaid
 * one with no camera. The helpers list(), clickRow() and detail() open the list, click inside a
 * laid-out row and follow it to the detail screen. Each test then takes one flow and asserts on
 * the live backend maps active and unpaid, or on the intents a screen started.
 */
package seldetro.com.ihagroy.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribeSubscriptionDetailActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribeSubscriptionsActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribeTransactionsActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeChecklistActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeServiceProductActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeSubscriptionCameraActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeVoucherActivity;
import seldetro.com.ihagroy.adapters.SubscribeSubscriptionsAdapter;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;
import seldetro.com.ihagroy.entities.payment.Subscription;
import standins.Backend;
import standins.BackendState;
import standins.PayState;

/** My subscriptions (cancel, pay), rename, plan details, invoice data, release a camera, transactions. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Captured when the test object is built, before setUp switches the default to es-PE, so
     * restoreLocale can put the previous default back.
     */
    private final Locale locale = Locale.getDefault();
    private BackendState.Account account;
    /**
     * These maps are the backend's own rows, not copies: the tests watch keys such as
     * estadoregistro, alias and codigocamara change after UI actions.
     */
    private Map<String, Object> active;
    private Map<String, Object> unpaid;

    @Before
    public void setUp() {
        // Cleared before seeding so that rows left by an earlier test cannot change the two-row
        // count that list() waits for.
        Pay.reset();
        // The transactions test expects the amount text to start with "S/", which depends on this
        // default locale.
        Locale.setDefault(new Locale("es", "PE"));
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        pay().subscriber(account);
        // apply() writes asynchronously, but the in-memory SharedPreferences value is visible at
        // once, so the screens opened later see this subscriber id.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idsuscriptor", account.idsuscriptor).apply();
        // Takes whichever product key the map iterates first; thePlanShowsItsPriceAndBenefits
        // expects it to be the monthly camera plan at 29.9 with four benefits, so that test
        // depends on this order.
        int monthly = pay().products.keySet().iterator().next();
        // Status "A" with a camera code; detail() always opens row 0, so this row is expected to
        // be listed first.
        active = pay().subscription(account, monthly, "A", "CAM123456");
        // The invoice type id 2 matches the idcomprobante of the company record added below under
        // the same idsuscripcionpersona.
        active.putAll(Backend.map("idcomprobante", 2, "comprobante", "Factura"));
        // Keyed by the active subscription's idsuscripcionpersona;
        // theInvoiceDataIsLoadedAndTheMapOpens expects the voucher screen to show this record's
        // company, RUC and email.
        pay().companies.put((Integer) active.get("idsuscripcionpersona"), Backend.map("idsuscripcionpersona", active.get("idsuscripcionpersona"),
                "idcomprobante", 2, "idempresa", 7, "empresa", "Rojas SAC", "ruc", "20123456789", "correo", "pagos@rojas.pe",
                "nrotelefono", "014445555", "nromovil", "987654321", "pais", "PERU", "direccion", "Av. Arequipa 100",
                "latitud", "-12.05", "longitud", "-77.04"));
        // Status "I" with an empty camera code; as row 1, its cancel button is expected to lead to
        // checkout instead of cancelling.
        unpaid = pay().subscription(account, monthly, "I", "");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static PayState pay() {
        return Backend.state().pay;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent from the screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The subscriptions screen with its two rows laid out. */
    private static SubscribeSubscriptionsActivity list() {
        // Returns only after the adapter holds both rows and they are laid out, so getChildAt(0)
        // and getChildAt(1) return real row views.
        SubscribeSubscriptionsActivity screen = Robolectric.buildActivity(SubscribeSubscriptionsActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvSubscriptions);
        Pay.until(() -> rows.getAdapter().getItemCount() == 2);
        Pay.layout(rows);
        return screen;
    }

    private static void clickRow(Activity screen, int row, int id) {
        RecyclerView rows = screen.findViewById(R.id.rvSubscriptions);
        // Laid out again before every click because the adapter may rebind after a refresh; a
        // RecyclerView with no laid-out children returns null from getChildAt.
        Pay.layout(rows);
        rows.getChildAt(row).findViewById(id).performClick();
    }

    /** The detail screen of the first (active) row. */
    private static SubscribeSubscriptionDetailActivity detail() {
        SubscribeSubscriptionsActivity screen = list();
        // llContext is the row area that opens the detail screen, as opposed to the row's tvCancel
        // button.
        clickRow(screen, 0, R.id.llContext);
        return Pay.open(screen, SubscribeSubscriptionDetailActivity.class);
    }

    @Test
    public void subscriptionsAreListedOneCancelledAndTheUnpaidOneGoesToCheckout() {
        SubscribeSubscriptionsActivity screen = list();
        // On the active row 0, confirming the cancel is expected to set its backend estadoregistro
        // to "I"; the wait also requires an alert so the request has fully returned.
        clickRow(screen, 0, R.id.tvCancel);
        Pay.confirm();
        Pay.until(() -> "I".equals(active.get("estadoregistro")) && Pay.alert() != null);
        assertEquals("I", active.get("estadoregistro"));

        // The same button on the unpaid row 1 starts checkout for a result instead, carrying that
        // subscription's id and a ServiceProductPay with its plan id.
        clickRow(screen, 1, R.id.tvCancel);
        Pay.confirm();
        // peek leaves the started intent in place so the next line can take it with
        // getNextStartedActivityForResult.
        Pay.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SubscribeChecklistActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(unpaid.get("idsuscripcionpersona"), checkout.getIntExtra("idsuscripcionpersona", 0));
        assertEquals(unpaid.get("idservicioproductopago"),
                ((ServiceProductPay) checkout.getSerializableExtra("servicepay")).getIdservicioproductopago());
    }

    @Test
    public void aSubscriptionIsRenamed() {
        SubscribeSubscriptionDetailActivity detail = detail();
        detail.findViewById(R.id.llAlias).performClick();
        // The latest dialog is the rename dialog just opened by the click on llAlias.
        Dialog modal = ShadowDialog.getLatestDialog();
        ((EditText) modal.findViewById(R.id.etName)).setText("Cochera");
        modal.findViewById(R.id.tvSave).performClick();
        // Waits on the backend row first, then on the label, because the label only changes once
        // the screen has processed the saved result.
        Pay.until(() -> "Cochera".equals(active.get("alias")));
        Pay.until(() -> text(detail, R.id.tvAlias).equals("Cochera"));
        assertEquals("Cochera", text(detail, R.id.tvAlias));
    }

    @Test
    public void thePlanShowsItsPriceAndBenefits() {
        SubscribeSubscriptionDetailActivity detail = detail();
        detail.findViewById(R.id.llService).performClick();
        SubscribeServiceProductActivity plan = Pay.open(detail, SubscribeServiceProductActivity.class);
        assertEquals("Plan Cámara Mensual", text(plan, R.id.tvService));
        // The plan screen shows the currency code joined to the raw price, unlike the "S/" form
        // expected on the transactions screen.
        assertEquals("PEN29.9", text(plan, R.id.tvPrice));
        assertEquals("Mensual", text(plan, R.id.tvPeriod));
        assertEquals(4, ((RecyclerView) plan.findViewById(R.id.rcwBenefits)).getAdapter().getItemCount());
    }

    @Test
    public void theInvoiceDataIsLoadedAndTheMapOpens() {
        SubscribeSubscriptionDetailActivity detail = detail();
        detail.findViewById(R.id.llVoucher).performClick();
        SubscribeVoucherActivity voucher = Pay.open(detail, SubscribeVoucherActivity.class);
        Pay.until(() -> text(voucher, R.id.etCompany).equals("Rojas SAC"));
        assertEquals("20123456789", text(voucher, R.id.etRuc));
        assertEquals("pagos@rojas.pe", text(voucher, R.id.etEmail));
        // Called directly with a null view, so the handler is expected not to use its argument.
        voucher.onGoLocationClick(null);
        assertEquals(GetLocationMapActivity.class.getName(),
                shadowOf(voucher).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theCameraIsReleasedFromTheSubscription() {
        // The same camera code is also registered on a panel; releasing it from the subscription
        // must still clear the code on the subscription row.
        Backend.state().cameras.add(1301, account.idusuariosistema, "CAM123456", "Cochera", 5, "IPC_0");   // on a panel, still used
        SubscribeSubscriptionDetailActivity detail = detail();
        detail.findViewById(R.id.llCamera).performClick();
        SubscribeSubscriptionCameraActivity camera = Pay.open(detail, SubscribeSubscriptionCameraActivity.class);
        Pay.until(() -> text(camera, R.id.tvCodeCamera).equals("CAM123456"));
        camera.findViewById(R.id.tvRelease).performClick();
        Pay.confirm();
        // Release is complete once the backend row's codigocamara is the empty string rather than
        // the former code.
        Pay.until(() -> "".equals(active.get("codigocamara")));
        assertEquals("", active.get("codigocamara"));
    }

    @Test
    public void aCameraReleasedFromAnUnpaidPlanLeavesItsRowAndItsRenewal() {
        // Set before list() loads, so the unpaid row is displayed with a camera.
        unpaid.put("codigocamara", "HK400");
        SubscribeSubscriptionsActivity screen = list();
        clickRow(screen, 1, R.id.llContext);
        SubscribeSubscriptionDetailActivity detail = Pay.open(screen, SubscribeSubscriptionDetailActivity.class);
        detail.findViewById(R.id.llCamera).performClick();
        SubscribeSubscriptionCameraActivity camera = Pay.open(detail, SubscribeSubscriptionCameraActivity.class);
        Pay.until(() -> text(camera, R.id.tvCodeCamera).equals("HK400"));
        camera.findViewById(R.id.tvRelease).performClick();
        Pay.confirm();
        Pay.until(() -> "".equals(unpaid.get("codigocamara")) && Pay.alert() != null);
        // Robolectric does not deliver results between activities by itself, so the camera screen
        // is finished, the detail screen backs out, and its result code and intent are handed to
        // the list by hand.
        camera.finish();
        detail.onBackPressed();
        shadowOf(screen).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Reads the adapter's subscriptions list directly; row 1's code becoming empty shows that
        // the list reloaded after it received the result.
        List<Subscription> rows = ((SubscribeSubscriptionsAdapter) ((RecyclerView) screen.findViewById(R.id.rvSubscriptions)).getAdapter()).subscriptions;
        Pay.until(() -> "".equals(rows.get(1).getCodigocamara()));
        assertEquals("", rows.get(1).getCodigocamara());
        // Renewing the unpaid row again must start checkout with an empty codigocamara extra, not
        // the released "HK400".
        clickRow(screen, 1, R.id.tvCancel);   // its renewal
        Pay.confirm();
        Pay.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals("", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("codigocamara"));
    }

    @Test
    public void transactionsAreListed() {
        // A single transaction for this subscriber; the screen is expected to list exactly one
        // row, with its voucher number and an amount.
        pay().transactions.add(Backend.map("idpagotransaccion", 90, "idsuscriptor", account.idsuscriptor, "descripcion", "Plan Cámara Mensual",
                "divisa", "PEN", "monto", 29.9, "fechapago", "01-12-2026 10:00", "numerocompra", "100090",
                "numerotarjeta", "411111******1111", "tipocomprobante", "Boleta de venta", "nrocomprobante", "B001-90"));
        SubscribeTransactionsActivity screen = Robolectric.buildActivity(SubscribeTransactionsActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvTransactions);
        Pay.until(() -> rows.getAdapter().getItemCount() == 1);
        Pay.layout(rows);
        assertEquals("B001-90", ((TextView) rows.getChildAt(0).findViewById(R.id.tvNroVoucher)).getText().toString());
        // Only the "S/" prefix is checked, so how the amount digits are formatted is not asserted.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tvMount)).getText().toString().startsWith("S/"));
    }
}
