/*
 * Plain mutable holder for a token id, its owner id and an expiry kept as an unparsed string.
 * Setters store values with no checks, and toString renders all three quoted.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Token {
    /**
     * Kept as text, so nothing here parses or checks it as a date.
     */
    private String expireOn;
    private String tokenId;
    private String ownerId;

    public void setExpireOn(String expireOn){
        this.expireOn = expireOn;
    }

    public String getExpireOn(){
        return expireOn;
    }

    public void setTokenId(String tokenId){
        this.tokenId = tokenId;
    }

    public String getTokenId(){
        return tokenId;
    }

    public void setOwnerId(String ownerId){
        this.ownerId = ownerId;
    }

    public String getOwnerId(){
        return ownerId;
    }

    @Override
    public String toString(){
        return "Token{" +
                "expireOn = '" + expireOn + '\'' +
                ",tokenId = '" + tokenId + '\'' +
                ",ownerId = '" + ownerId + '\'' +
                "}";
    }
}
