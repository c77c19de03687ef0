package hik.common.os.hpnetsdk.player

import hik.common.os.hpnetsdk.error.HPNetSDKException

import java.io.IOException

/**
 * interface for capacity support
 */
interface ISupport {
    /**
     * Get support capacity
     *
     * @param capacityType Support capacity type
     */
    @Throws(HPNetSDKException::class, IOException::class)
    fun getCapacitySupport(capacityType: SupportItem): Boolean
}
