/*
 * Drives a live preview through EzvizAPI. startRealPlay and changeStreamType first run
 * fetchLastError and push the requested video level to the device through setVideoLevel; only when
 * the resulting error code is empty do they call startPlay, which rebuilds the player while
 * holding lock. The two main-looper handlers pass player messages to dispatchMessage and differ
 * only in the last flag, which is true for a player restarted by changeStreamType. stopPlay sets
 * released so startPlay creates nothing until a later start or stream change clears it. Chain
 * failures go to onOperateFail or are posted to messageHandler.
 */
package app.hik.preview

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.manager.GlobalManage
import app.player2.Logger
import com.videogo.exception.BaseException
import com.videogo.openapi.EzvizAPI
import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.callback.PreviewCallback
import hik.common.os.hpnetsdk.error.ErrorUtil
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.player.HPNetPreviewPlayer
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam
import io.reactivex.Observable

/**
 * Preview player over the Oblatix API; all player creation and teardown goes through lock so a
 * restart never overlaps a stop.
 */
class OblatixPreviewPlayer(mPreviewPlayerParam: HPNetPlayerParam, callback: PreviewCallback) : BasePlayer((mPreviewPlayerParam), callback), HPNetPreviewPlayer {
    override var playerParam: HPNetPlayerParam = mPreviewPlayerParam
    /**
     * Holds the code passed to the last startPlay, which may be null.
     */
    var playVerifyCode: String? = ""
    val logTag = "PreviewPlayer"
    @JvmField
    var verifyCode: String = ""
    var messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            // Differs from retryMessageHandler only in the last argument.
            this@OblatixPreviewPlayer.dispatchMessage(message, true, false)
        }
    }
    // Receives the messages of a player restarted by changeStreamType
    var retryMessageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            this@OblatixPreviewPlayer.dispatchMessage(message, true, true)
        }
    }

    /**
     * playTimeLimit ends the call with notStartedError before any player is touched;
     * changingStream picks which handler the new player reports to.
     */
    fun startPlay(videoQuality: Int, verifyCode: String?, changingStream: Boolean) {
        if (playTimeLimit) {
            onOperateFail(Type.OP_PLAY, notStartedError)
            return
        }
        GlobalManage.cacheView(this)
        // Once stopPlay() has released this player, no player is created here.
        if (!released) {
            lock.lock()
            // The old player is torn down while lock is held, with false because lock is already
            // taken here, so no other start or stop can run between teardown and creation.
            stopInternal(false)
            try {
                playerParam.videoLevel = videoQuality
                player = EzvizAPI.getInstance().createPlayer(playerParam.devSerial, playerParam.channelNo)
                player?.run {
                    setHandler(if (changingStream) retryMessageHandler else messageHandler)
                    setSurfaceHold(playerParam.surfaceView.holder)
                    setHardDecode(HPNetSDK.isHardDecode)
                    playVerifyCode = verifyCode
                    // setPlayVerifyCode is called only for a non-null code.
                    verifyCode?.let {
                        setPlayVerifyCode(verifyCode)
                    }
                    Logger.error(logTag, "startRealPlay")
                    startRealPlay()
                }
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Clears released so the later startPlay creates a player, and disposes the previous connect
     * chain so only the latest request's result is acted on.
     */
    override fun startRealPlay(videoLevel: Int, verifyCode: String) {
        released = false
        this.verifyCode = verifyCode
        connectDisposable?.dispose()
        // An empty code from fetchLastError goes on to setVideoLevel; if setDeviceVideoLevel
        // returns true the error comes back unchanged and startPlay(videoLevel, verifyCode, false)
        // runs; if it returns false the code gains the prefixed 400031 and onOperateFail(OP_PLAY)
        // is called instead.
        connectDisposable = fetchLastError().flatMap { error: HPNetError ->
            Observable.just(
                when (error.code) {
                    "" -> {
                        setVideoLevel(videoLevel, error)
                    }
                    else -> {
                        error
                    }
                }
            )
        }.subscribe({ result: HPNetError ->
            when (result.code) {
                "" -> {
                    Logger.error(logTag, "startPlay")
                    startPlay(videoLevel, verifyCode, false)
                }
                else -> {
                    onOperateFail(Type.OP_PLAY, result)
                }
            }
        }, {
            it.printStackTrace()
            // An error thrown anywhere in the chain is posted to messageHandler with what 103 and
            // the throwable as obj.
            Message.obtain(messageHandler, 103, it).sendToTarget()
        })
    }

    /**
     * Same chain as startRealPlay, but it reuses the stored verifyCode, restarts with
     * changingStream true and reports failure as OP_CHANGE_STREAM; a thrown error is posted as
     * what 106 without the throwable.
     */
    override fun changeStreamType(videoLevel: Int) {
        released = false
        connectDisposable?.dispose()
        connectDisposable = fetchLastError().flatMap { error: HPNetError ->
            Observable.just(
                when (error.code) {
                    "" -> {
                        setVideoLevel(videoLevel, error)
                    }
                    else -> {
                        error
                    }
                }
            )
        }.subscribe({ result: HPNetError ->
            when (result.code) {
                "" -> {
                    Logger.error(logTag, "startPlay")
                    startPlay(videoLevel, verifyCode, true)
                }
                else -> {
                    onOperateFail(Type.OP_CHANGE_STREAM, result)
                }
            }
        }, {
            it.printStackTrace()
            Message.obtain(messageHandler, 106).sendToTarget()
        })
    }

    override fun getStreamType(): Int {
        // Returns the level written by startPlay, so it changes only once a restart passes the
        // released check.
        return playerParam.videoLevel
    }

    /**
     * Mutates and returns the same error object: unchanged on success, otherwise its code is set
     * to the Oblatix prefix joined with an error number.
     */
    fun setVideoLevel(videoLevel: Int, error: HPNetError) = try {
        if (EzvizAPI.getInstance().setDeviceVideoLevel(playerParam.devSerial, playerParam.channelNo, videoLevel)) {
            error
        } else {
            error.code = (ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, 400031))
            error
        }
    } catch (e: BaseException) {
        e.printStackTrace()
        var stringBuilder = StringBuilder()
        stringBuilder.append("setDeviceVideoLevel error, desc=")
        // The errorInfo text is used only when message is null or empty.
        stringBuilder.append(if (e.errorInfo != null && e.message.isNullOrEmpty()) e.errorInfo.toString() else e.message)
        Logger.error(logTag, stringBuilder.toString())
        error.code = (ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, e.errorCode))
        // An errorCode of 0 with errorInfo present is replaced by errorInfo's own code.
        if (e.errorCode == 0 && e.errorInfo != null) {
            error.code = (ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, e.errorInfo.errorCode))
            error
        } else {
            error
        }
    } catch (e: Exception) {
        // Any other exception gets the same code as a false return from setDeviceVideoLevel.
        error.code = (ErrorUtil.joinPrefixToCode(Type.ERROR_OBLATIX_OPENSDK, 400031))
        e.printStackTrace()
        val stringBuilder = StringBuilder()
        stringBuilder.append("setDeviceVideoLevel error, desc=")
        stringBuilder.append(e.message)
        Logger.error(logTag, stringBuilder.toString())
        error
    }

    override fun stopPlay(): Boolean {
        // released is set before teardown so that later startPlay calls skip player creation; the
        // method returns true whatever teardown does.
        released = true
        stopInternal()
        return true
    }

    override fun stopInternal(fromRequest: Boolean) {
        // Only callers that do not already hold lock pass true; startPlay passes false.
        if (fromRequest) {
            lock.lock()
        }
        try {
            // Pending work is cancelled first; the player is then disabled, stopped and released,
            // and the reference is cleared so later calls see null.
            cancelPending()
            player?.run {
                enabled = false
                stopRealPlay()
                release()
            }
            player = null
        } finally {
            if (fromRequest) {
                lock.unlock()
            }
        }
    }

    override fun startVoiceTalk() {
        // With no player, or a null result, notStartedError is reported through onOperateFail.
        player?.startVoiceTalk()
                ?: onOperateFail(Type.OP_VOICE_TALK, notStartedError)
    }

    override fun stopVoiceTalk() {
        player?.stopVoiceTalk()
    }
}
