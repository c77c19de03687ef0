/*
 * Callbacks for fetching, adding and updating a Subscriber. The add success returns the subscriber
 * id, and the update success carries nothing.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Subscriber;

public interface SubscriberView {

    void successGetSubscriber(Subscriber subscriber);

    void failedGetSubscriber(String message);

    void successSubscriberAdd(int subscriberId);

    void failedSubscriberAdd(String message);

    void successSubscriberUpdate();

    void failedSubscriberUpdate(String message);

}
