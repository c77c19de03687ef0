/*
 * Callbacks for reading and updating the auto-arm setting; both successes hand back an
 * AdvancedConfiguration, and the update success also passes a message.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.setting;

import seldetro.com.ihagroy.entities.AdvancedConfiguration;

public interface DeviceSettingAutoArmView {

    void successUpdateAutoArm(String message, AdvancedConfiguration advancedConfiguration);

    void failedUpdateAutoArm(String message);

    void successGetAutoArm(AdvancedConfiguration advancedConfiguration);

    void failedGetAutoArm(String message);

}
