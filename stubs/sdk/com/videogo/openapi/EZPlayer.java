// Stand-in for the EZVIZ/Oblatix open SDK's player (com.videogo, vendor AAR, not served; a stream
// client and renderer). It accepts a surface and a handler and reports through the handler the
// messages the app's players read: 102 live play started, 205 playback started, 113/115 talk
// started/finished. Nothing is drawn.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.Calendar;

public class EZPlayer {

    private static final int MSG_REALPLAY_SUCCESS = 102;
    private static final int MSG_TALK_SUCCESS = 113;
    private static final int MSG_TALK_STOPPED = 115;
    private static final int MSG_PLAYBACK_SUCCESS = 205;
    private static int nextPort = 1;

    private final int playPort;
    private Handler handler;
    private Calendar osdTime;
    private boolean enabledFlag = true;

    EZPlayer(String devSerial, int channelNo) {
        synchronized (EZPlayer.class) {
            playPort = nextPort++;
        }
    }

    /**
     * Sends the success message at once and never a failure one, whereas the real player connects
     * first and can report failure.
     */
    private boolean report(int what) {
        if (handler != null && enabledFlag) {
            handler.sendEmptyMessage(what);
        }
        return true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public void setHardDecode(boolean hardDecode) {
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    /** A disabled player reports nothing more to its handler. */
    public void setEnabled(boolean enabled) {
        enabledFlag = enabled;
    }

    public boolean getEnabled() {
        return enabledFlag;
    }

    public int getPlayPort() {
        return playPort;
    }

    /**
     * Stays null until startPlayback or seekPlayback and does not advance while playing, unlike
     * the real player's current time.
     */
    public Calendar getOSDTime() {
        return osdTime;
    }

    public boolean startRealPlay() {
        return report(MSG_REALPLAY_SUCCESS);
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(Calendar start, Calendar stop) {
        osdTime = (Calendar) start.clone();
        return report(MSG_PLAYBACK_SUCCESS);
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean pausePlayback() {
        return true;
    }

    public boolean resumePlayback() {
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        osdTime = (Calendar) time.clone();
        return true;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        return true;
    }

    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        return report(MSG_TALK_SUCCESS);
    }

    public boolean stopVoiceTalk() {
        return report(MSG_TALK_STOPPED);
    }

    public void release() {
        handler = null;
    }
}
