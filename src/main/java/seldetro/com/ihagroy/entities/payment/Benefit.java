/*
 * Exposes only idbeneficio, with no setter or constructor, so the value comes from deserialization
 * and is 0 when absent.
 */
package seldetro.com.ihagroy.entities.payment;

import java.io.Serializable;

/**
 * One benefit of a service product, identified by idbeneficio. Serializable like the products that
 * hold it.
 */
public class Benefit implements Serializable {

    private int idbeneficio;

    public int getIdbeneficio() {
        return idbeneficio;
    }
}
