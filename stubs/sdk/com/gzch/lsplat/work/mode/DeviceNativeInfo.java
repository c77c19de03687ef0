// Stand-in for the Bitdog camera SDK's device parameter block (com.gzch.lsplat, not served): the
// "device_info" object of a device's reply, kept as JSON.
package com.gzch.lsplat.work.mode;

import org.json.JSONObject;

public class DeviceNativeInfo {

    private final JSONObject json;

    public DeviceNativeInfo(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
