/*
 * Contract for fetching security keys; it takes no Context, only the handler that receives the
 * outcome.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetSecurityKeysAPI extends VisaNetBaseAPI {
    void securityKeys(NiubizObjectResponseHandler niubizObjectResponseHandler);
}
