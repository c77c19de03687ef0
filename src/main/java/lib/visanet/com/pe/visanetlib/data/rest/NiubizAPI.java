/*
 * Retrofit interface that maps each HTTP endpoint to a method returning a Call. Retrofit.create
 * turns it into a client whose relative paths resolve against that client's base URL. @Path
 * arguments fill URL segments, @Header arguments carry credentials, and @Body objects are
 * serialized by the configured converter. The REST classes in this package each create one client
 * from this interface and enqueue its calls.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.PayloadEncrypted;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NiubizAPI {
    /**
     * The token goes in the Authorization header and the merchant id fills {merchantID}. Paths
     * have no leading slash, so they append to the base URL's path instead of replacing it.
     */
    @POST("api.authorization/v3/authorization/mobile/{merchantID}")
    Call<AuthorizationResponse> callAuthorization(@Header("Authorization") String token,
                                                  @Path("merchantID") String merchantID,
                                                  @Body AuthorizationRequest authorizationRequest);

    /**
     * This GET carries its credential in the VisaNet-Session-Key header rather than Authorization.
     * VisaNetConfigurationRestImpl passes either the stored session token or an access token
     * parsed from the stored token.
     */
    @GET("api.ecommerce/v2/configuration/merchant/{merchantID}")
    Call<Merchant> callConfiguration(@Header("VisaNet-Session-Key") String token,
                                     @Path("merchantID") String merchantID);

    /**
     * Session token creation authenticates with the Authorization header, the same one the
     * authorization call uses.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api.ecommerce/v2/ecommerce/token/session/{merchantID}")
    Call<SessionTokenResponse> callCreateSessionToken(@Header("Authorization") String token,
                                                      @Path("merchantID") String merchantID,
                                                      @Body SessionTokenRequest sessionTokenRequest);

    /**
     * There is no merchant path segment here; the session token goes in VisaNet-Session-Key and
     * the transaction request is the whole body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api.ecommerce/v2/ecommerce/token/transaction/validate")
    Call<TransactionResponse> callCreateTransaction(@Header("VisaNet-Session-Key") String sessionToken,
                                                    @Body TransactionRequest transactionRequest);

    /**
     * The merchant id and the card token both become path segments, which Retrofit URL-encodes by
     * default.
     */
    @GET("api.ecommerce/v2/ecommerce/token/card/{merchantID}/{token}")
    @Headers({"Content-Type: application/json"})
    Call<TransactionTokenResponse> callCreateQueryCardToken(@Header("Authorization") String authorization,
                                                            @Path("merchantID") String merchantID,
                                                            @Path("token") String token);

    /**
     * This call and callSecurityKeys return the response body as a String instead of a model
     * class.
     */
    @GET("api.security/v1/security")
    Call<String> callSecurity(@Header("Authorization") String token);

    @GET("api.security/v2/security/keys")
    Call<String> callSecurityKeys(@Header("Authorization") String token);

    /**
     * It shares its path with callValidateSecurity, which sends a PayloadEncrypted body in place
     * of this plain ValidationRequest.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api.validate/v1/validate/oct/{merchantID}")
    Call<ValidateResponse> callValidate(@Header("Authorization") String authorization,
                                        @Path("merchantID") String merchantID,
                                        @Body ValidationRequest validationRequest);

    @Headers({"Content-Type: application/json"})
    @POST("api.validate/v1/validate/oct/{merchantID}")
    Call<ValidateResponse> callValidateSecurity(@Header("Authorization") String authorization,
                                                @Path("merchantID") String merchantID,
                                                @Body PayloadEncrypted payloadEncrypted);

    /**
     * The MPI endpoints take no header or path argument, so the body alone carries the request.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api.mpi/api/v1/validate")
    Call<ValidateResponse> callMpiValidate(@Body ValidateRequest validateRequest);

    /**
     * Uses the same path prefix as callMpiValidate but returns a CheckResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api.mpi/api/v1/check")
    Call<CheckResponse> callMpiCheck(@Body CheckRequest checkRequest);
}
