// Stand-in for the EZVIZ/Oblatix open SDK (com.videogo, vendor AAR, not served): SDK logging switch.
package com.videogo.openapi;

public class EZOpenSDK {

    /**
     * Empty here; the real method switches the SDK's log output.
     */
    public static void showSDKLog(boolean show) {
    }
}
