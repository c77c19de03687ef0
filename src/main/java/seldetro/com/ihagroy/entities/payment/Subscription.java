/*
 * Mutable serializable holder for one record's scalar values plus two nested lists, each exposed
 * through a plain getter and setter with no validation or derived values. Prices are a primitive
 * double, dates are unparsed Strings, and identifiers are ints that start at 0. The two lists are
 * stored and returned by reference, so whoever holds a list shares it with this object. expanded
 * is the only field given an explicit initial value.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;
import java.util.List;

/**
 * Default serialization also writes the nested lists. Their list implementations and their
 * ServiceProductPay and Benefit elements must therefore be serializable whenever the lists are
 * non-null, or writing the object throws NotSerializableException.
 */
public class Subscription implements Serializable {
    private int idsuscripcionpersona;
    private int idusuariosistema;
    private int idpersona;
    private String primernombre;
    private String apematerno;
    private int idservicioproductopago;
    private String servicioproducto;
    /**
     * Stored as a binary double, so values such as 0.1 are approximate, and sums or equality
     * checks built on this field can show rounding drift.
     */
    private double precio;
    private String tipo;
    private int idcomprobante;
    private String comprobante;
    /**
     * Plain int identifiers with no range check: 0, negative and duplicate values are all stored
     * as given.
     */
    private int idempresa;
    private String estadoregistro;
    /**
     * Both date fields are Strings with no parsing. Sorting or comparing them works only as far as
     * the caller's chosen format allows, and an empty or malformed value is kept without
     * complaint.
     */
    private String fechainicio;
    private String fechaproximopago;
    private int idsuscripcioncamara;
    private String codigocamara;
    /**
     * Null until set, so code that iterates it must handle null as well as an empty list.
     */
    private List<ServiceProductPay> servicioproductos;
    private String alias;
    private String urlimg;
    private String moneda;
    /**
     * An int here, while the periodo field of TransactionPay in the same package is a String, so
     * copying between the two needs a conversion.
     */
    private int periodo;
    private String descripcion;
    private String idhikvision;
    private List<Benefit> beneficios;
    /**
     * The explicit false equals the default every boolean field already gets, so removing the
     * initializer would not change behaviour.
     */
    private boolean expanded=false;
    private int idsuscripcionlicenciapanel;
    private String macabonado;
    private int idcategoria;
    private int totaldispositivos;

    public int getIdsuscripcionpersona() {
        return idsuscripcionpersona;
    }

    public void setIdsuscripcionpersona(int idsuscripcionpersona) {
        this.idsuscripcionpersona = idsuscripcionpersona;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public int getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    public String getPrimernombre() {
        return primernombre;
    }

    public void setPrimernombre(String primernombre) {
        this.primernombre = primernombre;
    }

    public String getApematerno() {
        return apematerno;
    }

    public void setApematerno(String apematerno) {
        this.apematerno = apematerno;
    }

    public int getIdservicioproductopago() {
        return idservicioproductopago;
    }

    public void setIdservicioproductopago(int idservicioproductopago) {
        this.idservicioproductopago = idservicioproductopago;
    }

    public String getServicioproducto() {
        return servicioproducto;
    }

    public void setServicioproducto(String servicioproducto) {
        this.servicioproducto = servicioproducto;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(int idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    /**
     * comprobante is a String here but a Company object on TransactionPay, so the same property
     * name carries different types across the two classes and cannot be copied directly.
     */
    public String getComprobante() {
        return comprobante;
    }

    public void setComprobante(String comprobante) {
        this.comprobante = comprobante;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public String getEstadoregistro() {
        return estadoregistro;
    }

    public void setEstadoregistro(String estadoregistro) {
        this.estadoregistro = estadoregistro;
    }

    public String getFechainicio() {
        return fechainicio;
    }

    public void setFechainicio(String fechainicio) {
        this.fechainicio = fechainicio;
    }

    public String getFechaproximopago() {
        return fechaproximopago;
    }

    public void setFechaproximopago(String fechaproximopago) {
        this.fechaproximopago = fechaproximopago;
    }

    public int getIdsuscripcioncamara() {
        return idsuscripcioncamara;
    }

    public void setIdsuscripcioncamara(int idsuscripcioncamara) {
        this.idsuscripcioncamara = idsuscripcioncamara;
    }

    public String getCodigocamara() {
        return codigocamara;
    }

    public void setCodigocamara(String codigocamara) {
        this.codigocamara = codigocamara;
    }

    public List<ServiceProductPay> getServicioproductos() {
        return servicioproductos;
    }

    /**
     * Stores the caller's list reference without copying it. Later additions or removals made
     * through that reference show up here, and the reverse also holds.
     */
    public void setServicioproductos(List<ServiceProductPay> servicioproductos) {
        this.servicioproductos = servicioproductos;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public int getPeriodo() {
        return periodo;
    }

    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIdhikvision() {
        return idhikvision;
    }

    public void setIdhikvision(String idhikvision) {
        this.idhikvision = idhikvision;
    }

    /**
     * Returns the stored reference itself, so mutating the returned list changes what this object
     * holds. It returns null if no list was ever set.
     */
    public List<Benefit> getBeneficios() {
        return beneficios;
    }

    public void setBeneficios(List<Benefit> beneficios) {
        this.beneficios = beneficios;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIdsuscripcionlicenciapanel() {
        return idsuscripcionlicenciapanel;
    }

    public void setIdsuscripcionlicenciapanel(int idsuscripcionlicenciapanel) {
        this.idsuscripcionlicenciapanel = idsuscripcionlicenciapanel;
    }

    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public int getIdcategoria() {
        return idcategoria;
    }

    public void setIdcategoria(int idcategoria) {
        this.idcategoria = idcategoria;
    }

    public int getTotaldispositivos() {
        return totaldispositivos;
    }

    public void setTotaldispositivos(int totaldispositivos) {
        this.totaldispositivos = totaldispositivos;
    }
}
