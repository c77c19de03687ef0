/*
 * Drives the PIN change from the account settings, through the password check, to the new PIN, and
 * then checks the existing-PIN gate against that PIN. Each screen is built from the Intent the
 * previous one started. The test waits on the backend account's pinsecurity before it trusts the
 * save. The gate part uses the settings screen as the dialog's host and records its callback
 * through a one-element array, then tries a wrong PIN before the right one.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.next;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountChangePinActionActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountChangePinActionPasswordActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountSettingActivity;
import seldetro.com.ihagroy.controllers.common.PinActionController;

/** Change the security PIN after the password; the new PIN passes the PIN gate, the old one no longer. */
@RunWith(RobolectricTestRunner.class)
public class AccountPinTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theNewPinPassesThePinGate() {
        AccountSettingActivity setting = open(MenuScreens.mainOnMenu(), R.id.llAccount, AccountSettingActivity.class);
        AccountChangePinActionPasswordActivity password = open(setting, R.id.llPinAction, AccountChangePinActionPasswordActivity.class);
        ((EditText) password.findViewById(R.id.etPassword)).setText(Fixtures.PASSWORD);
        // The handler is called directly, so a null view is enough; the password screen finishes
        // only once the password is accepted, which the next line waits for.
        password.onValidateClick(null);
        await(password::isFinishing);
        AccountChangePinActionActivity pin = next(password, AccountChangePinActionActivity.class);
        ((EditText) pin.findViewById(R.id.etPin)).setText("0471");
        pin.onSaveClick(null);
        // The stored PIN is an int, so the typed "0471" is saved as 471; waiting on it proves the
        // save reached the backend before the success screen is checked.
        await(() -> Fixtures.account().pinsecurity == 471);
        await(() -> org.robolectric.Shadows.shadowOf(pin).peekNextStartedActivity() != null);
        next(pin, SuccessMessageActivity.class);

        boolean[] passed = {false};
        // A lambda can't assign a local variable, so it sets the single element of passed instead.
        PinActionController gate = new PinActionController(() -> passed[0] = true, setting);
        // With no PIN entered in this gate yet, it must answer false; the dialog it opened is
        // fetched next.
        assertFalse(gate.validateExistingPinAction());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etPin = dialog.findViewById(R.id.etPin);
        etPin.setText("1234");
        dialog.findViewById(R.id.tvAccept).performClick();
        // A wrong PIN keeps the dialog open, puts the modal_pin_action_4 text into tvPin and must
        // not run the callback.
        String wrong = setting.getString(R.string.modal_pin_action_4);
        await(() -> ((TextView) dialog.findViewById(R.id.tvPin)).getText().toString().equals(wrong));
        assertFalse(passed[0]);

        etPin.setText("0471");   // as typed, its leading zero too
        dialog.findViewById(R.id.tvAccept).performClick();
        await(() -> passed[0]);
        // Once the right PIN was accepted, the gate answers true on the next call, and the
        // accionClave preference holds 1.
        assertTrue(gate.validateExistingPinAction());
        assertEquals(1, setting.getSharedPreferences("IHAGROY", 0).getInt("accionClave", 0));
    }
}
