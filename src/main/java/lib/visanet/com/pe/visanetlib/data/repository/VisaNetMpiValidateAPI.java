/*
 * Contract for sending a validate request, with success or error reported to the given handler
 * instead of returned.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;

public interface VisaNetMpiValidateAPI extends VisaNetBaseAPI {
    <T> void mpiValidate(Context context, ValidateRequest validateRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
