/*
 * Drives sign-in from the login screen through the sign-in screen against the Backend state. Each
 * test starts with one account that has subscriber 77 and one device. openSignIn keeps the intent
 * login started for a result, so a test can later hand the sign-in screen's result back to login
 * and follow it to MainActivity. The tests check the stored session, preferences, token and
 * watcher service; refusals for unticked terms, empty fields and a wrong password; and the dialog
 * that closes a session open on another phone.
 */
package seldetro.com.ihagroy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import standins.Backend;
import standins.BackendState;

/** Sign in: LoginActivity -> AccountExistingActivity -> MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendState.Account account;
    /**
     * Set by openSignIn and needed to deliver the sign-in screen's result back to the login
     * screen.
     */
    private Intent signIn;

    @Before
    public void setUp() {
        Fixtures.reset();
        account = Fixtures.account();
        // Subscriber 77 is checked later in the preferences after sign-in.
        account.idsuscriptor = 77;
        Fixtures.device(account, 18, "A1B2C3D4E5F6");
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
    }

    private AccountExistingActivity openSignIn(LoginActivity login) {
        login.onAccountExistingClick(null);
        // The sign-in screen is started for a result, so it is taken from that queue, not from the
        // plain started one.
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        AccountExistingActivity screen = Robolectric.buildActivity(AccountExistingActivity.class, signIn).setup().get();
        screen.findViewById(R.id.cbTerms).performClick(); // the terms accepted
        return screen;
    }

    private static void type(AccountExistingActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        // Marketing item 7 is the value the main screen is expected to store under idmarketing at
        // the end.
        Backend.state().marketing.add(Backend.map("idmarketing", 7, "titulo", "Oferta", "descripcion", "Cámaras",
                "linkimagen", "", "linkinfo", "", "estadoregistro", "A"));
        // An old token is set first so that the null checked after sign-in shows the token was
        // replaced.
        account.token = "token-anterior";
        account.apepaterno = ""; // an incomplete profile: the main screen fetches the person
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountExistingActivity screen = openSignIn(login);
        type(screen, Fixtures.EMAIL, Fixtures.PASSWORD);
        screen.onLoginClick(null);
        Wait.until(screen::isFinishing);

        // 10 is the result code the sign-in screen returns on success; the other tests expect the
        // same value.
        assertEquals(10, shadowOf(screen).getResultCode());
        BackendState.Sesion session = Backend.state().activeSession(account.idusuariosistema);
        assertNotNull(session);
        assertEquals(account.idusuariosistema, prefs().getInt("idusuariosistema", 0));
        assertEquals(account.idpersona, prefs().getInt("idpersona", 0));
        assertEquals(session.idusuariomovil, prefs().getInt("idusuariomovil", 0));
        assertEquals("Ana", prefs().getString("nombre", ""));
        assertEquals(77, prefs().getInt("idsuscriptor", 0));
        assertNull(account.token); // updateTokenUsuario: no FCM token where Google can't be reached
        // A successful sign-in starts SesionFirebaseService with the new session's idusuariomovil.
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(SesionFirebaseService.class.getName(), watcher.getComponent().getClassName());
        assertEquals(session.idusuariomovil, watcher.getIntExtra("idusuariomovil", 0));

        account.apepaterno = "Rojas"; // completed meanwhile on the web
        // Returning the result to the login screen is what makes it start MainActivity.
        shadowOf(login).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Four tabs are expected, and each tab's fragment must be present under its tag.
        assertEquals(4, ((BottomNavigationView) mainScreen.findViewById(R.id.nav_view)).getMenu().size());
        for (String tab : new String[]{"navigation_devices", "navigation_domotica", "navigation_camera", "navigation_menu"}) {
            assertNotNull(tab, mainScreen.getSupportFragmentManager().findFragmentByTag(tab));
        }
        // The main screen loads marketing and the person asynchronously, so the test waits for
        // both values to reach the preferences.
        Wait.until(() -> prefs().getInt("idmarketing", 0) == 7 && "Rojas".equals(prefs().getString("apepaterno", "")));
    }

    @Test
    public void anUncheckedTermsBoxIsRefusedAndACheckedOneSignsIn() {
        AccountExistingActivity screen = openSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        CheckBox terms = screen.findViewById(R.id.cbTerms);
        // openSignIn already ticked the box, so this click unticks it.
        terms.performClick();
        assertFalse(terms.isChecked());
        type(screen, Fixtures.EMAIL, Fixtures.PASSWORD);
        screen.onLoginClick(null);
        // With the terms unticked, a toast refuses the sign-in and no session is opened.
        assertEquals(screen.getString(R.string.account_code_send_7), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.state().activeSession(account.idusuariosistema));

        terms.performClick();
        assertTrue(terms.isChecked());
        screen.onLoginClick(null);
        Wait.until(screen::isFinishing);
        assertNotNull(Backend.state().activeSession(account.idusuariosistema));
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordAreRefused() {
        AccountExistingActivity screen = openSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        type(screen, "", Fixtures.PASSWORD);
        screen.onLoginClick(null);
        // An empty e-mail puts its error text into tvEmail.
        assertEquals(screen.getString(R.string.edit_text_2), ((TextView) screen.findViewById(R.id.tvEmail)).getText().toString());
        type(screen, Fixtures.EMAIL, "");
        screen.onLoginClick(null);
        // An empty password puts its error text into tvPassword.
        assertEquals(screen.getString(R.string.edit_text_5), ((TextView) screen.findViewById(R.id.tvPassword)).getText().toString());
        // the cleared e-mail error hides its own view; both fields keep their labels
        assertFalse(screen.findViewById(R.id.tvEmail).isShown());
        for (String label : new String[]{"Correo electrónico", "Contraseña"}) {
            ArrayList<View> shown = new ArrayList<>();
            // findViewsWithText matches views whose text contains the label, ignoring case, so the
            // next line narrows to views showing exactly that text.
            screen.getWindow().getDecorView().findViewsWithText(shown, label, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(label, shown.stream().anyMatch(v -> v.isShown() && label.equals(((TextView) v).getText().toString())));
        }

        type(screen, Fixtures.EMAIL, "otra-clave");
        screen.onLoginClick(null);
        // A wrong password shows this alert, opens no session, and leaves the screen open.
        assertEquals("La contraseña es incorrecta.", Wait.alert());
        assertNull(Backend.state().activeSession(account.idusuariosistema));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAccountActiveOnAnotherPhoneClosesThatSessionFirst() {
        // A session already open for the account on another phone, whose model the dialog must
        // show.
        BackendState.Sesion other = Backend.state().openSession(account, 2, "token-otro", "Apple", "iPhone 12");
        AccountExistingActivity screen = openSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        type(screen, Fixtures.EMAIL, Fixtures.PASSWORD);
        screen.onLoginClick(null);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvYes) != null);
        assertEquals("iPhone 12", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvModel)).getText().toString());
        // Confirming in the dialog closes the other session and then signs in here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Wait.until(screen::isFinishing);

        assertFalse(other.activa);
        BackendState.Sesion mine = Backend.state().activeSession(account.idusuariosistema);
        // The new session is a different one, and its id is the one stored on this phone.
        assertNotEquals(other.idusuariomovil, mine.idusuariomovil);
        assertEquals(mine.idusuariomovil, prefs().getInt("idusuariomovil", 0));
        assertEquals(10, shadowOf(screen).getResultCode());
    }
}
