/*
 * Delivers the full TransactionPay list on success, or a message string on failure.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.TransactionPay;

import java.util.List;

public interface TransactionAllView {

    void successGetTransactions(List<TransactionPay> transactionPays);

    void failedGetTransactions(String message);
    
}
