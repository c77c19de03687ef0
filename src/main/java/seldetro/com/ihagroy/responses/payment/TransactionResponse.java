/*
 * Envelope whose data is a list of payment transactions. Only getters exist, so a field nothing
 * has filled reads as 0 or null.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.TransactionPay;

import java.util.List;

/**
 * Payment transactions of the subscriber.
 */
public class TransactionResponse {

    private int success;
    private int cod;
    private String message;
    /**
     * Returned as held, not copied, by getData.
     */
    private List<TransactionPay> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<TransactionPay> getData() {
        return data;
    }
}
