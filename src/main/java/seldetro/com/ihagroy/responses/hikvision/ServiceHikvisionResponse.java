/*
 * Read-only; errorCode is text, so compare it with equals("0"), not ==, and data is null when its
 * key is absent.
 */
package seldetro.com.ihagroy.responses.hikvision;

import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;

/**
 * Reply to the Hikvision token call; errorCode "0" means success.
 */
public class ServiceHikvisionResponse {

    private String errorCode;
    private RequestHikvision data;

    public String getErrorCode() {
        return errorCode;
    }

    public RequestHikvision getData() {
        return data;
    }
}
