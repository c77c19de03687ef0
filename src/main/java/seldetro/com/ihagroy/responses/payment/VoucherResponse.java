/*
 * Envelope whose data is the list of receipt types. Nothing here assigns a field, so each stays at
 * its Java default until filled from outside.
 */
package seldetro.com.ihagroy.responses.payment;

import seldetro.com.ihagroy.entities.payment.Voucher;

import java.util.List;

/**
 * Receipt types the backend offers.
 */
public class VoucherResponse {

    private int success;
    private int cod;
    private String message;
    private List<Voucher> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<Voucher> getData() {
        return data;
    }
}
