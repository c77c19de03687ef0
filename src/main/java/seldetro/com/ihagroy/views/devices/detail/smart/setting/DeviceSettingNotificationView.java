/*
 * Callbacks for listing notification settings and for three updates. The general update returns a
 * full AdvancedConfiguration, while the BipArmDisarm and ReportParallel updates return only a
 * message and an int status.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.setting;

import seldetro.com.ihagroy.entities.AdvancedConfiguration;

public interface DeviceSettingNotificationView {

    void successList(AdvancedConfiguration advancedConfiguration);

    void failedList(String message);

    void successUpdateNotification(String message, AdvancedConfiguration advancedConfiguration);

    void failedUpdateNotification(String message);

    void successUpdateNotificationBipArmDisarm(String message, int status);

    void failedUpdateNotificationBipArmDisarm(String message);

    void successUpdateNotificationReportParallel(String message, int status);

    void failedUpdateNotificationReportParallel(String message);

}
