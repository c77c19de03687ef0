/*
 * Starts live video for one device channel in two stages. It first asks for the channel's stream
 * information, and only after a successful stream-info reply does workContent create the native
 * player and send the play request. isShouldMsg accepts a session reply until step one is done and
 * a stream-info reply for this channel until step two is done. runMsgCallback stores the stream
 * counts on the device, tells the listener and starts playback; error broadcasts a bracketed key
 * for this device and channel.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Message;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.PlatformManager;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.utils.JniRequestUtils;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.HashMap;
import java.util.Map;

class PreViewVrPlayAction extends PlayAction {

    private GLSurfaceView view;

    /**
     * Unlike the single-channel action, this constructor does not create the native player;
     * workContent does.
     */
    public PreViewVrPlayAction(int playId, EqupInfo device, PlayActionListener playActionListener, GLSurfaceView[] view) {
        super(playId,device, playActionListener);
        if (view != null && view.length > 0) {
            this.view = view[0];
        }

    }



    @Override
    public void workContent() {
        // When bit 0x04 is clear, the native player gets the device channel, stream and private
        // server. When it is set, it gets zeros and empty strings with a final flag of 1.
        if ((getDevice().getPlayMode() & 0x04) == 0) {
            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(this.view, 2, "rtspurl", getDevice().getEqupId(),
                    getDevice().getMode(), 0, getPlayId(), getDevice().getStream(), getDevice().getLocalUser(), "privateName", "privatePwd", getDevice().getPrivateServer(), 0, 0);
        } else {
            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(this.view, 2, "rtspurl", getDevice().getEqupId(), 0, 0, getPlayId(), 0, getDevice().getLocalUser(), "", "", "", 0, 1);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "cmd_play_live_video");
        params.put("device_id", getDevice().getEqupId());
        params.put("channel_id", getDevice().getMode());
        params.put("dev_username", getDevice().getLocalUser());
        params.put("dev_passwd", getDevice().getLocalPwd());
        params.put("stream_id", getDevice().getStream());
        // The player is created and the parameters built before this check, but the play request
        // is skipped if the listener is already playing or no longer loading.
        if (getListener() != null) {
            if (getListener().isPlaying()) {
                return;
            }
            if (!getListener().isLoading()) {
                return;
            }
        }
        // Bit 0x100 selects local play with the device address and port; both paths key the
        // request by play id.
        if ((getDevice().getPlayMode() & 0x100) != 0) {
            params.put("dev_local_ip", getDevice().getLocaleDeviceIp());
            params.put("dev_local_port", getDevice().getLocaleDevicePort());
            NativeMediaPlayer.JniLocalVideoPlay(getPlayId(), JniRequestUtils.getRequestToJni(params));
        } else {
            NativeMediaPlayer.JniVideoPlay(getPlayId(), JniRequestUtils.getRequestToJni(params));
        }
    }

    @Override
    public boolean runWork(int run) {
        // Without login, only local play may go on.
        if (!PlatformManager.getInstance().isLogin()
                && (getDevice().getPlayMode() & 0x100) == 0) {
            error();
            return false;
        }
        setStep(run);
        if (getDevice() == null) {
            return false;
        }
        String pId = getDevice().getEqupId();
        Map<String, Object> params = new HashMap<String, Object>();
        // This request only asks for stream information; workContent starts playback later.
        params.put("cmd", "cmd_get_stream_info");
        params.put("device_id", pId);
        params.put("channel_id", getDevice().getMode());
        params.put("dev_username", getDevice().getLocalUser());
        params.put("dev_passwd", getDevice().getLocalPwd());
        // Returning false here stops the caller's step loop without waiting.
        if (getListener() != null) {
            if (getListener().isPlaying()) {
                return false;
            }
            if (!getListener().isLoading()) {
                return false;
            }
        }
        if ((getDevice().getPlayMode() & 0x100) != 0) {
            params.put("dev_local_ip", getDevice().getLocaleDeviceIp());
            params.put("dev_local_port", getDevice().getLocaleDevicePort());
            KLog.getInstance().d("JniGetLocalDeviceStreamStates params = %s", JniRequestUtils.getRequestToJni(params)).print();
            NativeMediaPlayer.JniGetLocalDeviceStreamStates(pId, JniRequestUtils.getRequestToJni(params));
        } else {
            NativeMediaPlayer.JniGetDeviceStreamStates(pId, JniRequestUtils.getRequestToJni(params));
        }
        return true;
    }



    @Override
    public boolean isShouldMsg(JniResponseBean msg) {
        if (msg == null ) {
            return false;
        }
        if (!getDevice().getEqupId().equals(msg.getDeviceId())) {
            return false;
        }
        String tag = msg.getType();
        if ("session_status".equals(tag)) {
            return !oneStepStatus();
        }
        // Stream-info replies for other channels of the same device are ignored.
        if ("stream_info".equals(tag) && msg.getChannelId() == getDevice().getMode()) {
            return !twoStepStatus();
        }
        return false;
    }

    @Override
    public boolean runMsgCallback(JniResponseBean msg) {
        if (msg == null ) {
            return false;
        }
        if (!getDevice().getEqupId().equals(msg.getDeviceId())) {
            return false;
        }
        if ("session_status".equals(msg.getType())) {
            if (msg.getResponseCode() == 0) {
                stepOneOk();
                // Returning true lets the caller run the next step.
                return true;
            } else if (msg.getResponseCode() == 402) {
                if ( getListener() != null) {
                    getListener().onPlayError(msg, 102);
                    return false;
                } else {
                    this.error();
                }
            } else {
                error();
            }
            return false;
        }
        if ("stream_info".equals(msg.getType())) {
            // Step two is marked done before the code is checked, so no further stream-info reply
            // is accepted.
            stepTwoOk();
            if (msg.getResponseCode() == 0) {
                // Stores the three counts from getHD, getBD and getFluent on the device, reports
                // the reply to the listener as code 1, and only then starts playback.
                getDevice().setStreamNum(msg.getHD(),msg.getBD(),msg.getFluent());
                if (getListener() != null) {
                    getListener().onPlayError(msg, 1);
                }
                workContent();
            } else if (msg.getResponseCode() == 402) {
                if (getListener() != null) {
                    getListener().onPlayError(msg, 102);
                } else {
                    error();
                }
            } else {
                error();
            }
        }
        // Every stream-info outcome returns false, which ends the caller's loop.
        return false;
    }

    @Override
    public void error() {
        super.error();
        try {
            Message msg = Message.obtain();
            msg.what = 40425;
            // The key is "[" + device id + channel + "]", for example "[D12]" for device "D1" on
            // channel 2, which waiting runners match on message 40425.
            msg.obj = "[" + getDevice().getEqupId() + getDevice().getMode() + "]";
            NativeHandler.getInstance().notifyMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已经结束查看
     */
    @Override
    public void endClose() {
        if (getListener() != null) {
            getListener().onPlayError(null, 104);
        }
    }
}
