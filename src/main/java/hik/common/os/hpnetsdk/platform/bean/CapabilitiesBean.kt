/*
 * Gson-mapped capabilities response holding a vmsPackage with a streaming time and a camera list,
 * each camera named by device serial and channel number.
 */
package hik.common.os.hpnetsdk.platform.bean

import com.google.gson.annotations.SerializedName

class CapabilitiesBean {
    @SerializedName("vmsPackage")
    var vmsPackage: VmsPackage? = null

    data class VmsPackage(
        @SerializedName("streamingTime")
        var streamingTime: Int?,
        @SerializedName("cameraList")
        var cameraList: ArrayList<CameraData>?,
    ) {
        data class CameraData(
            @SerializedName("devSerial")
            var devSerial: String?,
            @SerializedName("channelNo")
            var channelNo: Int,
        )
    }
}
