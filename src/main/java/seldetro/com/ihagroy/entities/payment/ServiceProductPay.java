/*
 * Bean for one product; every field except idservicioproductopago has a setter. For Java
 * serialization the runtime list in beneficios must itself be serializable, as ArrayList is;
 * Benefit being Serializable is not enough on its own.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;
import java.util.List;

/**
 * A service product offered for subscription: name, image, price, currency, period and benefits.
 * Passed as an extra, so Serializable.
 */
public class ServiceProductPay implements Serializable {

    private int idservicioproductopago;
    private String servicioproducto;
    private String urlimg;
    /**
     * A binary double, so amounts such as 0.1 are not exact; round when formatting or comparing
     * prices.
     */
    private double precio;
    private String moneda;
    private int periodo;
    private List<Benefit> beneficios;

    public int getIdservicioproductopago() {
        return idservicioproductopago;
    }

    public String getServicioproducto() {
        return servicioproducto;
    }

    public void setServicioproducto(String servicioproducto) {
        this.servicioproducto = servicioproducto;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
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

    /**
     * Returns the stored list, not a copy, so changes made by the caller show in this object; it
     * is null when never set.
     */
    public List<Benefit> getBeneficios() {
        return beneficios;
    }

    public void setBeneficios(List<Benefit> beneficios) {
        this.beneficios = beneficios;
    }
}
