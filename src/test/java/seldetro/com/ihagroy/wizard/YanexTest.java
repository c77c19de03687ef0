/*
 * Drives the Yanex detail screen under Robolectric and checks both what it shows and what
 * Backend.state() holds afterwards. Each test builds a panel with Panels.panel, calls
 * Panels.pinGiven, opens the detail, and clicks views. It uses await until the tab labels change.
 * Screens opened for a result are built from the intent the caller actually sent, and their
 * results are handed back, both through a Parcel, so extras arrive as fresh copies as on a device.
 */
package seldetro.com.ihagroy.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.wizard.Panels.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.sensors.SmartSensorsActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingArcActivity;
import seldetro.com.ihagroy.activities.devices.detail.wizard.setting.DeviceSettingWizardActivity;
import seldetro.com.ihagroy.activities.devices.detail.yanex.detail.YanexDetailActivity;
import seldetro.com.ihagroy.entities.ItemTeam;
import standins.Backend;
import standins.PanelState;

/** A Yanex partition: arm/disarm, rename, floor plan and sensors; a fence group on/off; the fence times from the Yanex detail. */
@RunWith(RobolectricTestRunner.class)
public class YanexTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test builds its own panel with Panels.panel on top of
        // this reset and never sees an earlier test's changes.
        Fixtures.reset();
    }

    @After
    public void tearDown() {
        // @After also runs when a test fails, so the static Functions loading state is cleared
        // before the next test either way.
        Functions.hideLoading();
    }

    private static YanexDetailActivity open(Map<String, Object> team) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // menu exist before any click.
        return Robolectric.buildActivity(YanexDetailActivity.class, Panels.detail(YanexDetailActivity.class, team)).setup().get();
    }

    private static PanelState.Grupo group(Map<String, Object> team, int nusec) {
        // A match needs the team map's c_idabonado to be a String equal to idabonado's text. The
        // final get() throws and fails the test if the backend has no such group.
        return Backend.state().panel.grupos.stream().filter(g -> String.valueOf(g.idabonado).equals(team.get("c_idabonado")) && g.nusec == nusec).findFirst().get();
    }

    private static String tab(YanexDetailActivity a, int index) {
        TabLayout tl = a.findViewById(R.id.tlIndicator);
        // Gives an empty string while the tab layout is missing or has too few tabs, so an await
        // predicate comparing labels is simply false instead of throwing.
        return tl == null || tl.getTabCount() <= index ? "" : String.valueOf(tl.getTabAt(index).getText());
    }

    /** The screen started for a result, built from its intent as a phone passes it (through a Parcel). */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // getNextStartedActivityForResult removes the launch from the shadow's queue, so a later
        // call sees the next launch. If nothing was started it returns null and this throws.
        return Robolectric.buildActivity(screen, parceled(shadowOf(from).getNextStartedActivityForResult().intent)).setup().get();
    }

    /** The child's result handed back to its caller through a Parcel. */
    private static void giveBack(Activity parent, Activity child) {
        // The child's launch intent tells the parent which request is answered. The child must
        // already have set a result with data, since that intent is parceled.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parceled(shadowOf(child).getResultIntent()));
    }

    private static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        // Flattening and reading back gives a separate Intent whose extras are rebuilt, so code
        // holding a reference to a passed object cannot pass by accident.
        intent.writeToParcel(p, 0);
        // After writing, the position sits at the end; without rewinding, the read would find
        // nothing.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void theHubsFenceTimeComesBackToTheDetailAndTheHubReopensWithIt() {
        Map<String, Object> team = Panels.panel(28, 2);
        Panels.pinGiven();
        YanexDetailActivity a = open(team);
        shadowOf(a).clickMenuItem(R.id.three_points_action);
        DeviceSettingWizardActivity hub = started(a, DeviceSettingWizardActivity.class);
        Panels.loaded();
        hub.findViewById(R.id.llFence).performClick();
        DeviceSettingArcActivity arc = started(hub, DeviceSettingArcActivity.class);
        arc.findViewById(R.id.llTime).performClick();
        ((TextView) Panels.dialog().findViewById(R.id.etTime)).setText("2");
        Panels.dialog().findViewById(R.id.tvSave).performClick();
        assertEquals(arc.getString(R.string.common_35), Panels.alert());
        // The arc screen closes and answers the hub before the hub closes, so the hub has the new
        // time before it sets its own result for the detail.
        arc.onBackPressed();
        giveBack(hub, arc);
        hub.onBackPressed();
        giveBack(a, hub);

        shadowOf(a).clickMenuItem(R.id.three_points_action);
        // This is the second settings launch, the first having been consumed by started; its
        // device extra must carry the time saved in the arc screen.
        ItemTeam reopened = (ItemTeam) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("device");
        assertEquals(2, reopened.getTiempocaidatierra());
    }

    @Test
    public void partitionArmsIsRenamedAndOpensItsPlanAndSensors() {
        Map<String, Object> team = Panels.panel(28, 0);
        Panels.pinGiven();
        YanexDetailActivity a = open(team);
        // The state label starts on the first tab and, after the action click, must appear on the
        // second.
        await(() -> "Desarmado".equals(tab(a, 0)));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Armado".equals(tab(a, 1)));

        a.findViewById(R.id.llEdit).performClick();
        AlertDialog d = Panels.dialog();
        ((TextView) d.findViewById(R.id.etName)).setText("Casa");
        d.findViewById(R.id.tvSave).performClick();
        assertEquals(a.getString(R.string.common_35), Panels.alert());
        // The 2 in the label comes from the panel built for this test, not from the rename.
        assertEquals("Casa (2 sensores)", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        // Checks the rename reached the backend's group 1, not only the label on screen.
        assertEquals("Casa", group(team, 1).nombre);

        a.findViewById(R.id.ivPlane).performClick();
        // getNextStartedActivity also consumes the launch, so the next check sees only the sensors
        // launch.
        assertEquals(SmartPlaneAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ivSensors).performClick();
        assertEquals(SmartSensorsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fenceGroupOnAndOffAndAPanelThatDoesNotAnswerClosesTheScreen() {
        Map<String, Object> team = Panels.panel(28, 2);
        Panels.pinGiven();
        YanexDetailActivity a = open(team);
        await(() -> "Desactivado".equals(tab(a, 0)));
        // Each click waits for its label before the next one, so the on and off requests do not
        // overlap.
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Activado".equals(tab(a, 1)));
        a.findViewById(R.id.btAction).performClick();
        await(() -> "Desactivado".equals(tab(a, 0)));
        assertEquals("D", group(team, 2).accion);

        // With the panel's MAC offline, the next action fails and the screen must finish with
        // result code 50 and the error extras.
        Backend.state().wizard.offline.add(Panels.MAC);
        a.findViewById(R.id.btAction).performClick();
        await(a::isFinishing);
        assertEquals(50, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("error", false));
        assertEquals("El equipo no responde.", shadowOf(a).getResultIntent().getStringExtra("msg"));
    }
}
