/*
 * Delivers a List of Voucher entries on success, or a failure message.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Voucher;

import java.util.List;

public interface VoucherView {

    void successGetVouchers(List<Voucher> vouchers);

    void failedGetVouchers(String message);

}
