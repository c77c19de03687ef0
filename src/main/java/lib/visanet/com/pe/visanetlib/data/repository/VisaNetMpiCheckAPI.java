/*
 * Runs the MPI check for a CheckRequest and answers through the handler; like the other clients,
 * it takes a Context per call and inherits cancel.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;

/**
 * Results arrive through the handler; nothing is returned directly.
 */
public interface VisaNetMpiCheckAPI extends VisaNetBaseAPI {
    void mpiCheck(Context context, CheckRequest checkRequest, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
