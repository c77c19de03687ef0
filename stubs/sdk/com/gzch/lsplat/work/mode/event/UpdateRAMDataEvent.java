// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): event telling that a device's
// local user/password changed, so in-memory copies of it are updated.
package com.gzch.lsplat.work.mode.event;

import com.gzch.lsplat.work.mode.EqupInfo;

import java.util.List;

public class UpdateRAMDataEvent {

    private final String deviceId;
    private final String localUser;
    private final String localPwd;

    public UpdateRAMDataEvent(String deviceId, String localUser, String localPwd) {
        this.deviceId = deviceId;
        this.localUser = localUser;
        this.localPwd = localPwd;
    }

    public static void changeEqupInfo(List<EqupInfo> devices, UpdateRAMDataEvent event) {
        for (EqupInfo device : devices) {
            if (device != null && event.deviceId != null && event.deviceId.equals(device.getEqupId())) {
                device.setLocalUser(event.localUser);
                device.setLocalPwd(event.localPwd);
            }
        }
    }
}
