/*
 * A plain state holder for one play, read and written by the player code, with no checks or logic
 * of its own. Objects are stored by reference, so the caller's surface, renderer, Calendar and
 * list stay shared with this object.
 */
package com.player.action;

import android.opengl.GLSurfaceView;

import com.pellarel.player.bean.TVideoFile;

import java.util.Calendar;
import java.util.List;

/**
 * State of one play: surface and renderer, window size (and the unzoomed size kept as backup),
 * streams the device offers, VR mode and the playback times and record files.
 */
public class PlayAttributes {

    private GLSurfaceView glSurfaceView;
    private GLSurfaceView.Renderer renderer;
    private int width;
    private int height;
    /**
     * Both backup values are 0 until set, so restoring before any backup gives a size of 0 by 0.
     */
    private int widthBackup;
    private int heightBackup;
    private int stream;
    /**
     * -1 until the device reports its streams for this play.
     */
    private int startStream = -1;
    /**
     * hd, bd and fluency use -1 for a stream the device has not reported, the same way startStream
     * does.
     */
    private int hd = -1;
    private int bd = -1;
    private int fluency = -1;
    /**
     * vrMode starts at 0 and is only stored here.
     */
    private int vrMode;
    /**
     * startTime and endTime are 0 until set, so a reader must not take 0 as a real time.
     */
    private long startTime;
    private long endTime;
    /**
     * Kept by reference: changing this Calendar elsewhere changes the time read here. It is null
     * until set.
     */
    private Calendar playBackNowTime;
    /**
     * Null until set, not empty, so readers must check it before iterating.
     */
    private List<TVideoFile> tVideoFileList;

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidthBackup() {
        return widthBackup;
    }

    public void setWidthBackup(int widthBackup) {
        this.widthBackup = widthBackup;
    }

    public int getHeightBackup() {
        return heightBackup;
    }

    public void setHeightBackup(int heightBackup) {
        this.heightBackup = heightBackup;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public int getStartStream() {
        return startStream;
    }

    public void setStartStream(int startStream) {
        this.startStream = startStream;
    }

    public int getHd() {
        return hd;
    }

    public void setHd(int hd) {
        this.hd = hd;
    }

    public int getBd() {
        return bd;
    }

    public void setBd(int bd) {
        this.bd = bd;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getVrMode() {
        return vrMode;
    }

    public void setVrMode(int vrMode) {
        this.vrMode = vrMode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Calendar getPlayBackNowTime() {
        return playBackNowTime;
    }

    public void setPlayBackNowTime(Calendar playBackNowTime) {
        this.playBackNowTime = playBackNowTime;
    }

    public List<TVideoFile> gettVideoFileList() {
        return tVideoFileList;
    }

    public void settVideoFileList(List<TVideoFile> tVideoFileList) {
        this.tVideoFileList = tVideoFileList;
    }
}
