/*
 * Checks the floor plan screens of a panel's first group. PanelFixture signs in and seeds panel
 * model 20, and setUp marks the PIN as given. planEditor adds one plan with one placed sensor to
 * PanelState, opens the detail screen and taps the group's plan icon, returning the Intent for
 * SmartPlaneEditActivity. place, remove, touch and placed drive the editor: a sensor's marker is
 * found by the view id idabonadozona + 1000, and its armed pulse by idabonadozona + 2000. The
 * exchange_action item switches the editor into edit mode, and selecting it again saves.
 */
package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.smart.PanelFixture.clickRow;
import static seldetro.com.ihagroy.smart.PanelFixture.waitFor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneAddActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneEditActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.security.plane.SmartPlaneSelectedActivity;
import seldetro.com.ihagroy.adapters.SmartSecurityAdapter;
import standins.PanelState;

/** A floor plan: live sensors, place and remove sensors, delete it; create a floor plan from a sample image with its sensors placed, then open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmartPlaneTest {

    /**
     * Set in setUp. The plan helpers read the panel's groups, zones, plans and details from
     * f.panel.
     */
    private PanelFixture f;
    /**
     * Assigned by planEditor. The first test then reads the group's idplano from it after the plan
     * is deleted.
     */
    private SmartDetailActivity detail;

    @Before
    public void setUp() {
        Fixtures.reset();
        f = PanelFixture.smartPanel(20);
        // accionClave 1 lets PIN-gated actions go straight on in every test.
        PanelFixture.pinGiven();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started Intent off the queue, checks its target class, and builds and
        // sets up that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int idplano(SmartDetailActivity detail) {
        // Reads idplano from the first group held by the security tab's adapter. It drops to 0
        // once the plan is deleted.
        return ((SmartSecurityAdapter) PanelFixture.groups(detail).getAdapter()).groups.get(0).getIdplano();
    }

    /** Group 1 gets a plan with its first sensor placed; the security tab opens it in the editor: the Intent it starts. */
    private Intent planEditor() {
        PanelState.Plano p = new PanelState.Plano();
        // The detail's idplano is set to the same 900 as the plan's, which ties the placed sensor
        // to this plan.
        p.idplano = 900;
        p.idabonado = f.idabonado();
        p.idgrupozona = f.panel.grupos.get(0).idgrupozona;
        // The image is an android.resource URI built from the app package and the sample
        // drawable's resource id.
        p.url = "android.resource://seldetro.com.ihagroy/" + R.drawable.ic_plano_muestra_1;
        p.alto = "800";
        p.ancho = "600";
        f.panel.planos.add(p);
        PanelState.Detalle d = new PanelState.Detalle();
        d.iddetalleplano = 901;
        d.idplano = 900;
        d.idabonadozona = f.panel.zonas.get(0).idabonadozona;
        d.icono = 1;
        // Positions are stored as strings. These integer ones parse in any locale.
        d.posicionx = "100";
        d.posiciony = "100";
        f.panel.detalles.add(d);

        // The detail screen is opened only after the plan and detail are seeded, so the security
        // tab loads them.
        detail = PanelFixture.open(f.team());
        // Because a plan exists for group 0, tapping ivPlane starts the editor. Without a plan, as
        // in the last test, the same tap starts SmartPlaneAddActivity.
        clickRow(PanelFixture.groups(detail), 0, R.id.ivPlane);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SmartPlaneEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The editor of planEditor's plan, with its sensor's marker drawn, in edit mode. */
    private SmartPlaneEditActivity editPlan() {
        SmartPlaneEditActivity plane = Robolectric.buildActivity(SmartPlaneEditActivity.class, planEditor()).setup().get();
        assertTrue(placed(plane.findViewById(R.id.rlPlane), f.panel.zonas.get(0)));
        // Waiting for the marker first ensures edit mode starts with the saved sensor on the plan.
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        return plane;
    }

    @Test
    public void showsThePlanLivePlacesAndRemovesSensorsAndDeletesIt() {
        PanelState.Zona sala = f.panel.zonas.get(0);
        SmartPlaneEditActivity plane = Robolectric.buildActivity(SmartPlaneEditActivity.class, planEditor()).setup().get();
        RelativeLayout rlPlane = plane.findViewById(R.id.rlPlane);
        assertTrue(placed(rlPlane, sala));

        // the group is armed: the placed sensor pulses
        arm(sala);
        // Arming group 1 with the zone open adds the pulse view with id idabonadozona + 2000.
        assertTrue(waitFor(() -> rlPlane.findViewById(sala.idabonadozona + 2000) != null));

        // edit: place the group's second sensor and save
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        // The touch offers the first unplaced sensor, here the group's second zone. The second
        // exchange_action below saves it.
        place(plane, 300, 300);
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        assertTrue(waitFor(() -> PanelFixture.alerted(plane.getString(R.string.common_35))));
        assertEquals(2, f.panel.detalles.size());
        // The new detail belongs to zonas.get(1), matching the sensor that was offered.
        assertEquals(f.panel.zonas.get(1).idabonadozona, f.panel.detalles.get(1).idabonadozona);

        // remove the first sensor from the plan (a saved one: the backend deletes it)
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        // Row 0 is the saved sensor. Removing it deletes its detail on the backend and takes away
        // its + 1000 marker.
        remove(plane, 0);
        assertTrue(waitFor(() -> f.panel.detalles.size() == 1 && rlPlane.findViewById(sala.idabonadozona + 1000) == null));

        // delete the plan: the security tab hears plane_change 3
        assertTrue(idplano(detail) > 0);
        plane.findViewById(R.id.ivRemove).performClick();
        // The delete only goes ahead after the confirmation button with common_38's text is
        // tapped.
        PanelFixture.clickInDialog(plane.getString(R.string.common_38));
        assertTrue(waitFor(() -> shadowOf(plane).peekNextStartedActivity() != null));
        assertEquals(SuccessMessageActivity.class.getName(), shadowOf(plane).getNextStartedActivity().getComponent().getClassName());
        // Deleting the plan also removes its details, leaving both lists empty.
        assertTrue(f.panel.planos.isEmpty() && f.panel.detalles.isEmpty());
        assertEquals(0, idplano(detail));
    }

    @Test
    public void removingOneOfTwoUnsavedSensorsRemovesItsOwnMarker() {
        PanelState.Zona sala = f.panel.zonas.get(0), other = f.panel.zonas.get(1);
        SmartPlaneEditActivity plane = editPlan();
        RelativeLayout rlPlane = plane.findViewById(R.id.rlPlane);
        // This places the second zone, other. Removing row 0 then deletes the saved sala, so sala
        // is offered again by the next touch.
        place(plane, 300, 300);
        remove(plane, 0);
        assertTrue(waitFor(() -> f.panel.detalles.isEmpty()));
        // sala is placed again, unsaved. The rows are now other first, then sala.
        place(plane, 400, 400);

        // both unsaved: other (the first row) goes, sala's marker stays
        remove(plane, 0);
        assertNull(rlPlane.findViewById(other.idabonadozona + 1000));
        assertNotNull(rlPlane.findViewById(sala.idabonadozona + 1000));
    }

    @Test
    public void anUnsavedSensorRemovedIsOfferedAgainByItsName() {
        SmartPlaneEditActivity plane = editPlan();
        place(plane, 300, 300);
        // Row 1 is the unsaved sensor just placed; row 0 is the saved one from planEditor.
        remove(plane, 1);
        touch(plane, R.id.ivPlane, 300, 300);
        NumberPicker offered = ShadowDialog.getLatestDialog().findViewById(R.id.npItem);
        // The removed unsaved sensor comes back as the first value of the picker, shown by its
        // name.
        assertEquals("Sensor 2 - Movimiento", offered.getDisplayedValues()[0]);
    }

    @Test
    public void aSensorSavedInTheSessionCanBeRemovedAgain() {
        PanelState.Zona other = f.panel.zonas.get(1);
        SmartPlaneEditActivity plane = editPlan();
        RelativeLayout rlPlane = plane.findViewById(R.id.rlPlane);
        place(plane, 300, 300);
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        assertTrue(waitFor(() -> PanelFixture.alerted(plane.getString(R.string.common_35))
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));

        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        // Row 1 is now a saved sensor, so removing it deletes the backend detail, bringing the
        // list back to one.
        remove(plane, 1);
        assertTrue(waitFor(() -> f.panel.detalles.size() == 1 && rlPlane.findViewById(other.idabonadozona + 1000) == null));
    }

    @Test
    @Config(qualifiers = "es-rES-h1600dp")
    public void aSensorPlacedOnAPhoneWithDecimalCommasIsSavedWithADecimalPoint() {
        SmartPlaneEditActivity plane = editPlan();
        place(plane, 300, 300);
        plane.onOptionsItemSelected(new RoboMenuItem(R.id.exchange_action));
        assertTrue(waitFor(() -> PanelFixture.alerted(plane.getString(R.string.common_35))));
        // Double.parseDouble accepts only a decimal point. A stored value such as "300,5" would
        // throw NumberFormatException and fail the test.
        assertTrue(Double.parseDouble(f.panel.detalles.get(1).posicionx) > 0);
    }

    @Test
    public void aPlanSavedWithDecimalCommasOpens() {
        Intent intent = planEditor();
        // The value is changed after planEditor but before the editor is built, so the editor
        // loads the comma form.
        f.panel.detalles.get(0).posicionx = "100,50";
        SmartPlaneEditActivity plane = Robolectric.buildActivity(SmartPlaneEditActivity.class, intent).setup().get();
        assertTrue(placed(plane.findViewById(R.id.rlPlane), f.panel.zonas.get(0)));
    }

    @Test
    public void leavingThePlanBeforeItsMarkersAreDrawnStopsItsLiveView() {
        PanelState.Zona sala = f.panel.zonas.get(0);
        ActivityController<SmartPlaneEditActivity> editor = Robolectric.buildActivity(SmartPlaneEditActivity.class, planEditor()).setup();
        RelativeLayout rlPlane = editor.get().findViewById(R.id.rlPlane);
        // rlPlane is GONE before the markers are drawn, so the editor is left at that point.
        assertTrue(waitFor(() -> rlPlane.getVisibility() == View.GONE));
        editor.pause().stop().destroy();
        // Three seconds covers the editor's 2 s timer, so any timer still pending would have fired
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        arm(sala);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, arming draws no pulse view, so the live view stopped with the screen.
        assertNull(rlPlane.findViewById(sala.idabonadozona + 2000));
    }

    /** The panel reports group 1 armed and the zone open. */
    private static void arm(PanelState.Zona zona) {
        // The path is built from the panel's MAC, and the sensor key comes from the zone's
        // numerozona.
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + PanelFixture.MAC + "/zonas/1").setValue("A");
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + PanelFixture.MAC + "/zonas/grupo1/sensor" + zona.numerozona).setValue(1);
    }

    /** A touch on the plan places the first sensor offered (once the group's sensors are there), as a contact sensor. */
    private static void place(SmartPlaneEditActivity plane, float x, float y) {
        // Touching is repeated until the dialog with btOk appears, because the group's sensors may
        // still be loading.
        assertTrue(waitFor(() -> {
            touch(plane, R.id.ivPlane, x, y);
            return ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btOk) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        // llContact picks the contact icon. The new plan test shows it is stored as icono 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.llContact).performClick();
    }

    /** Removes the sensor of the row from the plan, confirmed. */
    private static void remove(SmartPlaneEditActivity plane, int row) {
        clickRow(plane.findViewById(R.id.rvSensors), row, R.id.ivRemove);
        // The removal happens only after the button with common_38's text is tapped in the
        // confirmation.
        PanelFixture.clickInDialog(plane.getString(R.string.common_38));
    }

    /** Lets the editor's 2 s timer run until the sensor's marker is on the plan. */
    private static boolean placed(RelativeLayout rlPlane, PanelState.Zona zona) {
        return waitFor(() -> {
            // Each poll advances the clock by one second until the 2 s timer draws the + 1000
            // marker.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return rlPlane.findViewById(zona.idabonadozona + 1000) != null;
        });
    }

    private static void touch(Activity screen, int id, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with the same down time and event time, and the editor acts on
        // it without an UP.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void aNewPlanIsSavedWithItsPlacedSensorsAndOpensInTheEditor() {
        SmartDetailActivity detail = PanelFixture.open(f.team());
        clickRow(PanelFixture.groups(detail), 0, R.id.ivPlane);
        SmartPlaneAddActivity add = next(detail, SmartPlaneAddActivity.class);

        // Saving with no image picked shows plane_add_3.
        add.onSaveClick(null);
        PanelFixture.assertAlerted(add.getString(R.string.plane_add_3));

        touch(add, R.id.ivPlane, 100, 100);
        Intent pick = shadowOf(add).getNextStartedActivity();
        SmartPlaneSelectedActivity samples = Robolectric.buildActivity(SmartPlaneSelectedActivity.class, pick).setup().get();
        // ivPlane3 picks the third sample. Its result is handed back to the add screen through
        // receiveResult.
        samples.findViewById(R.id.ivPlane3).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(samples).getResultCode(), shadowOf(samples).getResultIntent());
        add.onSaveClick(null);
        // With an image but no sensor placed, saving shows flat_edit_3.
        PanelFixture.assertAlerted(add.getString(R.string.flat_edit_3));

        // place the group's first sensor where the person touches, as a contact sensor
        PanelState.Zona sala = f.panel.zonas.get(0);
        assertTrue(waitFor(() -> {
            touch(add, R.id.ivPlane, 100, 100);
            return ShadowDialog.getLatestDialog().findViewById(R.id.btOk) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llContact).performClick();
        assertNotNull(add.findViewById(sala.idabonadozona + 1000));
        add.onSaveClick(null);
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        assertEquals(SuccessMessageActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        PanelState.Plano p = f.panel.plano(f.idabonado(), f.panel.grupos.get(0).idgrupozona);
        // The saved url ends with the resource id of ic_plano_muestra_3, the sample that was
        // picked.
        assertTrue(p.url.endsWith("/" + R.drawable.ic_plano_muestra_3));
        assertEquals(1, f.panel.detalles.size());
        // The single saved detail has icono 2 because the contact choice was made, unlike
        // planEditor's icono 1.
        assertEquals(2, f.panel.detalles.get(0).icono);

        // the new plan opens in the editor with its sensor
        clickRow(PanelFixture.groups(detail), 0, R.id.ivPlane);
        SmartPlaneEditActivity plane = next(detail, SmartPlaneEditActivity.class);
        RelativeLayout rlPlane = plane.findViewById(R.id.rlPlane);
        assertTrue(placed(rlPlane, sala));
        // The editor stays open with the saved sensor's marker drawn.
        assertFalse(plane.isFinishing());
    }
}
