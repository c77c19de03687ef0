// Stand-in for the EZVIZ/Oblatix open SDK's record-file bean (com.videogo, vendor AAR, not served):
// one recording stored on the device.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {

    private Calendar startTime;
    private Calendar stopTime;
    private int type;

    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime, int type) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.type = type;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public int getType() {
        return type;
    }
}
