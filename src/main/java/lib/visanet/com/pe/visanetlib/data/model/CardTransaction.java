/*
 * Mixes write-only fields (token, alias, CVV, verify) with readable ones: card number and expiry
 * have getters, so code can read them back from the request.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Card data of a transaction: either a stored token or a new card number with its expiry.
 */
public class CardTransaction {

    private String tokenId;
    private String alias;
    private String cardNumber;
    /**
     * Both stay 0 until set; as ints they lose leading zeros, so month "03" is held as 3.
     */
    private int expirationMonth;
    private int expirationYear;
    private String cvv2;
    private boolean verify;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
