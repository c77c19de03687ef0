package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of the plain validation call; no caller builds one.
 */
public class ValidationRequest {
}
