/*
 * Reads and updates the partition setting; the update success reports the partition id as an int
 * alongside the message and the AdvancedConfiguration.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.setting;

import seldetro.com.ihagroy.entities.AdvancedConfiguration;

public interface DeviceSettingPartitionView {

    void successUpdatePartition(String message, int partitionId, AdvancedConfiguration advancedConfiguration);

    void failedUpdatePartition(String message);

    void successGetPartition(AdvancedConfiguration advancedConfiguration);

    void failedGetPartition(String message);
}
