/*
 * Holds the SDK's global settings and allows players to be created only after a successful init.
 * initWithAreaDomain stores the token and app key, then runs InitObservable on an RxJava io
 * thread. The emitted HPNetError goes to InitSuccessConsumer, and any thrown error goes to
 * InitErrorConsumer. Both consumers set isTokenValid, which createPreviewPlayer and
 * createPlaybackPlayer check before building a player.
 */
package hik.common.os.hpnetsdk

import android.app.Application

import app.player.PlayerSettings
import app.player2.Logger
import app.manager.GlobalManage
import app.net.api.RetrofitClient
import app.hik.preview.OblatixPreviewPlayer
import app.hik.preview.PlaybackPlayer

import com.videogo.openapi.EZGlobalSDK
import com.videogo.openapi.EZOpenSDK

import hik.common.os.hpnetsdk.callback.InitCallback
import hik.common.os.hpnetsdk.callback.PlaybackCallback
import hik.common.os.hpnetsdk.callback.PreviewCallback
import hik.common.os.hpnetsdk.error.CustomError
import hik.common.os.hpnetsdk.error.ErrorManager
import hik.common.os.hpnetsdk.error.HPNetError
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.player.HPNetPlaybackPlayer
import hik.common.os.hpnetsdk.player.HPNetPreviewPlayer
import hik.common.os.hpnetsdk.player.param.HPNetPlayerParam

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object HPNetSDK {

    const val TEST = false
    const val TAG = "PlayerSDK"

    internal var application: Application? = null
    internal var isHardDecode = true
    internal var platformToken = ""
    internal var platformAppKey = ""
    /**
     * Only the init consumers write this flag: true after a successful init, and false again after
     * any failed one.
     */
    private var isTokenValid = false

    /**
     * Returns at once. Because there is no observeOn, the callback is later invoked on the io
     * scheduler thread, not the caller's thread.
     */
    fun initWithAreaDomain(application: Application, areaDomain: String, accessToken: String, appKey: String,
        callback: InitCallback) {
        this.application = application
        // On the first call both stored values are empty, so any non-empty credentials clear the
        // init entities. A later call with the same token and key keeps them.
        if (platformToken != accessToken || platformAppKey != appKey) {
            GlobalManage.clearInitEntities()
        }
        platformToken = accessToken
        platformAppKey = appKey
        Observable
            .create<HPNetError>(InitObservable(areaDomain))
            .subscribeOn(Schedulers.io())
            .subscribe(
                InitSuccessConsumer(application, callback),
                InitErrorConsumer(callback)
            )
    }

    fun getSDKVersion(): String {
        return "V1.1.0 Build20210712"
    }

    fun openLog(open: Boolean) {
        Logger.setEnabled(open)
    }

    /**
     * Returns null instead of throwing before a successful init. The reason is then available as
     * ERROR_SDK_UNINIT through ErrorManager's last error.
     */
    fun createPreviewPlayer(previewParam: HPNetPlayerParam, callback: PreviewCallback): HPNetPreviewPlayer? {
        return if (isTokenValid) {
            val player = OblatixPreviewPlayer(previewParam, callback)
            GlobalManage.applyInitEntity(player)
            player
        } else {
            ErrorManager.setLastError(HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_SDK_UNINIT, "please init first"))
            null
        }
    }

    fun createPlaybackPlayer(playerParam: HPNetPlayerParam, callback: PlaybackCallback):
        HPNetPlaybackPlayer? {
        return if (isTokenValid) {
            val player = PlaybackPlayer(playerParam, callback)
            GlobalManage.applyInitEntity(player)
            player
        } else {
            ErrorManager.setLastError(HPNetError(Type.ERROR_PLAYER_SDK, CustomError.ERROR_SDK_UNINIT, "please init first"))
            null
        }
    }

    /**
     * Sets the base URL before refreshing capabilities. If either step throws, RxJava skips onNext
     * and routes the exception to InitErrorConsumer.
     */
    class InitObservable(private val areaDomain: String) : ObservableOnSubscribe<HPNetError> {
        override fun subscribe(emitter: ObservableEmitter<HPNetError>) {
            RetrofitClient.setBaseUrl(areaDomain)
            GlobalManage.refreshCapabilities()
            // A default HPNetError is emitted. InitSuccessConsumer reports success only when its
            // code is empty.
            emitter.onNext(HPNetError())
            emitter.onComplete()
        }
    }

    class InitErrorConsumer(private val callback: InitCallback) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
            isTokenValid = false
            // An HPNetSDKException keeps its own code. Any other throwable is reported as HTTP
            // type with code 500, and a null message becomes an empty string.
            if (t is HPNetSDKException) {
                callback.onInitFail(HPNetError(t.code, t.message ?: ""))
            } else {
                callback.onInitFail(HPNetError(Type.ERROR_HTTP, 500, t.message ?: ""))
            }
        }
    }

    class InitSuccessConsumer(private val application: Application, private val callback:
    InitCallback) : Consumer<HPNetError> {
        override fun accept(t: HPNetError) {
            if (t.code.isEmpty()) {
                // The flag is set before the Oblatix library is initialised, so a player can be
                // created while the rest of this block is still running.
                isTokenValid = true
                // 初始化SDK资源
                EZGlobalSDK.initLib(application, "YOUR_OBLATIX_APP_KEY")
                EZGlobalSDK.enableP2P(true)
                EZOpenSDK.showSDKLog(PlayerSettings.enabled)
                callback.onInitSuccess()
            } else {
                isTokenValid = false
                callback.onInitFail(t)
            }
        }
    }
}
