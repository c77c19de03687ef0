/*
 * Callbacks for the camera steps: server credentials, camera state, camera registration and camera
 * deletion. Every success except deletion passes back the RequestHikvision request.
 */
package seldetro.com.ihagroy.views.hikvision;

import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;

public interface HikvisionView {

    void successGetCredentialsServer(RequestHikvision request);

    void failedGetCredentialsServer(String message);

    /**
     * Also passes the specific RequestHikvision.Device together with its state string.
     */
    void successGetStateCamera(RequestHikvision.Device device, String state, RequestHikvision request);

    void failedGetStateCamera(String message);

    void successRegisterCameraHikvision(int cameraId, String message, RequestHikvision request);

    void failedRegisterCameraHikvision(String message);

    void successDeleteCamera();

    void failedDeleteCamera(String message);

}
