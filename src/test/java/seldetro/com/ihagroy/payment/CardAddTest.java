/*
 * Robolectric tests of adding a card from SubscribeCardAddActivity. The Pay helper fills in the
 * card holder form and drives the card library's VisaNetTokenizationActivity against
 * GatewayServer, which declines unless approveForTest(true) is set. An approved tokenization must
 * leave a card stored under the subscriber's idsuscriptor; a declined one must show the gateway's
 * message and store no card. setUp makes the signed-in account a subscriber and writes its
 * idsuscriptor to the IHAGROY preferences, and declineAgain resets the gateway afterwards.
 */
package seldetro.com.ihagroy.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCardAddActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCardsActivity;
import standins.Backend;
import standins.BackendState;
import standins.GatewayServer;

/** Add a card: security token, the card library's tokenization against the gateway, then cardAddPay. */
@RunWith(RobolectricTestRunner.class)
public class CardAddTest {

    private BackendState.Account account;

    @Before
    public void setUp() {
        Pay.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Backend.state().pay.subscriber(account);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // screens the tests start can see the id.
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idsuscriptor", account.idsuscriptor).apply();
    }

    /** The gateway declines again for whatever runs next in this JVM. */
    @After
    public void declineAgain() {
        GatewayServer.reset();
    }

    @Test
    public void anApprovedCardIsTokenizedAndSaved() {
        // Approval is switched on for this test only; declineAgain switches it back afterwards.
        GatewayServer.approveForTest(true);
        VisaNetTokenizationActivity[] library = new VisaNetTokenizationActivity[1];
        // Pay.addCard fills library[0] with the tokenization screen it drove, and that screen's
        // result code is checked next.
        SubscribeCardAddActivity add = Pay.addCard(library);
        assertEquals(Activity.RESULT_OK, shadowOf(library[0]).getResultCode());
        Pay.until(() -> !Backend.state().pay.cardsOf(account.idsuscriptor).isEmpty());
        Map<String, Object> card = Backend.state().pay.cardsOf(account.idsuscriptor).get(0);
        // The stored tokenid must be one of the tokens the gateway issued, and the card number is
        // stored masked.
        assertTrue(GatewayServer.cardTokens().contains(card.get("tokenid")));
        assertEquals("411111******1111", card.get("numero"));
        // After saving, the card screen starts the success message for a result.
        Pay.until(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        assertEquals(SuccessMessageActivity.class.getName(),
                shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aDeclinedCardIsNotSavedAndTheGatewayMessageShows() {
        VisaNetTokenizationActivity[] library = new VisaNetTokenizationActivity[1];
        Pay.addCard(library);
        // With no approval set, the library finishes canceled and the gateway's text appears as an
        // alert.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(library[0]).getResultCode());
        Pay.until(() -> Pay.alert() != null);
        assertEquals("Operación denegada. Tarjeta no autorizada.", Pay.alert());
        assertTrue(Backend.state().pay.cards.isEmpty());
    }

    @Test
    public void untickedTermsStopTheCardBeforeTheLibrary() {
        SubscribeCardAddActivity add = Pay.cardHolder();
        // Next is pressed without the terms ever being ticked, so no library screen starts and
        // account_code_send_7 is toasted.
        add.onNextClick(null);
        Pay.until(() -> true);
        assertNull(shadowOf(add).peekNextStartedActivityForResult());
        assertEquals(add.getString(R.string.account_code_send_7), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASecurityTokenTheLibraryEndsWithAnError() {
        SubscribeCardAddActivity add = Pay.cardHolder();
        // The library is called directly with only a merchant and no security token; the
        // parameters are a mutable HashMap copy of the immutable Map.of.
        VisaNet.tokenization(add, new java.util.HashMap<>(Map.of("merchant", "522591303")), new VisaNetViewAuthorizationCustom());
        VisaNetTokenizationActivity screen = Robolectric.buildActivity(VisaNetTokenizationActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        // The screen is expected to finish on its own and return a canceled result.
        Pay.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
