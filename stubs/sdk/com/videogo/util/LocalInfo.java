// Stand-in for the EZVIZ/Oblatix open SDK's local settings (com.videogo, vendor AAR, not served).
package com.videogo.util;

public class LocalInfo {

    private static final LocalInfo instance = new LocalInfo();

    private String oAuthServAddr;

    public static LocalInfo getInstance() {
        return instance;
    }

    public String getOAuthServAddr() {
        return oAuthServAddr;
    }

    public void setOAuthServAddr(String oAuthServAddr) {
        this.oAuthServAddr = oAuthServAddr;
    }
}
