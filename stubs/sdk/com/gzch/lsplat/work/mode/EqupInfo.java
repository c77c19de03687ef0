// Stand-in for the Bitdog camera SDK's device model (com.gzch.lsplat, not served): one camera or
// recorder, or one channel of it when mode is set, as the player and the device lists use it.
package com.gzch.lsplat.work.mode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EqupInfo implements Serializable, Cloneable {

    public static final int MODEL_IPC = 1;
    public static final int MODEL_RECORDER = 2;

    private String equpId;
    private String deviceName;
    private String deviceDetatilType;
    private int equoModle;
    private String localUser;
    private String localPwd;
    private String localeDeviceIp;
    private int localeDevicePort;
    private String deviceConnectServer;
    private String privateServer;
    private String cateId = "1";
    private String order_num = "1";
    private String channelName;
    /** As the device reports it (parse); 0 until then. */
    private int channelSum;
    private List<ChannelInfoEntity> infoEntitys;
    private int mode;
    private int playMode;
    private int stream = 1;
    private int hd = 1;
    private int bd = 1;
    private int fluent;
    private int replay_data_rate;
    private int replay_video_type;
    private long startTime;
    private boolean connectStream;
    private boolean direct;
    private boolean onLine = true;

    /** The device model a type text names: "IPC…" is a single camera, anything else a recorder. */
    public static int SynscDeviceModle(String type) {
        return type != null && type.toUpperCase().startsWith("IPC") ? MODEL_IPC : MODEL_RECORDER;
    }

    public static EqupInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        EqupInfo info = new EqupInfo();
        info.equpId = json.optString("device_id");
        info.deviceName = json.optString("device_name");
        info.deviceDetatilType = json.optString("device_type");
        info.equoModle = SynscDeviceModle(info.deviceDetatilType);
        info.onLine = json.optInt("online", 1) == 1;
        info.channelSum = json.optInt("channel_sum", 1);
        info.localUser = json.optString("local_user");
        info.localPwd = json.optString("local_pwd");
        info.localeDeviceIp = json.optString("local_ip");
        info.localeDevicePort = json.optInt("local_port");
        return info;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("device_id", equpId).put("device_name", deviceName)
                .put("device_type", deviceDetatilType).put("online", onLine ? 1 : 0)
                .put("channel_sum", getChannelSum()).put("local_user", localUser).put("local_pwd", localPwd)
                .put("local_ip", localeDeviceIp).put("local_port", localeDevicePort);
    }

    @Override
    public EqupInfo clone() {
        try {
            EqupInfo copy = (EqupInfo) super.clone();
            if (infoEntitys != null) {
                copy.infoEntitys = new ArrayList<>(infoEntitys);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getEqupId() { return equpId; }
    public void setEqupId(String equpId) { this.equpId = equpId; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceDetatilType() { return deviceDetatilType; }
    public void setDeviceDetatilType(String type) { this.deviceDetatilType = type; }
    public String getDeviceDetatilTypeName() { return deviceDetatilType == null ? "" : deviceDetatilType; }
    public void setEquoModle(int equoModle) { this.equoModle = equoModle; }
    public String getEquoModleStr() { return equoModle == MODEL_IPC ? "IPC" : "NVR"; }
    public boolean isIPC() { return equoModle == MODEL_IPC; }
    public String getLocalUser() { return localUser; }
    public void setLocalUser(String localUser) { this.localUser = localUser; }
    public String getLocalPwd() { return localPwd; }
    public void setLocalPwd(String localPwd) { this.localPwd = localPwd; }
    public String getLocaleDeviceIp() { return localeDeviceIp; }
    public int getLocaleDevicePort() { return localeDevicePort; }
    public int getPort() { return localeDevicePort; }
    public String getDeviceConnectServer() { return deviceConnectServer; }
    public String getPrivateServer() { return privateServer; }
    public String getCateId() { return cateId; }
    public String getOrder_num() { return order_num; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    /** The channels the device reports: this copy's own count, else that of the device the SDK reaches with this id, else 1. */
    public int getChannelSum() {
        if (channelSum > 0) return channelSum;
        for (EqupInfo device : com.pellarel.lsapc.lsacore.BitdogInterface.getDevices()) {
            if (device != this && device.channelSum > 0 && device.equpId != null && device.equpId.equals(equpId)) return device.channelSum;
        }
        return 1;
    }
    public List<ChannelInfoEntity> getInfoEntitys() { return infoEntitys; }
    public void setInfoEntitys(List<ChannelInfoEntity> infoEntitys) { this.infoEntitys = infoEntitys; }

    /** Name of channel n (1-based): the channel list's name when it has one, else "CHn". */
    public String getChannelOrderName(int channel) {
        if (infoEntitys != null) {
            for (ChannelInfoEntity entity : infoEntitys) {
                if (entity.getChannel() == channel && entity.getChannel_name() != null) {
                    return entity.getChannel_name();
                }
            }
        }
        return "CH" + channel;
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getAbsMode() { return Math.abs(mode); }
    public int getPlayMode() { return playMode; }
    public void setPlayMode(int playMode) { this.playMode = playMode; }
    public int getStream() { return stream; }
    public void setStream(int stream) { this.stream = stream; }

    /** Which streams the device offers: 1 = HD / SD / fluent available. */
    public void setStreamNum(int hd, int bd, int fluent) {
        this.hd = hd;
        this.bd = bd;
        this.fluent = fluent;
    }

    public int getReplay_data_rate() { return replay_data_rate; }
    public void setReplay_data_rate(int rate) { this.replay_data_rate = rate; }
    public int getReplay_video_type() { return replay_video_type; }
    public void setReplay_video_type(int type) { this.replay_video_type = type; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public boolean isConnectStream() { return connectStream; }
    public void setConnectStream(boolean connectStream) { this.connectStream = connectStream; }
    public boolean isDirect() { return direct; }
    public boolean isOnLine() { return onLine; }
    public boolean isLocalePlayer() { return false; }
    public boolean isLocaleSaveDevice() { return false; }
}
