/*
 * Mutable serializable holder for a flat set of values plus two nested objects, Company and
 * Subscriber, each read and written through plain accessors with no validation and no derived
 * values. The two amount fields are boxed Double and may be null, unlike the int counters and
 * identifiers, which start at 0. contable is a boolean, while pendiente and domiciliado are ints
 * with no range check, so any int is kept as given. The nested objects are held by reference, so
 * changes made to them elsewhere are visible through this object.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * Default serialization includes the Company and Subscriber references. Those types must be
 * serializable whenever these fields are non-null, or writing an instance throws
 * NotSerializableException.
 */
public class TransactionPay implements Serializable {
    private int idsuscriptor;
    private String numerotarjeta;
    private String tipotarjeta;
    /**
     * cuotas and cantidad are unchecked ints, so zero or negative counts are stored exactly as
     * supplied.
     */
    private int cuotas;
    private int idusuariosistema;
    private String divisa;
    /**
     * Boxed Double: it stays null until set. Passing getMonto() to a double parameter or using it
     * in arithmetic unboxes it, which throws NullPointerException when the value is null.
     */
    private Double monto;
    private String marca;
    private String canal;
    private boolean contable;
    private String numerocompra;
    private String firma;
    private String idtransaccion;
    private String idtokentarjeta;
    private String codigocamara;
    private String servicioproducto;
    private int idservicioproductopago;
    private String descripcion;
    private String codigo;
    /**
     * Both are Strings rather than numbers, so any arithmetic with them must parse first and
     * handle null or non-numeric text.
     */
    private String descuento;
    private String cupon;
    private String fechapago;
    private int cantidad;
    private int idcomprobante;
    private String comentario;
    private int idsuscripcionpersona;
    private int idpagotransaccion;
    private int pendiente;
    private int idapp;
    /**
     * A String here, whereas Subscription stores periodo as an int, so moving the value between
     * the two classes needs formatting one way and parsing the other.
     */
    private String periodo;
    /**
     * Typed as Company, unlike the String field of the same name on Subscription. This class also
     * keeps idcomprobante, tipocomprobante and nrocomprobante as separate fields, and nothing here
     * keeps them consistent with this object.
     */
    private Company comprobante;
    private int idcomerciante;
    private Subscriber persona;
    private String tipocomprobante;
    private String nrocomprobante;
    private int idtarjetapago;
    private int domiciliado;
    /**
     * A second nullable amount kept independently of monto. Nothing here relates the two, so a
     * caller that needs them to agree must set both.
     */
    private Double montoniubiz;

    public int getIdtarjetapago() {
        return idtarjetapago;
    }

    public void setIdtarjetapago(int idtarjetapago) {
        this.idtarjetapago = idtarjetapago;
    }

    public int getIdpagotransaccion() {
        return idpagotransaccion;
    }

    public void setIdpagotransaccion(int idpagotransaccion) {
        this.idpagotransaccion = idpagotransaccion;
    }

    public int getIdservicioproductopago() {
        return idservicioproductopago;
    }

    public void setIdservicioproductopago(int idservicioproductopago) {
        this.idservicioproductopago = idservicioproductopago;
    }

    public int getIdcomerciante() {
        return idcomerciante;
    }

    public void setIdcomerciante(int idcomerciante) {
        this.idcomerciante = idcomerciante;
    }

    public int getIdsuscriptor() {
        return idsuscriptor;
    }

    public void setIdsuscriptor(int idsuscriptor) {
        this.idsuscriptor = idsuscriptor;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public String getNumerotarjeta() {
        return numerotarjeta;
    }

    public void setNumerotarjeta(String numerotarjeta) {
        this.numerotarjeta = numerotarjeta;
    }

    public String getTipotarjeta() {
        return tipotarjeta;
    }

    public void setTipotarjeta(String tipotarjeta) {
        this.tipotarjeta = tipotarjeta;
    }

    public String getDivisa() {
        return divisa;
    }

    public void setDivisa(String divisa) {
        this.divisa = divisa;
    }

    public Double getMonto() {
        return monto;
    }

    /**
     * Accepts null, which is the only way to return the amount to its unset state. Autoboxing lets
     * a plain double argument be passed directly.
     */
    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public int getCuotas() {
        return cuotas;
    }

    public void setCuotas(int cuotas) {
        this.cuotas = cuotas;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    /**
     * The is prefix means bean-style mappers see a property named contable through isContable.
     */
    public boolean isContable() {
        return contable;
    }

    public void setContable(boolean contable) {
        this.contable = contable;
    }

    public String getNumerocompra() {
        return numerocompra;
    }

    public void setNumerocompra(String numerocompra) {
        this.numerocompra = numerocompra;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getIdtransaccion() {
        return idtransaccion;
    }

    public void setIdtransaccion(String idtransaccion) {
        this.idtransaccion = idtransaccion;
    }

    public String getIdtokentarjeta() {
        return idtokentarjeta;
    }

    public void setIdtokentarjeta(String idtokentarjeta) {
        this.idtokentarjeta = idtokentarjeta;
    }

    public String getCodigocamara() {
        return codigocamara;
    }

    public void setCodigocamara(String codigocamara) {
        this.codigocamara = codigocamara;
    }

    public String getServicioproducto() {
        return servicioproducto;
    }

    public void setServicioproducto(String servicioproducto) {
        this.servicioproducto = servicioproducto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCupon() {
        return cupon;
    }

    public void setCupon(String cupon) {
        this.cupon = cupon;
    }

    public String getFechapago() {
        return fechapago;
    }

    public void setFechapago(String fechapago) {
        this.fechapago = fechapago;
    }

    public int getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(int idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescuento() {
        return descuento;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getIdsuscripcionpersona() {
        return idsuscripcionpersona;
    }

    public void setIdsuscripcionpersona(int idsuscripcionpersona) {
        this.idsuscripcionpersona = idsuscripcionpersona;
    }

    public int getPendiente() {
        return pendiente;
    }

    public void setPendiente(int pendiente) {
        this.pendiente = pendiente;
    }

    public int getIdapp() {
        return idapp;
    }

    public void setIdapp(int idapp) {
        this.idapp = idapp;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public Company getComprobante() {
        return comprobante;
    }

    public void setComprobante(Company comprobante) {
        this.comprobante = comprobante;
    }

    public Subscriber getPersona() {
        return persona;
    }

    /**
     * Passing null clears the nested object. Nothing here updates idsuscriptor or the other id
     * fields from it, so they can disagree with its contents.
     */
    public void setPersona(Subscriber persona) {
        this.persona = persona;
    }

    public String getTipocomprobante() {
        return tipocomprobante;
    }

    public void setTipocomprobante(String tipocomprobante) {
        this.tipocomprobante = tipocomprobante;
    }

    public String getNrocomprobante() {
        return nrocomprobante;
    }

    public void setNrocomprobante(String nrocomprobante) {
        this.nrocomprobante = nrocomprobante;
    }

    public int getDomiciliado() {
        return domiciliado;
    }

    public void setDomiciliado(int domiciliado) {
        this.domiciliado = domiciliado;
    }

    public Double getMontoniubiz() {
        return montoniubiz;
    }

    public void setMontoniubiz(Double montoniubiz) {
        this.montoniubiz = montoniubiz;
    }
}
