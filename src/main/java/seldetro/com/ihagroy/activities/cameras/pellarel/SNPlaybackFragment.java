/*
 * Plays back recordings of one device, passed in the fragment arguments under
 * "sn_login_play_device_key", with replay data rate 1 and video type 4 set on the device and on
 * every per-channel clone. An IPC device plays in one screen, while other devices get one resource
 * per channel. A "select_time_sn_playback" event moves both the timeline and the playback
 * position. The add button plays everything for IPC, or else opens SingDeviceManagerActivity with
 * the current players and request code 92.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gzch.lsplat.work.mode.EqupInfo;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.base.EventClientRequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SNPlaybackFragment extends PlayBackFragment {

    private EqupInfo equpInfo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setShowing(true);
        setNeedFavoritesView(false);
        // Inflated before the arguments are read, so the layout is returned even when no device is
        // given.
        View init = init(R.layout._fragment_snplayback);
        Bundle bundle = getArguments();
        if (bundle != null && null != bundle.get("sn_login_play_device_key")) {
            equpInfo = (EqupInfo) bundle.getSerializable("sn_login_play_device_key");
            if (equpInfo == null) {
                return init;
            }
            final List<EqupInfo> resource = new ArrayList<>();

            // Set on the original as well, because the IPC branch plays the original object
            // itself.
            equpInfo.setReplay_data_rate(1);
            equpInfo.setReplay_video_type(4);

            if (equpInfo.isIPC()) {
                if(getScrollPagePlayView() != null){
                    getScrollPagePlayView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after layout: one screen, single-screen controls, mode 128,
                            // then the device as the only resource.
                            getScrollPagePlayView().setScreenNumber(1);
                            singScreen();
                            getScrollPagePlayView().addMode(128);
                            getScrollPagePlayView().add2Play();
                            resource.add(equpInfo);
                            getScrollPagePlayView().setResource(resource);
                        }
                    });
                }

            } else {
                int channelSum = equpInfo.getChannelSum();

                // Channels are numbered from 1, and each clone gets the same replay settings as
                // the original.
                for (int i = 1; i <= channelSum; i++) {
                    EqupInfo cloneInfo = equpInfo.clone();
                    cloneInfo.setMode(i);
                    cloneInfo.setChannelName(equpInfo.getChannelOrderName(i));
                    cloneInfo.setReplay_data_rate(1);
                    cloneInfo.setReplay_video_type(4);
                    resource.add(cloneInfo);
                }
                getScrollPagePlayView().post(new Runnable() {
                    @Override
                    public void run() {
                        getScrollPagePlayView().setResource(resource);
                    }
                });
            }
        }
        return init;

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClientRequestManager event) {
        // Only this action is handled; the event object must be a Calendar, whose time in
        // milliseconds becomes the new playback position.
        if (event.getAction().equals("select_time_sn_playback") && getScrollPagePlayView() != null) {
            final Calendar calendar = (Calendar) event.getObject();
            setTimeForTimeline(calendar);
            getScrollPagePlayView().changePlaybackTime(calendar.getTime().getTime());
        }
    }

    @Override
    public void addClick() {
        if (equpInfo != null) {
            if (equpInfo.isIPC()) {
                if(getScrollPagePlayView() != null){
                    getScrollPagePlayView().playAll();
                }
            } else {
                // For devices that are not IPC, this opens the picker with the devices now
                // playing, using request code 92.
                SingDeviceManagerActivity.start(SNPlaybackFragment.this, equpInfo,
                        getScrollPagePlayView().getPlayerDevices(), 92);
            }
        }
    }
}
