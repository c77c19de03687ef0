/*
 * Drives playback through the PlayAction steps. runWork(0) searches records for the start day;
 * runMsgCallback keeps the files and passes them to the listener; runWork(1) picks one and streams
 * it. Bit 0x100 of the play mode switches every request to the local native calls, adds the
 * device's LAN address and skips the login check. Every failure goes through error, which tells
 * the listener and posts message 40425 for this device and channel.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Message;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.player.PlatformManager;
import com.pellarel.player.PlayerClient;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.bean.TVideoFile;
import com.pellarel.player.utils.JniRequestUtils;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the recordings of one channel on the day of the device's start time: step one asks the
 * device for that day's record list ("record_list" reply), which goes to the listener; step two
 * plays the recording holding the start time, or else the first one after it
 * ("record_playing_percent" reply).
 */
class PlayBackAction extends PlayAction {

    private GLSurfaceView view;
    private List<TVideoFile> files;

    public PlayBackAction(int playId, EqupInfo device, PlayActionListener playActionListener, GLSurfaceView[] view) {
        super(playId, device, playActionListener);
        if (view != null && view.length > 0) {
            this.view = view[0];
        }
        // The native player is created in the constructor, using the replay data rate as its
        // stream, so it exists before the first request. For that reason workContent is left
        // empty.
        NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(this.view, 2, "rtspurl", getDevice().getEqupId(),
                getDevice().getMode(), 0, getPlayId(), getDevice().getReplay_data_rate(), getDevice().getLocalUser(), "privateName", "privatePwd", getDevice().getPrivateServer(), 0, 0);
    }

    @Override
    public void workContent() {
    }

    private Map<String, Object> request(String cmd, long start, long end) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("device_id", getDevice().getEqupId());
        params.put("channel_id", getDevice().getMode());
        params.put("dev_username", getDevice().getLocalUser());
        params.put("dev_passwd", getDevice().getLocalPwd());
        params.put("stream_id", getDevice().getReplay_data_rate());
        params.put("file_type", getDevice().getReplay_video_type());
        params.put("time_zone", PlayerClient.getInstance().getTimeZoneOffsetMinutes());
        params.put("start_time", start);
        params.put("end_time", end);
        if ((getDevice().getPlayMode() & 0x100) != 0) {
            params.put("dev_local_ip", getDevice().getLocaleDeviceIp());
            params.put("dev_local_port", getDevice().getLocaleDevicePort());
        }
        return params;
    }

    @Override
    public boolean runWork(int run) {
        // Without a platform login, only local play can go on. Otherwise error is reported, and
        // false ends the wait.
        if (!PlatformManager.getInstance().isLogin() && (getDevice().getPlayMode() & 0x100) == 0) {
            error();
            return false;
        }
        setStep(run);
        boolean local = (getDevice().getPlayMode() & 0x100) != 0;
        if (run == 0) {
            Calendar day = Calendar.getInstance();
            // The search covers the whole local day of the start time. For a start of 14:30, the
            // range runs from 00:00:00.000 to 23:59:59.999, the next midnight minus 1 ms.
            day.setTimeInMillis(getDevice().getStartTime());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long start = day.getTimeInMillis();
            day.add(Calendar.DATE, 1);
            String request = JniRequestUtils.getRequestToJni(request("cmd_get_record_list", start, day.getTimeInMillis() - 1));
            if (local) {
                NativeMediaPlayer.JniGetLocalRecordSearchReq(getDevice().getEqupId(), request);
            } else {
                NativeMediaPlayer.JniGetRecordSearchReq(getDevice().getEqupId(), request);
            }
            return true;
        }
        // Step 1 runs only after a non-empty list was kept, because runMsgCallback returns false
        // on an empty one.
        long time = getDevice().getStartTime();
        TVideoFile file = files.get(0);
        // Walking down from the last file, the last match is the lowest index whose end is at or
        // after the start time. For example, with files ending at 10:00, 12:00 and 15:00 and a
        // start of 11:00, the one ending at 12:00 is chosen. If no file matches, the first file
        // stays.
        for (int i = files.size() - 1; i >= 0; i--) {
            if (time <= files.get(i).getEndTime()) {
                file = files.get(i);
            }
        }
        // Playback starts at the start time, or at the file's start when that is later, and runs
        // to the file's end.
        Map<String, Object> params = request("cmd_play_record_stream", Math.max(time, file.getStartTime()), file.getEndTime());
        params.put("duration", 10);
        if (local) {
            NativeMediaPlayer.JniLocalPlayRecordStream(getPlayId(), JniRequestUtils.getRequestToJni(params));
        } else {
            NativeMediaPlayer.JniPlayRecordStream(getPlayId(), JniRequestUtils.getRequestToJni(params));
        }
        return true;
    }

    @Override
    public boolean isShouldMsg(JniResponseBean msg) {
        if (msg == null || !getDevice().getEqupId().equals(msg.getDeviceId()) || msg.getChannelId() != getDevice().getMode()) {
            return false;
        }
        if ("record_list".equals(msg.getType())) {
            // Each reply type is accepted only until its step is marked done, so repeats are
            // dropped.
            return !oneStepStatus();
        }
        if ("record_playing_percent".equals(msg.getType())) {
            return !twoStepStatus();
        }
        return false;
    }

    @Override
    public boolean runMsgCallback(JniResponseBean msg) {
        if (!isShouldMsg(msg)) {
            return false;
        }
        boolean list = "record_list".equals(msg.getType());
        if (list) {
            stepOneOk();
        } else {
            stepTwoOk();
        }
        // A 402 goes to the listener as 102, with the bean attached. Only when there is no
        // listener does it fall back to error.
        if (msg.getResponseCode() == 402) {
            if (getListener() != null) {
                getListener().onPlayError(msg, 102);
            } else {
                error();
            }
            return false;
        }
        if (msg.getResponseCode() != 0) {
            error();
            return false;
        }
        if (list) {
            files = msg.getRecordFiles();
            if (files.isEmpty()) {
                error();
                return false;
            }
            if (getListener() != null) {
                getListener().onPlayBackTime(files);
            }
            // true moves on to step 1. A record_playing_percent reply with code 0 returns false,
            // which ends the wait.
            return true;
        }
        return false;
    }

    @Override
    public void error() {
        super.error();
        Message msg = Message.obtain();
        msg.what = 40425;
        // The device id and channel are run together: for id "CAM" and channel 2, the text is
        // "[CAM2]".
        msg.obj = "[" + getDevice().getEqupId() + getDevice().getMode() + "]";
        NativeHandler.getInstance().notifyMessage(msg);
    }
}
