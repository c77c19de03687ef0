// Stand-in for the Bitdog camera SDK's device group (com.gzch.lsplat, not served); a "line" group
// is the separator row the device tree draws.
package com.gzch.lsplat.work.mode;

import java.util.List;

public class Group {

    private String groupId;
    private String groupName = "";
    private String groupPosition = "1";
    private List<EqupInfo> devices;
    private boolean line;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public String getGroupPosition() { return groupPosition; }
    public List<EqupInfo> getDevices() { return devices; }
    public void setDevices(List<EqupInfo> devices) { this.devices = devices; }
    public boolean isLine() { return line; }
    public void setLine(boolean line) { this.line = line; }
}
