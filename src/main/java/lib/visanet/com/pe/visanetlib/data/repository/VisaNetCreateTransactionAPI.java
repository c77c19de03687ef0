/*
 * Creates a transaction from a TransactionRequest and reports through the given handler; the
 * Context comes with each call, and pending work can be dropped with the inherited cancel.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;

/**
 * Results arrive through the handler; nothing is returned directly.
 */
public interface VisaNetCreateTransactionAPI extends VisaNetBaseAPI {
    void createTransaction(Context context, TransactionRequest transactionRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
