// Stand-in for the Bitdog camera SDK's LAN search hit (com.gzch.lsplat, not served).
package com.gzch.lsplat.work.mode;

import org.json.JSONObject;

public class LocalDevice {

    private String deviceId;

    public static LocalDevice parse(JSONObject json) {
        LocalDevice device = new LocalDevice();
        device.deviceId = json.optString("device_id");
        return device;
    }

    public String getDeviceId() { return deviceId; }
}
