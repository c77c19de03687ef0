/*
 * Pairs an id with its label. The constructor requires both, there is no no-arg constructor, and
 * the setters allow either value to change later.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * A receipt type: idcomprobante 1 is a boleta, 2 a factura. Passed as an extra, so Serializable.
 */
public class Voucher implements Serializable {

    private int idcomprobante;
    private String comprobante;

    public int getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(int idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    public String getComprobante() {
        return comprobante;
    }

    public void setComprobante(String comprobante) {
        this.comprobante = comprobante;
    }

    /**
     * Nothing checks the id, so a value other than 1 or 2 is accepted as is.
     */
    public Voucher(int idcomprobante, String comprobante) {
        this.idcomprobante = idcomprobante;
        this.comprobante = comprobante;
    }
}
