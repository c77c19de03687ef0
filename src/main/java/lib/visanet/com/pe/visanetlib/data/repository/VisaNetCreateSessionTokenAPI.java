/*
 * Contract for requesting a session token from a request object; the outcome reaches the given
 * handler rather than a return value.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;

public interface VisaNetCreateSessionTokenAPI extends VisaNetBaseAPI {
    void createSessionToken(Context context, SessionTokenRequest sessionTokenRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
