/*
 * Checks the app info screen against the store version read from Remote Config, which the tests
 * supply as a system property before the main screen starts. When that version is newer than the
 * installed v.5.0.4, the menu shows an exclamation badge and the info screen offers a link to the
 * store. When the versions are equal, both stay hidden. The production property decides which
 * service rows show. Both properties are cleared after each test.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;
import static seldetro.com.ihagroy.menu.MenuScreens.open;
import static seldetro.com.ihagroy.menu.MenuScreens.visible;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.menu.AppActivity;

/** App info, the new-version badge from Remote Config, the store link, the service addresses. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        // These properties are JVM-wide, so without clearing them the next test's main screen
        // would read this test's values.
        System.clearProperty("remoteconfig.ihagroy_version_playstore");
        System.clearProperty("ihagroy.production.app");
    }

    @Test
    public void aNewerStoreVersionShowsTheBadgeAndTheStoreLink() {
        // Set before mainOnMenu, since the badge is decided while the main screen starts.
        System.setProperty("remoteconfig.ihagroy_version_playstore", "5.0.5");
        MainActivity main = MenuScreens.mainOnMenu();
        assertTrue(visible(main.findViewById(R.id.ivExclamation)));
        AppActivity app = open(main, R.id.llApp, AppActivity.class);
        assertEquals("v.5.0.4", ((TextView) app.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(visible(app.findViewById(R.id.llService)));
        assertEquals(System.getProperty("ihagroy.ws.url"), ((TextView) app.findViewById(R.id.tvService)).getText().toString());

        app.findViewById(R.id.ivVersion).performClick();
        // Accepts the confirm dialog; the idle that follows lets the click post the store Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store Intent carries the app's package name as its id query parameter.
        assertEquals("seldetro.com.ihagroy", store.getData().getQueryParameter("id"));
    }

    @Test
    public void theSameVersionShowsNoBadgeAndProductionNoAddress() {
        System.setProperty("remoteconfig.ihagroy_version_playstore", "5.0.4");
        // In production the llService address row is hidden, while llServicePay stays visible.
        System.setProperty("ihagroy.production.app", "true");
        MainActivity main = MenuScreens.mainOnMenu();
        assertFalse(visible(main.findViewById(R.id.ivExclamation)));
        AppActivity app = open(main, R.id.llApp, AppActivity.class);
        assertFalse(visible(app.findViewById(R.id.ivVersion)));
        assertFalse(visible(app.findViewById(R.id.llService)));
        assertTrue(visible(app.findViewById(R.id.llServicePay)));
    }
}
