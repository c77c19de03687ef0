/*
 * Carries card, merchant, order and token values as nine plain Strings, each with its own setter
 * and getter. TransactionResponse nests one in its dataMap field. No value is checked, derived or
 * tied to another, and toString joins all nine into one line.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

@SuppressWarnings("unused")
public class DataMap {

    /**
     * Expiration year and month are Strings, so leading zeros survive and no range check is made.
     */
    private String expirationYear;
    /**
     * jwt and jwtId are independent fields; nothing checks that they belong together.
     */
    private String jwt;
    private String cardType;
    private String expirationMonth;
    private String mcc;
    private String merchantName;
    private String jwtId;
    private String orderId;
    /**
     * The getter and setter order in this class has no effect, since each accessor only reads or
     * writes its own field.
     */
    private String transactionToken;

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getJwt() {
        return jwt;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setJwtId(String jwtId) {
        this.jwtId = jwtId;
    }

    public String getJwtId() {
        return jwtId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    @Override
    public String toString() {
        // Unset fields appear as 'null' in quotes, for example jwt='null'.
        return "DataMap{" +
                "expirationYear='" + expirationYear + '\'' +
                ", jwt='" + jwt + '\'' +
                ", cardType='" + cardType + '\'' +
                ", expirationMonth='" + expirationMonth + '\'' +
                ", mcc='" + mcc + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", jwtId='" + jwtId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", transactionToken='" + transactionToken + '\'' +
                '}';
    }
}
