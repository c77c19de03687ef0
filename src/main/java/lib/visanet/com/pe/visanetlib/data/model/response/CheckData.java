/*
 * Holds one anti-fraud check reply. Gson maps each JSON key, including underscored ones such as
 * payerAuthEnrollReply_acsURL, onto a camelCase String field through @SerializedName.
 * CheckResponse carries an instance as its data field. Every value stays the text received:
 * nothing is parsed, validated or derived from another field. Fields change only through their own
 * setters, and toString prints all thirteen values under their JSON key names.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Clase de Respuesta del Objeto Data de Anti-Fraudes
 *
 */
@SuppressWarnings("unused")
public class CheckData {

    /**
     * Descripcion del Decision de Anti-fraudes
     */
    @SerializedName("decision")
    private String decision;

    /**
     * Descripcion del Identificador Anti-fraudes
     */
    @SerializedName("payerAuthEnrollReply_authenticationTransactionID")
    private String payerAuthEnrollReplyAuthenticationTransactionID;

    /**
     * Descripcion del Codigo de referencia Anti-fraudes
     */
    @SerializedName("merchantReferenceCode")
    private String merchantReferenceCode;

    /**
     * Descripcion de veres
     */
    @SerializedName("payerAuthEnrollReply_veresEnrolled")
    private String payerAuthEnrollReplyVeresEnrolled;

    /**
     * Descripcion del Codigo de razon Anti-fraudes
     */
    @SerializedName("payerAuthEnrollReply_reasonCode")
    private String payerAuthEnrollReplyReasonCode;

    /**
     * Descripcion del PaReq anti-fraudes
     */
    @SerializedName("payerAuthEnrollReply_paReq")
    private String payerAuthEnrollReplyPaReq;

    /**
     * Descripcion del Request Id Anit-fraudes
     */
    @SerializedName("requestID")
    private String requestID;

    /**
     * Descripcion del Identificador de la transaccion del Directorio de servidor anti-fraude
     */
    @SerializedName("payerAuthEnrollReply_directoryServerTransactionID")
    private String payerAuthEnrollReplyDirectoryServerTransactionID;

    /**
     * Descripcion del URL Anti-fraudes
     */
    @SerializedName("payerAuthEnrollReply_acsURL")
    private String payerAuthEnrollReplyAcsURL;

    /**
     * Descripcion de la Razon de Anti-fraudes
     */
    @SerializedName("reasonCode")
    private String reasonCode;

    /**
     * Descripcion del Token de Anti-fraudes
     */
    @SerializedName("requestToken")
    private String requestToken;

    /**
     * Descripcion de la especificacion de la versión
     */
    @SerializedName("payerAuthEnrollReply_specificationVersion")
    private String payerAuthEnrollReplySpecificationVersion;

    /**
     * Descripcion del Challenge Requirer
     */
    @SerializedName("payerAuthEnrollReply_challengeRequired")
    private String payerAuthEnrollReplyChallengeRequired;

    /**
     * Stores the value as given, with no null or empty check. Gson fills fields directly by
     * reflection, so this setter matters only for code that builds the object by hand.
     */
    public void setDecision(String decision) {
        this.decision = decision;
    }

    /**
     * Returns null when the reply had no decision key, since Gson leaves absent keys at their
     * default.
     */
    public String getDecision() {
        return decision;
    }

    /**
     * Filled from payerAuthEnrollReply_authenticationTransactionID. The Java name drops the
     * underscore, so the accessor name and the JSON key differ.
     */
    public void setPayerAuthEnrollReplyAuthenticationTransactionID(String payerAuthEnrollReplyAuthenticationTransactionID) {
        this.payerAuthEnrollReplyAuthenticationTransactionID = payerAuthEnrollReplyAuthenticationTransactionID;
    }

    public String getPayerAuthEnrollReplyAuthenticationTransactionID() {
        return payerAuthEnrollReplyAuthenticationTransactionID;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode) {
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    /**
     * Kept as raw text with no conversion to a boolean or enum, so callers have to compare the
     * string themselves.
     */
    public void setPayerAuthEnrollReplyVeresEnrolled(String payerAuthEnrollReplyVeresEnrolled) {
        this.payerAuthEnrollReplyVeresEnrolled = payerAuthEnrollReplyVeresEnrolled;
    }

    public String getPayerAuthEnrollReplyVeresEnrolled() {
        return payerAuthEnrollReplyVeresEnrolled;
    }

    /**
     * Separate from the top-level reasonCode below. The two come from different JSON keys, and
     * nothing here reconciles them.
     */
    public void setPayerAuthEnrollReplyReasonCode(String payerAuthEnrollReplyReasonCode) {
        this.payerAuthEnrollReplyReasonCode = payerAuthEnrollReplyReasonCode;
    }

    public String getPayerAuthEnrollReplyReasonCode() {
        return payerAuthEnrollReplyReasonCode;
    }

    /**
     * Stored exactly as received, with no decoding or length check.
     */
    public void setPayerAuthEnrollReplyPaReq(String payerAuthEnrollReplyPaReq) {
        this.payerAuthEnrollReplyPaReq = payerAuthEnrollReplyPaReq;
    }

    public String getPayerAuthEnrollReplyPaReq() {
        return payerAuthEnrollReplyPaReq;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRequestID() {
        return requestID;
    }

    /**
     * Filled from payerAuthEnrollReply_directoryServerTransactionID and independent of the
     * authentication transaction ID above.
     */
    public void setPayerAuthEnrollReplyDirectoryServerTransactionID(String payerAuthEnrollReplyDirectoryServerTransactionID) {
        this.payerAuthEnrollReplyDirectoryServerTransactionID = payerAuthEnrollReplyDirectoryServerTransactionID;
    }

    public String getPayerAuthEnrollReplyDirectoryServerTransactionID() {
        return payerAuthEnrollReplyDirectoryServerTransactionID;
    }

    /**
     * Held as a plain String rather than a parsed URL, so a malformed value passes through
     * unchanged.
     */
    public void setPayerAuthEnrollReplyAcsURL(String payerAuthEnrollReplyAcsURL) {
        this.payerAuthEnrollReplyAcsURL = payerAuthEnrollReplyAcsURL;
    }

    public String getPayerAuthEnrollReplyAcsURL() {
        return payerAuthEnrollReplyAcsURL;
    }

    /**
     * A String here, while CheckResponse keeps its own reasonCode as an int. The two fields are
     * never linked.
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
     * Text as received; nothing in this class parses or compares version numbers.
     */
    public void setPayerAuthEnrollReplySpecificationVersion(String payerAuthEnrollReplySpecificationVersion) {
        this.payerAuthEnrollReplySpecificationVersion = payerAuthEnrollReplySpecificationVersion;
    }

    public String getPayerAuthEnrollReplySpecificationVersion() {
        return payerAuthEnrollReplySpecificationVersion;
    }

    /**
     * A String rather than a boolean, so the reply's exact spelling is kept and callers must match
     * it as text.
     */
    public void setPayerAuthEnrollReplyChallengeRequired(String payerAuthEnrollReplyChallengeRequired) {
        this.payerAuthEnrollReplyChallengeRequired = payerAuthEnrollReplyChallengeRequired;
    }

    public String getPayerAuthEnrollReplyChallengeRequired() {
        return payerAuthEnrollReplyChallengeRequired;
    }

    @Override
    public String toString() {
        // Builds one line in declaration order, using the JSON key names as labels and quoting
        // each value. Concatenating an unset field yields the text null, so an empty object prints
        // decision = 'null' and so on.
        return "CheckData{" +
                        "decision = '" + decision + '\'' +
                        ",payerAuthEnrollReply_authenticationTransactionID = '" + payerAuthEnrollReplyAuthenticationTransactionID + '\'' +
                        ",merchantReferenceCode = '" + merchantReferenceCode + '\'' +
                        ",payerAuthEnrollReply_veresEnrolled = '" + payerAuthEnrollReplyVeresEnrolled + '\'' +
                        ",payerAuthEnrollReply_reasonCode = '" + payerAuthEnrollReplyReasonCode + '\'' +
                        ",payerAuthEnrollReply_paReq = '" + payerAuthEnrollReplyPaReq + '\'' +
                        ",requestID = '" + requestID + '\'' +
                        ",payerAuthEnrollReply_directoryServerTransactionID = '" + payerAuthEnrollReplyDirectoryServerTransactionID + '\'' +
                        ",payerAuthEnrollReply_acsURL = '" + payerAuthEnrollReplyAcsURL + '\'' +
                        ",reasonCode = '" + reasonCode + '\'' +
                        ",requestToken = '" + requestToken + '\'' +
                        ",payerAuthEnrollReply_specificationVersion = '" + payerAuthEnrollReplySpecificationVersion + '\'' +
                        ",payerAuthEnrollReply_challengeRequired = '" + payerAuthEnrollReplyChallengeRequired + '\'' +
                   "}";
    }
}
