package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of the authorization call; no caller builds one.
 */
public class AuthorizationRequest {
}
