/*
 * Same shape as the auto-arm contract but for auto-disarm: the get and update successes both carry
 * an AdvancedConfiguration, and the update adds a message string.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.setting;

import seldetro.com.ihagroy.entities.AdvancedConfiguration;

public interface DeviceSettingAutoDisarmView {

    void successUpdateAutoDisarm(String message, AdvancedConfiguration advancedConfiguration);

    void failedUpdateAutoDisarm(String message);

    void successGetAutoDisarm(AdvancedConfiguration advancedConfiguration);

    void failedGetAutoDisarm(String message);

}
