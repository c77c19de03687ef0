/*
 * Holds an order id, a JWT id and a token as three Strings, each with a plain setter and getter.
 * toString prints all three, and an unset value shows as 'null' inside quotes.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Clase del Objeto De la respuesta de Antifraude
 *
 */
@SuppressWarnings("unused")
public class MpiInitResponse {

    /**
     * Descripcion del orderId
     */
    private String orderId;

    /**
     * Descripcion del identificador del JWT
     */
    private String jwtId;

    /**
     * Descripcion del token
     */
    private String token;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setJwtId(String jwtId) {
        this.jwtId = jwtId;
    }

    public String getJwtId() {
        return jwtId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "MpiInitResponse{" +
                        "orderId = '" + orderId + '\'' +
                        ",jwtId = '" + jwtId + '\'' +
                        ",token = '" + token + '\'' +
                   "}";
    }
}
