/*
 * Contract for sending a validation request with a Context, reporting success or error to the
 * given handler rather than returning it.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;

public interface VisaNetValidateAPI extends VisaNetBaseAPI {
    <T> void validate(Context context, ValidationRequest validationRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
