/*
 * Setter-only body. Both amounts stay 0.0 unless set, so a request without recurrence carries
 * recurrenceMaxAmount 0.0, and the Antifraud object is kept by reference, not copied.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Antifraud;

/**
 * Body of the session token call.
 */
public class SessionTokenRequest {

    private String channel;
    private double amount;
    private double recurrenceMaxAmount;
    private Antifraud antifraud;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setRecurrenceMaxAmount(double recurrenceMaxAmount) {
        this.recurrenceMaxAmount = recurrenceMaxAmount;
    }

    public void setAntifraud(Antifraud antifraud) {
        this.antifraud = antifraud;
    }
}
