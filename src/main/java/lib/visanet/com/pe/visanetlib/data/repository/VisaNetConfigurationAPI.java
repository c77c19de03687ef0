/*
 * Requests the merchant configuration; the caller supplies a Context on each call, and the
 * inherited cancel drops the pending request.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

/**
 * Results arrive through the handler; nothing is returned directly.
 */
public interface VisaNetConfigurationAPI extends VisaNetBaseAPI {
    void configurationMerchant(Context context, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
