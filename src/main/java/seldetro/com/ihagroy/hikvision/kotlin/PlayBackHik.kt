/*
 * Wraps an HPNetSDK playback player for one device channel. startPlayBack builds the player on a
 * new thread, searches recorded files between two times of minute precision, and starts playback
 * only if the search finds any. Results reach the caller through a (success, message) callback,
 * from the SDK's failure and message callbacks as well as from the search step, and the state flag
 * records whether playback counts as active. The other methods act on the player from the last
 * startPlayBack, and capturePicture also requires state to be true.
 */
package seldetro.com.ihagroy.hikvision.kotlin

import android.app.Activity
import android.util.Log
import android.view.SurfaceView
import seldetro.com.ihagroy.entities.hikvision.DateTime
import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.MessageCode
import hik.common.os.hpnetsdk.callback.PlaybackCallback
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.player.HPNetPlaybackPlayer
import hik.common.os.hpnetsdk.player.IPlayer
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam
import java.util.Calendar

class PlayBackHikKt {

    /**
     * Written on the worker thread in startPlayBack and read by the control methods on the
     * caller's thread.
     */
    private var mPlayer: HPNetPlaybackPlayer? = null
    var tag: Int = -1
    private var record = false
    /**
     * True from worker start until a failure, token change, auto stop, channel occupancy, empty
     * search or stopPlayBack; a pause still leaves it true. capturePicture reads it.
     */
    var state = false

    private val TAG = "HPNetSDK_PlayBack"
    /**
     * Returns at once; all SDK work, including the file search, runs on the spawned thread.
     */
    fun startPlayBack(
        deviceSerial: String,
        verifyCode: String,
        deviceChannelNo: Int,
        dateStart: DateTime,
        dateFin: DateTime,
        surfaceView: SurfaceView,
        activity: Activity,
        callback: (success: Boolean, message: String) -> Unit
    ) {
        val thread = object : Thread() {
            override fun run() {
                super.run()
                // state is set before mPlayer exists, so a capturePicture call in that window gets
                // a null result and takes its error branch.
                this@PlayBackHikKt.state = true
                val playerParam = HPNetPlayerParam(deviceSerial, deviceChannelNo, surfaceView)
                mPlayer =
                    HPNetSDK.createPlaybackPlayer(
                        playerParam,
                        object : PlaybackCallback {
                            override fun didOperateFail(
                                player: IPlayer,
                                operateType: Int,
                                error: HPNetError
                            ) {
                                Log.e(
                                    TAG,
                                    "errorCode : " + error.code + " errorMessage : " + error.message
                                )
                                this@PlayBackHikKt.state = false
                                callback.invoke(false, "${error.code}")
                            }

                            // Codes not listed are ignored. Channel occupancy and auto stop still
                            // report success=true while clearing state, so callers must check
                            // state to know whether playback runs.
                            override fun didReceivedMessage(player: IPlayer, messageCode: Int) {
                                when (messageCode) {

                                    MessageCode.PLAYBACK_CHANNEL_OCCUPANCY -> {
                                        this@PlayBackHikKt.state = false
                                        Log.i(TAG, "The same channel is occupied")
                                        callback.invoke(true, "")
                                    }

                                    MessageCode.PLAYBACK_START -> {
                                        this@PlayBackHikKt.state = true
                                        Log.i(TAG, "Playback success")
                                        callback.invoke(true, "")
                                    }

                                    MessageCode.PLAYBACK_TOKEN_CHANGED -> {
                                        this@PlayBackHikKt.state = false
                                        Log.i(TAG, "The Token info has changed")
                                        callback.invoke(false, "The Token info has change")
                                    }

                                    MessageCode.PLAYBACK_RESUME -> {
                                        this@PlayBackHikKt.state = true
                                        Log.i(TAG, "Playback resume")
                                        callback.invoke(true, "")
                                    }

                                    MessageCode.PLAYBACK_PAUSE -> {
                                        this@PlayBackHikKt.state = true
                                        Log.i(TAG, "Playback pause")
                                        callback.invoke(true, "")
                                    }

                                    MessageCode.PLAYBACK_AUTO_STOP -> {
                                        this@PlayBackHikKt.state = false
                                        Log.i(TAG, "End of free play duration")
                                        callback.invoke(true, "")
                                    }
                                }
                            }

                            override fun getRecordFilePath(player: IPlayer): String {
                                // Local recordings are named by the current milliseconds with .mp4
                                // under the app's external files directory.
                                return activity.getExternalFilesDir(null)!!.absolutePath + "/" + System
                                    .currentTimeMillis() + ".mp4"
                            }

                            override fun getFreeDiskSpace(player: IPlayer): Long {
                                // Reports a fixed free-space figure instead of measuring the disk.
                                return 1000000000000L
                            }
                        })
                // Start of the search range
                val calStartTime = Calendar.getInstance()
                calStartTime[Calendar.YEAR] = dateStart.getYear()
                // DateTime months become zero-based Calendar months by subtracting one, e.g. 3
                // becomes Calendar.MARCH, which is 2.
                calStartTime[Calendar.MONTH] = dateStart.getMonth() - 1
                calStartTime[Calendar.DAY_OF_MONTH] = dateStart.getDay()
                calStartTime[Calendar.HOUR_OF_DAY] = dateStart.getHour()
                calStartTime[Calendar.MINUTE] = dateStart.getMinute()
                // Seconds and milliseconds are zeroed, so the range starts on a whole minute; the
                // time zone comes from Calendar.getInstance.
                calStartTime[Calendar.SECOND] = 0
                calStartTime[Calendar.MILLISECOND] = 0

                // End of the search range
                val calEndTime = Calendar.getInstance()
                calEndTime[Calendar.YEAR] = dateFin.getYear()
                calEndTime[Calendar.MONTH] = dateFin.getMonth() - 1
                calEndTime[Calendar.DAY_OF_MONTH] = dateFin.getDay()
                calEndTime[Calendar.HOUR_OF_DAY] = dateFin.getHour()
                calEndTime[Calendar.MINUTE] = dateFin.getMinute()
                // The end time is also cut to a whole minute, e.g. 10:45 ends the search at
                // 10:45:00.000.
                calEndTime[Calendar.SECOND] = 0
                calEndTime[Calendar.MILLISECOND] = 0
                try {
                    // The search runs on this worker thread; a null mPlayer makes p null, and the
                    // else branch then reports that no file was found.
                    val p = mPlayer?.searchRecordFile(calStartTime, calEndTime)

                    // Playback starts only when the search finds at least one file; an empty or
                    // null result reports failure and clears state.
                    if (null != p && !p.isEmpty()) {
                        // Nothing is invoked here on success; the outcome arrives through
                        // didReceivedMessage or didOperateFail.
                        mPlayer?.startPlayback(calStartTime, calEndTime, verifyCode)
                    } else {
                        this@PlayBackHikKt.state = false
                        callback.invoke(false, "No record file found")
                    }
                } catch (e: HPNetSDKException) {
                    // Only HPNetSDKException is caught, and the caller gets a fixed code string
                    // instead of the exception's own code.
                    Log.e(TAG, "" + e)
                    callback.invoke(false, "HPNETSDK4-900001")
                }
            }
        }
        thread.start()
    }


    fun stopPlayBack() {
        // state is cleared even when no player exists; mPlayer keeps its reference after stopping.
        mPlayer?.stopPlay()
        state = false
    }

    fun playBackPause() {
        // Does nothing when no player exists; a pause reported back through didReceivedMessage
        // keeps state true.
        mPlayer?.pausePlayback()
    }

    fun playBackResume() {
        mPlayer?.resumePlayback()
    }

    /**
     * A null player makes result1 null, which fails the == true check, so the error branch runs
     * and logs the last SDK error code.
     */
    fun startLocalRecord(callBack: (success: Boolean, message: String) -> Unit) {
        val result1 = mPlayer?.startLocalRecord()
        if (result1 == true) {
            Log.i(TAG, "Start local record success")
            callBack.invoke(true, "")
        } else {
            Log.e(TAG, "Start local record error=" + ErrorManager.getLastError()?.code)
            callBack.invoke(false, "Start local record error")
        }
    }

    fun stopLocalRecord(callBack: (success: Boolean, message: String) -> Unit) {
        // Follows the same pattern as startLocalRecord: a null player or a false result both take
        // the error branch.
        val result = mPlayer?.stopLocalRecord()
        if (result == true) {
            Log.i(TAG, "Stop local record success")
            callBack.invoke(true, "")
        } else {
            Log.e(TAG, "Stop local record error=" + ErrorManager.getLastError()?.code)
            callBack.invoke(false, "Stop local record error")
        }
    }

    fun capturePicture(activity: Activity, callback: (success: Boolean, message: String) -> Unit) {
        try {
            // When state is false the callback is never invoked; otherwise the image is saved as
            // the current milliseconds with .jpg in the external files directory.
            if (state) {
                val result1 = mPlayer?.capturePicture(
                    activity.getExternalFilesDir(null)!!.absolutePath + "/" + System
                        .currentTimeMillis() + ".jpg"
                )
                if (result1 == true) {
                    Log.i(TAG, "Capture picture success")
                    callback.invoke(true, "")
                } else {
                    Log.e(TAG, "Capture picture error=" + ErrorManager.getLastError()?.code)
                    callback.invoke(false, "" + ErrorManager.getLastError()?.code)
                }
            }
        }catch (e: Exception){
            // Any exception, including one from getExternalFilesDir being null, reports failure
            // with an empty message.
            callback.invoke(false,"")
        }
    }
}
