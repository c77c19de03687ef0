/*
 * Read-only; absent values read false, 0 and null, so a reply without success counts as a failure.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to a zone activation: success flag, code and message.
 */
public class ActivateZonaResponse {

    private boolean success;
    private int cod;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }
}
