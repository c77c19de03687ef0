/*
 * Tests for the payment hub and the screens under it: the menu's pay row, the hub's four rows, the
 * billing person, and the cards list. setUp signs in but registers no subscriber. The person tests
 * create one through the screen, while the cards test uses keepSubscriber to register one and
 * cache its id first. Waits go through Pay.until, and rows are read only after Pay.layout has
 * given the list real children.
 */
package seldetro.com.ihagroy.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribePayActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribeSubscriptionsActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribeTransactionsActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCardsActivity;
import seldetro.com.ihagroy.activities.payment.SubscribePersonActivity;
import standins.Backend;
import standins.BackendState;
import standins.PayState;

/** The payment hub, the billing person, cards. */
@RunWith(RobolectricTestRunner.class)
public class PayAccountTest {

    private BackendState.Account account;

    /**
     * No subscriber exists after setUp, so idsuscriptor stays 0 until a screen or keepSubscriber
     * creates one.
     */
    @Before
    public void setUp() {
        Pay.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
    }

    private static PayState pay() {
        return Backend.state().pay;
    }

    /**
     * Registers the account in the backend and caches its idsuscriptor in the "IHAGROY"
     * preferences that the cards screen reads.
     */
    private void keepSubscriber() {
        pay().subscriber(account);
        RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idsuscriptor", account.idsuscriptor).apply();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuPayRowOpensTheHubAndItsFourRows() {
        // The main activity is built directly and switched to the menu tab so the pay row is on
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_menu);
        main.findViewById(R.id.llPay).performClick();
        SubscribePayActivity hub = Pay.open(main, SubscribePayActivity.class);

        // rows[i] must open screens[i]; the two arrays are matched by index.
        int[] rows = {R.id.llSubscriber, R.id.llCards, R.id.llSubscriptions, R.id.llTransactions};
        Class<?>[] screens = {SubscribePersonActivity.class, SubscribeCardsActivity.class,
                SubscribeSubscriptionsActivity.class, SubscribeTransactionsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // Taking each started intent off the queue means the next iteration reads only its own
            // start.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void billingPersonIsRegisteredThenLoadedAndUpdated() {
        SubscribePersonActivity screen = Robolectric.buildActivity(SubscribePersonActivity.class).setup().get();
        // The person screen is prefilled with the account's name before anything has been saved.
        assertEquals("Ana", text(screen, R.id.etName));
        ((EditText) screen.findViewById(R.id.etDocument)).setText("40506070");
        ((EditText) screen.findViewById(R.id.etNroMovil)).setText("987654321");
        screen.onSaveClick(null);
        // The first save creates the subscriber: the account gets a non-zero idsuscriptor and the
        // screen shows an alert.
        Pay.until(() -> account.idsuscriptor != 0 && Pay.alert() != null);
        Map<String, Object> saved = pay().subscribers.get(account.idsuscriptor);
        assertEquals("40506070", saved.get("nrodocumento"));
        // The new id is also cached in preferences, which later screens rely on.
        assertEquals(account.idsuscriptor, screen.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).getInt("idsuscriptor", 0));

        SubscribePersonActivity again = Robolectric.buildActivity(SubscribePersonActivity.class).setup().get();
        // A second screen loads the saved person; the document appearing marks the end of loading.
        Pay.until(() -> text(again, R.id.etDocument).equals("40506070"));
        assertEquals("987654321", text(again, R.id.etNroMovil));
        ((EditText) again.findViewById(R.id.etAddress)).setText("Jr. Lampa 200");
        again.onSaveClick(null);
        Pay.until(() -> "Jr. Lampa 200".equals(saved.get("direccion")));
        assertEquals("Jr. Lampa 200", saved.get("direccion"));
        // Saving again updates the same record instead of adding a second one.
        assertEquals(1, pay().subscribers.size());
    }

    @Test
    public void billingPersonWithAnEmptyRequiredFieldIsRefused() {
        SubscribePersonActivity screen = Robolectric.buildActivity(SubscribePersonActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etNroMovil)).setText("987654321");
        // The document is left empty, so the save is refused before anything is sent.
        screen.onSaveClick(null);
        Pay.until(() -> true);
        // The refusal makes the document's error label visible, nothing is stored, and the
        // account's idsuscriptor stays 0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDocument).getVisibility());
        assertTrue(pay().subscribers.isEmpty());
        assertEquals(0, account.idsuscriptor);
    }

    @Test
    public void cardsAreListedOneMadeDefaultAndOneDeleted() {
        keepSubscriber();
        // Two cards for the subscriber, created directly in the backend.
        Map<String, Object> first = pay().card(account.idsuscriptor, "TK1", "411111******1111", "visa");
        Map<String, Object> second = pay().card(account.idsuscriptor, "TK2", "545454******5454", "mastercard");
        SubscribeCardsActivity screen = Robolectric.buildActivity(SubscribeCardsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCards);
        Pay.until(() -> list.getAdapter().getItemCount() == 2);
        Pay.layout(list);
        // The row shows only the card's last four digits, for example "**** **** **** 5454" for
        // the second card.
        assertEquals("**** **** **** 5454", text(list.getChildAt(1), R.id.tvNroCard));

        list.getChildAt(1).findViewById(R.id.rbtSelect).performClick();
        // Selecting the second card makes it the default and clears the flag on the first.
        Pay.until(() -> Boolean.TRUE.equals(second.get("predeterminado")));
        assertFalse((Boolean) first.get("predeterminado"));
        // A fresh layout pass keeps the row positions current after the list's data changed.
        Pay.layout(list);

        list.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        // Deleting asks for confirmation; the card is removed only after the positive button is
        // pressed.
        Pay.confirm();
        Pay.until(() -> list.getAdapter().getItemCount() == 1);
        // The first card is gone from the backend by its idtarjetapago, and the list keeps one
        // row.
        assertNull(pay().cards.get(first.get("idtarjetapago")));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * The same as the Activity version, but searching under a row's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
