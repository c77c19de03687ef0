// Stand-in for the EZVIZ/Oblatix open SDK (com.videogo, vendor AAR, not served; a cloud client and
// a player). It keeps the app key, server URL and access token it is given, creates EZPlayer
// stand-ins, and answers record searches from an in-memory list a test can fill with
// setRecordFiles().
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EzvizAPI {

    private static final EzvizAPI instance = new EzvizAPI();
    private static final Map<String, List<EZDeviceRecordFile>> recordFiles = new ConcurrentHashMap<>();

    String appKey;
    String serverUrl;
    EZAccessToken ezAccessToken;

    public static EzvizAPI getInstance() {
        return instance;
    }

    /** The recordings stored on device devSerial (all channels). */
    public static void setRecordFiles(String devSerial, List<EZDeviceRecordFile> files) {
        recordFiles.put(devSerial, new ArrayList<>(files));
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public EZAccessToken getEzAccessToken() {
        return ezAccessToken;
    }

    public EZPlayer createPlayer(String devSerial, int channelNo) {
        return new EZPlayer(devSerial, channelNo);
    }

    /**
     * Returns true without contacting anything; the real call sends the level and can throw
     * BaseException.
     */
    public boolean setDeviceVideoLevel(String devSerial, int channelNo, int videoLevel) throws BaseException {
        return true;
    }

    /** The device's recordings that overlap [start, end]. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String devSerial, int channelNo, Calendar start, Calendar end)
            throws BaseException {
        // Ignores channelNo and queries no device: every stored file of devSerial that overlaps
        // the window is returned.
        List<EZDeviceRecordFile> found = new ArrayList<>();
        List<EZDeviceRecordFile> files = recordFiles.get(devSerial);
        if (files != null) {
            for (EZDeviceRecordFile file : files) {
                if (file.getStopTime().after(start) && file.getStartTime().before(end)) {
                    found.add(file);
                }
            }
        }
        return found;
    }
}
