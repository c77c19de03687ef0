/*
 * Starts live video for several channels of one device with a single native request and reports
 * results to a list of listeners. runWork sends the request, and isShouldMsg filters native
 * replies for this device. runMsgCallback then advances the two steps kept by the base class: a
 * session reply first, then a playing-progress reply for one of the requested channels. error and
 * endClose pass error codes to every listener, and error also broadcasts one bracketed key per
 * channel for waiting runners to match.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Message;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.PlatformManager;
import com.pellarel.player.bean.JniResponseBean;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreViewMorePlayAction extends PlayAction {

    private List<GLSurfaceView> views;
    private List<PlayActionListener> listeners;
    private int reconnect = 0;

    public PreViewMorePlayAction(String tag, EqupInfo device, JSONArray channels, JSONArray streams, List<PlayActionListener> listeners, List<GLSurfaceView> views) {
        super(tag,device, channels, streams,null);
        this.views = views;
        this.listeners = listeners;
    }


    @Override
    public boolean runWork(int run) {
        // Without login, only local play (bit 0x100 of the play mode) may go on; otherwise the
        // action fails at once.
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
            jsonObject.put("channels", getChannels());
            jsonObject.put("stream_type", getStreams());
            // Bit 0x100 selects the local path, which adds the device address and port; the remote
            // path passes the play ids instead.
            if ((getDevice().getPlayMode() & 0x100) != 0) {
                jsonObject.put("dev_local_ip", getDevice().getLocaleDeviceIp());
                jsonObject.put("dev_local_port", getDevice().getLocaleDevicePort());
                NativeMediaPlayer.JniLocalVideoPlay(pId, jsonObject.toString());
            } else {
                KLog.getInstance().d("PreViewMorePlayAction runWork." ).print();
                NativeMediaPlayer.JniVideoPlay(pId, getPlayIds(), jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void workContent() {

    }

    @Override
    public boolean isShouldMsg(JniResponseBean msg) {
        if (msg == null || getDevice()  == null) {
            return false;
        }
        if (!getDevice().getEqupId().equals(msg.getDeviceId())) {
            return false;
        }
        String tag = msg.getType();
        if ("session_status".equals(tag)) {
            // A session reply is wanted only until step one has succeeded.
            return !oneStepStatus();
        }
        if ("live_playing_percent".equals(tag)) {
            int chId = msg.getChannelId();
            boolean had = false;
            if (getChannels() != null) {
                int len = getChannels().length();
                // Looks for the reply's channel among the requested ones; an unreadable entry
                // stops the scan, keeping whatever was found so far.
                for (int i = 0; i < len; i++) {
                    try {
                        if (chId == getChannels().getInt(i)) {
                            had = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return !twoStepStatus() && had;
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
            // Code 0 completes step one and returns true so the caller runs the next step; every
            // other path returns false and ends the sequence.
            if (msg.getResponseCode() == 0) {
                stepOneOk();
                return true;
            } else if (msg.getResponseCode() == 402) {
                // With listeners, code 402 goes to each of them as error 102 instead of failing
                // the action.
                if (this.listeners != null) {
                    for (PlayActionListener playActionListener : listeners) {
                        playActionListener.onPlayError(msg, 102);
                    }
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
            // Any progress reply completes step two whatever its code, and returning false ends
            // the caller's loop.
            stepTwoOk();
        }
        return false;
    }

    @Override
    public void error() {
        super.error();
        if (listeners != null) {
            for (PlayActionListener playActionListener : listeners) {
                playActionListener.onPlayError(null, 104);
            }
        }
        // Builds one key per channel: device "D1" with channels [1, 2] gives "[D11][D12]".
        if (getChannels() != null) {
            int len = getChannels().length();
            try {
                Message msg = Message.obtain();
                msg.what = 40425;
                String obj = "";
                for (int i = 0; i < len; i++) {
                    obj += "[" + getDevice().getEqupId() + getChannels().getInt(i) + "]";
                }
                msg.obj = obj;
                NativeHandler.getInstance().notifyMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 已经结束查看
     */
    @Override
    public void endClose() {
        if (listeners != null) {
            for (PlayActionListener playActionListener : listeners) {
                playActionListener.onPlayError(null, 104);
            }
        }
    }
}
