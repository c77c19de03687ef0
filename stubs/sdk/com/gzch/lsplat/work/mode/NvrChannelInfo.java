// Stand-in for the Bitdog camera SDK's recorder channel block (com.gzch.lsplat, not served): the
// "channel_info" object of a device's reply, kept as JSON.
package com.gzch.lsplat.work.mode;

import org.json.JSONObject;

public class NvrChannelInfo {

    private final JSONObject json;

    public NvrChannelInfo(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
