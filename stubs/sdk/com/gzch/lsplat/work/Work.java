// Stand-in for the Bitdog camera SDK's general worker (com.gzch.lsplat, not served): answers the
// platform server address (cmd 2062) from the settings bitdog.server.ip / bitdog.server.port /
// bitdog.server.tcpPort.
package com.gzch.lsplat.work;

import com.pellarel.lsapc.lsacore.interf.LSCoreInterface;
import com.pellarel.lsapc.lsacore.mode.Result;

import org.json.JSONObject;

public class Work implements LSCoreInterface.Worker {

    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return cmd == 2062;
    }

    @Override
    public Result worked(int cmd, String params, int executeType) {
        try {
            JSONObject server = new JSONObject();
            server.put("user_server_ip", System.getProperty("bitdog.server.ip", "bitdog.example"));
            server.put("user_server_port", Integer.parseInt(System.getProperty("bitdog.server.port", "443")));
            server.put("tcp_user_server_port", Integer.parseInt(System.getProperty("bitdog.server.tcpPort", "80")));
            return Result.getFastResult(0, cmd).setObj(server);
        } catch (Exception e) {
            return Result.getFastResult(10004, cmd);
        }
    }
}
