/*
 * Declares callbacks for adding a device. Success returns the device id, the current device limit
 * and the isCreateParadoxInmediate flag.
 */
package seldetro.com.ihagroy.views.devices;

public interface DeviceAddSyncView {
    void successDeviceAdd(String id_device, int actualLimitDevices, boolean isCreateParadoxInmediate);

    void failedDeviceAdd(String communicationError);
}
