/*
 * Robolectric tests of a vendor-1 camera playing live, in two places. From the main cameras tab it
 * plays through SNPlayActivity and its PreviewFragment; on a panel's cameras tab it plays in place
 * through PlayPellarelFragment. Each test adds cameras to the backend state and taps a row, then
 * polls with Cams.until until three things show the expected playback: the player view, its
 * private PlayerManager, and the requests recorded by ShadowNativeMediaPlayer. Several tests tear
 * the screen down while work is still queued on the main looper or the SDK queue, then idle those
 * queues; they pass as long as the late callbacks throw nothing. ShadowNativeMediaPlayer.sent is
 * static, so setUp clears it before each test.
 */
package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gzch.lsplat.work.action.DBAction;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.player.action.PlayerManager;
import com.player.view.ScrollPagePlayerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllEditActivity;
import seldetro.com.ihagroy.activities.cameras.pellarel.PlayPellarelFragment;
import seldetro.com.ihagroy.activities.cameras.pellarel.PreviewFragment;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import standins.Backend;
import standins.BackendState;
import standins.CameraRoutes;
import standins.ShadowNativeMediaPlayer;

/** Live view of a vendor-1 camera from the cameras tab (SNPlayActivity) and in place on a panel's cameras tab. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveTest {

    private MainActivity main;
    private BackendState.Account a;
    private Map<String, Object> home;
    private BackendState s;

    @Before
    public void setUp() {
        Fixtures.reset();
        ShadowNativeMediaPlayer.sent.clear();
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        a = Fixtures.signIn(main);
        home = Fixtures.device(a, 18, "AA0000000001");
        s = Backend.state();
    }

    /**
     * The player view keeps its PlayerManager in a private field; hasPlaying, getPlayer and
     * getDeviceSize are all read from it.
     */
    static PlayerManager players(ScrollPagePlayerView view) {
        return ReflectionHelpers.getField(view, "playerManager");
    }

    /** Taps the only camera of the panel's cameras tab and waits until the device with that serial plays in place. */
    static PlayPellarelFragment playInPlace(SmartDetailActivity detail, String code) {
        Fragment tab = Cams.panelCamerasTab(detail);
        RecyclerView rv = tab.getView().findViewById(R.id.rvCameras);
        // Besides one row, the wait also needs llCameras to be visible before the row is tapped.
        Cams.until(() -> Cams.rows(rv) == 1 && tab.getView().findViewById(R.id.llCameras).getVisibility() == View.VISIBLE);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // The tap fills flView asynchronously, so the fragment is polled for rather than read at
        // once.
        Cams.until(() -> detail.getSupportFragmentManager().findFragmentById(R.id.flView) instanceof PlayPellarelFragment);
        PlayPellarelFragment play = (PlayPellarelFragment) detail.getSupportFragmentManager().findFragmentById(R.id.flView);
        // Three conditions must hold together: the player view exists, some player is playing, and
        // a request naming the serial has reached the native player.
        Cams.until(() -> play.getScrollPagePlayView() != null && players(play.getScrollPagePlayView()).hasPlaying()
                && ShadowNativeMediaPlayer.sent.toString().contains(code));
        return play;
    }

    @Test
    public void aCameraOfTheListPlaysLive() {
        // clave is set on the camera the backend returns; it should reach the player's request as
        // dev_passwd.
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0").clave = "ABCDEF";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // The camera opens SNPlayActivity for a result, and the test builds that activity from the
        // same intent.
        ShadowActivity.IntentForResult started = Cams.startedForResult(main);
        assertEquals(CamerasAllEditActivity.SNPlayActivity.class.getName(), started.intent.getComponent().getClassName());
        CamerasAllEditActivity.SNPlayActivity play = Robolectric.buildActivity(CamerasAllEditActivity.SNPlayActivity.class, started.intent).setup().get();
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) instanceof PreviewFragment);
        PreviewFragment preview = (PreviewFragment) play.getSupportFragmentManager().findFragmentById(R.id.play_view);
        Cams.until(() -> preview.getScrollPagePlayView() != null && players(preview.getScrollPagePlayView()).hasPlaying()
                && ShadowNativeMediaPlayer.sent.toString().contains("dev_passwd")); // the request follows the loading state
        // The whole recorded text is the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(ShadowNativeMediaPlayer.sent.toString(), ShadowNativeMediaPlayer.sent.toString().contains("\"dev_passwd\":\"ABCDEF\""));
    }

    @Test
    public void leavingTheCamerasTabRightAfterTappingACameraOpensNothing() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment tab = Cams.camerasTab(tabs.get());
        RecyclerView rv = tab.getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // userAdminController is private; once its dataAdmin is filled in, the lookup started by
        // the tap has answered.
        UserAdminController admin = ReflectionHelpers.getField(tab, "userAdminController");
        Cams.until(() -> admin.dataAdmin != null);
        // Destroying the main screen at that point and then running a second of main-looper work
        // must start no screen.
        tabs.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Cams.nextForResult(tabs.get()));
    }

    @Test
    public void aStoppedRecordingIsToldOnTheMainThreadAndEnds() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // Built from the intent the tap started for a result, the same route as in the first test.
        CamerasAllEditActivity.SNPlayActivity play = Robolectric.buildActivity(CamerasAllEditActivity.SNPlayActivity.class, Cams.startedForResult(main).intent).setup().get();
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) instanceof PreviewFragment);
        PreviewFragment preview = (PreviewFragment) play.getSupportFragmentManager().findFragmentById(R.id.play_view);
        // the record button acts once the fragment has been told that the pane plays (chooseIsPlaying, posted)
        Cams.until(() -> preview.getScrollPagePlayView() != null && ReflectionHelpers.<Integer>getField(preview, "onPlay") == 2);
        View video = preview.getView().findViewById(R.id.video_prew);
        // The first click on video_prew starts recording; the second, sent once isRecording
        // reports true, stops it.
        video.performClick();
        Cams.until(() -> players(preview.getScrollPagePlayView()).getPlayer(0).isRecording());
        video.performClick();
        // the player's pool thread tells the fragment; the toast shows on the main thread
        Cams.until(() -> ShadowToast.showedToast(play.getString(R.string.save_mp4_success))
                && !players(preview.getScrollPagePlayView()).getPlayer(0).isRecording());
        // the saved row names the converted file, not the raw one deleted after conversion
        List<ImageInfo> media = ReflectionHelpers.getField(DBAction.getInstance(), "media");
        // The last row in DBAction's private media list is the one saved by this stop.
        assertTrue(media.get(media.size() - 1).getFileName().endsWith(".mp4"));
    }

    @Test
    public void aRecorderPlaysInPlaceOnThePanelInAGridOfFourAndSixteen() throws Exception {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "XV200", "Grabador", 1, "XVR");
        // the recorder reports its four channels to the SDK
        BitdogInterface.setDevices(List.of(EqupInfo.parse(new JSONObject().put("device_id", "XV200").put("device_type", "XVR").put("channel_sum", 4))));
        ActivityController<SmartDetailActivity> panel = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup();
        PlayPellarelFragment play = playInPlace(panel.get(), "XV200");
        assertTrue(ShadowNativeMediaPlayer.sent.toString().contains("XV200"));
        assertEquals(4, players(play.getScrollPagePlayView()).getDeviceSize());
        play.getView().findViewById(R.id.sixteen_screen).performClick();
        // The sixteen button sets a span of 4, meaning four rows of four panes; the four button
        // sets a span of 2, meaning two by two.
        assertEquals(4, play.getScrollPagePlayView().getSpanSize());
        play.getView().findViewById(R.id.four_screen).performClick();
        assertEquals(2, play.getScrollPagePlayView().getSpanSize());
        // leaving the panel while it plays: the players' last reports come after the player is gone
        panel.pause().stop().destroy();
        // One second of main-looper work runs those late reports; the test passes if none of them
        // throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aCameraTappedAsThePanelStopsPlaysOnReturnAndOneTappedAsItClosesStartsNothing() {
        s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        ActivityController<SmartDetailActivity> panel = Robolectric.buildActivity(SmartDetailActivity.class, Cams.detail(main, home)).setup();
        Fragment tab = Cams.panelCamerasTab(panel.get());
        RecyclerView rv = tab.getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1 && tab.getView().findViewById(R.id.llCameras).getVisibility() == View.VISIBLE);

        Cams.row(rv, 0, R.id.llContext).performClick();
        // The panel is stopped right after the tap, yet the player fragment still lands in flView
        // while it is stopped.
        panel.pause().stop();
        Cams.until(() -> panel.get().getSupportFragmentManager().findFragmentById(R.id.flView) instanceof PlayPellarelFragment);
        panel.restart().resume();
        // On restart and resume, the fragment placed while the panel was stopped follows the
        // activity to resumed.
        assertTrue(panel.get().getSupportFragmentManager().findFragmentById(R.id.flView).isResumed());

        Cams.row(rv, 0, R.id.llContext).performClick();
        // After the second tap the panel is destroyed; two seconds of main-looper work run what
        // the tap had queued.
        panel.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        boolean[] handedBack = {false};
        BitdogInterface.getInstance().post(() -> handedBack[0] = true, 1); // after the SDK's queue hands the start back
        // Once this marker has run, the SDK queue has reached it; the final idle then runs
        // whatever that work posted back to the main thread.
        Cams.until(() -> handedBack[0]);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGuestWithoutTheCameraPermissionSeesNothing() {
        CameraRoutes.Cam cam = s.cameras.add(Cams.idabonado(home), a.idusuariosistema, "SN100", "Sala", 1, "IPC_0");
        Cams.guest(s, home, a, 9999);
        // Under this home and user key, the guest's actions hold only AGREGAR CAMARA. The hidden
        // set lists this camera for the user, keyed as user id, slash, camera id.
        s.cameras.actions.put(Cams.idabonado(home) + "/" + a.idusuariosistema, Map.of("AGREGAR CAMARA", 1));
        s.cameras.hidden.add(a.idusuariosistema + "/" + cam.idcamaraip);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = Cams.camerasTab(main).getView().findViewById(R.id.rvCameras);
        Cams.until(() -> Cams.rows(rv) == 1);
        Cams.row(rv, 0, R.id.llContext).performClick();
        // The tap answers with the user_admin_15 alert instead of opening the player.
        Cams.until(() -> main.getString(R.string.user_admin_15).equals(Cams.alert()));
        assertNull(Cams.nextForResult(main));
    }
}
