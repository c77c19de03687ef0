/*
 * Envelope whose data is one subscription. There are no setters or constructor arguments, so the
 * fields hold 0 or null unless set from outside.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.Subscription;

/**
 * One subscription.
 */
public class SubscriptionResponse {

    private int success;
    private int cod;
    private String message;
    private Subscription data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public Subscription getData() {
        return data;
    }
}
