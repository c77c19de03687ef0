// Stand-in for the Bitdog camera SDK's device-detail worker (com.gzch.lsplat, not served):
// 2039 looks a device up in BitdogInterface's device list ({"data": {...}} as EqupInfo.parse reads
// it, 20003 when unknown); 2036 stores a device's local user/password and answers with a Result
// event plus an UpdateRAMDataEvent for the players' copies.
package com.gzch.lsplat.work;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.event.UpdateRAMDataEvent;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.interf.LSCoreInterface;
import com.pellarel.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WebDeviceDetailWork implements LSCoreInterface.Worker {

    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return cmd == 2036 || cmd == 2039;
    }

    @Override
    public Result worked(int cmd, String params, int executeType) {
        try {
            JSONObject json = new JSONObject(params);
            EqupInfo device = find(json.optString("device_id"));
            if (cmd == 2039) {
                if (device == null) {
                    return Result.getFastResult(20003, cmd);
                }
                return Result.getFastResult(0, cmd).setObj(new JSONObject().put("data", device.toJson()));
            }
            final String user = json.optString("local_user");
            final String pwd = json.optString("local_pwd");
            if (device != null) {
                device.setLocalUser(user);
                device.setLocalPwd(pwd);
            }
            final Result result = Result.getFastResult(0, cmd);
            final UpdateRAMDataEvent update = new UpdateRAMDataEvent(json.optString("device_id"), user, pwd);
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(update);
                    EventBus.getDefault().post(result);
                }
            }, 3);
            return result;
        } catch (Exception e) {
            return Result.getFastResult(10004, cmd);
        }
    }

    private EqupInfo find(String id) {
        for (EqupInfo device : BitdogInterface.getDevices()) {
            if (id.equals(device.getEqupId())) {
                return device;
            }
        }
        return null;
    }
}
