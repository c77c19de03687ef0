/*
 * Robolectric tests of signing out. Each test starts from the same setup: an account is signed in,
 * a device is registered, and a backend session is opened and its idusuariomovil stored in the
 * preferences. The session then ends in one of two ways, either from the main screen's menu or by
 * closing it in the backend while SesionFirebaseService watches it. The shared check
 * assertSignedOut reads the session and account objects that setUp created, so it only makes sense
 * after setUp has run.
 */
package seldetro.com.ihagroy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.login.session.SignOffActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import standins.Backend;
import standins.BackendState;

/** Sign out from the menu, and forced sign-off when the session is closed from another phone. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /**
     * Every preference read and write in this class goes to the application's "IHAGROY" file.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendState.Account account;
    /**
     * The session opened in setUp; both sign-out paths are expected to clear its activa flag.
     */
    private BackendState.Sesion session;

    @Before
    public void setUp() {
        Fixtures.reset();
        account = Fixtures.signIn(app);
        // The token matches the one the session is opened with below, so seeing it set to null
        // shows the sign-out reached the account.
        account.token = "token-del-telefono";
        Fixtures.device(account, 18, "A1B2C3D4E5F6");
        session = Backend.state().openSession(account, 1, "token-del-telefono", "Google", "Pixel");
        // commit writes synchronously, so the session id is stored before any activity in the
        // tests is built.
        prefs().edit().putInt("idusuariomovil", session.idusuariomovil).commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
    }

    /** What a sign-out and a forced sign-off both leave: the session closed, no token, no preferences, the watcher stopped. */
    private void assertSignedOut() {
        // Wait.until polls because the session close and the token reset are not done when the
        // click returns; the preference checks below rely on that.
        Wait.until(() -> !session.activa && account.token == null);
        assertEquals(0, prefs().getInt("idusuariosistema", 0));
        // Beyond the sign-in id checked just above, every key must be gone, including the
        // idusuariomovil written in setUp.
        assertTrue(prefs().getAll().isEmpty());
        // getNextStoppedService consumes the first recorded stopService call, which must name the
        // session watcher.
        assertEquals(SesionFirebaseService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void signOutFromTheMenuClosesTheSessionAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu fragment is looked up by its tag, so it must already be attached when setup()
        // returns.
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("navigation_menu");
        menu.getView().findViewById(R.id.llSignOff).performClick();
        // Tapping the sign-off row asks for confirmation; the button labelled common_38 confirms
        // it.
        Wait.clickInDialog(main.getString(R.string.common_38));

        assertSignedOut();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After starting the login screen, the main screen is expected to be finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSessionCloseRefusedAfterTheMenuIsGoneIsToldWithoutACrash() {
        // With the session gone from the backend, the close request is refused, which is the case
        // this test covers.
        Backend.state().sesiones.remove(session);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment menu = main.get().getSupportFragmentManager().findFragmentByTag("navigation_menu");
        menu.getView().findViewById(R.id.llSignOff).performClick();
        Wait.clickInDialog(main.get().getString(R.string.common_38));
        // The activity is torn down right after confirming, so the refusal arrives with no menu or
        // activity left; the test passes only if a toast shows and nothing throws.
        main.pause().stop().destroy();

        Wait.until(() -> app.getString(R.string.common_4).equals(ShadowToast.getTextOfLatestToast()));
        // The preferences are cleared even though the backend refused the close.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void aSessionClosedFromAnotherPhoneSignsThisOneOff() {
        // The watcher is given the same two ids the session was opened with.
        Intent watch = new Intent(app, SesionFirebaseService.class)
                .putExtra("idusuariosistema", account.idusuariosistema).putExtra("idusuariomovil", session.idusuariomovil);
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(SesionFirebaseService.class, watch).create().startCommand(0, 1);
        Wait.until(() -> true);
        // While the session is still open, the watcher must not have started any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Closing the session in the backend is the event the watcher reacts to. The wait uses
        // peek so the intent stays queued for the getNextStartedActivity call after it.
        Backend.state().closeSession(session);
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent signOff = shadowOf(app).getNextStartedActivity();
        assertEquals(SignOffActivity.class.getName(), signOff.getComponent().getClassName());
        assertTrue(signOff.getBooleanExtra("service", false));
        SignOffActivity screen = Robolectric.buildActivity(SignOffActivity.class, signOff).setup().get();

        assertSignedOut();
        // Unlike the menu path, the sign-off screen stays open until accept is tapped, and only
        // then starts login.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.tvAccept).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
