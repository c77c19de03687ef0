/*
 * Contract for a security call that takes only a result handler, with no Context.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;

public interface VisaNetSecurityAPI extends VisaNetBaseAPI {
    void security(NiubizObjectResponseHandler niubizObjectResponseHandler);
}
