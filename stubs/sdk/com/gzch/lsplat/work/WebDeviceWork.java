// Stand-in for the Bitdog camera SDK's device-list worker (com.gzch.lsplat, not served). It answers
// the group/device tree (cmds 2014, 2015, 2016, 2052) from BitdogInterface's device list, stored
// under "group_device_data_work"+cmd and announced by a DataKey event, and acknowledges the
// group/device/channel order changes (2043, 2044, 2045) with a Result event.
package com.gzch.lsplat.work;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;
import com.gzch.lsplat.work.mode.event.DataKey;
import com.gzch.lsplat.work.mode.event.GroupList;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.interf.LSCoreInterface;
import com.pellarel.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WebDeviceWork implements LSCoreInterface.Worker {

    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return (cmd >= 2014 && cmd <= 2016) || cmd == 2052 || (cmd >= 2043 && cmd <= 2045);
    }

    @Override
    public Result worked(final int cmd, String params, int executeType) {
        final Result result = Result.getFastResult(0, cmd);
        if (cmd >= 2043 && cmd <= 2045) {
            post(result, executeType);
            return result;
        }
        List<EqupInfo> devices = new ArrayList<>(BitdogInterface.getDevices());
        final String key = "group_device_data_work" + cmd;
        Group group = new Group();
        group.setGroupId("1");
        group.setDevices(devices);
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        GroupList groupList = new GroupList();
        groupList.setGroups(groups);
        BitdogInterface.getInstance().setData(key, groupList);
        int code = devices.isEmpty() && cmd == 2052 ? 20003 : 0;
        post(new DataKey(cmd, code, key), executeType);
        return Result.getFastResult(code, cmd);
    }

    private void post(final Object event, int executeType) {
        if (executeType == 1) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            }, 3);
        }
    }
}
