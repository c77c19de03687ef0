/*
 * Mutable request bean that gathers order, merchant, customer and card values as plain strings
 * before a check call. Every setter stores its argument as given, null included, with no trimming,
 * format or range check, so callers must supply values in whatever form the receiving service
 * expects. toString renders all sixteen fields in declaration order for logging or debugging.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

public class CheckRequest {
    private String orderCurrency;
    private String merchantReferenceCode;
    private String cardType;
    private String merchantName;
    private String externalReferenceCode ;
    /**
     * Kept as a String, so an amount such as "10.50" passes through exactly as written, with no
     * rounding or numeric parsing.
     */
    private String orderAmount;
    private String merchantId;
    private String customerFirstName;
    private String customerEmail;
    private String customerMobilePhone;
    /**
     * Month and year are separate strings, and neither setter checks the other, so they must be
     * kept consistent by the caller.
     */
    private String cardExpirationMonth;
    private String cardExpirationYear;
    private String customerLastName;
    private String merchantMCC;
    private String merchantURL;
    private String cardNumber;

    /**
     * Leaves every field null until its setter is called.
     */
    public CheckRequest() {
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode) {
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setExternalReferenceCode(String externalReferenceCode) {
        this.externalReferenceCode = externalReferenceCode;
    }

    public String getExternalReferenceCode() {
        return externalReferenceCode;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerMobilePhone(String customerMobilePhone) {
        this.customerMobilePhone = customerMobilePhone;
    }

    public String getCustomerMobilePhone() {
        return customerMobilePhone;
    }

    public void setCardExpirationMonth(String cardExpirationMonth) {
        this.cardExpirationMonth = cardExpirationMonth;
    }

    public String getCardExpirationMonth() {
        return cardExpirationMonth;
    }

    public void setCardExpirationYear(String cardExpirationYear) {
        this.cardExpirationYear = cardExpirationYear;
    }

    public String getCardExpirationYear() {
        return cardExpirationYear;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public void setMerchantMCC(String merchantMCC) {
        this.merchantMCC = merchantMCC;
    }

    public String getMerchantMCC() {
        return merchantMCC;
    }

    public void setMerchantURL(String merchantURL) {
        this.merchantURL = merchantURL;
    }

    public String getMerchantURL() {
        return merchantURL;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    @Override
    public String toString() {
        // Builds "CheckRequest{orderCurrency = 'PEN',merchantReferenceCode = '...'}"-style text,
        // with " = " around each value and commas without spaces between entries; an unset field
        // appears as 'null', because string concatenation prints a null reference as null.
        return
                "CheckRequest{" +
                        "orderCurrency = '" + orderCurrency + '\'' +
                        ",merchantReferenceCode = '" + merchantReferenceCode + '\'' +
                        ",cardType = '" + cardType + '\'' +
                        ",merchantName = '" + merchantName + '\'' +
                        ",externalReferenceCode = '" + externalReferenceCode + '\'' +
                        ",orderAmount = '" + orderAmount + '\'' +
                        ",merchantId = '" + merchantId + '\'' +
                        ",customerFirstName = '" + customerFirstName + '\'' +
                        ",customerEmail = '" + customerEmail + '\'' +
                        ",customerMobilePhone = '" + customerMobilePhone + '\'' +
                        ",cardExpirationMonth = '" + cardExpirationMonth + '\'' +
                        ",cardExpirationYear = '" + cardExpirationYear + '\'' +
                        ",customerLastName = '" + customerLastName + '\'' +
                        ",merchantMCC = '" + merchantMCC + '\'' +
                        ",merchantURL = '" + merchantURL + '\'' +
                        ",cardNumber = '" + cardNumber + '\'' +
                        "}";
    }
}
