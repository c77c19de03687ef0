/*
 * Declares the success and failure pair for updating the wizard mode, and each one carries a
 * message string.
 */
package seldetro.com.ihagroy.views.devices;

public interface DeviceAddModeView {
    void successUpdateModeWizard(String message);

    void failedUpdateModeWizard(String communicationError);
}
