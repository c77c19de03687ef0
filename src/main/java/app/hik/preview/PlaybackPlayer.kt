/*
 * Plays back recorded video from an Ezviz device channel through the HPNet playback player
 * interface, and searches the device's record files. Record search runs synchronously, paging
 * through EzvizAPI from a moving start time and merging files that share start time and type.
 * startPlayback creates an EZPlayer only after fetchLastError reports no pending error; seek,
 * pause, resume and speed calls act on that shared player and report not started when it is null.
 * Results and failures reach the PlaybackCallback through notifyMessage and onOperateFail, which
 * post to the base handler and drop everything once released is set. The player field is replaced
 * under lock in startPlayback and torn down by stopInternal.
 */
package app.hik.preview

import android.os.Handler
import android.os.Looper
import android.os.Message

import app.manager.GlobalManage
import app.player2.Logger

import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.EzvizAPI
import com.videogo.openapi.bean.EZDeviceRecordFile

import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.MessageCode
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.callback.PlaybackCallback
import hik.common.os.hpnetsdk.error.CustomError
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.ErrorUtil
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.player.HPNetPlaybackPlayer
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam
import hik.common.os.hpnetsdk.record.HPNetRecordFile

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlin.concurrent.withLock

class PlaybackPlayer(playerParam: HPNetPlayerParam, callback: PlaybackCallback) : BasePlayer(playerParam, callback), HPNetPlaybackPlayer {
    private val tag = "PlaybackPlayer"

    /**
     * A page holding fewer than this many files is taken as the last page of a record search.
     */
    private val pageSize = 10

    private var playbackCallback: PlaybackCallback? = null
    /**
     * Main-looper handler given to each EZPlayer; every message it receives is passed to
     * dispatchMessage with both flags false.
     */
    private var messageHandler: Handler? = null

    init {
        playbackCallback = callback
        messageHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                this@PlaybackPlayer.dispatchMessage(msg, false, false)
            }
        }
    }

    /**
     * 通知回调已收到异步消息
     */
    override fun notifyMessage(what: Int) {
        // Posted to the main-thread handler; once the player is released the message is dropped
        // instead of being forwarded to the callback.
        handler.post {
            if (!released) {
                playbackCallback?.didReceivedMessage(this@PlaybackPlayer, what)
            }
        }
    }

    /**
     * 通知回调操作失败
     */
    override fun onOperateFail(type: Int, e: HPNetError) {
        handler.post {
            // Same rule as notifyMessage: a failure is only reported while the player is not
            // released.
            if (released) return@post
            playbackCallback?.didOperateFail(this@PlaybackPlayer, type, e)
        }
    }

    /**
     * 查询录像文件
     * @param   startTime   开始时间
     * @param   endTime     结束时间
     * @return  按开始时间排序的录像文件列表
     */
    @Throws(HPNetSDKException::class)
    override fun searchRecordFile(startTime: Calendar, endTime: Calendar): MutableList<HPNetRecordFile> {
        // The entity must be initialized and no SDK error may be pending before the device is
        // queried; a pending error is thrown with its own code and message.
        ensureInitEntity()
        ErrorManager.getLastError()?.also {
            throw HPNetSDKException(it.code, it.message)
        }
        val beanList = mutableListOf<EZDeviceRecordFile>()
        // Cursor for paging: each query starts here, and it only moves forward to the latest stop
        // time seen so far.
        var timeInMillis = startTime.timeInMillis
        val calendar = Calendar.getInstance()
        try {
            // For example, if a search from 08:00 returns 10 files whose latest stop time is
            // 09:30, the next page is requested from 09:30; a page of 7 files, or a cursor at or
            // past endTime, ends the loop.
            do {
                calendar.timeInMillis = timeInMillis
                val list = EzvizAPI.getInstance().searchRecordFileFromDevice(playerParam.devSerial,
                        playerParam.channelNo, calendar, endTime)
                // A null page ends the search: on the first page nothing was fetched, so code
                // 400031 under the Open SDK prefix is thrown; on a later page the files gathered
                // so far are returned.
                if (list == null) {
                    if (beanList.size == 0) {
                        val errorCode = ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, 400031)
                        throw HPNetSDKException(errorCode, "")
                    }
                    break
                }
                if (list.isNotEmpty()) {
                    // 下一次查询从已查到的最晚结束时间开始
                    list.forEach {
                        if (it.stopTime.timeInMillis > timeInMillis) {
                            timeInMillis = it.stopTime.timeInMillis
                        }
                    }
                    val newFiles = mutableListOf<EZDeviceRecordFile>()
                    // A new file with the same start time and type as a collected one is not added
                    // again, and the collected entry keeps the later stop time, e.g. stops of
                    // 09:00 and 09:30 leave 09:30.
                    list.forEach { item1 ->
                        var isRepeat = false
                        beanList.forEach { item2 ->
                            // 判断开始时间和类型是否相等
                            if (item1.startTime.timeInMillis == item2.startTime.timeInMillis && item1.type == item2.type) {
                                // 合并录像文件
                                if (item1.stopTime.timeInMillis > item2.stopTime.timeInMillis) {
                                    item2.stopTime.timeInMillis = item1.stopTime.timeInMillis
                                }
                                isRepeat = true
                            }
                        }
                        if (!isRepeat) {
                            // Only new files go into newFiles, so files from this page are never
                            // compared against each other.
                            newFiles.add(item1)
                        }
                    }
                    beanList.addAll(newFiles)
                }
            } while (list != null && list.size >= pageSize && timeInMillis < endTime.timeInMillis) // 判断是否已经查询结束
        } catch (e: HPNetSDKException) {
            // SDK exceptions, such as the empty first page above, pass through unchanged instead
            // of being wrapped by the broader handlers below.
            throw e
        } catch (e: BaseException) {
            e.printStackTrace()
            if (e.errorInfo != null && (e.message == null || e.message?.isEmpty() == true)) {
                Logger.error(tag, "searchRecordFile error, desc=${e.errorInfo}")
            } else {
                Logger.error(tag, "searchRecordFile error, desc=${e.message}")
            }
            // A page failing after earlier pages succeeded is only logged, and the files already
            // collected are returned as a partial result.
            if (beanList.isEmpty()) {
                // The code comes from errorInfo when errorCode is 0 and errorInfo is present,
                // otherwise from errorCode itself.
                val errorCode = if (e.errorCode == 0 && e.errorInfo != null) e.errorInfo.errorCode else e.errorCode
                val code = ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, errorCode)
                throw HPNetSDKException(code, e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(tag, "searchRecordFile error, desc=${e.message}")
            if (beanList.isEmpty()) {
                // Any other exception, with nothing collected, becomes an unknown player-SDK
                // error.
                val code = ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN)
                throw HPNetSDKException(code, e.message)
            }
        }
        val recordFiles = mutableListOf<HPNetRecordFile>()
        beanList.forEach { record ->
            val item = HPNetRecordFile(record.startTime, record.stopTime, record.type)
            recordFiles.add(item)
        }
        // Collected files follow page order and the device's order within each page, so they are
        // sorted ascending by start time before returning.
        if (recordFiles.size > 1) {
            recordFiles.sortWith(RecordStartComparator())
        }
        return recordFiles
    }

    /**
     * Orders files ascending by start time in milliseconds; compareValues puts a null start time
     * before any non-null one.
     */
    class RecordStartComparator : Comparator<HPNetRecordFile> {
        override fun compare(file1: HPNetRecordFile?, file2: HPNetRecordFile?): Int {
            val item1 = file1!!
            val item2 = file2!!
            return compareValues(item1.startTime?.timeInMillis, item2.startTime?.timeInMillis)
        }
    }

    /**
     * 开始回放
     * @param   startTime   回放开始时间
     * @param   stopTime    回放结束时间
     * @param   verifyCode  回放校验码，为空时不设置
     *
     */
    override fun startPlayback(startTime: Calendar, stopTime: Calendar, verifyCode: String?) {
        // 判断回放时间是否受限
        if (playTimeLimit) {
            // While playback time is limited, the request fails at once with notStartedError and
            // no player is created.
            onOperateFail(Type.OP_PLAY, notStartedError)
            return
        }
        GlobalManage.cacheView(this)
        // Clearing released lets callbacks be delivered again after an earlier stopPlay; disposing
        // the previous subscription means only the newest start request acts on its result.
        released = false
        connectDisposable?.dispose()
        connectDisposable = fetchLastError().subscribe({ error ->
            if (error.code.isEmpty()) {
                // stopPlay may have run while fetchLastError was pending; in that case no player
                // is created.
                if (released) return@subscribe
                lock.withLock {
                    // Any previous player is torn down first; false is passed because this block
                    // already holds lock.
                    stopInternal(false)
                    player = EzvizAPI.getInstance().createPlayer(playerParam.devSerial,
                            playerParam.channelNo)
                    player?.also {
                        it.setSurfaceHold(playerParam.surfaceView.holder)
                        it.setHandler(messageHandler)
                        it.setHardDecode(HPNetSDK.isHardDecode)
                        if (verifyCode != null) {
                            it.setPlayVerifyCode(verifyCode)
                        }
                        // The handler and surface are attached before startPlayback so the first
                        // playback messages reach messageHandler.
                        it.startPlayback(startTime, stopTime)
                    } ?: run {
                        // createPlayer returned no player, which is reported as not started.
                        onOperateFail(Type.OP_PLAY, notStartedError)
                    }
                }
            } else {
                onOperateFail(Type.OP_PLAY, error)
            }
        }, { e ->
            e.printStackTrace()
            // Errors from fetchLastError are routed through messageHandler as message 103, like a player
            // message.
            val msg = Message.obtain(messageHandler, 103, e)
            msg.sendToTarget()
        })
    }

    /**
     * 回放定位到某个时间
     * @param seekTime  定位时间
     * @return 是否定位成功
     */
    override fun seekPlayback(seekTime: Calendar): Boolean {
        return player?.seekPlayback(seekTime) ?: run {
            // 回放未开始时，调用此接口seek，返回false
            reportNotStarted()
            false
        }
    }

    /**
     * 暂停回放
     */
    override fun pausePlayback() {
        player?.also {
            // Pausing runs synchronously on the calling thread; pause() and PLAYBACK_PAUSE follow
            // only when the SDK reports success.
            val result = it.pausePlayback()
            if (result) {
                pause()
                notifyMessage(MessageCode.PLAYBACK_PAUSE)
            } else {
                onOperateFail(Type.OP_PAUSE, HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN, null))
            }
        } ?: run {
            onOperateFail(Type.OP_PAUSE, notStartedError)
        }
    }

    /**
     * 恢复回放
     */
    override fun resumePlayback() {
        player?.also {
            // The resume call runs on an io thread and its result is handled on the main thread; a
            // resume still in flight is disposed so only the newest one reports.
            fetchDisposable?.dispose()
            // 恢复回放
            fetchDisposable = Observable.create(ResumeSubscriber(it))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        if (result) {
                            resume()
                            notifyMessage(MessageCode.PLAYBACK_RESUME)
                        } else {
                            onOperateFail(Type.OP_RESUME, HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN, null))
                        }
                    }, { e ->
                        e.printStackTrace()
                        val error = HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN, e.message ?: "")
                        onOperateFail(Type.OP_RESUME, error)
                    })
        } ?: run {
            onOperateFail(Type.OP_RESUME, notStartedError)
        }
    }

    class ResumeSubscriber(private val player: EZPlayer) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            emitter?.apply {
                // Emits one result from the blocking resume call; an exception thrown here reaches
                // the error branch of the subscriber in resumePlayback.
                onNext(player.resumePlayback())
            }
        }
    }

    /**
     * 设置回放速度
     * @param   speed   回放速度
     */
    override fun setPlaybackSpeed(speed: Int) {
        player?.also {
            streamDisposable?.dispose()
            // Unlike resume, the result stays on the io thread; notifyMessage and onOperateFail
            // post to the handler, so the callback is still reached through it.
            streamDisposable = Observable.create(PlaybackRateSubscriber(it, this, speed))
                    .subscribeOn(Schedulers.io())
                    .subscribe({ result ->
                        if (result) {
                            notifyMessage(MessageCode.PLAYBACK_SPEED_CHANGED)
                        } else {
                            onOperateFail(Type.OP_CHANGE_SPEED, HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN, null))
                        }
                    }, { e ->
                        e.printStackTrace()
                        val error = HPNetError("1", e.message ?: "")
                        onOperateFail(Type.OP_CHANGE_SPEED, error)
                    })
        } ?: run {
            onOperateFail(Type.OP_CHANGE_SPEED, notStartedError)
        }
    }

    class PlaybackRateSubscriber(private val player: EZPlayer, owner: PlaybackPlayer, private val speed: Int) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            emitter?.apply {
                // Speeds 2 to 7 map to the rate constants in order, e.g. speed 4 selects
                // EZ_PLAYBACK_RATE_4; 1, 0, negatives and anything above 7 fall back to
                // EZ_PLAYBACK_RATE_1.
                val rate = when (speed) {
                    2 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2
                    3 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1
                    4 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4
                    5 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4_1
                    6 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8
                    7 -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8_1
                    else -> EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1
                }
                onNext(player.setPlaybackRate(rate))
                onComplete()
            }
        }
    }

    /**
     * 获取OSD时间
     */
    override fun getOSDTime(): Calendar? {
        // Null when no player exists, that is before startPlayback or after a stop.
        return player?.osdTime
    }

    override fun stopPlay(): Boolean {
        // released is set before teardown so callbacks posted meanwhile are dropped and a pending
        // startPlayback subscription does not create a player.
        released = true
        stopInternal()
        return true
    }

    override fun stopInternal(isCallback: Boolean) {
        // The lock is taken only when isCallback is true; startPlayback calls this with false
        // while it already holds the lock.
        if (isCallback) lock.lock()
        try {
            // Pending work is cancelled before the player goes away; the player is disabled,
            // stopped and released in that order, then the field is cleared so later calls see
            // playback as not started.
            cancelPending()
            player?.also {
                it.setEnabled(false)
                it.stopPlayback()
                it.release()
            }
            player = null
        } finally {
            if (isCallback) lock.unlock()
        }
    }
}
