/*
 * Robolectric tests of where SplashActivity routes after its delay: to login without a session, to
 * the main screen with one, or to the update or maintenance screen when remoteconfig system
 * properties say so. They also check that the login landing's two buttons open sign-in and
 * registration. Each test starts from Fixtures.reset. Remote config is read from JVM-wide system
 * properties, so tearDown clears them; otherwise a value set in one test would steer the splash in
 * the next.
 */
package seldetro.com.ihagroy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.AppMaintenanceActivity;
import seldetro.com.ihagroy.activities.common.UpdateVersionActivity;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeSendActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.splash.SplashActivity;

/** Start and route, and the login landing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Clears state shared between tests, so each starts signed out.
        Fixtures.reset();
    }

    @After
    public void clearRemoteConfig() {
        System.clearProperty("remoteconfig.ihagroy_versioncode");
        System.clearProperty("remoteconfig.ihagroy_maintenance_android");
        System.clearProperty("remoteconfig.ihagroy_update_url");
    }

    /** Starts the splash screen, waits as it does and returns the screen it opened. */
    private static Intent splashRoute() {
        // setup drives the splash through create, start and resume; the version label must read
        // "v.5.0.4".
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v.5.0.4", ((TextView) splash.findViewById(R.id.tvVersionApp)).getText().toString());
        // Idles four seconds of virtual time on the main looper so the splash's delayed routing
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity removes the intent it returns from the application's queue, so
        // each call sees only starts that came after the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() {
        // With no session the splash routes to login; after Fixtures.signIn the same route leads
        // to MainActivity.
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        Fixtures.signIn(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());

        // a remote version code of 0 is no usable config: the session routes, once
        System.setProperty("remoteconfig.ihagroy_versioncode", "0");
        // A version code of 0 still routes by session, and the null on the next line proves the
        // splash started exactly one screen.
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aHigherRemoteVersionOpensTheUpdateScreen() {
        // A remote version code of 200 routes to the update screen, and the remote update URL is
        // passed on as the "urlApp" extra.
        System.setProperty("remoteconfig.ihagroy_versioncode", "200");
        System.setProperty("remoteconfig.ihagroy_update_url", "http://127.0.0.1/store");
        Intent next = splashRoute();
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/store", next.getStringExtra("urlApp"));
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreen() {
        // With version code 111 and the maintenance flag "true", the maintenance screen wins.
        System.setProperty("remoteconfig.ihagroy_versioncode", "111");
        System.setProperty("remoteconfig.ihagroy_maintenance_android", "true");
        assertEquals(AppMaintenanceActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void loginLandingOffersSignInAndRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click handlers are called directly with a null view; each start is read off the
        // activity's own queue.
        login.onAccountExistingClick(null);
        assertEquals(AccountExistingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.onAccountAddClick(null);
        assertEquals(AccountCodeSendActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
