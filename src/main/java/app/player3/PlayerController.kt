/*
 * Wraps a PlayM4 player adapter to zoom the picture, take snapshots and record video for a given
 * window, reporting failures through ErrorManager. The playing flag, set from outside, gates
 * zooming, snapshots and the start of recording. regionSet is set when a zoom region is applied
 * and changes how snapshot captures. Recording runs in order: startRecord creates a ".tmp" file
 * and registers a callback that appends stream data to it. stopRecord then converts that file
 * through StreamTransformer and renames the result. discardRecord drops the files without
 * converting them.
 */
package app.player3

import android.graphics.RectF
import android.view.SurfaceView
import app.player.display.DisplayRegion
import app.player.display.PlayM4Adapter
import app.player.display.PictureSize
import app.hik.preview.PlayerOperationListener
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.callback.PlayCallback
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.HPNetError
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.MediaPlayer.PlayM4.Player
import org.MediaPlayer.PlayM4.PlayerCallBack

class PlayerController {

    companion object {
        /**
         * Value the adapter calls return on success; any other return counts as failure.
         */
        private const val OK_CODE = 1
        private const val STATE_ERROR_CODE = 2
        private const val SPACE_ERROR_CODE = 4
        private const val FILE_ERROR_CODE = 5
        /**
         * 128 MiB, that is 134217728 bytes, which startRecord requires to be free before it
         * creates a file.
         */
        private const val MIN_FREE_SPACE = 128 * 1024 * 1024L
    }

    private val player = PlayM4Adapter()

    private var playing: Boolean = false

    private var listener: PlayerOperationListener? = null

    private var regionSet: Boolean = false

    /**
     * Non-null only between a successful startRecord and the next stopRecord or discardRecord; the
     * pre-record callback writes nothing while it is null.
     */
    private var recordTmpFile: File? = null

    private var transTmpFile: File? = null

    fun setPlayingState(playing: Boolean) {
        this.playing = playing
    }

    /**
     * Records the error as ErrorManager's last error; callers still return false themselves.
     */
    fun reportError(errorCodeId: Int, errorType: String, infoText: String) {
        val error = HPNetError(errorType, errorCodeId, infoText)
        ErrorManager.setLastError(error)
    }

    @Synchronized
    fun electricZoom(
            windowId: Int,
            surfaceView: SurfaceView,
            srcRect: RectF,
            displayRect: RectF
    ): Boolean {
        if (!playing) {
            reportError(STATE_ERROR_CODE, "5", "[eletricZoom] no start playing.")
            return false
        }

        val picture = PictureSize()
        val result = player.getPictureSize2(windowId, picture)
        if (OK_CODE != result) {
            reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[eletricZoom] PlayM4 get picture size failed")
            return false
        }
        // Example: picture 1920x1080, displayRect 1000 wide, srcRect 500 wide and 200 right of
        // displayRect.left gives ratio 0.5, offsetX 960, offsetY 540 and x = 1920*200/1000 = 384.
        val ratio = (srcRect.width() + 0.0) / displayRect.width()
        val width = picture.width
        val height = picture.height * ratio
        var x = picture.width * (Math.abs(displayRect.left - srcRect.left)) / displayRect.width()
        var y = picture.height * (Math.abs(displayRect.top - srcRect.top)) / displayRect.height()
        val right = width.toFloat()
        val bottom = picture.height.toFloat()
        val offsetX = (width * ratio).toFloat()
        val offsetY = height.toFloat()
        // keep the shorter side of the region at 16 or more, scaling the other side with it
        var offsetXNew = offsetX
        var offsetYNew = offsetY
        if (offsetXNew < offsetYNew && offsetXNew < 16f) {
            // Example: offsetX 8 and offsetY 12 become 16 and 12*16/8 = 24.
            offsetYNew = offsetYNew * 16 / offsetXNew
            offsetXNew = 16f
        }
        if (offsetYNew < offsetXNew && offsetYNew < 16f) {
            offsetXNew = offsetXNew * 16 / offsetYNew
            offsetYNew = 16f
        }
        if (x < 0) x = 0f
        val regionRight = x + offsetXNew
        if (y < 0) y = 0f
        val regionBottom = y + offsetYNew
        var clampedRight = right
        // If the region overruns the right edge, x is moved back so the region ends at the edge;
        // otherwise it keeps its right end. Example: 384 + 960 = 1344 fits within 1920.
        if (regionRight > right) x = right - offsetXNew else clampedRight = regionRight
        val clampedBottom: Float
        if (regionBottom > bottom) {
            y = bottom - offsetYNew
            clampedBottom = bottom
        } else {
            clampedBottom = regionBottom
        }
        return applyDisplayRegion(windowId, surfaceView, DisplayRegion(x, y, clampedRight, clampedBottom))
    }

    fun applyDisplayRegion(windowId: Int, surfaceView: SurfaceView, region: DisplayRegion): Boolean {
        // regionSet becomes true only when this call succeeds, which switches snapshot to the BMP
        // path.
        val result = player.setDisplayRegion2(windowId, 0, region, surfaceView, 1)
        if (OK_CODE != result) {
            reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[eletricZoom] PlayM4 setDisplayRegion is failed.")
            return false
        }
        regionSet = true
        return true
    }

    @Synchronized
    fun clearDisplayRegion(windowId: Int, surfaceView: SurfaceView): Boolean {
        if (!playing) {
            return true
        }
        // The null region resets the display; the result is not checked, so this returns true
        // whether or not the reset works, and also when nothing is playing.
        player.setDisplayRegion2(windowId, 0, null, surfaceView, 1)
        regionSet = false
        return true
    }

    @Synchronized
    fun snapshot(windowId: Int, outPath: String): Boolean {
        if (!playing) {
            reportError(STATE_ERROR_CODE, "5", "snapshot no start playing.")
            return false
        }
        // While a zoom region is applied, capture goes through getBmpEx2 instead of the JPEG or
        // BMP paths below.
        if (regionSet) {
            return snapshotBmp(windowId, outPath)
        }
        val decoderType: Int = player.getDecoderType2(windowId)
        var size: Int = 0
        if (decoderType == 0) {
            val picture = PictureSize()
            val result = player.getPictureSize2(windowId, picture)
            if (OK_CODE != result) {
                reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[snapshot] PlayM4 getPictureBufferSize is failed.")
                return false
            }
            // Buffer sizing treats 704x288 as 704x576. Example: 704*576*3/2 = 608256 bytes.
            if (picture.width == 704 && picture.height == 288) {
                picture.height = 576
            }
            size = picture.width * picture.height * 3 / 2
        } else {
            // Called with no buffer to get the needed size; the second getBmp call below fills a
            // buffer of that size.
            size = player.getBmp(windowId, null, 0)
            if (size == 0) {
                reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[snapshot] PlayM4 getPictureBufferSize is failed.")
                return false
            }
        }
        val buffer = ByteArray(size)
        if (decoderType == 0) {
            // The returned size is the number of bytes actually written, and only that many are
            // saved to outPath.
            size = player.getJpeg(windowId, buffer, size)
        } else {
            size = player.getBmp(windowId, buffer, size)
        }
        if (size == 0) {
            reportError(
                    player.getLastError2(windowId), Type.ERROR_PLAY_CTRL,
                    "[snapshot] PlayM4 getPictureData is failed."
            )
            return false
        }
        try {
            FileOutputStream(outPath).use { it.write(buffer, 0, size) }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun snapshotBmp(windowId: Int, outPath: String): Boolean {
        // Two calls: the first, with no buffer, gives the size; the second fills the buffer. The
        // whole buffer is written, not retSize bytes.
        val bufferSize = player.getBmpEx2(windowId, null, 0)
        if (bufferSize == 0) {
            reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[snapshot] PlayM4 getBMPEx size is failed.")
            return false
        }
        val buffer = ByteArray(bufferSize)
        val retSize = player.getBmpEx2(windowId, buffer, bufferSize)
        if (retSize == 0) {
            reportError(player.getLastError2(windowId), Type.ERROR_PLAY_CTRL, "[snapshot] PlayM4 getBMPEx is failed.")
            return false
        }
        try {
            File(outPath).writeBytes(buffer)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            reportError(FILE_ERROR_CODE, "5", "[snapshot] Open file is failed.")
            return false
        }
    }

    /**
     * Opens recordTmpFile in append mode for each chunk and closes it afterwards, so the file
     * grows across callbacks. Write failures go to the stored listener as an OP_RECORD failure
     * instead of ErrorManager.
     */
    private val preRecordCallback = object : PlayerCallBack.PlayerPreRecordCB {
        override fun onPreRecord(nPort: Int, data: ByteArray?, dataSize: Int) {
            if (data != null) {
                val out: FileOutputStream = FileOutputStream(recordTmpFile ?: return, true)

                out.use {
                    try {
                        it.write(data, 0, dataSize)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val error = HPNetError("5", "[record] write data to file failed.")
                        listener?.onOperateFail(Type.OP_RECORD, error)
                    }
                }
            }
        }
    }

    @Synchronized
    fun startRecord(windowId: Int, listener: PlayerOperationListener, playCallback: PlayCallback): Boolean {
        if (!playing) {
            reportError(STATE_ERROR_CODE, "5", "[startRecord] no start playing.")
            return false
        }

        // A recording already running is first finished through stopRecord, which converts and
        // renames its file.
        if (recordTmpFile != null) {
            stopRecord(windowId)
        }
        if (MIN_FREE_SPACE > playCallback.getFreeDiskSpace(listener)) {
            reportError(SPACE_ERROR_CODE, "5", "[startRecord] Min free space is not enough.")
            return false
        }

        try {
            // Example: a record path P gives the temporary file "P.tmp", which stopRecord later
            // turns into P.
            recordTmpFile = File(playCallback.getRecordFilePath(listener) + ".tmp")
            if (!recordTmpFile!!.exists()) {
                recordTmpFile?.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.reportError(FILE_ERROR_CODE, "5", "[startRecord] Open file is failed.")
            recordTmpFile = null
            return false
        }
        // The file is set up before the callback is registered, so the callback's first write has
        // a target.
        player.setPreRecordFlag2(windowId, true)
        Player.getInstance().setPreRecordCallBack(windowId, preRecordCallback)
        this.listener = listener
        return true
    }

    @Synchronized
    fun stopRecord(windowId: Int): Boolean {
        // windowId -1 skips touching the player and only finishes the files.
        if (windowId != -1) {
            Player.getInstance().setPreRecordCallBack(windowId, null)
            player.setPreRecordFlag2(windowId, false)
        }
        var result = true
        if (recordTmpFile != null) {
            // Example: "P.tmp" converts into "P.tmp.trans", which is then renamed to P.
            transTmpFile = File(recordTmpFile!!.absoluteFile.toString() + ".trans")
            try {
                if (transTmpFile!!.exists()) {
                    transTmpFile!!.delete()
                }
                transTmpFile!!.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                // A failure here is reported, but the conversion below is still attempted.
                this.reportError(FILE_ERROR_CODE, "5", "[transForm] Open file is failed.")
            }

            // With deleteSrcFile true, the ".tmp" source is removed after a successful conversion.
            val errorCode = StreamTransformer.transform(
                    recordTmpFile!!.absoluteFile.toString(), transTmpFile!!.absoluteFile.toString(), true
            )
            // Returns false when the conversion reports a non-zero code or the rename fails; the
            // temporary files are removed in either case.
            if (errorCode != 0) {
                result = false
                this.reportError(errorCode, Type.ERROR_VIDEO_TRANS, "[transForm] Open file is failed.")
            } else {
                // the final file name is the temporary one without its ".tmp" suffix
                val finalFile = File(recordTmpFile!!.absolutePath.substring(0, recordTmpFile!!.absolutePath.length - 4))
                if (!transTmpFile!!.renameTo(finalFile)) {
                    result = false
                    this.reportError(FILE_ERROR_CODE, "5", "[transForm] Open file is failed.")
                }
            }
        }

        // Both temporary files are then deleted and cleared, so a later call does not handle
        // them again.
        recordTmpFile?.delete()
        recordTmpFile = null
        transTmpFile?.delete()
        transTmpFile = null
        return result
    }

    /**
     * Removes both temporary files without converting them, clears the adapter and forgets the
     * listener.
     */
    fun discardRecord() {
        recordTmpFile?.delete()
        recordTmpFile = null
        transTmpFile?.delete()
        transTmpFile = null
        player.clearAll()
        listener = null
    }
}
