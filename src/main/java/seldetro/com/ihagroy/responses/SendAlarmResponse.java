/*
 * Holds three String values, bEstado, vMensaje and IdAboMensaje, which are read and written only
 * through getters and setters.
 */
package seldetro.com.ihagroy.responses;

public class SendAlarmResponse {

    private String bEstado;
    private String vMensaje;
    private String IdAboMensaje;

    public String getbEstado() {
        return bEstado;
    }

    public void setbEstado(String bEstado) {
        this.bEstado = bEstado;
    }

    public String getvMensaje() {
        return vMensaje;
    }

    public void setvMensaje(String vMensaje) {
        this.vMensaje = vMensaje;
    }

    public String getIdAboMensaje() {
        return IdAboMensaje;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment sets the field
     * without needing this.
     */
    public void setIdAboMensaje(String idAboMensaje) {
        IdAboMensaje = idAboMensaje;
    }
}
