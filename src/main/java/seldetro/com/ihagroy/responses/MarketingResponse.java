/*
 * Read-only; success defaults to false and data to null when their keys are absent.
 */
package seldetro.com.ihagroy.responses;

import seldetro.com.ihagroy.entities.Marketing;

import java.util.List;

/**
 * Marketing events enabled for the user.
 */
public class MarketingResponse {

    private boolean success;
    private List<Marketing> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Marketing> getData() {
        return data;
    }
}
