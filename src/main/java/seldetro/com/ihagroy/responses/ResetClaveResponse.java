/*
 * Read-only; a missing success reads 0, so it counts as not accepted.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to the password calls; success > 0 means accepted.
 */
public class ResetClaveResponse {

    private int success;

    public int getSuccess() {
        return success;
    }
}
