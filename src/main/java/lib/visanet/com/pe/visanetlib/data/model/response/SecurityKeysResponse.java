/*
 * Exposes only accessToken, with no setter or constructor; it stays null unless filled by
 * reflection.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Security keys JSON kept as the stored token in security keys mode.
 */
public class SecurityKeysResponse {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
