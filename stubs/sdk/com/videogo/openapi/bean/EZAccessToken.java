// Stand-in for the EZVIZ/Oblatix open SDK's token bean (com.videogo, vendor AAR, not served).
package com.videogo.openapi.bean;

public class EZAccessToken {

    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
