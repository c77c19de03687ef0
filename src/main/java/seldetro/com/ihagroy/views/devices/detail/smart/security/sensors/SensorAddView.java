/*
 * Success and failure callbacks for fetching a sensor code with a boolean status flag, and for
 * adding a sensor.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.security.sensors;

public interface SensorAddView {

    void successGetCodeSensor(boolean status, String code);

    void failedGetCodeSensor(String message);

    void successAdd(String message);

    void failedAdd(String message);

}
