/*
 * Read-only; the success key here is c_success, not success, and a missing value reads 0, which
 * counts as not saved.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to sending a suggestion; c_success > 0 means saved.
 */
public class RegisterSuggestionsResponse {

    private int c_success;
    private int cod;
    private String message;

    public int getC_success() {
        return c_success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }
}
