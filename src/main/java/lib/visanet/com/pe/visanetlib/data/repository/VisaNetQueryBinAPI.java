/*
 * Contract for a query keyed by a bin string, reporting its outcome through the given handler.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetQueryBinAPI extends VisaNetBaseAPI {
    <T> void queryBin(Context context, String bin, NiubizObjectResponseHandler niubizObjectResponseHandler);
}
