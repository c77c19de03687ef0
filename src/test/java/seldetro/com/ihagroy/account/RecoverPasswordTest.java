/*
 * Drives password recovery screen by screen against the Backend state. Each test starts from reset
 * fixtures with one account and opens recovery from the sign-in screen. It moves on by reading the
 * intent the current screen started and building the next activity from it. The happy path reads
 * the mailed code from the Backend, sets a new password, and checks the stored password and real
 * sign-ins with both the old and the new one. The other test checks that an unknown mail and a
 * wrong code are refused without changing the password.
 */
package seldetro.com.ihagroy.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.login.recover.AccountPasswordActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeSendActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeValidateActivity;
import standins.Backend;

/** Recover password: AccountExistingActivity -> AccountCodeSendActivity -> AccountCodeValidateActivity -> AccountPasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    @Before
    public void setUp() {
        // Resetting comes before the account is added, so each test sees only the fixture account.
        Fixtures.reset();
        Fixtures.account();
    }

    /**
     * getNextStartedActivity consumes the intent, so successive calls walk the screens in launch
     * order. Building from that intent carries its extras, such as the e-mail, into the next
     * screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Does not wait for the send screen to close, because for an unknown mail it stays open with
     * an alert.
     */
    private static AccountCodeSendActivity openRecover(AccountExistingActivity signIn, String email) {
        signIn.onAccountPasswordClick(null);
        AccountCodeSendActivity send = next(signIn, AccountCodeSendActivity.class);
        type(send, R.id.etEmail, email);
        send.onSendCodeClick(null);
        return send;
    }

    /** Signs in on the sign-in screen; true when it closed signed in. */
    private static boolean signIn(String password) {
        AccountExistingActivity screen = Robolectric.buildActivity(AccountExistingActivity.class).setup().get();
        type(screen, R.id.etEmail, Fixtures.EMAIL);
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.cbTerms).performClick();
        screen.onLoginClick(null);
        // The wait ends on either outcome: the screen closing, or a showing dialog that has a
        // message view. A dialog without a message view does not end it.
        Wait.until(() -> screen.isFinishing() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null));
        // On refusal the alert is read before false is returned.
        if (!screen.isFinishing()) Wait.alert();
        return screen.isFinishing();
    }

    @Test
    public void theMailedCodeSetsANewPasswordThatSignsIn() {
        // This screen serves only as the origin of the recovery flow; the sign-ins at the end
        // build their own.
        AccountExistingActivity signIn = Robolectric.buildActivity(AccountExistingActivity.class).setup().get();
        AccountCodeSendActivity send = openRecover(signIn, Fixtures.EMAIL);
        Wait.until(send::isFinishing);
        AccountCodeValidateActivity validate = next(send, AccountCodeValidateActivity.class);
        // The Backend state holds the code that was mailed for the address, so typing it is the
        // correct code.
        type(validate, R.id.etCodeVerification, Backend.state().code(Fixtures.EMAIL));
        validate.onValidateCodeClick(null);
        Wait.until(validate::isFinishing);
        AccountPasswordActivity password = next(validate, AccountPasswordActivity.class);
        type(password, R.id.etPassword, "otra456");
        password.onFinishClick(null);
        Wait.until(password::isFinishing);
        SuccessMessageActivity success = next(password, SuccessMessageActivity.class);
        assertEquals(success.getString(R.string.common_35), ((android.widget.TextView) success.findViewById(R.id.tvMessage)).getText().toString());

        assertEquals("otra456", Backend.state().account(Fixtures.EMAIL).clave);
        // After the change, the old password must fail and the new one must open a session.
        assertEquals(false, signIn(Fixtures.PASSWORD));
        assertEquals(true, signIn("otra456"));
    }

    @Test
    public void anUnknownMailAndAWrongCodeAreRefused() {
        AccountExistingActivity signIn = Robolectric.buildActivity(AccountExistingActivity.class).setup().get();
        AccountCodeSendActivity unknown = openRecover(signIn, "nadie@correo.pe");
        assertEquals(unknown.getString(R.string.account_code_send_11), Wait.alert());

        AccountCodeSendActivity send = openRecover(signIn, Fixtures.EMAIL);
        Wait.until(send::isFinishing);
        AccountCodeValidateActivity validate = next(send, AccountCodeValidateActivity.class);
        String code = Backend.state().code(Fixtures.EMAIL);
        // Picks whichever of two fixed codes differs from the real one, so the typed code is never
        // right by chance: a real 123456 gets 654321.
        type(validate, R.id.etCodeVerification, code.equals("123456") ? "654321" : "123456");
        validate.onValidateCodeClick(null);
        assertEquals("El código no es válido.", Wait.alert());
        // The refused code must leave the stored password as it was.
        assertEquals(Fixtures.PASSWORD, Backend.state().account(Fixtures.EMAIL).clave);
    }
}
