/*
 * Declares two JSON endpoints of the Oblatix gateway, each returning a Retrofit Call of
 * CvgResponse that the caller runs synchronously or asynchronously.
 */
package app.net.api

import hik.common.os.hpnetsdk.platform.CvgResponse
import hik.common.os.hpnetsdk.platform.bean.CapabilitiesBean
import hik.common.os.hpnetsdk.platform.bean.OblatixInfoBean
import hik.common.os.hpnetsdk.platform.param.OblatixInfoParam
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit 服务接口定义
 */
interface OblatixService {

    /**
     * Posts OblatixInfoParam as the JSON body with the given Authorization header.
     */
    @Headers("Content-Type:application/json")
    @POST("api/hpcgw/sdk/v1/oblatix/accesstoken")
    fun postAccessToken(
        @Header("Authorization") header: String,
        @Body info: OblatixInfoParam
    ):Call<CvgResponse<OblatixInfoBean>>

    /**
     * Retrofit leaves a null Authorization header off the request.
     */
    @Headers("Content-Type:application/json")
    @GET("api/hpcgw/sdk/v1/capabilities")
    fun getCapabilities(@Header("Authorization") remoteHeader: String?): Call<CvgResponse<CapabilitiesBean>>
}
