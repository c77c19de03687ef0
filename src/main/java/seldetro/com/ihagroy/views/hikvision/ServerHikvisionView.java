/*
 * Offers three outcomes rather than two: success with a time value, device and request; a warning
 * message; or a failure message.
 */
package seldetro.com.ihagroy.views.hikvision;

import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;

public interface ServerHikvisionView {

    void successServerHikvision(int time, RequestHikvision.Device device, RequestHikvision request);

    void warningServerHikvision(String message);

    void failedServerHikvision(String message);

}
