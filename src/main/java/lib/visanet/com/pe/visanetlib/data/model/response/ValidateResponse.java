package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Objeto de la respuesta validacion
 *
 */
@SuppressWarnings("unused")
public class ValidateResponse {

    /**
     * Descripcion de la decision de antifraude
     */
    private String decision;

    /**
     * Descripcion de la informacion en objeto de la decision de antifraude
     */
    private ValidateData data;

    /**
     * Descripcion de la razon de la decision de antifraude
     */
    private int reasonCode;

    /**
     * Decision appears both here and inside the nested data, and nothing here keeps the two in
     * step.
     */
    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getDecision() {
        return decision;
    }

    public void setData(ValidateData data) {
        this.data = data;
    }

    public ValidateData getData() {
        return data;
    }

    /**
     * A missing reason code reads as 0, which cannot be told apart from a real 0.
     */
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    @Override
    public String toString() {
        return "ValidateResponse{" +
                        "decision = '" + decision + '\'' +
                        ",data = '" + data + '\'' +
                        ",reasonCode = '" + reasonCode + '\'' +
                   "}";
    }
}
