/*
 * Checked exception: callers must catch or declare it, and the status given at construction never
 * changes.
 */
package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Error of a web service call: the HTTP status (0 when no response arrived) and the error body
 * or failure message, which getMessage returns.
 */
public class VisaNetError extends Exception {

    private final int code;

    public VisaNetError(int code, String message) {
        super(message);
        this.code = code;
    }
}
