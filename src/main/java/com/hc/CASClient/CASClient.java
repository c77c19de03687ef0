/*
 * Holds one lazily created shared instance whose methods are native, so their native library must
 * be loaded before any call, or the call throws UnsatisfiedLinkError.
 */
package com.hc.CASClient;

import app.model.ConfigRecord;
import app.model.DisplayInfo;
import app.model.ItemInfo;
import app.model.StreamInfo;

import java.util.List;

public class CASClient {

    /**
     * Public and non-final, so any code that assigns it changes what getInstance returns from then
     * on.
     */
    public static CASClient instance;

    public static CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    public native boolean getDevOperationCodeEx(ItemInfo itemInfo, String ModAdd, String IP, String[] szID, int nNum, List<ConfigRecord> pRecordInfo);

    public native boolean ptzCtrl(String szIp, ItemInfo itemInfo, ConfigRecord record, StreamInfo info, boolean b);

    public native boolean displayCtrl(String s, ItemInfo i, ConfigRecord configRecord, DisplayInfo displayInfo, boolean b);

    public native int getLastError();
}
