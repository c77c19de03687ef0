package hik.common.os.hpnetsdk.player.param

import android.view.SurfaceView

/**
 * Player parameters
 */
class HPNetPlayerParam(var devSerial: String, var channelNo: Int, var surfaceView: SurfaceView) {

    /**
     * Video quality level
     */
    var videoLevel = -1
}
