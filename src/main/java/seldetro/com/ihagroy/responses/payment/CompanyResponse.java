/*
 * Reply wrapper whose payload is a single company object. The class has only getters, so every
 * field keeps its Java default until something outside sets it.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.Company;

/**
 * Invoice company of a subscription.
 */
public class CompanyResponse {

    private int success;
    private int cod;
    private String message;
    private Company data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public Company getData() {
        return data;
    }
}
