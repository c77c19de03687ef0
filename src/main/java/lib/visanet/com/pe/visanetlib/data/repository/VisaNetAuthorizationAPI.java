/*
 * Contract for an authorization call that takes a Context and a request, and reports its outcome
 * to the given handler instead of returning it.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;

public interface VisaNetAuthorizationAPI extends VisaNetBaseAPI {
    <T> void authorization(Context context, AuthorizationRequest authorizationRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
