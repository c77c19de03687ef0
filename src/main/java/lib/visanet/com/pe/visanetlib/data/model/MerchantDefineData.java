package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Merchant defined data block of the merchant configuration; no field is read.
 */
public class MerchantDefineData {
}
