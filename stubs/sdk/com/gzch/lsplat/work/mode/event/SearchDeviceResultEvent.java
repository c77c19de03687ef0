// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): result of a LAN device search.
package com.gzch.lsplat.work.mode.event;

import com.gzch.lsplat.work.mode.LocalDevice;

import java.util.List;

public class SearchDeviceResultEvent {

    private int cmd;
    private int resultCode;
    private List<LocalDevice> localDevices;

    public void setCmd(int cmd) { this.cmd = cmd; }
    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public void setLocalDevices(List<LocalDevice> localDevices) { this.localDevices = localDevices; }
}
