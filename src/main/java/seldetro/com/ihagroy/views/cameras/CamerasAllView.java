/*
 * Declares callbacks for listing all cameras, counting a user's cameras, and removing or updating
 * a camera. The update success returns the auth user, auth password and activate values, and each
 * failure passes a message string.
 */
package seldetro.com.ihagroy.views.cameras;

import seldetro.com.ihagroy.entities.Camera;

import java.util.List;

public interface CamerasAllView {
    void successGetCameraAll(List<Camera> cameraList);

    void successGetCameraTotalUser(int totalCameras);

    void successRemoveCamera();

    void successUpdateCamera(String authUser, String authPassword, String activate);


    void failedGetCameraAll(String communicationError);

    void failedGetCameraTotalUser(String communicationError);

    void failedRemoveCamera(String message);

    void failedUpdateCamera(String message);

}
