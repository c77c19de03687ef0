/*
 * Holds the data part of an anti-fraud validation reply as eight Strings with plain setters and
 * getters, and ValidateResponse carries it as its data field. The class has no @SerializedName
 * annotations, so any mapping that works by name relies on the Java field names exactly as
 * written. No value is parsed, checked or derived from another. toString prints all eight values.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Clase del Objeto Data de la respuesta de Antifraude
 *
 */
@SuppressWarnings("unused")
public class ValidateData {

    /**
     * Descripcion de decision de antifraude
     */
    private String decision;

    /**
     * Descripcion de ECI antifrude
     */
    private String payerAuthValidateReplyEci;

    /**
     * Descripcion del request id de antifraude
     */
    private String requestID;

    /**
     * Descripcion del merchantReferenceCode de antifraude
     */
    private String merchantReferenceCode;

    /**
     * Descripcion del commerceIndicator de antifraude
     */
    private String payerAuthValidateReplyCommerceIndicator;

    /**
     * Descripcion del reasonCode de antifraude
     */
    private String reasonCode;

    /**
     * Descripcion del requestToken de antifraude
     */
    private String requestToken;

    /**
     * Descripcion del reasonCode de antifraude
     */
    private String payerAuthValidateReplyReasonCode;

    /**
     * Stores the value unchanged, null included; no field here has a default other than null.
     */
    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getDecision() {
        return decision;
    }

    /**
     * The ECI value is kept as text, so leading zeros in a code are preserved.
     */
    public void setPayerAuthValidateReplyEci(String payerAuthValidateReplyEci) {
        this.payerAuthValidateReplyEci = payerAuthValidateReplyEci;
    }

    public String getPayerAuthValidateReplyEci() {
        return payerAuthValidateReplyEci;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode) {
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    /**
     * Stored as received, with no mapping to a fixed set of indicators.
     */
    public void setPayerAuthValidateReplyCommerceIndicator(String payerAuthValidateReplyCommerceIndicator) {
        this.payerAuthValidateReplyCommerceIndicator = payerAuthValidateReplyCommerceIndicator;
    }

    public String getPayerAuthValidateReplyCommerceIndicator() {
        return payerAuthValidateReplyCommerceIndicator;
    }

    /**
     * This top-level reasonCode is separate from payerAuthValidateReplyReasonCode further down,
     * and ValidateResponse holds yet another reasonCode as an int. None of these three is copied
     * into or compared with the others.
     */
    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getRequestToken() {
        return requestToken;
    }

    /**
     * Held as a String, independent of the top-level reasonCode above.
     */
    public void setPayerAuthValidateReplyReasonCode(String payerAuthValidateReplyReasonCode) {
        this.payerAuthValidateReplyReasonCode = payerAuthValidateReplyReasonCode;
    }

    public String getPayerAuthValidateReplyReasonCode() {
        return payerAuthValidateReplyReasonCode;
    }

    @Override
    public String toString() {
        // Labels three fields with underscore names such as payerAuthValidateReply_eci instead of
        // their Java names, so a search for the Java name will not find them in this output. An
        // unset field prints as 'null' in quotes.
        return "ValidateData{" +
                        "decision = '" + decision + '\'' +
                        ",payerAuthValidateReply_eci = '" + payerAuthValidateReplyEci + '\'' +
                        ",requestID = '" + requestID + '\'' +
                        ",merchantReferenceCode = '" + merchantReferenceCode + '\'' +
                        ",payerAuthValidateReply_commerceIndicator = '" + payerAuthValidateReplyCommerceIndicator + '\'' +
                        ",reasonCode = '" + reasonCode + '\'' +
                        ",requestToken = '" + requestToken + '\'' +
                        ",payerAuthValidateReply_reasonCode = '" + payerAuthValidateReplyReasonCode + '\'' +
                   "}";
    }
}
