package hik.common.os.hpnetsdk.player

import android.graphics.RectF

/**
 * Base interface for player
 */
interface IPlayer : ISupport {
    /**
     * start voice preview
     */
    fun openPlaySound(): Boolean

    /**
     * stop voice preview
     */
    fun closePlaySound(): Boolean

    /**
     * Start local recording
     */
    fun startLocalRecord(): Boolean

    /**
     * Stop local recording
     */
    fun stopLocalRecord(): Boolean

    /**
     * Capture Picture
     */
    fun capturePicture(filePath: String): Boolean

    /**
     * stop preview
     */
    fun stopPlay(): Boolean

    /**
     * Release resource
     */
    fun recycle()


    /**
     * Opens electric zoom
     */
    fun electricZoom(originalRect: RectF, targetRect: RectF): Boolean

    /**
     * Closes electric zoom
     */
    fun closeElectricZoom():Boolean
}
