package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Answer of the authorization call; no field is read.
 */
public class AuthorizationResponse {
}
