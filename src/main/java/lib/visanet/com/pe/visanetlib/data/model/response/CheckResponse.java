package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Clase de la respuesta de Anti-fraudes
 *
 */
@SuppressWarnings("unused")
public class CheckResponse {

    /**
     * Descripcion de la decision de Anti-fraudes
     */
    private String decision;

    /**
     * Descripcion de la data Anti-Fraudes
     */
    private CheckData data;

    /**
     * Descripcion de la Razon de Anti-Fraudes
     */
    private int reasonCode;

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getDecision() {
        return decision;
    }

    /**
     * The nested data object is null when the response has no data block, so read it only after a
     * null check.
     */
    public void setData(CheckData data) {
        this.data = data;
    }

    public CheckData getData() {
        return data;
    }

    /**
     * The reason code here is an int while the nested data keeps reason codes as strings; a
     * missing value reads as 0, not null.
     */
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    @Override
    public String toString() {
        // The nested data prints through its own toString, wrapped in quotes.
        return "CheckResponse{" +
                        "decision = '" + decision + '\'' +
                        ",data = '" + data + '\'' +
                        ",reasonCode = '" + reasonCode + '\'' +
                   "}";
    }
}
