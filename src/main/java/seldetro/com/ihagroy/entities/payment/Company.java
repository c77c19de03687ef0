/*
 * Bean of invoice fields with getters for all and setters for most. idsuscripcionpersona,
 * idempresa, departamento, provincia and distrito can only be read, so they come from the backend
 * or a stream, and an instance built locally leaves them 0 or null. Every field is an int or a
 * String, so default Java serialization handles the class with no extra code.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * Invoice (factura) data of a subscription: the company and its address. Passed as an extra, so
 * Serializable.
 */
public class Company implements Serializable {

    /**
     * Read-only ids; they are 0 when absent, which is also what a locally built instance holds.
     */
    private int idsuscripcionpersona;
    /**
     * Unlike the other ids, this one has a setter, so the receipt type can be switched after the
     * object is created.
     */
    private int idcomprobante;
    private int idempresa;
    private String empresa;
    private String ruc;
    private String correo;
    private String nrotelefono;
    private String nromovil;
    private String pais;
    /**
     * Region names have getters only, so edits can change direccion and codigopostal but not
     * these.
     */
    private String departamento;
    private String provincia;
    private String distrito;
    private String direccion;
    private String codigopostal;
    /**
     * Coordinates are kept as text; a caller needing numbers must parse them, and parsing null or
     * non-numeric text throws.
     */
    private String latitud;
    private String longitud;

    public int getIdsuscripcionpersona() {
        return idsuscripcionpersona;
    }

    public int getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(int idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getNrotelefono() {
        return nrotelefono;
    }

    public void setNrotelefono(String nrotelefono) {
        this.nrotelefono = nrotelefono;
    }

    public String getNromovil() {
        return nromovil;
    }

    public void setNromovil(String nromovil) {
        this.nromovil = nromovil;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getDepartamento() {
        return departamento;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getDistrito() {
        return distrito;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCodigopostal() {
        return codigopostal;
    }

    public void setCodigopostal(String codigopostal) {
        this.codigopostal = codigopostal;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }
}
