/*
 * Envelope with a list of subscriptions as data. The class only reads its fields back, so data is
 * null, not an empty list, when nothing filled it.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.Subscription;

import java.util.List;

/**
 * Subscriptions of the subscriber.
 */
public class SubscriptionAllPayResponse {

    private int success;
    private int cod;
    private String message;
    private List<Subscription> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<Subscription> getData() {
        return data;
    }
}
