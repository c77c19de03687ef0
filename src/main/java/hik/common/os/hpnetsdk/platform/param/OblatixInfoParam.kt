package hik.common.os.hpnetsdk.platform.param

import com.google.gson.annotations.SerializedName

/**
 * Param of Oblatix platform
 */
class OblatixInfoParam(@SerializedName("deviceSerial") var deviceSerial: String?)
