// Stand-in for the Bitdog camera SDK (com.gzch.lsplat, not served): maps an SDK error code to the
// SDK's own message resource. The SDK's message table is not here, so it answers 0 (no message)
// and the caller falls back to the text it was given.
package com.gzch.lsplat.work;

public class HandleErrorCode {

    private static final HandleErrorCode instance = new HandleErrorCode();

    public static HandleErrorCode getInstance() {
        return instance;
    }

    public int error(int errorCode, int cmd) {
        return 0;
    }
}
