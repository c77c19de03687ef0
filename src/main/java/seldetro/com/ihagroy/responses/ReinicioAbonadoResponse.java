/*
 * Read-only; success is a boolean and reads false when absent.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to a panel restart request.
 */
public class ReinicioAbonadoResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
