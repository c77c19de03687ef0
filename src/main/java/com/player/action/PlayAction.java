/*
 * The base of the play variants. A subclass fills in the four abstract methods, and the shared
 * state here records progress. The single-channel constructor stores playIds as the text of
 * playId, with no channels or streams; the multi-channel one sets playId to 0. stepOne and stepTwo
 * are set once, when a step's reply arrives, and never cleared, so later duplicates of that reply
 * can be filtered out.
 */
package com.player.action;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.bean.TVideoFile;

import org.json.JSONArray;

import java.util.List;

/**
 * One play request run in two steps by a WaitRunnable: step one opens the device session, step two
 * waits for the stream. runWork sends the request of a step, isShouldMsg picks the native replies
 * that belong to it and runMsgCallback handles them (true = go on with the next step).
 */
public abstract class PlayAction {

    private final int playId;
    private final String playIds;
    private final EqupInfo device;
    private final JSONArray channels;
    private final JSONArray streams;
    private final PlayActionListener listener;
    private volatile int step;
    private volatile boolean stepOne;
    private volatile boolean stepTwo;

    public PlayAction(int playId, EqupInfo device, PlayActionListener listener) {
        this(playId, String.valueOf(playId), device, null, null, listener);
    }

    /**
     * Several channels of one device at once; playIds are the player ids joined with ';'.
     */
    public PlayAction(String playIds, EqupInfo device, JSONArray channels, JSONArray streams, PlayActionListener listener) {
        this(0, playIds, device, channels, streams, listener);
    }

    private PlayAction(int playId, String playIds, EqupInfo device, JSONArray channels, JSONArray streams, PlayActionListener listener) {
        this.playId = playId;
        this.playIds = playIds;
        this.device = device;
        this.channels = channels;
        this.streams = streams;
        this.listener = listener;
    }

    /**
     * Does the native work of a play. The two-step variants may leave it empty and act in runWork
     * instead.
     */
    public abstract void workContent();

    /**
     * Called with the step number (0 or 1). Returns true to wait for replies, or false to end the
     * wait.
     */
    public abstract boolean runWork(int run);

    public abstract boolean isShouldMsg(JniResponseBean msg);

    /**
     * Handles a reply accepted by isShouldMsg. true moves on to the next step, and false ends the
     * action.
     */
    public abstract boolean runMsgCallback(JniResponseBean msg);

    /**
     * The play failed or timed out: the listener is told with 104, which closes the player.
     */
    public void error() {
        // A null listener makes this a no-op, and the bean passed is always null here.
        if (listener != null) {
            listener.onPlayError(null, 104);
        }
    }

    /**
     * The wait was closed from outside (40424/40423/40425).
     */
    public void endClose() {
        // Sends the same report as error, so the listener cannot tell a close from a failure.
        if (listener != null) {
            listener.onPlayError(null, 104);
        }
    }

    public int getPlayId() {
        return playId;
    }

    public String getPlayIds() {
        return playIds;
    }

    public EqupInfo getDevice() {
        return device;
    }

    public JSONArray getChannels() {
        return channels;
    }

    public JSONArray getStreams() {
        return streams;
    }

    public PlayActionListener getListener() {
        return listener;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void stepOneOk() {
        stepOne = true;
    }

    public void stepTwoOk() {
        stepTwo = true;
    }

    public boolean oneStepStatus() {
        return stepOne;
    }

    public boolean twoStepStatus() {
        return stepTwo;
    }

    public interface PlayActionListener {
        boolean isPlaying();

        boolean isLoading();

        void onPlayError(JniResponseBean bean, int error);

        void onPlayBackTime(List<TVideoFile> files);
    }
}
