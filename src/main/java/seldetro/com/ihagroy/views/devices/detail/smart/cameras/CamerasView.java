/*
 * Declares callbacks for a device's cameras: resolving a supplier, adding a camera, adding a
 * not-yet-existent one, removing, listing, and counting the user's cameras. The supplier success
 * returns a message plus an int supplier value. The not-existent add returns a supplier id and a
 * total. Every success has a failure counterpart that takes a message.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.cameras;

import seldetro.com.ihagroy.entities.Camera;

import java.util.List;

public interface CamerasView {
    void successGetSupplier(String message, int supplier);

    void successCameraAdd();

    void successCameraAddNotExistent(String id_supplier, int total);

    void successRemove();

    void successGetCameras(List<Camera> cameras);

    void successGetCameraTotalUser(int totalCameras);


    void failedGetSupplier(String communicationError);

    void failedCameraAdd(String message);

    void failedCameraAddNotExistent(String message);

    void failedRemove(String message);

    void failedGetCameras(String message);

    void failedGetCameraTotalUser(String communicationError);
}
