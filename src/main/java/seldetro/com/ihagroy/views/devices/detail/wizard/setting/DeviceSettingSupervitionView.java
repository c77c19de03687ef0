/*
 * A single update callback pair; success reports a message plus the supervised and alarm flags.
 */
package seldetro.com.ihagroy.views.devices.detail.wizard.setting;

public interface DeviceSettingSupervitionView {

    void successUpdateSupervition(String message, boolean supervised, boolean alarm);

    void failedUpdateSupervition(String message);
}
