/*
 * Plays live video from one channel of a device into one surface, and creates the native player as
 * soon as the action is built. runWork sends a play request that uses the device's mode as the
 * channel and its stream as the stream type. runMsgCallback moves through the base class's two
 * steps: a session reply, then a playing-progress reply for that channel. error broadcasts a
 * bracketed key for this device and channel so that runners waiting on it can stop.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Message;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.player.PlatformManager;
import com.pellarel.player.bean.JniResponseBean;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreViewSingPlayAction extends PlayAction {

    private GLSurfaceView view;
    private int reconnect = 0;

    public PreViewSingPlayAction(int playId, EqupInfo device, PlayActionListener playActionListener, GLSurfaceView[] view) {
        super(playId,device, playActionListener);
        // Only the first surface is used; with a null or empty array the player is created with a
        // null view.
        if (view != null && view.length > 0) {
            this.view = view[0];
        }
        // When bit 0x04 is clear, the device's channel, stream and private server are passed. When
        // it is set, zeros and empty strings are passed with a final flag of 1.
        if ((getDevice().getPlayMode() & 0x04) == 0) {
            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(this.view, 2, "rtspurl", getDevice().getEqupId(),
                    getDevice().getMode(), 0, getPlayId(), getDevice().getStream(), getDevice().getLocalUser(), "privateName", "privatePwd", getDevice().getPrivateServer(), 0, 0);
        } else {
            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(this.view, 2, "rtspurl", getDevice().getEqupId(), 0, 0, getPlayId(), 0, getDevice().getLocalUser(), "", "", "", 0, 1);
        }

    }

    @Override
    public void workContent() {

    }

    @Override
    public boolean runWork(int run) {
        // Without login, only local play (bit 0x100) may go on; otherwise the action fails at
        // once.
        if (!PlatformManager.getInstance().isLogin()
                && (getDevice().getPlayMode() & 0x100) == 0) {
            error();
            return false;
        }
        setStep(run);
        try {
            JSONObject jsonObject = new JSONObject();
            String pId = getDevice().getEqupId();

            jsonObject.put("cmd", "cmd_play_live_video");
            jsonObject.put("device_id", pId);
            jsonObject.put("dev_username", getDevice().getLocalUser());
            jsonObject.put("dev_passwd", getDevice().getLocalPwd());
            // Channel and stream are sent as one-element arrays, the same shape the multi-channel
            // request uses.
            JSONArray channels = new JSONArray();
            channels.put(getDevice().getMode());
            jsonObject.put("channels", channels);
            JSONArray streams = new JSONArray();
            streams.put(getDevice().getStream());
            jsonObject.put("stream_type", streams);
            if ((getDevice().getPlayMode() & 0x100) != 0) {
                jsonObject.put("dev_local_ip", getDevice().getLocaleDeviceIp());
                jsonObject.put("dev_local_port", getDevice().getLocaleDevicePort());
                NativeMediaPlayer.JniLocalVideoPlay(getDevice().getEqupId(), jsonObject.toString());
            } else {
                // The remote path tags the request with this action's play id as text.
                NativeMediaPlayer.JniVideoPlay(getDevice().getEqupId(), ""+getPlayId(), jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        if ("live_playing_percent".equals(tag)) {
            // A progress reply counts only while step two is pending and only for this channel.
            return !twoStepStatus() && msg.getChannelId() == getDevice().getMode();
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
            // Code 0 completes step one and returns true so the caller runs the next step; other
            // codes return false.
            if (msg.getResponseCode() == 0) {
                stepOneOk();
                return true;
            } else if (msg.getResponseCode() == 402) {
                // With a listener, 402 is reported to it as error 102 rather than failing the
                // action.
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
        if ("live_playing_percent".equals(msg.getType())) {
            // Step two is marked done before the code is checked, so isShouldMsg accepts no later
            // progress reply.
            stepTwoOk();
            if (msg.getResponseCode() == 0) {
               return false;
            } else if (msg.getResponseCode() == 402) {
                if (getListener() != null) {
                    getListener().onPlayError(msg, 102);
                    return false;
                } else {
                    error();
                }
                return false;
            } else if (msg.getResponseCode() == 405 ||
                    msg.getResponseCode() == 500 ||
                    msg.getResponseCode() == 505 ||
                    msg.getResponseCode() == 515 ||
                    msg.getResponseCode() == 516 ||
                    msg.getResponseCode() == 517 ||
                    msg.getResponseCode() == 518 ||
                    msg.getResponseCode() == 519 ||
                    msg.getResponseCode() == 520 ||
                    msg.getResponseCode() == 600 ||
                    msg.getResponseCode() == 601 ||
                    msg.getResponseCode() == 602 ||
                    msg.getResponseCode() == 603 ||
                    msg.getResponseCode() == 604
                  ) {
                if (reconnect < 3) {
                    reconnect++;
                    return true;
                } else {
                    return false;
                }
            } else {
                // Any code not handled above fails the action.
                error();
            }
            return false;
        }
        return false;
    }

    @Override
    public void error() {
        super.error();
        try {
            Message msg = Message.obtain();
            msg.what = 40425;
            // The key is "[" + device id + channel + "]". Device "D1" on channel 2 gives "[D12]",
            // the form WaitRunnable searches for.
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
