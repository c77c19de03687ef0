/*
 * Groups the client address, device fingerprint, merchant data and billing address. The setters
 * keep the given map and Address by reference, so the caller's later changes to them show up in
 * the request.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import java.util.HashMap;

/**
 * Antifraud block of the session token request.
 */
public class Antifraud {

    private String clientIp;
    private String deviceFingerprintId;
    private HashMap<String, String> merchantDefineData;
    private Address billingAddress;

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    public void setMerchantDefineData(HashMap<String, String> merchantDefineData) {
        this.merchantDefineData = merchantDefineData;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }
}
