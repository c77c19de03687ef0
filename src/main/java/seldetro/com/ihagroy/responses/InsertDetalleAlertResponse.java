/*
 * Read-only; a missing success reads as 0, which counts as not saved.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to saving an alert detail; success > 0 means saved.
 */
public class InsertDetalleAlertResponse {

    private int success;

    public int getSuccess() {
        return success;
    }
}
