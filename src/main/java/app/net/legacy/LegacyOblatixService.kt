package app.net.legacy

import hik.common.os.hpnetsdk.platform.oblatix.OBLATIXDeviceCapacityBean
import hik.common.os.hpnetsdk.platform.oblatix.OblatixResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit interface of the Oblatix cloud's form-encoded (legacy) API, built by LegacyRetrofitClient.
 */
interface LegacyOblatixService {

    /**
     * Capacity flags of one device; params carry accessToken and deviceSerial.
     */
    @FormUrlEncoded
    @POST("api/device/capacity")
    fun getDeviceCapacity(@FieldMap params: Map<String, String>): Call<OblatixResponse<OBLATIXDeviceCapacityBean>>
}
