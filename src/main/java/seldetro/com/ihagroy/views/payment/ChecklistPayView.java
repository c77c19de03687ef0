/*
 * Registering a subscription reports the subscription id or a failure message.
 */
package seldetro.com.ihagroy.views.payment;

public interface ChecklistPayView {

    void successRegisterSubscription(int subscriptionId);

    void failedRegisterSubscription(String message);

}
