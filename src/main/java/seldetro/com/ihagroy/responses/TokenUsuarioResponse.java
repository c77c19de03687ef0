/*
 * Read-only; success is an int that reads 0 when absent.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to the push token update.
 */
public class TokenUsuarioResponse {

    private int success;

    public int getSuccess() {
        return success;
    }
}
