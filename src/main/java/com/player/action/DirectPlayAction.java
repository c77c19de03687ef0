/*
 * Fits a direct play into the PlayAction steps using a single step. runWork(0) does all the work,
 * and because this action claims no native reply, the wait ends at once.
 */
package com.player.action;

import android.opengl.GLSurfaceView;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.player.bean.JniResponseBean;
import com.xc.p2pVideo.NativeMediaPlayer;

/**
 * Plays a directly connected device (play mode 8): the native player is created and started in
 * one step with no session reply to wait for; the player learns it is playing from the decode and
 * frame-size messages.
 */
class DirectPlayAction extends PlayAction {

    private GLSurfaceView view;

    public DirectPlayAction(int playId, EqupInfo device, PlayActionListener playActionListener, GLSurfaceView[] view) {
        super(playId, device, playActionListener);
        if (view != null && view.length > 0) {
            // With no surface given, view stays null and is passed on as null.
            this.view = view[0];
        }
    }

    @Override
    public void workContent() {
        NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(view, 2, "rtspurl", getDevice().getEqupId(),
                getDevice().getMode(), 0, getPlayId(), getDevice().getStream(), getDevice().getLocalUser(), "privateName", "privatePwd", getDevice().getPrivateServer(), 0, 0);
        // A negative start result calls error, which sends 104 to the listener.
        if (NativeMediaPlayer.JniStartDirectVideo(getPlayId()) < 0) {
            error();
        }
    }

    /**
     * Only step 0 does anything, and false ends the wait at once.
     */
    @Override
    public boolean runWork(int run) {
        if (run == 0) {
            workContent();
        }
        return false;
    }

    @Override
    public boolean isShouldMsg(JniResponseBean msg) {
        // No native reply is claimed, so this action's filter never lets a reply reach
        // runMsgCallback.
        return false;
    }

    @Override
    public boolean runMsgCallback(JniResponseBean msg) {
        return false;
    }
}
