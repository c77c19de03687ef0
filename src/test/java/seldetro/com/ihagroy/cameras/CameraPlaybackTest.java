/*
 * Follows one camera from the main screen's cameras tab into the play screen, switches it from
 * live view to playback, and checks that the native player was asked to search and stream
 * recordings. It then checks that the playback fragment's time bar accepts a local evening time.
 * Each step waits through Cams.until, which runs the main looper while backend answers arrive on
 * other threads. setUp resets the backend state and the player's static command log first. Without
 * that reset, the contains checks could match commands sent by an earlier test.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllEditActivity;
import seldetro.com.ihagroy.activities.cameras.pellarel.SNPlaybackFragment;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.BackendState;
import standins.ShadowNativeMediaPlayer;

/** The live view switches to playback; the day's recordings reach the time bar and the first one plays. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlaybackTest {

    @Before
    public void setUp() {
        // Starts every test with an empty backend state, so the one camera added below is the only
        // row the cameras tab can list.
        Fixtures.reset();
        // The player's command log is static and outlives a test, so it must be emptied here for
        // the contains checks to prove anything.
        ShadowNativeMediaPlayer.sent.clear();
    }

    @Test
    public void theLiveViewSwitchesToPlaybackOfTheDaysRecordings() {
        // This first activity is only created so that sign-in has a context; the screen under test
        // is built again after the camera exists, so its first load already sees that camera.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        BackendState.Account a = Fixtures.signIn(main);
        Map<String, Object> home = Fixtures.device(a, 18, "AA0000000001");
        // Adds exactly one camera to the device for this account, which is why the list is awaited
        // at exactly one row.
        Backend.state().cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // Clicking the row starts the play screen for a result; Robolectric does not launch it, so
        // its intent is replayed into a new SNPlayActivity.
        Intent intent = Cams.startedForResult(main).intent;
        CamerasAllEditActivity.SNPlayActivity play = Robolectric.buildActivity(CamerasAllEditActivity.SNPlayActivity.class, intent).setup().get();
        // A fragment in play_view means the live view is up; the title button is checked only
        // after that.
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) != null);
        View right = play.findViewById(R.id.ivTitleRight);   // the title bar's right button, shown as a person sees it
        assertTrue(right.isShown());
        right.performClick();
        // Waits until the fragment in play_view has been replaced by the playback fragment, which
        // the right title button brings in.
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) instanceof SNPlaybackFragment);
        SNPlaybackFragment back = (SNPlaybackFragment) play.getSupportFragmentManager().findFragmentById(R.id.play_view);
        // The scroll page view appears only after the fragment's views are built, and the play
        // button below needs its single device loaded.
        Cams.until(() -> back.getScrollPagePlayView() != null && CameraLiveTest.players(back.getScrollPagePlayView()).getDeviceSize() == 1);
        back.addClick();   // the tile's play button
        // hasPlaying holds from the record search on: the recording plays once the day's list is back
        Cams.until(() -> back.getScrollPagePlayView() != null && CameraLiveTest.players(back.getScrollPagePlayView()).hasPlaying()
                && ShadowNativeMediaPlayer.sent.toString().contains("JniPlayRecordStream"));
        String sent = ShadowNativeMediaPlayer.sent.toString();
        // The assertion message is the whole log, so a failure shows which commands were actually
        // sent.
        assertTrue(sent, sent.contains("JniGetRecordSearchReq") && sent.contains("JniPlayRecordStream"));
        // an evening in Lima (UTC-5) is already the next day in UTC: the bar still starts at the local midnight before it
        TimeZone zone = TimeZone.getDefault();
        // Calendar.getInstance uses the default zone, so it is set to UTC-5 here and restored in
        // finally, leaving other tests in their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
        try {
            Calendar evening = Calendar.getInstance();
            // 21:00 in Lima is 02:00 UTC on the next day, yet the bar's private currentTime, read
            // by reflection, must still equal the exact instant passed in.
            evening.set(2026, Calendar.DECEMBER, 14, 21, 0, 0);
            back.setTimeForTimeline(evening);
            assertEquals(evening.getTimeInMillis(), (long) ReflectionHelpers.getField(back.getView().findViewById(R.id.scalePanel), "currentTime"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
