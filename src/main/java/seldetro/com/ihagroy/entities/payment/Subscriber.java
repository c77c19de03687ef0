/*
 * Bean with a getter and setter for every field, so a subscriber can be read from the backend or
 * assembled locally field by field before it is sent. Ints default to 0 and strings to null until
 * set, and all fields are ints or Strings, so default serialization needs no extra code.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * The paying person of the payment backend (suscriptor). Held inside TransactionPay, so
 * Serializable.
 */
public class Subscriber implements Serializable {

    /**
     * Two separate ids, each 0 until set; nothing here ties one to the other.
     */
    private int idsuscriptor;
    private int idusuariosistema;
    /**
     * The name is split into three parts; a display name must join nombre, apepaterno and
     * apematerno, skipping any that are null.
     */
    private String nombre;
    private String apepaterno;
    private String apematerno;
    private String nrodocumento;
    /**
     * Contact data is stored as given; no mail or phone format is checked.
     */
    private String correo;
    private String nromovil;
    private String nrotelefono;
    private String pais;
    private String direccion;
    /**
     * Coordinates are text, as in Company, so a caller must parse them before any numeric use.
     */
    private String latitud;
    private String longitud;
    private String codigopostal;
    /**
     * Free text; no fixed set of values is enforced.
     */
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

    /**
     * Setters assign without validation, so empty or null values pass through unchanged.
     */
    public void setIdsuscriptor(int idsuscriptor) {
        this.idsuscriptor = idsuscriptor;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApepaterno(String apepaterno) {
        this.apepaterno = apepaterno;
    }

    public void setApematerno(String apematerno) {
        this.apematerno = apematerno;
    }

    public void setNrodocumento(String nrodocumento) {
        this.nrodocumento = nrodocumento;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setNromovil(String nromovil) {
        this.nromovil = nromovil;
    }

    public void setNrotelefono(String nrotelefono) {
        this.nrotelefono = nrotelefono;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setCodigopostal(String codigopostal) {
        this.codigopostal = codigopostal;
    }

    public void setEstadocivil(String estadocivil) {
        this.estadocivil = estadocivil;
    }
}
