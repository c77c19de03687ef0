package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * The paying person of the payment backend (suscriptor). Held inside TransactionPay, so
 * Serializable.
 */
public class Subscriber implements Serializable {

    private int idsuscriptor;
    private int idusuariosistema;
    private String nombre;
    private String apepaterno;
    private String apematerno;
    private String nrodocumento;
    private String correo;
    private String nromovil;
    private String nrotelefono;
    private String pais;
    private String direccion;
    private String latitud;
    private String longitud;
    private String codigopostal;
    private String estadocivil;

    public int getIdsuscriptor() {
        return idsuscriptor;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApepaterno() {
        return apepaterno;
    }

    public String getApematerno() {
        return apematerno;
    }

    public String getNrodocumento() {
        return nrodocumento;
    }

    public String getCorreo() {
        return correo;
    }

    public String getNromovil() {
        return nromovil;
    }

    public String getNrotelefono() {
        return nrotelefono;
    }

    public String getPais() {
        return pais;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getCodigopostal() {
        return codigopostal;
    }

    public String getEstadocivil() {
        return estadocivil;
    }
}
