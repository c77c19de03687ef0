/*
 * Declares callbacks for deactivating an alert, sending it, and sending its detail. The send
 * success passes an int enabled value, and each failure passes a message string.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.alert;

public interface AlertView {
    void successDeactivate(String message);

    void successSend(int enabled);

    void successSendDetail();


    void failedDeactivate(String communicationError);

    void failedSend(String message);

    // --------------------- SEND ---------------------

    void failedSendDetail(String message);
}
