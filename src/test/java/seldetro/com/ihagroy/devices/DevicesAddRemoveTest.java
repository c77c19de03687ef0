package seldetro.com.ihagroy.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.devices.DevicesListTest.clickRow;
import static seldetro.com.ihagroy.devices.DevicesListTest.mainWithDevices;
import static seldetro.com.ihagroy.devices.DevicesListTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddLocationActivity;
import seldetro.com.ihagroy.activities.devices.remove.DeviceRemoveActivity;
import seldetro.com.ihagroy.activities.devices.remove.SelectOtherUserAdminActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.BackendState;

/** Adding a device, removing one (PIN, admin hand-over). */
@RunWith(RobolectricTestRunner.class)
public class DevicesAddRemoveTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        // The tests start from a signed-in phone with the same permissions and Firebase state as
        // after the login screen.
        prepare();
    }

    /**
     * The phone as a person who signed in has it: the permissions granted at the login screen, FirebaseApp
     * initialised (FCM topics), and no loading dialog left in Functions' static field by an earlier test.
     */
    public static void prepare() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants location, camera and audio at once, so no screen under test stops to ask for
        // them.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Initialised only when no app exists; initializing the default FirebaseApp twice throws.
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) com.google.firebase.FirebaseApp.initializeApp(app);
        try {
            // progressDialog is static, so one left by an earlier test would still belong to that
            // test's activity; it is set to null by reflection.
            java.lang.reflect.Field loading = seldetro.com.ihagroy.common.Functions.class.getDeclaredField("progressDialog");
            loading.setAccessible(true);
            loading.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails loudly here instead of leaving a stale dialog.
            throw new IllegalStateException(e);
        }
    }

    /** The phone's position, as the location providers give it. */
    public static void location(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled, or the last known fix set below could not be
        // returned.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent; Robolectric does not launch it, so the activity is
        // built and set up from that same intent after its class is checked.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(String.valueOf(i), type.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String alertMessage() {
        // android.R.id.message is the message view of the latest dialog, so this reads the text of
        // an alert.
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m.getText().toString();
    }

    /** Clicks the view of the dialog that shows this text. */
    static void clickText(Dialog d, String text) {
        assertTrue("no " + text, clickText(d.getWindow().getDecorView(), text));
        // Idles the main looper so work posted by the click runs before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickText(View v, String text) {
        // Matches the whole text exactly; performClick is false when no listener is set, so the
        // search then goes on to later views in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void addsADeviceWithItsLocationAndItShowsInTheList() {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        // Sets the phone's position before the add screens run.
        location(-12.05, -77.04);
        // Registers in the backend a panel with this MAC, model and device password, which the add
        // screen must match.
        Backend.state().deviceState.panel("A1B2C3D4E5F6", 30, "HY_SMT1", "654321");
        MainActivity main = mainWithDevices(0);

        Toolbar toolbar = main.findViewById(R.id.flHeader).findViewById(R.id.tbHeader);
        // Runs the toolbar's add action as a tap on the menu item would.
        toolbar.getMenu().performIdentifierAction(R.id.add_action, 0);
        DeviceAddActivity add = next(main, DeviceAddActivity.class);
        ((EditText) add.findViewById(R.id.etMac)).setText("a1b2c3d4e5f6");
        ((EditText) add.findViewById(R.id.etPassword)).setText("000000");
        add.onAddClick(null);
        // Waits for an alert with a message view, not just any dialog, such as the loading one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        // A wrong device password gives this alert and no next screen.
        assertEquals("La contraseña del equipo es incorrecta.", alertMessage());

        ((EditText) add.findViewById(R.id.etPassword)).setText("654321");
        add.onAddClick(null);
        // The correct password starts the location screen, awaited before it is taken from the
        // queue.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        DeviceAddLocationActivity where = next(add, DeviceAddLocationActivity.class);
        where.onLocationClick(null);
        Intent map = shadowOf(where).getNextStartedActivity();
        // Delivers result code 10 with a map point and address as the map screen would return
        // them.
        shadowOf(where).receiveResult(map, 10, new Intent().putExtra("coordenate", new LatLng(-12.1, -77.03)).putExtra("address", "Av. Arequipa 100"));
        where.onSaveClick(null);
        waitFor(() -> shadowOf(where).peekNextStartedActivity() != null);
        SuccessMessageActivity ok = next(where, SuccessMessageActivity.class);
        Map<String, Object> row = Backend.state().teams(a.idpersona).get(0);
        // The saved latitude is the picked point's -12.1, not the phone's -12.05, and is stored as
        // text.
        assertEquals("-12.1", row.get("c_latitud"));

        // Accepting returns to the main screen, whose list must reload to the one new device.
        ok.onAcceptClick(null);
        RecyclerView rv = main.findViewById(R.id.rvDevices);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("A1B2C3D4E5F6", DevicesListTest.rowText(rv, 0, R.id.tvMac));
    }

    @Test
    public void removesADeviceAfterThePinHandingAdminToAnotherUser() {
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        BackendState.Account other = Backend.state().addAccount("luis@correo.pe", "x", 1111);
        other.nombre = "Luis";
        // Both accounts are linked to the same MAC, so the device is shared and removing it needs
        // a new admin.
        Fixtures.device(a, 30, "AA00000000A1");
        Fixtures.device(other, 30, "AA00000000A1");
        location(-12.05, -77.04);
        MainActivity main = mainWithDevices(1);
        RecyclerView rv = main.findViewById(R.id.rvDevices);

        clickRow(rv, 0, R.id.ivRemove);
        // Clicks the dialog button whose text is common_38 to go on with the removal.
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.common_38));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPin)).setText("9999");
        // A wrong PIN keeps the dialog open and writes modal_pin_action_4 into its error view.
        pin.findViewById(R.id.tvAccept).performClick();
        TextView pinError = pin.findViewById(R.id.tvPin);
        waitFor(() -> pinError.getText().toString().equals(main.getString(R.string.modal_pin_action_4)));
        ((EditText) pin.findViewById(R.id.etPin)).setText(String.valueOf(Fixtures.PIN));
        pin.findViewById(R.id.tvAccept).performClick();

        // the sole admin of a shared device names the next admin
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectOtherUserAdminActivity select = Robolectric.buildActivity(SelectOtherUserAdminActivity.class, pick.intent).setup().get();
        RecyclerView users = select.findViewById(R.id.rvUsers);
        // The other account is the only candidate.
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        users.measure(0, 0);
        // Measured unspecified, then laid out, so the row's radio button exists to be clicked.
        users.layout(0, 0, 1080, 1920);
        users.getChildAt(0).findViewById(R.id.rbSelect).performClick();
        // Runs the selection's posted work before next is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        select.onNextClick(null);
        // The pick screen returns code 40, which is fed back to the main screen as the system
        // would.
        assertEquals(40, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(pick.intent, 40, shadowOf(select).getResultIntent());

        // The main screen then starts the removal screen for a result, carrying the chosen user's
        // id.
        ShadowActivity.IntentForResult remove = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(other.idusuariosistema, remove.intent.getIntExtra("idusuariosistemaOther", 0));
        DeviceRemoveActivity removing = Robolectric.buildActivity(DeviceRemoveActivity.class, remove.intent).setup().get();
        // Advances the looper clock by 3 s so delayed steps of the removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(removing::isFinishing);
        // Code 20 with success true is the result the main screen expects after a removal.
        assertEquals(20, shadowOf(removing).getResultCode());
        assertTrue(shadowOf(removing).getResultIntent().getBooleanExtra("success", false));
        assertTrue(Backend.state().teams(a.idpersona).isEmpty());
        // The other account is now listed among the device's admins in the backend.
        assertTrue(Backend.state().deviceState.admins.get("501").contains(other.idusuariosistema));

        shadowOf(main).receiveResult(remove.intent, 20, shadowOf(removing).getResultIntent());
        // Receiving the removal result makes the main screen reload, which empties the list.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }
}
