/*
 * Callbacks for five wizard operations: password, siren time and activation mode updates, a
 * Domotics fetch, and adding a transmitter. The update successes return a message, with an int
 * value for siren time and mode, and the transmitter success adds a boolean added flag.
 */
package seldetro.com.ihagroy.views.devices.detail.wizard.setting;

import seldetro.com.ihagroy.entities.Domotics;

import java.util.List;

public interface DeviceSettingWizardView {

    void successUpdatePassword(String message);

    void failedUpdatePassword(String message);

    void successUpdateTimeSiren(String message, int value);

    void failedUpdateTimeSiren(String message);

    void successUpdateModeActivation(String message, int value);

    void failedUpdateModeActivation(String message);

    void successGetDomotics(List<Domotics> domotics);

    void failedGetDomotics(String message);

    void successAddTransmitter(String message, boolean added);

    void failedAddTransmitter(String message);
}
