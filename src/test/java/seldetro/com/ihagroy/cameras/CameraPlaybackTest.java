package seldetro.com.ihagroy.cameras;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gzch.lsplat.work.mode.EqupInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllEditActivity;
import seldetro.com.ihagroy.activities.cameras.pellarel.SNPlaybackFragment;
import standins.ShadowNativeMediaPlayer;

/** C3: the live view switches to playback; the day's recordings reach the time bar and the first one plays. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlaybackTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        ShadowNativeMediaPlayer.sent.clear();
    }

    @Test
    public void theLiveViewSwitchesToPlaybackOfTheDaysRecordings() {
        EqupInfo info = new EqupInfo();   // as CamerasAllFragment hands a vendor-1 camera over
        info.setEqupId("SN100");
        info.setLocalUser("admin");
        info.setLocalPwd("ABCDEF");
        info.setEquoModle(EqupInfo.SynscDeviceModle("IPC_0"));
        info.setDeviceDetatilType("IPC_0");
        info.setDeviceName("Sala");
        Intent intent = new Intent().putExtra("sn_login_play_device_key", info);
        CamerasAllEditActivity.SNPlayActivity play = Robolectric.buildActivity(CamerasAllEditActivity.SNPlayActivity.class,
                intent.setClassName("seldetro.com.ihagroy", CamerasAllEditActivity.SNPlayActivity.class.getName())).setup().get();
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) != null);
        ((View) ReflectionHelpers.getField(play.findViewById(R.id.sn_login_title), "rightImg")).performClick();
        Cams.until(() -> play.getSupportFragmentManager().findFragmentById(R.id.play_view) instanceof SNPlaybackFragment);
        SNPlaybackFragment back = (SNPlaybackFragment) play.getSupportFragmentManager().findFragmentById(R.id.play_view);
        Cams.until(() -> back.getScrollPagePlayView() != null && !back.getScrollPagePlayView().getPlayerDevices().isEmpty());
        back.addClick();   // the tile's play button
        Cams.until(() -> back.getScrollPagePlayView() != null && CameraLiveTest.players(back.getScrollPagePlayView()).hasPlaying());
        String sent = ShadowNativeMediaPlayer.sent.toString();
        assertTrue(sent, sent.contains("JniGetRecordSearchReq") && sent.contains("JniPlayRecordStream"));
    }
}
