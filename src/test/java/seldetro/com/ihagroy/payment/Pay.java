/*
 * Helpers shared by the payment tests. reset and until delegate to Fixtures. alert and confirm
 * read the most recent dialog that Robolectric tracks, and lastButton walks a dialog's views.
 * cardHolder and addCard chain screens: the cards list, then the add screen, then the card
 * library's screen, with each result fed back to its caller. open builds whichever activity the
 * caller started last and also removes that start's for-result twin. layout gives a list a fixed
 * size so its rows exist.
 */
package seldetro.com.ihagroy.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import org.robolectric.shadows.ShadowActivity;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.payment.SubscribeCardAddActivity;
import seldetro.com.ihagroy.activities.payment.SubscribeCardsActivity;

import seldetro.com.ihagroy.Fixtures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the payment tests share: the stand-ins emptied, waiting on the network, the open alert and dialog. */
final class Pay {

    /**
     * Only static helpers, so the class has no instances.
     */
    private Pay() {
    }

    /** Fixtures.reset() and the gateway back to declining. */
    static void reset() {
        Fixtures.reset();
    }

    /** Idles the main looper while the network threads answer, until the condition holds or the wait ends. */
    static void until(BooleanSupplier done) {
        Fixtures.until(java.time.Duration.ZERO, done);
    }

    /** The message of the latest alert with a message (Functions.showAlert), or null. */
    static String alert() {
        // Only the most recent AlertDialog is checked, so an earlier alert is not seen once
        // another one has opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = d == null ? null : shadowOf(d).getMessage();
        return message == null || message.length() == 0 ? null : message.toString(); // not the loading dialog
    }

    /** Presses the positive (last) button of the open confirmation dialog. */
    static void confirm() {
        // Needs an open dialog, and takes its last Button in view order to be the positive one.
        Dialog d = ShadowDialog.getLatestDialog();
        Button last = lastButton(d.getWindow().getDecorView());
        last.performClick();
        // Idling lets the work the click posted run before the caller's next wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first walk in which each later match replaces the earlier one, so the result is the
     * last Button in tree order, or null if there is none.
     */
    private static Button lastButton(View v) {
        Button found = v instanceof Button ? (Button) v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = lastButton(((ViewGroup) v).getChildAt(i));
                if (b != null) found = b;
            }
        return found;
    }

    /** From the cards list's add action to the add screen with the holder's data typed (the terms not yet accepted). */
    static SubscribeCardAddActivity cardHolder() {
        SubscribeCardsActivity cards = Robolectric.buildActivity(SubscribeCardsActivity.class).setup().get();
        // Lets the cards list finish loading before its add action is clicked.
        Pay.until(() -> true);
        shadowOf(cards).clickMenuItem(R.id.add_action);
        // Clicking the add action started the add screen; the typed holder fields leave only the
        // terms checkbox for the test to decide.
        SubscribeCardAddActivity add = Pay.open(cards, SubscribeCardAddActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("Ana");
        ((EditText) add.findViewById(R.id.etLastName)).setText("Rojas");
        ((EditText) add.findViewById(R.id.etEmail)).setText("ana@correo.pe");
        ((EditText) add.findViewById(R.id.etNroMovil)).setText("987654321");
        return add;
    }

    /** From the cards list's add action to the card library's screen with the card typed and paid; returns the add screen. */
    static SubscribeCardAddActivity addCard(VisaNetTokenizationActivity[] library) {
        SubscribeCardAddActivity add = cardHolder();
        ((CheckBox) add.findViewById(R.id.chkTerms)).setChecked(true);
        // With the terms ticked, the next action starts the library screen for a result.
        add.onNextClick(null);
        ShadowActivity shadow = shadowOf(add);
        Pay.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(VisaNetTokenizationActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building the library activity from the exact started intent passes it the extras the add
        // screen set.
        VisaNetTokenizationActivity screen = Robolectric.buildActivity(VisaNetTokenizationActivity.class, started.intent).setup().get();
        library[0] = screen;
        TextView pay = screen.findViewById(R.id.pay);
        Pay.until(() -> !"Pagar".contentEquals(pay.getText())); // the merchant's configuration arrived
        ((EditText) screen.findViewById(R.id.card)).setText("4111111111111111");
        ((EditText) screen.findViewById(R.id.date)).setText("12/30");
        ((EditText) screen.findViewById(R.id.cvv)).setText("123");
        pay.performClick();
        // The library finishes itself once the gateway has answered the payment.
        Pay.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Delivers the library's result to the add screen, which then saves the card or shows the
        // decline.
        shadow.receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return add;
    }

    /** A layout pass of a list after its data changed, so its rows and their positions are current. */
    static void layout(View list) {
        // Exact 1080 by 1920 specs give the list a real size, so its rows are created; without
        // this, getChildAt finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Starts the screen its caller started (the next started intent of the caller), visible. */
    static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        // Fails with the intent actually found, or null, when the caller started nothing or
        // started a different screen.
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        // a start for a result is listed twice by the host: take its twin too, or a later wait finds it
        ShadowActivity.IntentForResult twin = shadowOf(caller).peekNextStartedActivityForResult();
        if (twin != null && twin.intent.filterEquals(next)) shadowOf(caller).getNextStartedActivityForResult();
        // setup runs the activity through creation to a visible state before it is returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
