/*
 * Drives the smart panel's detail screen through its alert features and checks each send against
 * the alerts recorded in f.panel. One test sends alerts three ways: the header button, an
 * alerts-tab row with a typed message, and voice. It then deactivates by voice and opens the
 * events screen to find the sends listed. The other attaches a photo, an audio and a video by
 * answering the phone's capture intents, then checks the saved paths on the resulting alert. Steps
 * run in order because each waits for the screen's previous answer before the next send.
 */
package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.smart.PanelFixture.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import standins.PanelState;

/** Alerts: the header's button, the alerts tab with a message, voice, deactivation; a photo, an audio and a video from the phone's apps to the Storage stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmartAlertTest {

    /**
     * Rebuilt before each test; its panel field holds the alerts received, which every assertion
     * reads.
     */
    private PanelFixture f;

    @Before
    public void setUp() {
        // Clears shared fixture state, so alerts and events from an earlier test cannot change
        // counts such as alertas.size() == 3.
        Fixtures.reset();
        f = PanelFixture.smartPanel(20);
    }

    /**
     * True when any recorded alert has both this command and exactly this message; mensaje must
     * not be null, since equals is called on it.
     */
    private boolean sent(int comando, String mensaje) {
        for (PanelState.Alerta a : f.panel.alertas) if (a.comando == comando && mensaje.equals(a.mensaje)) return true;
        return false;
    }

    /** The alerts tab has the answer to its send: its loading indicator is gone. */
    private static boolean answered(SmartDetailActivity detail) {
        // findViewWithTag returns null once no view under rlAlert carries the "loading" tag, so
        // this is also true before any send has started.
        return detail.findViewById(R.id.rlAlert).findViewWithTag("loading") == null;
    }

    @Test
    public void sendsFromTheHeaderTheTabAndByVoiceAndDeactivates() {
        // The opening tvAlert text is smart_alert_2, the same text later expected on the history
        // entry at index 2.
        SmartDetailActivity detail = PanelFixture.open(f.team());
        assertEquals(detail.getString(R.string.smart_alert_2), ((TextView) detail.findViewById(R.id.tvAlert)).getText().toString());

        detail.findViewById(R.id.ivAlert).performClick();
        // A waitFor whose condition is already true is used only to let pending work run, so the
        // confirmation dialog exists before clickInDialog looks for the common_38 button.
        PanelFixture.waitFor(() -> true);
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.smart_alert_9))));
        // Command 66 with an empty message is what the header button's send records.
        assertTrue(sent(66, ""));

        ((BottomNavigationView) detail.findViewById(R.id.bnSmart)).setSelectedItemId(R.id.itAlers);
        EditText message = detail.findViewById(R.id.etMessage);
        message.setText("Caída en la sala");
        LinearLayout rows = detail.findViewById(R.id.llAlerts);
        // The third row of llAlerts, with the typed message, is recorded as command 77 together
        // with that message.
        rows.getChildAt(2).performClick();
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        // the screen has shown its success (it empties the message) before the next alert's confirmation opens
        assertTrue(waitFor(() -> sent(77, "Caída en la sala") && message.length() == 0));
        // The result is not asserted; this wait only paces the test.
        waitFor(() -> answered(detail)); // the tab has its answer before the next alert goes out

        // The voice text goes straight into CommandVoiceController with empty lists, so no
        // recognition runs; the matched alert still needs the same confirmation click.
        CommandVoiceController.validateTextVoice("Alerta médica", new ArrayList<>(), new ArrayList<>(), detail);
        PanelFixture.waitFor(() -> true);
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        // Three alerts in all: header, tab row, and this voice alert.
        assertTrue(waitFor(() -> f.panel.alertas.size() == 3));
        waitFor(() -> answered(detail)); // the alert to deactivate is this one

        CommandVoiceController.validateTextVoice("Desactivar alerta", new ArrayList<>(), new ArrayList<>(), detail);
        // Deactivation needs no confirmation click; afterwards no recorded alert has activa set.
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.smart_alert_10))));
        assertFalse(f.panel.alertas.stream().anyMatch(a -> a.activa));

        // the alerts sent are in the person's history
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // EventsActivity is built fresh, so its sends list is loaded again; three entries, one per
        // alert, with none added by the deactivation.
        assertTrue(waitFor(() -> events.sends.size() == 3));
        // each with its alert's text (the alert commands 66 and 77)
        assertEquals(detail.getString(R.string.smart_alert_2), events.sends.get(2).getBody());
        // Bodies are resource texts chosen by the alert, never the typed message.
        assertEquals(detail.getString(R.string.smart_alert_4), events.sends.get(0).getBody());
    }

    /** The phone's app for the action answers: it writes into the file handed over, or hands back a file of its own. */
    private static void answer(SmartDetailActivity detail, int button, String action, File written) throws Exception {
        // One handler activity per button, its class name derived from the button id;
        // addActivityIfNotPresent makes a repeated registration harmless.
        ComponentName app = new ComponentName("com.example.media", "com.example.media.App" + button);
        ShadowPackageManager pm = shadowOf(detail.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter carries CATEGORY_DEFAULT because an implicit intent only resolves to
        // activities that declare that category.
        pm.addIntentFilterForActivity(app, filter);
        detail.findViewById(button).performClick();
        // The click must have started a request for a result; otherwise
        // getNextStartedActivityForResult returns null and .intent throws.
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With an EXTRA_OUTPUT uri, the app writes into the given directory under that uri's last
        // segment; without one, written is itself the file. The test passes directories for the
        // photo and video and a temp file for the audio.
        File file = output == null ? written : new File(written, output.getLastPathSegment());
        // Three bytes are enough to give a non-empty file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // In the output case the result data is null, since the screen already knows the uri;
        // otherwise the file's uri comes back as the result data.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, output == null ? new Intent().setData(Uri.fromFile(file)) : null);
    }

    @Test
    public void aPhotoAnAudioAndAVideoGoToStorageAndTheirAddressesWithTheAlert() throws Exception {
        SmartDetailActivity detail = PanelFixture.open(f.team());
        ((BottomNavigationView) detail.findViewById(R.id.bnSmart)).setSelectedItemId(R.id.itAlers);
        // Each answer returns RESULT_OK at once, so the three attachments are in place before the
        // label is read.
        answer(detail, R.id.btPhoto, MediaStore.ACTION_IMAGE_CAPTURE, detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        answer(detail, R.id.btAudio, MediaStore.Audio.Media.RECORD_SOUND_ACTION, File.createTempFile("grabacion", ".3gp"));
        answer(detail, R.id.btVideo, MediaStore.ACTION_VIDEO_CAPTURE, detail.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        String attached = ((TextView) detail.findViewById(R.id.tvMedia)).getText().toString();
        // The label lists ALERTA- names ending jpg, m4a and mp4 in photo, audio, video order, even
        // though the audio source was a .3gp temp file; the text is the failure message.
        assertTrue(attached, attached.matches("Adjuntos: ALERTA-.*jpg, ALERTA-.*m4a, ALERTA-.*mp4"));

        ((LinearLayout) detail.findViewById(R.id.llAlerts)).getChildAt(0).performClick();
        // Row 0 goes out with the three attachments, after the same common_38 confirmation.
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.smart_alert_9))));
        PanelState.Alerta a = f.panel.alertas.get(0);
        // Expected path part: community id / person id / ALERTA-, both ids read from the fixture's
        // account row; each media path puts its own folder before it, such as Images/ for the
        // photo.
        String folder = f.row.get("c_idcomunidad") + "/" + f.row.get("c_idabonadopersona") + "/ALERTA-";
        assertTrue(a.foto, a.foto.contains("Images/" + folder));
        assertTrue(a.audio, a.audio.contains("Audio/" + folder));
        assertTrue(a.video, a.video.contains("Video/" + folder));
        // the event the history lists is the alert, with its media
        assertTrue(standins.Backend.state().menu.events.stream().anyMatch(e ->
                e.get("idabonadomensaje").equals(String.valueOf(a.idabonadomensaje)) && a.foto.equals(e.get("movil_foto"))));
    }
}
