/*
 * Robolectric test of account deletion from the menu. AccountSettingActivity refuses while the
 * account has a device. Once the devices are cleared, it leads through
 * AccountDeleteValidateActivity (password), AccountDeleteActivity (e-mailed code) and
 * SuccessMessageActivity to LoginActivity. The test then checks that the same credentials no
 * longer sign in. MenuScreens helpers open screens, take the next started activity, hand back
 * results and wait on conditions.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.alertMessage;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.giveResult;
import static seldetro.com.ihagroy.menu.MenuScreens.next;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountDeleteActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountDeleteValidateActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountSettingActivity;
import standins.Backend;
import standins.BackendState;

/** Delete the account: refused while devices remain; password, e-mailed code, sign-off; no more sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    /**
     * The account signed in by setUp; its estadoregistro shows whether the deletion happened.
     */
    private BackendState.Account account;

    @Before
    public void setUp() {
        Fixtures.reset();
        // what the manifest's FirebaseInitProvider does when the app's process starts
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        // One device is attached so the first delete attempt is refused.
        Fixtures.device(account, 1, "AA:BB:CC:00:00:01");
    }

    @Test
    public void refusedWithDevicesThenDeletedAndSignedOff() {
        AccountSettingActivity setting = open(MenuScreens.mainOnMenu(), R.id.llAccount, AccountSettingActivity.class);
        setting.findViewById(R.id.llDelete).performClick();
        // The refusal is a dialog containing tvClose, with no activity started.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvClose) != null);
        assertNull(shadowOf(setting).getNextStartedActivity());

        // Clearing the account's teams in the backend state removes the reason for refusal, so the
        // next click starts the validation screen.
        Backend.state().teams(account.idpersona).clear();
        setting.findViewById(R.id.llDelete).performClick();
        await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        AccountDeleteValidateActivity validate = next(setting, AccountDeleteValidateActivity.class);
        ((EditText) validate.findViewById(R.id.etPassword)).setText(Fixtures.PASSWORD);
        // The handler is called directly with a null view. Once the password is accepted, the
        // validation screen starts AccountDeleteActivity and finishes.
        validate.onValidateClick(null);
        await(validate::isFinishing);
        AccountDeleteActivity delete = next(validate, AccountDeleteActivity.class);
        String code = Backend.state().code(Fixtures.EMAIL);
        assertNotNull(code);

        EditText etCode = delete.findViewById(R.id.etCode);
        // Picks a code certain to differ from the real one. The refusal shows an alert and leaves
        // estadoregistro at A.
        etCode.setText("000000".equals(code) ? "111111" : "000000");
        delete.onDeleteClick(null);
        await(() -> !alertMessage().isEmpty());
        assertEquals("A", account.estadoregistro);

        etCode.setText(code);
        delete.onDeleteClick(null);
        await(() -> shadowOf(delete).peekNextStartedActivity() != null);
        assertEquals("I", account.estadoregistro);
        assertEquals(0, delete.getSharedPreferences("IHAGROY", 0).getInt("idusuariosistema", 0));
        SuccessMessageActivity success = next(delete, SuccessMessageActivity.class);
        success.onAcceptClick(null);
        // Hands the success screen's result back to AccountDeleteActivity, which then starts
        // LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        giveResult(delete, success);
        Intent login = shadowOf(delete).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        AccountExistingActivity signIn = Robolectric.buildActivity(AccountExistingActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etEmail)).setText(Fixtures.EMAIL);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(Fixtures.PASSWORD);
        // Robolectric's record of shown dialogs is cleared before this sign-in attempt.
        ShadowDialog.reset();
        // With the terms box ticked, the deleted account's credentials must produce an alert and
        // leave the sign-in screen open.
        signIn.findViewById(R.id.cbTerms).performClick();
        signIn.onLoginClick(null);
        await(() -> !alertMessage().isEmpty());
        assertFalse(signIn.isFinishing());
    }
}
