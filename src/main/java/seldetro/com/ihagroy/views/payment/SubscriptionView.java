/*
 * Delivers one Subscription on success or a message on failure.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Subscription;

public interface SubscriptionView {

    void successGetSubcription(Subscription subscription);

    void failedGetSubcription(String message);

}
