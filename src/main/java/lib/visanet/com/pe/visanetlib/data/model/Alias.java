/*
 * Setter-only holder of a stored card reference. Strings stay null, not empty, until set, and
 * requestCVV2 stays false unless set, so an unfilled Alias is not the same as one set to empty
 * values.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Stored-card reference sent with a transaction; empty values mean a new card.
 */
public class Alias {

    private String aliasId;
    private String aliasName;
    private String userToken;
    private String cvv2;
    private boolean requestCVV2;

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setRequestCVV2(boolean requestCVV2) {
        this.requestCVV2 = requestCVV2;
    }
}
