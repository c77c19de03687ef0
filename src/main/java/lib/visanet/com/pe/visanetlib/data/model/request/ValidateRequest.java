/*
 * Mutable request bean of ten strings for a validate call; unlike CheckRequest it carries
 * transactionId and drops the customer and merchant name details. The class declares no
 * constructor, so Java supplies a no-arg one and every field stays null until its setter runs.
 * Setters store arguments unchanged, with no validation.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

public class ValidateRequest {
    /**
     * Stored as text, so an amount like "25.00" is sent as exactly those characters and never
     * parsed.
     */
    private String orderAmount;
    private String merchantId;
    private String orderCurrency;
    private String merchantReferenceCode;
    private String cardExpirationMonth;
    private String cardType;
    private String cardExpirationYear;
    private String cardNumber;
    /**
     * A field this request has that CheckRequest lacks; it is set only through setTransactionId.
     */
    private String transactionId;
    private String externalReferenceCode;

    public void setOrderAmount(String orderAmount){
        this.orderAmount = orderAmount;
    }

    public String getOrderAmount(){
        return orderAmount;
    }

    public void setMerchantId(String merchantId){
        this.merchantId = merchantId;
    }

    public String getMerchantId(){
        return merchantId;
    }

    public void setOrderCurrency(String orderCurrency){
        this.orderCurrency = orderCurrency;
    }

    public String getOrderCurrency(){
        return orderCurrency;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode){
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public String getMerchantReferenceCode(){
        return merchantReferenceCode;
    }

    public void setCardExpirationMonth(String cardExpirationMonth){
        this.cardExpirationMonth = cardExpirationMonth;
    }

    public String getCardExpirationMonth(){
        return cardExpirationMonth;
    }

    public void setCardType(String cardType){
        this.cardType = cardType;
    }

    public String getCardType(){
        return cardType;
    }

    public void setCardExpirationYear(String cardExpirationYear){
        this.cardExpirationYear = cardExpirationYear;
    }

    public String getCardExpirationYear(){
        return cardExpirationYear;
    }

    public void setCardNumber(String cardNumber){
        this.cardNumber = cardNumber;
    }

    public String getCardNumber(){
        return cardNumber;
    }

    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }

    public String getTransactionId(){
        return transactionId;
    }

    public String getExternalReferenceCode() {
        return externalReferenceCode;
    }

    public void setExternalReferenceCode(String externalReferenceCode) {
        this.externalReferenceCode = externalReferenceCode;
    }

    @Override
    public String toString(){
        // Lists all ten fields in declaration order as name='value' separated by ", ", a different
        // spacing from CheckRequest's toString; unset fields print as 'null'.
        return
                "ValidateRequest{" +
                        "orderAmount='" + orderAmount + '\'' +
                        ", merchantId='" + merchantId + '\'' +
                        ", orderCurrency='" + orderCurrency + '\'' +
                        ", merchantReferenceCode='" + merchantReferenceCode + '\'' +
                        ", cardExpirationMonth='" + cardExpirationMonth + '\'' +
                        ", cardType='" + cardType + '\'' +
                        ", cardExpirationYear='" + cardExpirationYear + '\'' +
                        ", cardNumber='" + cardNumber + '\'' +
                        ", transactionId='" + transactionId + '\'' +
                        ", externalReferenceCode='" + externalReferenceCode + '\'' +
                        "}";
    }
}
