package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Line item of the CyberSource data; the library never fills one.
 */
public class CyberSourceItem {
}
