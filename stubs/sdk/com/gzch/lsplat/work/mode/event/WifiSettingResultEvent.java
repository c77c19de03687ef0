// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): result of sending Wi-Fi
// settings to devices.
package com.gzch.lsplat.work.mode.event;

import java.util.List;

public class WifiSettingResultEvent {

    private int cmd;
    private int resultCode;
    private List<String> deviceIds;

    public void setCmd(int cmd) { this.cmd = cmd; }
    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public void setDeviceIds(List<String> deviceIds) { this.deviceIds = deviceIds; }
}
