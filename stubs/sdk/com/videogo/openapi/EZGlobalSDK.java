// Stand-in for the EZVIZ/Oblatix open SDK entry point (com.videogo, vendor AAR, not served):
// initialisation and settings are stored on EzvizAPI; nothing is contacted.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.util.LocalInfo;

public class EZGlobalSDK {

    private static final EZGlobalSDK instance = new EZGlobalSDK();

    /**
     * Only records the key and always returns true; the real call loads and initialises the native
     * SDK.
     */
    public static boolean initLib(Application application, String appKey) {
        EzvizAPI.getInstance().appKey = appKey;
        return true;
    }

    public static void enableP2P(boolean enable) {
    }

    public static EZGlobalSDK getInstance() {
        return instance;
    }

    public void setServerUrl(String apiUrl, String authUrl) {
        EzvizAPI.getInstance().serverUrl = apiUrl;
        LocalInfo.getInstance().setOAuthServAddr(authUrl);
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().ezAccessToken = new EZAccessToken(accessToken);
    }

    public void releasePlayer(EZPlayer player) {
        if (player != null) {
            player.release();
        }
    }
}
