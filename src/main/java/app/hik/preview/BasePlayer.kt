/*
 * Shared base for preview and playback players. It gets the device's init entity from the
 * GlobalManage cache or a blocking network request, then caches and applies it. It turns EZPlayer
 * handler messages into message codes or operation failures. It enforces a play-time limit with a
 * timer on the main-looper handler, driven by start, pause, resume and checkTimeout through
 * startTime, pausedElapsed and timeoutTask. Callbacks to PlayCallback are posted to the main
 * thread and dropped once released is true.
 */
package app.hik.preview

import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.videogo.openapi.EZGlobalSDK
import com.videogo.openapi.EZPlayer
import oblatix.init.OblatixInitEntity
import app.manager.CapabilityChecker
import app.manager.GlobalManage
import app.net.api.RetrofitClient
import app.player3.PlayerController
import hik.common.os.hpnetsdk.MessageCode
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.callback.PlayCallback
import hik.common.os.hpnetsdk.error.CustomError
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.ErrorUtil
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.platform.CvgResponse
import hik.common.os.hpnetsdk.platform.bean.OblatixInfoBean
import hik.common.os.hpnetsdk.platform.param.OblatixInfoParam
import hik.common.os.hpnetsdk.player.SupportItem
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.util.concurrent.locks.ReentrantLock

/**
 * 抽象播放器基类：管理预览和回放公共功能，包括计时、回调等。
 */
abstract class BasePlayer(
    open val playerParam: HPNetPlayerParam,
    private val callback: PlayCallback
) : PlayerOperationListener {

    /**
     * Becomes true only in recycle and is never reset here.
     */
    var recycled: Boolean = false
        private set

    /**
     * Stays null until something outside this class assigns it. Sound, zoom, snapshot and record
     * calls check it and record notStartedError when it is absent.
     */
    var player: EZPlayer? = null
    /**
     * Set by start() and cleared when an OP_PLAY or OP_CHANGE_STREAM error arrives.
     * scheduleTimeout and checkTimeout do nothing while it is false.
     */
    var started = false

    // 是否暂停
    private var paused = false

    /**
     * Holds the single pending limit runnable so that cancelTimeout can remove it. scheduleTimeout
     * always cancels it before posting a new one.
     */
    private var timeoutTask: Runnable? = null

    /**
     * Play time in milliseconds already used when pause() ran. resume() uses it to shift startTime
     * back and to shorten the next timeout.
     */
    private var pausedElapsed: Long = 0

    /**
     * The entity last cached by this player, which applyInitEntity compares against.
     */
    private var currentEntity: OblatixInitEntity? = null

    /**
     * These three subscriptions are all disposed together by cancelPending.
     */
    var connectDisposable: Disposable? = null
    var fetchDisposable: Disposable? = null
    var streamDisposable: Disposable? = null

    /**
     * Volatile because the posted callback lambdas read it on the main thread.
     */
    @Volatile
    var released: Boolean = false

    val handler: Handler = MainLooperHandler(Looper.getMainLooper())

    /**
     * Starts at construction time and is reset by start(). resume() moves it back by
     * pausedElapsed, so elapsed time excludes the pause.
     */
    private var startTime = System.currentTimeMillis()

    val notStartedError = HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_PLAYER_NOT_START, "player is not started yet.")

    // Set when the play time limit stops this player (scheduleTimeout/checkTimeout); it then starts no more.
    var playTimeLimit = false
        private set

    val lock = ReentrantLock()

    private val mediaHelper = PlayerController()

    /**
     * Called with the default isReset = true by recycle and stopAndNotify.
     */
    abstract fun stopInternal(isReset: Boolean = true)

    // 是否为回放播放器
    fun isPlayback(): Boolean = this is PlaybackPlayer

    /**
     * Synchronized and may block on a network call, so fetchLastError runs it on the io scheduler.
     * Returns true when an entity is found in the cache or fetched. On failure it stores an
     * HPNetError in ErrorManager and returns false. A null fetch result, including when no
     * Retrofit service exists, is reported as invalid data.
     */
    @Synchronized
    fun ensureInitEntity(): Boolean {
        val entity = GlobalManage.getInitEntity(playerParam.devSerial)
        if (entity != null) {
            cacheInitEntity(entity)
            return true
        }
        return try {
            val info = fetchOblatixInfo()
            val newEntity = info?.convert2Entity()
            if (newEntity != null) {
                cacheInitEntity(newEntity)
                true
            } else {
                val err = HPNetError(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN), "data from saas is invalid")
                ErrorManager.setLastError(err)
                false
            }
        } catch (e: HPNetSDKException) {
            e.printStackTrace()
            ErrorManager.setLastError(HPNetError(e.code, e.message ?: ""))
            false
        } catch (t: Exception) {
            t.printStackTrace()
            val err = HPNetError(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_UNKNOWN), t.message ?: "")
            ErrorManager.setLastError(err)
            false
        }
    }

    /**
     * Runs the request synchronously on the calling thread and returns null only when no service
     * is available. A body errorCode of "0" yields the data. Any other code is thrown with the
     * body's own code, and an HTTP failure gets an HTTP-typed code. JSON, timeout and other
     * exceptions are wrapped with distinct player-SDK codes. An HPNetSDKException is rethrown
     * unchanged so those codes survive.
     */
    private fun fetchOblatixInfo(): OblatixInfoBean? {
        val service = RetrofitClient.getService() ?: return null
        return try {
            val resp = service.postAccessToken(GlobalManage.authHeader(), OblatixInfoParam(playerParam.devSerial)).execute()
            if (resp.isSuccessful) {
                val body: CvgResponse<OblatixInfoBean> = resp.body()!!
                if (body.errorCode == "0") body.data as OblatixInfoBean else throw HPNetSDKException(body.errorCode ?: "", body.message)
            } else {
                throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_HTTP, resp.code()), resp.message())
            }
        } catch (e: HPNetSDKException) {
            throw e
        } catch (e: JsonParseException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_RESP_BODY_ERROR), e.message, e)
        } catch (e: JsonIOException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_RESP_BODY_ERROR), e.message, e)
        } catch (e: SocketTimeoutException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_REQUEST_TIMEOUT), e.message, e)
        } catch (e: Exception) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_NETWORK_EXCEPTION), e.message, e)
        }
    }

    /**
     * Updates this player's entity, the global per-serial cache and the globally applied entity,
     * in that order.
     */
    fun cacheInitEntity(entity: OblatixInitEntity) {
        currentEntity = entity
        GlobalManage.putInitEntity(playerParam.devSerial, entity)
        GlobalManage.applyInitEntity(entity)
    }

    /**
     * A non-error message maps to a MessageCode, and UNDEFINE is dropped. A start message also
     * starts the limit timer, and it is reported as PREVIEW_STREAM_CHANGED when isReplayPlayPause
     * is set. For an error message, the code extracted from msg.obj is used when available,
     * otherwise msg.what.
     */
    fun dispatchMessage(msg: Message, isPreview: Boolean, isReplayPlayPause: Boolean) {
        if (!ErrorUtil.isErrorMsgOfEzOpenSDK(msg.what)) {
            val msgCode = MessageCode.getEzMsgCode(msg.what, isPreview)
            if (msgCode != MessageCode.UNDEFINE) {
                val code = when (msgCode) {
                    MessageCode.PREVIEW_START, MessageCode.PLAYBACK_START -> {
                        start()
                        if (isReplayPlayPause) MessageCode.PREVIEW_STREAM_CHANGED else msgCode
                    }
                    else -> msgCode
                }
                notifyMessage(code)
            }
            return
        }

        val operateType: Int = Type.getOperateTypeByMsg(msg.what, isPreview, isReplayPlayPause)
        // A failed play or stream change means the stream is no longer running, so the limit timer
        // checks must stop.
        if (operateType == Type.OP_CHANGE_STREAM || operateType == Type.OP_PLAY) {
            started = false
            mediaHelper.setPlayingState(false)
        }

        if (msg.obj == null) {
            onOperateFail(operateType, HPNetError(Type.ERROR_OBLATIX_OPENSDK, msg.what, null))
        } else {
            val errorCode = ErrorUtil.getErrorCodeOfEzsdk(msg)
            if (errorCode == null) {
                onOperateFail(operateType, HPNetError(Type.ERROR_OBLATIX_OPENSDK, msg.what, msg.obj.toString()))
            } else {
                onOperateFail(operateType, HPNetError(Type.ERROR_OBLATIX_OPENSDK, errorCode, msg.obj.toString()))
            }
        }
    }

    /**
     * With no player this records notStartedError and returns false. The close counterparts below
     * return true instead, since there is nothing to close.
     */
    override fun openPlaySound(): Boolean {
        return player?.openSound() ?: run {
            reportNotStarted()
            false
        }
    }

    override fun closePlaySound(): Boolean = player?.closeSound() ?: true

    /**
     * Order matters: the stop runs before the global registration and cached view are removed and
     * the EZPlayer is released.
     */
    override fun recycle() {
        recycled = true
        stopInternal()
        GlobalManage.unregister(this)
        GlobalManage.removeCachedView(this)
        EZGlobalSDK.getInstance().releasePlayer(player)
        mediaHelper.discardRecord()
    }

    /**
     * Restarts the limit clock with the full limit from GlobalManage.
     */
    fun start() {
        mediaHelper.setPlayingState(true)
        started = true
        startTime = System.currentTimeMillis()
        paused = false
        scheduleTimeout(GlobalManage.getPlayTimeLimit())
    }

    /**
     * Disposes the pending subscriptions and the timer but leaves started unchanged.
     */
    fun cancelPending() {
        mediaHelper.setPlayingState(false)
        connectDisposable?.dispose()
        fetchDisposable?.dispose()
        streamDisposable?.dispose()
        cancelTimeout()
    }

    /**
     * startTime is left unchanged so that resume can rebuild it from pausedElapsed.
     */
    fun pause() {
        paused = true
        cancelTimeout()
        pausedElapsed = System.currentTimeMillis() - startTime
    }

    /**
     * Example: with a limit of 60000 and a pause at 20000 elapsed, startTime becomes now - 20000
     * and the timer gets 40000.
     */
    fun resume() {
        paused = false
        startTime = System.currentTimeMillis() - pausedElapsed
        scheduleTimeout(GlobalManage.getPlayTimeLimit() - pausedElapsed)
    }

    fun cancelTimeout() {
        timeoutTask?.let {
            handler.removeCallbacks(it)
            timeoutTask = null
        }
    }

    /**
     * The delay is clamped to [0, limit]. With a limit of 60000, a delay of -500 becomes 0 and
     * 90000 becomes 60000. Any pending task is cancelled before the started, paused and
     * containsCamera checks, so a skipped schedule still clears the old timer.
     */
    fun scheduleTimeout(delay: Long) {
        val limit = GlobalManage.getPlayTimeLimit()
        val timeout = when {
            delay < 0 -> 0L
            delay > limit -> limit
            else -> delay
        }
        cancelTimeout()
        if (!started) return
        if (paused) return

        if (GlobalManage.containsCamera(playerParam.devSerial, playerParam.channelNo)) return

        timeoutTask = Runnable {
            // When the task fires, it marks playTimeLimit, stops the player and reports 106 for
            // playback or 206 otherwise.
            val code = if (isPlayback()) 106 else 206
            playTimeLimit = true
            stopAndNotify(code)
        }.also {
            handler.postDelayed(it, timeout)
        }
    }

    /**
     * Recomputes elapsed time from startTime. If the limit is already reached it stops now with
     * the same codes as the timer; otherwise it reschedules for the remainder.
     */
    fun checkTimeout() {
        if (!started) return
        cancelTimeout()
        val elapsed = System.currentTimeMillis() - startTime
        if (elapsed >= GlobalManage.getPlayTimeLimit()) {
            val code = if (isPlayback()) 106 else 206
            playTimeLimit = true
            stopAndNotify(code)
        } else {
            scheduleTimeout(GlobalManage.getPlayTimeLimit() - elapsed)
        }
    }

    /**
     * An equal entity is ignored. A different one stops the player with 107 for playback or 207
     * for preview.
     */
    fun applyInitEntity(e: OblatixInitEntity) {
        if (e == currentEntity) return
        if (isPlayback()) stopAndNotify(107) else stopAndNotify(207)
    }

    /**
     * Stops the player with 108 for playback or 208 for preview.
     */
    fun notifyClosed() {
        if (isPlayback()) stopAndNotify(108) else stopAndNotify(208)
    }

    fun stopAndNotify(msgCode: Int) {
        stopInternal()
        notifyMessage(msgCode)
    }

    /**
     * Posted to the main looper; released is checked when the post runs, not when it is queued.
     */
    override fun onOperateFail(operCode: Int, error: HPNetError) {
        handler.post {
            if (released) return@post
            callback.didOperateFail(this, operCode, error)
        }
    }

    override fun electricZoom(srcRect: RectF, dstRect: RectF): Boolean {
        return player?.let {
            mediaHelper.electricZoom(it.playPort, playerParam.surfaceView, srcRect, dstRect)
        } ?: run {
            reportNotStarted()
            false
        }
    }

    override fun closeElectricZoom(): Boolean {
        return player?.let {
            mediaHelper.clearDisplayRegion(it.playPort, playerParam.surfaceView)
        } ?: true
    }

    override fun capturePicture(fileName: String): Boolean {
        return player?.let {
            mediaHelper.snapshot(it.playPort, fileName)
        } ?: run {
            reportNotStarted()
            false
        }
    }

    override fun startLocalRecord(): Boolean {
        return player?.let {
            mediaHelper.startRecord(it.playPort, this, callback)
        } ?: run {
            reportNotStarted()
            false
        }
    }

    override fun stopLocalRecord(): Boolean = player?.let { mediaHelper.stopRecord(it.playPort) } ?: true

    /**
     * Bound to the main looper so that timer tasks and callbacks run on the main thread.
     */
    class MainLooperHandler(looper: android.os.Looper) : Handler(looper)

    /**
     * 在主线程回调消息，播放器已释放时忽略。
     */
    open fun notifyMessage(msgCode: Int) {
        handler.post {
            if (released) return@post
            callback.didReceivedMessage(this, msgCode)
        }
    }

    /**
     * Calls ensureInitEntity first and ignores its result, so this may block on the network on the
     * caller's thread.
     */
    override fun getCapacitySupport(item: SupportItem): Boolean {
        return when (item) {
            SupportItem.PLAYBACK_SPEED -> {
                ensureInitEntity()
                CapabilityChecker.isReplayQuickplaySupported(playerParam.devSerial)
            }
        }
    }

    /**
     * Stores the shared notStartedError instance as ErrorManager's last error.
     */
    fun reportNotStarted() {
        ErrorManager.setLastError(notStartedError)
    }

    /**
     * Runs on the io scheduler because ensureInitEntity may hit the network; an empty HPNetError
     * is emitted when init succeeds or none was recorded.
     */
    fun fetchLastError(): Observable<HPNetError> {
        // defer makes the lookup run at each subscription rather than when fetchLastError is
        // called.
        return Observable.defer {
            val ok = ensureInitEntity()
            Observable.just(if (ok) HPNetError() else ErrorManager.getLastError() ?: HPNetError())
        }.subscribeOn(Schedulers.io())
    }
}
