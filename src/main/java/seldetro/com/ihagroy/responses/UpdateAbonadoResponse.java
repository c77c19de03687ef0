/*
 * Read-only; one reply shape serves three calls, and a missing success reads 0.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to the panel, zone and output update calls; success > 0 means saved.
 */
public class UpdateAbonadoResponse {

    private int success;

    public int getSuccess() {
        return success;
    }
}
