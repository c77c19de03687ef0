/*
 * Declares two remote calls for Retrofit, each returning a raw ResponseBody for the caller to
 * parse.
 */
package seldetro.com.ihagroy.networks;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MethodWsNiubiz {

    @GET("/api.security/v1/security")
    Call<ResponseBody> getTokenSecurity(@Header("Authorization") String authorization);

    /**
     * The id fills the path, and the Authorization header is passed through unchanged.
     */
    @POST("/api.certificate/v1/query/{idcomerciante}")
    Call<ResponseBody> getPinHash(@Path("idcomerciante") String idcomerciante,
                                  @Header("Authorization") String authorization);
}
