/*
 * Robolectric test of the password change screen reached from the menu's account settings. A wrong
 * current password is refused and the stored password is unchanged; the right one leads to the
 * success screen, and the new password then signs in on AccountExistingActivity.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.alertMessage;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountChangePasswordActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountSettingActivity;

/** Change the password; the new one signs in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        // what the manifest's FirebaseInitProvider does when the app's process starts
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Fixtures.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Puts the same value in both the new and confirm fields, so they always agree and only the
     * current password varies between calls. The save handler is then called with a null view.
     */
    private static void fill(AccountChangePasswordActivity s, String current, String fresh) {
        ((EditText) s.findViewById(R.id.etPasswordCurrent)).setText(current);
        ((EditText) s.findViewById(R.id.etPasswordNew)).setText(fresh);
        ((EditText) s.findViewById(R.id.etPasswordConfirm)).setText(fresh);
        s.onSaveClick(null);
    }

    @Test
    public void theNewPasswordSignsInAndAWrongCurrentOneIsRefused() {
        AccountSettingActivity setting = open(MenuScreens.mainOnMenu(), R.id.llAccount, AccountSettingActivity.class);
        AccountChangePasswordActivity screen = open(setting, R.id.llPassword, AccountChangePasswordActivity.class);

        fill(screen, "equivocada", "nueva456");
        String refused = screen.getString(R.string.account_change_password_11);
        await(() -> alertMessage().equals(refused));
        assertEquals(Fixtures.PASSWORD, Fixtures.account().clave);

        fill(screen, Fixtures.PASSWORD, "nueva456");
        // With the right current password, the screen starts SuccessMessageActivity.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        MenuScreens.next(screen, SuccessMessageActivity.class);

        AccountExistingActivity login = Robolectric.buildActivity(AccountExistingActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(Fixtures.EMAIL);
        ((EditText) login.findViewById(R.id.etPassword)).setText("nueva456");
        // Signing in with the new password must finish the login screen with result code 10.
        login.findViewById(R.id.cbTerms).performClick();
        login.onLoginClick(null);
        await(login::isFinishing);
        assertEquals(10, shadowOf(login).getResultCode());
    }
}
