/*
 * Shared helpers for the menu tests: start the main screen on its menu tab, click through to the
 * next screen, hand results back and wait for background work. Navigation goes through
 * Robolectric's record of started Intents. A click queues an Intent, idle runs the main looper so
 * the Intent gets posted, and next checks its target and builds that activity from the same
 * Intent, so its extras reach the new screen. await polls through Fixtures.until and fails the
 * test on a timeout.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;

/** The menu tests' way in: the main screen's menu tab, the screens it opens, and waiting for the network. */
final class MenuScreens {

    private MenuScreens() {
    }

    /** The main screen of the signed-in person, on its menu tab. */
    static MainActivity mainOnMenu() {
        // the person granted what the login screen asked for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // setup runs create, start and resume, so the screen is fully up before the tab is
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_menu).performClick();
        // Runs what the tab click posted to the main looper.
        idle();
        return main;
    }

    /** Clicks a view of the screen and opens the screen it started, as the host would. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        idle();
        return next(from, screen);
    }

    /** Opens the screen `from` started last. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a clear message when nothing was started, instead of a NullPointerException
        // on the next line.
        assertNotNull("no screen started", intent);
        // Compares class names, so a screen of the wrong type fails here rather than at the cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void giveResult(Activity parent, Activity child) {
        // Passes the child's own Intent as the request, so the parent's onActivityResult is
        // matched against the request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Lets the main looper (its clock 40 ms a round) and the network threads run until the condition holds. */
    static void await(BooleanSupplier condition) {
        // until returns false when the condition never held, and that is turned into a test
        // failure.
        if (!seldetro.com.ihagroy.Fixtures.until(java.time.Duration.ofMillis(40), condition)) throw new AssertionError("timed out");
    }

    /** The message of the alert the screen showed last ("" when none). */
    static String alertMessage() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" both when no alert exists and when the latest one is dismissed.
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * FileProvider keeps its roots in a static cache; each Robolectric test has its own storage folders, so the
     * host forgets the roots of the test before, as a fresh process would.
     */
    static void resetFileProvider() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access is forced; it is a static field, hence get(null).
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
