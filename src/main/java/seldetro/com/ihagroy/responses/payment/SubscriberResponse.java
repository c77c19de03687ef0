/*
 * Reply wrapper carrying one subscriber as data. No code here sets any field, so all keep their
 * defaults until filled from outside.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.Subscriber;

/**
 * The subscriber record.
 */
public class SubscriberResponse {

    private int success;
    private int cod;
    private String message;
    private Subscriber data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public Subscriber getData() {
        return data;
    }
}
