/*
 * Declares the success and failure callback pair for loading a list of CameraAction entries.
 */
package seldetro.com.ihagroy.views.common;

import seldetro.com.ihagroy.entities.CameraAction;

import java.util.List;

public interface CamerasPermissionView {
    void successGetCameraActions(List<CameraAction> actions);


    void failedGetCameraActions(String message);


}
