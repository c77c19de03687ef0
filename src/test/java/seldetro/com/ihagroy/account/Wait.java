/*
 * Test helpers that let the app's asynchronous work run until a condition holds, then read or
 * click views in the most recent Robolectric dialog. Both dialog helpers first wait through until
 * for a showing dialog and only then touch its views, so a dialog that appears late is still
 * found. byText walks the dialog's view tree to find a label.
 */
package seldetro.com.ihagroy.account;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Lets the main looper and the network threads run until a condition holds (at most 10 s of real time). */
final class Wait {

    /**
     * Only static helpers, so no instances are made.
     */
    private Wait() {
    }

    /**
     * The 100 ms duration and the condition go to Fixtures.until; when it returns false the test
     * fails with "condition not reached".
     */
    static void until(BooleanSupplier done) {
        assertTrue("condition not reached", seldetro.com.ihagroy.Fixtures.until(java.time.Duration.ofMillis(100), done));
    }

    /** Waits for an alert dialog, closes it and returns its message. */
    static String alert() {
        // A showing dialog is not enough here: it must also have the android.R.id.message view,
        // otherwise the TextView read two lines below would be null.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(android.R.id.message);
        String text = String.valueOf(message.getText());
        // Dismissing matters for the next call: until requires isShowing, so a later alert waits
        // for a new dialog instead of reading this message again.
        d.dismiss();
        return text;
    }

    /** Clicks the view showing this text in the open dialog. */
    static void clickInDialog(String text) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View v = byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", v != null);
        v.performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none does; contentEquals compares character content, so styled text with the same
     * characters also matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
