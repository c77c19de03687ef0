/*
 * Plain data holder with a getter or setter per field and no logic or validation. Every field is a
 * primitive or a String, so default Java serialization covers the whole object. Adding a field of
 * a non-Serializable type would make passing a Camera as an extra fail.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

/**
 * A camera as shown in the lists, copied field by field from CamerasReponse.Camara. Passed as an
 * extra, so Serializable.
 */
public class Camera implements Serializable {

    /**
     * An int, so it stays 0 when the source leaves it unset.
     */
    private int channel;
    /**
     * clave and usuario are stored exactly as given; nothing here encodes or checks them.
     */
    private String clave;
    private String codigo;
    private String descripcion;
    private String email;
    private int idabonado;
    /**
     * Held as a String, unlike the int idcamaraip in CameraAction, so matching a Camera to a
     * CameraAction needs a conversion.
     */
    private String idcamaraip;
    private int idmodelo;
    private int idproveedorcamara;
    private int idusuariosistema;
    private String nombre;
    private String tipo;
    private String usuario;
    /**
     * predeterminado and urlconect have setters only. Their values are stored and serialized with
     * the object but cannot be read back through this class.
     */
    private int predeterminado;
    private String urlconect;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public String getIdcamaraip() {
        return idcamaraip;
    }

    public void setIdcamaraip(String idcamaraip) {
        this.idcamaraip = idcamaraip;
    }

    public int getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(int idmodelo) {
        this.idmodelo = idmodelo;
    }

    public int getIdproveedorcamara() {
        return idproveedorcamara;
    }

    public void setIdproveedorcamara(int idproveedorcamara) {
        this.idproveedorcamara = idproveedorcamara;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setPredeterminado(int predeterminado) {
        this.predeterminado = predeterminado;
    }

    public void setUrlconect(String urlconect) {
        this.urlconect = urlconect;
    }
}
