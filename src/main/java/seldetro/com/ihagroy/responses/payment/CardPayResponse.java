/*
 * Reply wrapper with a status pair (success, cod), a message and the list of saved cards. Nothing
 * here assigns the fields, so each stays 0 or null unless filled from outside.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.CardPay;

import java.util.List;

/**
 * Saved payment cards of the subscriber.
 */
public class CardPayResponse {

    private int success;
    private int cod;
    private String message;
    /**
     * getData hands back this list itself, not a copy.
     */
    private List<CardPay> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<CardPay> getData() {
        return data;
    }
}
