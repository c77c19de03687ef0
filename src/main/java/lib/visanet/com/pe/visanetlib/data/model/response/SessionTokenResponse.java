/*
 * sessionKey has no setter or constructor; it stays null unless filled by reflection.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the session token call.
 */
public class SessionTokenResponse {

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
