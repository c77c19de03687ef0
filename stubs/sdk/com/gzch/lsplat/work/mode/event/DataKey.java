// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): event telling that the data of
// a command is ready under KEY in BitdogInterface.getData.
package com.gzch.lsplat.work.mode.event;

public class DataKey {

    private final int cmd;
    private final int resultCode;
    private final String KEY;
    private String errMsg;

    public DataKey(int cmd, int resultCode, String key) {
        this.cmd = cmd;
        this.resultCode = resultCode;
        this.KEY = key;
    }

    public int getCmd() { return cmd; }
    public int getResultCode() { return resultCode; }
    public String getKEY() { return KEY; }
    public String getErrMsg() { return errMsg; }

    @Override
    public String toString() {
        return "DataKey{cmd=" + cmd + ", resultCode=" + resultCode + ", KEY=" + KEY + "}";
    }
}
