/*
 * Turns a native JSON reply into a bean. getPaserResponse copies the common fields and keeps the
 * whole object, and deviceInfo, channelInfo and getRecordFiles read that kept object on demand.
 * Callers such as PlatformManager and PlayBackAction match replies by type, device and channel,
 * then check the response code.
 */
package com.pellarel.player.bean;

import com.gzch.lsplat.work.mode.DeviceNativeInfo;
import com.gzch.lsplat.work.mode.NvrChannelInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One JSON reply of the native player library (event 910): its type ("session_status",
 * "live_playing_percent", "record_list", …), the device and channel it is about, the response code
 * (0 = ok) and the fields some types carry.
 */
public class JniResponseBean {

    /**
     * Starts as an empty object, so on a bean whose text failed to parse the accessors below
     * return null or an empty list.
     */
    private JSONObject json = new JSONObject();
    private String type;
    private String deviceId;
    private int channelId;
    private int responseCode;
    private int connType;
    private int percent;
    /**
     * Defaults to -1, the same value as a reply without a stream_id.
     */
    private int stream_id = -1;
    private int dev_liveplay_code;
    private int HD;
    private int BD;
    private int fluent;

    /**
     * Parses a reply; text that is not JSON gives a bean with response code -1.
     */
    public JniResponseBean getPaserResponse(String text) {
        // Always returns a new bean. The bean it is called on is left unchanged and serves only as
        // a way to reach the parser.
        JniResponseBean bean = new JniResponseBean();
        try {
            JSONObject obj = new JSONObject(text);
            bean.json = obj;
            bean.type = obj.optString("type");
            // optString gives an empty string, not null, when device_id is missing. deviceId stays
            // null only when parsing fails.
            bean.deviceId = obj.optString("device_id");
            bean.channelId = obj.optInt("channel_id");
            // A missing response_code reads as -1, so a reply without one is never taken as ok
            // (0). The other ints default to 0.
            bean.responseCode = obj.optInt("response_code", -1);
            bean.connType = obj.optInt("conn_type");
            bean.percent = obj.optInt("percent");
            bean.stream_id = obj.optInt("stream_id", -1);
            bean.dev_liveplay_code = obj.optInt("dev_liveplay_code");
            bean.HD = obj.optInt("HD");
            bean.BD = obj.optInt("BD");
            bean.fluent = obj.optInt("fluent");
        } catch (Exception e) {
            bean.responseCode = -1;
        }
        return bean;
    }

    /**
     * The "device_info" block of a parameter reply, or null when the reply has none.
     */
    public DeviceNativeInfo deviceInfo() {
        JSONObject info = json.optJSONObject("device_info");
        return info == null ? null : new DeviceNativeInfo(info);
    }

    /**
     * The "channel_info" block of a recorder channel reply, or null when the reply has none.
     */
    public NvrChannelInfo channelInfo() {
        JSONObject info = json.optJSONObject("channel_info");
        return info == null ? null : new NvrChannelInfo(info);
    }

    /**
     * The recordings of a "record_list" reply: "record_files" entries with start_time and end_time
     * in ms and file_type.
     */
    public List<TVideoFile> getRecordFiles() {
        List<TVideoFile> files = new ArrayList<>();
        JSONArray array = json.optJSONArray("record_files");
        // A missing array or a non-object entry is skipped, so the result is empty rather than
        // null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Calendar start = Calendar.getInstance();
                // A missing time reads as 0, the epoch itself, in the phone's default time zone.
                start.setTimeInMillis(item.optLong("start_time"));
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(item.optLong("end_time"));
                files.add(new TVideoFile(start, end, item.optInt("file_type")));
            }
        }
        return files;
    }

    public String getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getConnType() {
        return connType;
    }

    public int getPercent() {
        return percent;
    }

    public int getStream_id() {
        return stream_id;
    }

    public int getDev_liveplay_code() {
        return dev_liveplay_code;
    }

    public int getHD() {
        return HD;
    }

    public int getBD() {
        return BD;
    }

    public int getFluent() {
        return fluent;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
