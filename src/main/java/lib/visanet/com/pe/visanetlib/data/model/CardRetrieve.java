/*
 * Read-only: without setters or a constructor, fields stay null or false unless written by
 * reflection; VisaNetUtil.instanceOfCardRetrieve recovers it from untyped results.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * A card already tokenized for the user, as the gateway lists it.
 */
public class CardRetrieve {

    private String tokenId;
    private String alias;
    private String brand;
    private boolean requestCVV2;

    public String getTokenId() {
        return tokenId;
    }

    public String getAlias() {
        return alias;
    }

    public String getBrand() {
        return brand;
    }

    public boolean isRequestCVV2() {
        return requestCVV2;
    }
}
