/*
 * Tests the notices list and the marketing dialog that the main screen shows at start. Each test
 * seeds one marketing event in the backend state. start() builds a fresh MainActivity and polls
 * the shown dialogs for the one holding vpEvents. The dialog's rules live in the IHAGROY
 * preferences, so the tests read and edit those keys directly. showEvent turns the dialog off,
 * idmarketing keeps the event shown, eventcount counts the shows, and dateTemp is compared with
 * today to reset that count.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.open;
import static seldetro.com.ihagroy.menu.MenuScreens.visible;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.menu.NoticesActivity;
import standins.Backend;

/** The notices screen and the main screen's marketing dialog (don't show again, at most three a day). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.signIn(RuntimeEnvironment.getApplication());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        event(7, "Nuevo sensor");
    }

    private static void event(int id, String titulo) {
        // Each event is added with estadoregistro "A" and empty image and info links.
        Backend.state().marketing.add(Backend.map("idmarketing", id, "titulo", titulo, "descripcion", "Conózcalo",
                "fechainicio", "2026-01-01", "fechafin", "2026-12-31", "linkimagen", "", "linkinfo", "", "estadoregistro", "A"));
    }

    /** Starts the main screen and returns its marketing dialog, or null when none opened. */
    private static Dialog start() {
        // Forgets the dialogs of earlier starts, so only this activity's dialog can match.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 30 rounds, each idling the looper 100 ms and sleeping 50 ms of real time so the
        // marketing request can answer on its thread; after about 1.5 s of sleeping, null is
        // returned.
        for (int i = 0; i < 30; i++) {
            // Only the dialog holding vpEvents is the marketing one; any other dialog is ignored.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.vpEvents) != null) return d;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return null;
    }

    @Test
    public void noticesListsTheEnabledEvents() {
        event(8, "Cámaras nuevas");
        NoticesActivity notices = open(MenuScreens.mainOnMenu(), R.id.llNotices, NoticesActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rvNews);
        // Two events were seeded, so two rows are expected.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(visible(notices.findViewById(R.id.llNews)));
    }

    @Test
    public void theStartDialogStopsWhenAskedAndReturnsForANewEvent() {
        Dialog dialog = start();
        assertNotNull(dialog);
        dialog.findViewById(R.id.ivCheck).performClick();
        dialog.findViewById(R.id.tvCancel).performClick();
        // Ticking the check and then cancelling stores showEvent as false, after which start must
        // find no dialog.
        assertFalse(prefs.getBoolean("showEvent", true));
        assertNull(start());

        event(9, "Otra novedad");
        // With the old event removed only the new one is left, and its new idmarketing brings the
        // dialog back.
        Backend.state().marketing.remove(0);
        assertNotNull(start());
        assertEquals(9, prefs.getInt("idmarketing", 0));
    }

    @Test
    public void theStartDialogShowsAtMostThreeTimesADay() {
        assertNotNull(start());
        assertNotNull(start());
        assertNotNull(start());
        // Each start counts one show; at 3 the fourth start must show nothing.
        assertEquals(3, prefs.getInt("eventcount", 0));
        assertNull(start());

        // 86_400_000 ms is one day; with dateTemp set to yesterday in dd-MM-yyyy form, the count
        // starts over and the dialog returns.
        String yesterday = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86_400_000L));
        prefs.edit().putString("dateTemp", yesterday).apply();
        assertNotNull(start());
    }
}
