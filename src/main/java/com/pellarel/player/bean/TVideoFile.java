/*
 * One recording span, built by JniResponseBean.getRecordFiles and chosen from by PlayBackAction.
 */
package com.pellarel.player.bean;

import java.util.Calendar;

/**
 * One recording on the device: its start and end, and its file type (as the device tags it).
 */
public class TVideoFile {

    /**
     * These fields are public and mutable. Changing these Calendars moves the millisecond times
     * that the getters report.
     */
    public Calendar startTime;
    public Calendar endTime;
    private final int fileType;

    public TVideoFile(Calendar startTime, Calendar endTime, int fileType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileType = fileType;
    }

    public long getStartTime() {
        return startTime.getTimeInMillis();
    }

    public long getEndTime() {
        return endTime.getTimeInMillis();
    }

    public int getFileType() {
        return fileType;
    }
}
