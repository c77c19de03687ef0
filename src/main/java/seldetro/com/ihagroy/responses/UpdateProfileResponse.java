/*
 * Read-only; a missing success reads 0 and so counts as not saved.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to the profile update; success > 0 means saved.
 */
public class UpdateProfileResponse {

    private int success;

    public int getSuccess() {
        return success;
    }
}
