/*
 * Contract for looking up a card by a token string; the result is reported through the given
 * handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetQueryCardTokenAPI extends VisaNetBaseAPI {
    void queryCardToken(Context context, String token, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
