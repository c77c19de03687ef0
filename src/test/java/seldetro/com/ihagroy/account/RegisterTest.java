/*
 * Drives registration from the login screen through the code screens to the finish screen against
 * the Backend state. next and startedForResult consume the intents a screen started to find the
 * following screen. Because Robolectric does not return results by itself, fill and acceptSuccess
 * hand each child's result to the finish screen with receiveResult. The tests cover a new account,
 * a taken mail, a wrong code, the no-code link, and reactivation of an inactive account, which
 * must not create a second account.
 */
package seldetro.com.ihagroy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeSendActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeValidateActivity;
import seldetro.com.ihagroy.activities.login.register.AccountFinishActivity;
import seldetro.com.ihagroy.activities.login.register.AccountNotCodeActivity;
import seldetro.com.ihagroy.views.common.SetTimeZoneActivity;
import standins.Backend;
import standins.BackendState;

/** Register: AccountCodeSendActivity -> AccountCodeValidateActivity -> AccountFinishActivity -> signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String EMAIL = "nuevo@correo.pe";

    @Before
    public void setUp() {
        // Only a reset is done, so EMAIL has no account and registers as new.
        Fixtures.reset();
    }

    /**
     * Fails when the started screen is of another class; an empty queue gives a null intent and so
     * an exception.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Sends the e-mail from the first screen (terms accepted) and returns the code screen. */
    private static AccountCodeValidateActivity sendCode(String email) {
        // Clicking cbTerms toggles it, so the single click ticks it on the fresh screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onAccountAddClick(null);
        AccountCodeSendActivity send = next(login, AccountCodeSendActivity.class);
        type(send, R.id.etEmail, email);
        send.findViewById(R.id.cbTerms).performClick();
        send.onSendCodeClick(null);
        // The send screen closes only once the Backend has accepted the mail and sent a code.
        Wait.until(send::isFinishing);
        return next(send, AccountCodeValidateActivity.class);
    }

    /** The screen the activity launched for a result (the host's list holds the earlier screens' launches too). */
    private static Intent startedForResult(Activity from, Class<?> screen) {
        // The array is a mutable holder that the lambda can assign, because captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            ShadowActivity.IntentForResult next;
            // Non-matching launches are consumed and dropped, and the loop stops at the first
            // match. A later call therefore sees only launches after the matched one.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks the first time zone and fills the password and PIN. */
    private static void fill(AccountFinishActivity finish) {
        // the time zones the screen loads on opening
        Wait.until(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(finish, "timezones")).isEmpty());
        finish.onCountryClick(null);
        // onCountryClick launches the time zone picker for a result; its intent is needed to build
        // the picker and, later, to return the result.
        Intent pick = startedForResult(finish, SetTimeZoneActivity.class);
        SetTimeZoneActivity zones = Robolectric.buildActivity(SetTimeZoneActivity.class, pick).setup().get();
        RecyclerView list = zones.findViewById(R.id.rvTimeZones);
        // The rows appear asynchronously, so the click waits until the list has a child.
        Wait.until(() -> list.getChildCount() > 0);
        // The clickable llContext may be the row itself or a view inside it, so both cases are
        // handled.
        View first = list.getChildAt(0);
        (first.getId() == R.id.llContext ? first : first.findViewById(R.id.llContext)).performClick();
        // Hands the picker's code and data to the finish screen, which is how the chosen zone
        // reaches it before the password and PIN are typed.
        shadowOf(finish).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        type(finish, R.id.etPassword, "nueva123");
        type(finish, R.id.etPinAction, "4321");
    }

    /** Accepts the success screen the finish screen opened; it then signs in. */
    private static void acceptSuccess(AccountFinishActivity finish) {
        Intent success = startedForResult(finish, SuccessMessageActivity.class);
        SuccessMessageActivity screen = Robolectric.buildActivity(SuccessMessageActivity.class, success).setup().get();
        screen.onAcceptClick(null);
        // Returns the success screen's result to the finish screen; without it the finish screen
        // never goes on.
        shadowOf(finish).receiveResult(success, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void registerWithTheMailedCodeCreatesTheAccountAndSignsIn() {
        AccountCodeValidateActivity validate = sendCode(EMAIL);
        // The Backend holds the mailed code, so this is the correct one.
        type(validate, R.id.etCodeVerification, Backend.state().code(EMAIL));
        validate.onValidateCodeClick(null);
        Wait.until(validate::isFinishing);
        AccountFinishActivity finish = next(validate, AccountFinishActivity.class);
        fill(finish);
        finish.onFinishClick(null);
        acceptSuccess(finish);
        Wait.until(finish::isFinishing);

        BackendState.Account a = Backend.state().account(EMAIL);
        assertNotNull(a);
        assertEquals("nueva123", a.clave);
        // The PIN typed as the text 4321 is stored as the number 4321.
        assertEquals(4321, a.pinsecurity);
        // The first row of the picker was chosen, and it is stored as zone 1.
        assertEquals(1, a.idzonahoraria);
        assertEquals(10, shadowOf(finish).getResultCode());
        assertNotNull(Backend.state().activeSession(a.idusuariosistema));
        // The stored preference matches the new account's id; 0 is only the default when the key
        // is absent.
        assertEquals(a.idusuariosistema, RuntimeEnvironment.getApplication()
                .getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).getInt("idusuariosistema", 0));
    }

    @Test
    public void aTakenMailAWrongCodeAndNoCodeAreHandled() {
        // Gives Fixtures.EMAIL an account, so sending a code to it is refused.
        Fixtures.account();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onAccountAddClick(null);
        AccountCodeSendActivity send = next(login, AccountCodeSendActivity.class);
        type(send, R.id.etEmail, Fixtures.EMAIL);
        send.findViewById(R.id.cbTerms).performClick();
        send.onSendCodeClick(null);
        assertEquals(send.getString(R.string.account_code_send_10), Wait.alert());

        AccountCodeValidateActivity validate = sendCode(EMAIL);
        // Chooses whichever of two codes differs from the mailed one, so the typed code is never
        // right by chance.
        type(validate, R.id.etCodeVerification, "000000".equals(Backend.state().code(EMAIL)) ? "111111" : "000000");
        validate.onValidateCodeClick(null);
        assertEquals(validate.getString(R.string.account_code_validate_9), Wait.alert());
        // The no-code link must open AccountNotCodeActivity.
        validate.onSendNotCodeClick(null);
        assertEquals(AccountNotCodeActivity.class.getName(), shadowOf(validate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInactiveAccountIsActivatedInsteadOfRegistered() {
        // The account exists with status I; the finish screen is opened directly with the e-mail
        // extra, skipping the code screens.
        BackendState.Account old = Backend.state().addAccount(EMAIL, "vieja", 0);
        old.estadoregistro = "I";
        AccountFinishActivity finish = Robolectric.buildActivity(AccountFinishActivity.class,
                new Intent().putExtra("email", EMAIL)).setup().get();
        fill(finish);
        finish.onFinishClick(null);
        acceptSuccess(finish);
        Wait.until(finish::isFinishing);

        assertEquals("A", old.estadoregistro);
        assertEquals("nueva123", old.clave);
        // One account only: the old one was reactivated and updated, not joined by a new one.
        assertEquals(1, Backend.state().accounts.size());
        assertEquals(10, shadowOf(finish).getResultCode());
    }
}
