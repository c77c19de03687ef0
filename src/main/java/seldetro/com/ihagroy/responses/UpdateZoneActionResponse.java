/*
 * Read-only reply with the same four fields and types as AccionSalidaResponse: boolean success,
 * int code, text message and text id, defaulting to false, 0 and null.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to a zone or group action: success flag, code, message and request id.
 */
public class UpdateZoneActionResponse {

    private boolean success;
    private int cod;
    private String message;
    private String id;

    public boolean isSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
