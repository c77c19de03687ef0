/*
 * Read-only reply whose success is a boolean, while several sibling replies use an int, so a
 * numeric success value here would fail to map.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to an output command: success flag, code, message and the request id.
 */
public class AccionSalidaResponse {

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
