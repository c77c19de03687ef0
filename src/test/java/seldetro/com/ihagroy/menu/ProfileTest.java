/*
 * Tests for the profile screen, reached from the main activity's menu tab through the MenuScreens
 * helpers and run against the account that Fixtures signs in and setUp fills in. Each test first
 * waits for the time-zone field to show the loaded zone, because the other fields are only
 * asserted once that wait has passed. The first test edits the profile through the time-zone
 * picker, the map and the success screen, then checks the account, the cached preferences and the
 * menu header. The other two check that an emptied required field blocks the save and that the
 * read-only email is never taken from the form.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.giveResult;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;
import static seldetro.com.ihagroy.menu.MenuScreens.next;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.menu.ProfileActivity;
import seldetro.com.ihagroy.views.common.SetTimeZoneActivity;
import standins.BackendState;

/** View and edit the profile from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The backend's record for the signed-in account. setUp writes into it what the screen will
     * load, and the tests read it back after a save to see what the screen sent.
     */
    private BackendState.Account account;

    /**
     * Resetting first keeps accounts and preferences from an earlier test out of this one. The
     * fields set afterwards are the values the assertions compare against: for example,
     * idzonahoraria 1 is the zone the form shows as PERU before the first test switches it.
     */
    @Before
    public void setUp() {
        Fixtures.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        account.apematerno = "Soto";
        account.numerodocumento = "40506070";
        account.movil = "987654321";
        account.idzonahoraria = 1;
        account.latitud = "-12.05";
        account.longitud = "-77.04";
        account.fechanacimiento = "1990-04-12";
    }

    /**
     * The cast to TextView also covers EditText fields, so one helper reads both labels and
     * inputs.
     */
    private static String text(ProfileActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no focus or key events, which is enough for the screen to read
     * the value when it saves.
     */
    private static void type(ProfileActivity p, int id, String value) {
        ((EditText) p.findViewById(id)).setText(value);
    }

    @Test
    public void editsTheProfileWithZoneAndPlaceAndCachesTheName() {
        MainActivity main = MenuScreens.mainOnMenu();
        ProfileActivity profile = open(main, R.id.llProfile, ProfileActivity.class);
        // The zone label filling in is the sign that loading has finished; the name and document
        // assertions below depend on this wait.
        await(() -> text(profile, R.id.etTimeZone).equals("PERU"));
        assertEquals("Ana", text(profile, R.id.etName));
        assertEquals("40506070", text(profile, R.id.etDocument));

        // Handlers are called directly with a null view instead of through a click.
        profile.onTimeZoneClick(null);
        SetTimeZoneActivity zones = next(profile, SetTimeZoneActivity.class);
        RecyclerView rv = zones.findViewById(R.id.rvTimeZones);
        // Without a measure and layout pass the list has no bound rows, so
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Adapter position 1 is the zone that shows as CHILE and is saved as idzonahoraria 2, as
        // the assertions below confirm.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Delivers the picker's result to the profile, which updates the zone field from it.
        giveResult(profile, zones);
        assertEquals("CHILE", text(profile, R.id.etTimeZone));

        profile.onGoLocationClick(null);
        GetLocationMapActivity map = next(profile, GetLocationMapActivity.class);
        // The location is saved without moving the map, so the latitude the account already holds
        // (-12.05) is what comes back and is asserted below.
        map.onSaveClick(null);
        giveResult(profile, map);

        type(profile, R.id.etName, "Ana María");
        type(profile, R.id.etAddress, "Av. Arequipa 100");
        type(profile, R.id.etCountry, "PERU");
        profile.onSaveClick(null);
        // The save is finished once the profile starts its next activity, the success screen.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals("Ana María", account.nombre);
        assertEquals(2, account.idzonahoraria);
        assertEquals("-12.05", account.latitud);
        assertEquals("1990-04-12", account.fechanacimiento);
        // Besides updating the backend, a successful save caches the new name under "nombre" in
        // the "IHAGROY" preferences.
        assertEquals("Ana María", profile.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).getString("nombre", ""));

        SuccessMessageActivity success = next(profile, SuccessMessageActivity.class);
        success.onAcceptClick(null);
        giveResult(profile, success);
        // Accepting the success screen makes the profile finish itself.
        assertTrue(profile.isFinishing());
        // Handing the profile's result to the main activity is what makes the menu header show the
        // new name.
        giveResult(main, profile);
        assertEquals("Ana María", ((TextView) main.getSupportFragmentManager().findFragmentByTag("navigation_menu").getView().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        ProfileActivity profile = open(MenuScreens.mainOnMenu(), R.id.llProfile, ProfileActivity.class);
        await(() -> text(profile, R.id.etTimeZone).equals("PERU"));
        // The other required fields are filled so that the document is the only one that fails
        // validation.
        type(profile, R.id.etAddress, "Av. Arequipa 100");
        type(profile, R.id.etCountry, "PERU");
        type(profile, R.id.etDocument, "");
        profile.onSaveClick(null);
        idle();
        // The refusal shows up as the error string in the document's label, and the account keeps
        // its old document number because no request was sent.
        assertEquals(profile.getString(R.string.edit_text_21), text(profile, R.id.tvDocument));
        assertEquals("40506070", account.numerodocumento);
    }

    @Test
    public void theEmailIsTheAccountsAndStaysStored() {
        ProfileActivity profile = open(MenuScreens.mainOnMenu(), R.id.llProfile, ProfileActivity.class);
        await(() -> text(profile, R.id.etTimeZone).equals("PERU"));
        assertEquals(Fixtures.EMAIL, text(profile, R.id.etEmail));
        // The email field is disabled, but setText still changes it in code. The last assertion
        // shows the save stores the account's email regardless of what the field holds.
        assertTrue(!profile.findViewById(R.id.etEmail).isEnabled());
        type(profile, R.id.etEmail, "otro@correo.pe");
        type(profile, R.id.etAddress, "Av. Arequipa 100");
        type(profile, R.id.etCountry, "PERU");
        profile.onSaveClick(null);
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // The cached "correo" value stays the email the account signed in with.
        assertEquals(Fixtures.EMAIL, profile.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).getString("correo", ""));
    }
}
