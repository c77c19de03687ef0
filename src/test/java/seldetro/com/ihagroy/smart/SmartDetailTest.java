/*
 * Covers how SmartDetailActivity starts: from the device list in MainActivity, from an intent
 * naming a device the Backend state does not know, and with taps before its data loads. The first
 * test follows the intent MainActivity starts, checks which tab fragments are shown and what role
 * data the security tab receives. It then writes a state change into the realtime database and
 * expects the header's state text to follow it. Each test resets Fixtures and builds its own
 * panel.
 */
package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.PanelState;

/** Open a smart panel from the device list and load my role; the header follows the panel's state. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetailTest {

    @Before
    public void setUp() {
        // Without this, panels and roles from earlier tests stay in the shared state.
        Fixtures.reset();
    }

    @Test
    public void opensFromTheListWithTheRoleOfAUserWhoIsNotAdmin() {
        PanelFixture f = PanelFixture.smartPanel(20);
        // Adds a role for this account and panel naming ARMAR DESARMAR; the later asserts expect a
        // non-admin user and an onoff of 0 for that action.
        PanelState.role(f.idabonado(), f.account.idusuariosistema, "ARMAR DESARMAR");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvDevices);
        // The list fills asynchronously, so waitFor polls until the single panel's row exists.
        assertTrue(PanelFixture.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.llContext).performClick();
        // The click only starts an intent; the detail is built from that intent, so it reads
        // exactly the extras MainActivity put in.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SmartDetailActivity.class.getName(), opened.getComponent().getClassName());

        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class, opened).setup().get();
        // Waiting for navigation_cameras lets the tab fragments be added before findFragmentByTag
        // is used on them.
        assertTrue(PanelFixture.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("navigation_cameras") != null));
        Fragment security = detail.getSupportFragmentManager().findFragmentByTag("navigation_security");
        for (String tab : new String[]{"navigation_alerts", "navigation_domotics", "navigation_cameras"})
            assertTrue(detail.getSupportFragmentManager().findFragmentByTag(tab).isHidden());
        assertFalse(security.isHidden());
        // The security fragment gets the role data through its arguments, as serializables under
        // dataAdmin and arrayActions.
        assertFalse(((ActionUser) security.getArguments().getSerializable("dataAdmin")).isAdmin());
        List<ActionUser> actions = (List<ActionUser>) security.getArguments().getSerializable("arrayActions");
        // findFirst().get() throws if no ARMAR DESARMAR entry exists, which also fails the test.
        assertEquals(0, actions.stream().filter(a -> a.getAccion().equals("ARMAR DESARMAR")).findFirst().get().getOnoff());
        TextView state = detail.findViewById(R.id.tvState);
        // The header starts with common_48; the estado write below changes it to common_49.
        assertEquals(detail.getString(R.string.common_48), state.getText().toString());

        // the panel goes off line: the list's live row tells the open panel (state_team)
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + PanelFixture.MAC + "/estado").setValue("0");
        // contentEquals compares the string with the view's CharSequence without converting the
        // text first.
        assertTrue(PanelFixture.waitFor(() -> detail.getString(R.string.common_49).contentEquals(state.getText())));
    }

    @Test
    public void aDeviceTheBackendDoesNotKnowClosesWithTheError() {
        PanelFixture f = PanelFixture.smartPanel(20);
        ItemTeam unknown = f.team();
        // An idabonado that the Backend state has no panel for, so loading the device fails.
        unknown.setIdabonado(999);
        Activity detail = Robolectric.buildActivity(SmartDetailActivity.class,
                new Intent().putExtra("device", unknown)).setup().get();
        // The activity finishes only after the backend's answer, so this is polled.
        assertTrue(PanelFixture.waitFor(detail::isFinishing));
        Intent result = shadowOf(detail).getResultIntent();
        // The failure comes back as result code 50 with error set to true and user_admin_5 as msg,
        // for the caller to show.
        assertEquals(50, shadowOf(detail).getResultCode());
        assertTrue(result.getBooleanExtra("error", false));
        assertEquals(detail.getString(R.string.user_admin_5), result.getStringExtra("msg"));
    }

    @Test
    public void aTapBeforeThePanelsDataArrivesDoesNothing() {
        PanelFixture f = PanelFixture.smartPanel(20);
        // Built directly rather than through PanelFixture.open, and nothing is awaited, so the
        // clicks land before the panel's data arrives.
        SmartDetailActivity detail = Robolectric.buildActivity(SmartDetailActivity.class,
                new Intent().putExtra("device", f.team())).setup().get();
        for (int id : new int[]{R.id.btArmDisarm, R.id.btOutPut, R.id.ivAlert})
            detail.findViewById(id).performClick();
        // The only check is that none of these taps finished the activity or threw.
        assertFalse(detail.isFinishing());
    }
}
