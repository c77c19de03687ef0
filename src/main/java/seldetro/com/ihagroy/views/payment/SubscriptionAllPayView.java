/*
 * Callbacks for listing all subscriptions or those of one category, updating a device alias and
 * cancelling a subscription. The alias success echoes the device id and alias, and the cancel
 * success carries nothing.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Subscription;

import java.util.List;

public interface SubscriptionAllPayView {

    void successGetSubscriptionAll(List<Subscription> subscriptionList);

    void failedGetSubscriptionAll(String message);

    void successGetSubscriptionCategory(List<Subscription> subscriptionList);

    void failedGetSubscriptionCategory(String message);

    void successUpdateAlias(String deviceId, String alias);

    void failedUpdateAlias(String message);

    void successCancelSubsription();

    void failedCancelSubsription(String message);
}
