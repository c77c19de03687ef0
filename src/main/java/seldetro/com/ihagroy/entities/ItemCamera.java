/*
 * Carries one camera record as a Serializable bean, so the whole object can pass through Java
 * serialization. Each of its seventeen private fields has a plain getter or is-getter and a
 * setter, with no checks, and no field is derived from another. With no serialVersionUID declared,
 * the JVM computes one from the class shape, so adding, removing or retyping a field changes that
 * id and stops older serialized copies from loading.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

/**
 * Clase: ItemCamera
 *
 * <pre>
 *     <b>Descripción:</b>
 *     clase que me sirve como mapeador de datos recibidos.
 * </pre>
 *
 */
public class ItemCamera implements Serializable {

    /**
     * The camera id is a String, while the other ids here (model, subscriber, system user,
     * provider) are ints.
     */
    private String c_idcamaraip;
    private String c_email;
    private String c_codigocamara;
    private int c_estado_registro;
    private String c_usuario;
    private String c_nombrecamara;
    private String c_descripcion;
    private String c_clave;
    private String c_devicetype;
    private int c_channel;
    private int c_idproveedorcamara;
    /**
     * Stored exactly as given, with no parsing or format check.
     */
    private String c_url_conect;
    private int c_predeterminado;
    /**
     * Explicitly false, which matches Java's default for a boolean field. It is the only field
     * with an initializer, and unlike the others it is not printed by toString.
     */
    private boolean c_select = false;
    private int c_idmodelo;
    private int c_idabonado;
    private int c_idusuariosistema;

    /**
     * The accessors for c_idmodelo, c_idabonado and c_idusuariosistema come first, although those
     * fields are declared last.
     */
    public int getC_idmodelo() {
        return c_idmodelo;
    }

    public void setC_idmodelo(int c_idmodelo) {
        this.c_idmodelo = c_idmodelo;
    }

    public int getC_idabonado() {
        return c_idabonado;
    }

    public void setC_idabonado(int c_idabonado) {
        this.c_idabonado = c_idabonado;
    }

    public int getC_idusuariosistema() {
        return c_idusuariosistema;
    }

    public void setC_idusuariosistema(int c_idusuariosistema) {
        this.c_idusuariosistema = c_idusuariosistema;
    }

    public String getC_idcamaraip() {
        return c_idcamaraip;
    }

    public void setC_idcamaraip(String c_idcamaraip) {
        this.c_idcamaraip = c_idcamaraip;
    }

    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

    public String getC_codigocamara() {
        return c_codigocamara;
    }

    public void setC_codigocamara(String c_codigocamara) {
        this.c_codigocamara = c_codigocamara;
    }

    public int getC_estado_registro() {
        return c_estado_registro;
    }

    public void setC_estado_registro(int c_estado_registro) {
        this.c_estado_registro = c_estado_registro;
    }

    public String getC_usuario() {
        return c_usuario;
    }

    public void setC_usuario(String c_usuario) {
        this.c_usuario = c_usuario;
    }

    public String getC_nombrecamara() {
        return c_nombrecamara;
    }

    public void setC_nombrecamara(String c_nombrecamara) {
        this.c_nombrecamara = c_nombrecamara;
    }

    public String getC_descripcion() {
        return c_descripcion;
    }

    public void setC_descripcion(String c_descripcion) {
        this.c_descripcion = c_descripcion;
    }

    public String getC_clave() {
        return c_clave;
    }

    public void setC_clave(String c_clave) {
        this.c_clave = c_clave;
    }

    public String getC_devicetype() {
        return c_devicetype;
    }

    public void setC_devicetype(String c_devicetype) {
        this.c_devicetype = c_devicetype;
    }

    public int getC_channel() {
        return c_channel;
    }

    public void setC_channel(int c_channel) {
        this.c_channel = c_channel;
    }

    public int getC_idproveedorcamara() {
        return c_idproveedorcamara;
    }

    public void setC_idproveedorcamara(int c_idproveedorcamara) {
        this.c_idproveedorcamara = c_idproveedorcamara;
    }

    public String getC_url_conect() {
        return c_url_conect;
    }

    public void setC_url_conect(String c_url_conect) {
        this.c_url_conect = c_url_conect;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style mappers see the property as c_select.
     */
    public boolean isC_select() {
        return c_select;
    }

    public void setC_select(boolean c_select) {
        this.c_select = c_select;
    }

    public int getC_predeterminado() {
        return c_predeterminado;
    }

    public void setC_predeterminado(int c_predeterminado) {
        this.c_predeterminado = c_predeterminado;
    }

    /**
     * The label reads ItemAllCamara rather than the class name. c_predeterminado is an int but is
     * printed inside quotes, for example c_predeterminado='1'. c_select, c_idmodelo, c_idabonado
     * and c_idusuariosistema are not printed.
     */
    @Override
    public String toString() {
        return "ItemAllCamara{" +
                "c_idcamaraip='" + c_idcamaraip + '\'' +
                ", c_email='" + c_email + '\'' +
                ", c_codigocamara='" + c_codigocamara + '\'' +
                ", c_estado_registro=" + c_estado_registro +
                ", c_usuario='" + c_usuario + '\'' +
                ", c_nombrecamara='" + c_nombrecamara + '\'' +
                ", c_descripcion='" + c_descripcion + '\'' +
                ", c_clave='" + c_clave + '\'' +
                ", c_devicetype='" + c_devicetype + '\'' +
                ", c_channel=" + c_channel +
                ", c_idproveedorcamara=" + c_idproveedorcamara +
                ", c_url_conect='" + c_url_conect + '\'' +
                ", c_predeterminado='" + c_predeterminado + '\'' +
                '}';
    }
}
