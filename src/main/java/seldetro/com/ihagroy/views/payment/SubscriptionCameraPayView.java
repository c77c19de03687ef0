/*
 * Callbacks for fetching a camera Subscription, cancelling it and registering a camera
 * subscription. Only the fetch success carries data; the cancel and register successes take no
 * arguments.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Subscription;

public interface SubscriptionCameraPayView {

    void successGetSubscriptionCamera(Subscription subscription);

    void failedGetSubscriptionCamera(String message);

    void successCancelSubscriptionCamera();

    void failedCancelSubscriptionCamera(String message);

    void successRegisterCameraSubscription();

    void failedRegisterCameraSubscription(String message);

}
