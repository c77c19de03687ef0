/*
 * Mutable serializable value holder: each private field is read by its getter and replaced by its
 * setter, with no validation, formatting or cross-field rules, so whatever a caller stores is
 * exactly what later reads and serialization see. No call order is required. A new instance starts
 * with every int at 0, every String null and predeterminado false, and each field keeps that value
 * until its setter runs.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * Default Java serialization writes every non-transient field. None is marked transient, so every
 * value set on an instance, every String included, is carried in its serialized form.
 */
public class CardPay implements Serializable {
    /**
     * Identifier fields are primitive ints, so an unset one reads 0 rather than null, and callers
     * cannot tell a value that was never set from an explicit 0.
     */
    private int idsuscriptor;
    private String numero;
    private String marca;
    /**
     * Month and year are two separate Strings with no parsing, so leading zeros and the number of
     * digits are kept exactly as supplied, and malformed text is accepted silently.
     */
    private String mesexpiracion;
    private String anoexpiracion;
    private String cvv;
    private String alias;
    private String nombretitular;
    private String apellidotitular;
    private String emailtitular;
    private String numeromoviltitular;
    private int idapp;
    private int idusuariocreacion;
    private String status;
    private int idtarjetapago;
    private String tokenid;
    private String tipo;
    /**
     * A primitive boolean, so it defaults to false and its accessor uses the is prefix
     * (isPredeterminado) rather than get.
     */
    private boolean predeterminado;

    public int getIdtarjetapago() {
        return idtarjetapago;
    }

    /**
     * Setters assign directly and return void, so calls cannot be chained and the last call for a
     * field wins.
     */
    public void setIdtarjetapago(int idtarjetapago) {
        this.idtarjetapago = idtarjetapago;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public int getIdsuscriptor() {
        return idsuscriptor;
    }

    public void setIdsuscriptor(int idsuscriptor) {
        this.idsuscriptor = idsuscriptor;
    }

    public String getNumero() {
        return numero;
    }

    /**
     * The String is stored untouched. Any trimming, masking or digit checks must happen in the
     * caller.
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getMesexpiracion() {
        return mesexpiracion;
    }

    public void setMesexpiracion(String mesexpiracion) {
        this.mesexpiracion = mesexpiracion;
    }

    public String getAnoexpiracion() {
        return anoexpiracion;
    }

    public void setAnoexpiracion(String anoexpiracion) {
        this.anoexpiracion = anoexpiracion;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNombretitular() {
        return nombretitular;
    }

    public void setNombretitular(String nombretitular) {
        this.nombretitular = nombretitular;
    }

    public String getApellidotitular() {
        return apellidotitular;
    }

    public void setApellidotitular(String apellidotitular) {
        this.apellidotitular = apellidotitular;
    }

    public String getEmailtitular() {
        return emailtitular;
    }

    public void setEmailtitular(String emailtitular) {
        this.emailtitular = emailtitular;
    }

    public String getNumeromoviltitular() {
        return numeromoviltitular;
    }

    public void setNumeromoviltitular(String numeromoviltitular) {
        this.numeromoviltitular = numeromoviltitular;
    }

    public int getIdapp() {
        return idapp;
    }

    public void setIdapp(int idapp) {
        this.idapp = idapp;
    }

    public int getIdusuariocreacion() {
        return idusuariocreacion;
    }

    public void setIdusuariocreacion(int idusuariocreacion) {
        this.idusuariocreacion = idusuariocreacion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPredeterminado() {
        return predeterminado;
    }

    public void setPredeterminado(boolean predeterminado) {
        this.predeterminado = predeterminado;
    }
}
