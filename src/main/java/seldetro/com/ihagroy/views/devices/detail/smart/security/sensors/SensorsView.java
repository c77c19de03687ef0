/*
 * Success and failure callbacks for listing Sensor objects and for bypass, edit, P2P edit and
 * wizard name updates. Besides the list, the only success data are the P2P cause string and the
 * updated name and alias.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.security.sensors;

import seldetro.com.ihagroy.entities.Sensor;

import java.util.List;

public interface SensorsView {

    void successGetSensors(List<Sensor> sensors);

    void failedGetSensors(String message);

    void successBypassed();

    void failedBypassed(String message);

    void successEdit();

    void failedEdit(String message);

    void successEditP2P(String cause);

    void failedEditP2P(String message);

    void successUpdateNameWizard(String name, String alias);

    void failedNameWizard(String message);

}
