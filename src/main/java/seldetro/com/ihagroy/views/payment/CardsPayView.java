/*
 * Callbacks for listing, deleting, adding and setting a default CardPay. The default-change
 * success reports the card id, while the delete and add successes carry nothing.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.CardPay;

import java.util.List;

public interface CardsPayView {

    void successGetCardsPay(List<CardPay> cardPays);

    void failedGetCardsPay(String message);

    void successDeleteCardPay();

    void failedDeleteCardPay(String message);

    void successAddCardPay();

    void failedAddCardPay(String message);

    void successUpdateCardPayDefault(int cardPayId);

    void failedUpdateCardPayDefault(String message);


}
