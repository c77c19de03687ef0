/*
 * Callbacks for two updates, arc and time, whose successes return only the resulting int status or
 * value.
 */
package seldetro.com.ihagroy.views.devices.detail.wizard.setting;

public interface DeviceSettingArcView {

    void successUpdateArc(int status);

    void failedUpdateArc(String message);

    void successUpdateTime(int value);

    void failedUpdateTime(String message);

}
