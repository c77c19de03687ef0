/*
 * Declares the camera service endpoints for Retrofit. The token call sends credentials in the
 * body. The device calls take the Authorization header as given, which the caller prefixes with
 * "Bearer ".
 */
package seldetro.com.ihagroy.networks;

import seldetro.com.ihagroy.entities.hikvision.CredentialsRequest;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.responses.hikvision.ServiceHikvisionResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MethodWsHikvision {

    @POST("/api/hpcgw/v1/token/get")
    Call<ServiceHikvisionResponse> getCredentialService(@Body CredentialsRequest credentialsRequest);

    /**
     * Returns a raw ResponseBody, so the caller parses the JSON itself.
     */
    @POST("/api/hpcgw/v1/device/list")
    Call<ResponseBody> getStateCamera(@Header("Authorization") String Authorization,
                                       @Body RequestHikvision.Data data);

    /**
     * Adding a device uses a v2 path, while list and delete use v1.
     */
    @POST("/api/hpcgw/v2/device/add")
    Call<ResponseBody> registerCamera(@Header("Authorization") String Authorization,
                                       @Body RequestHikvision data);

    @POST("/api/hpcgw/v1/device/delete")
    Call<ResponseBody> removeCamera(@Header("Authorization") String Authorization,
                                       @Body RequestHikvision.Device data);
}
