/*
 * Same envelope as the other payment replies, with a list of service products as data. There are
 * no setters, so data is null rather than empty until filled from outside.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.ServiceProductPay;

import java.util.List;

/**
 * Service products of a category or one product by id.
 */
public class ServiceProductPayResponse {

    private int success;
    private int cod;
    private String message;
    /**
     * getData returns this list directly, so a caller that edits it edits this object.
     */
    private List<ServiceProductPay> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<ServiceProductPay> getData() {
        return data;
    }
}
