/*
 * Keeps a process-wide registry of live players, keyed by device serial and channel, and uses it
 * to push SDK configuration and streaming-time rules to them. Registering a player starts a
 * 30-second poll that fetches capabilities from the platform service. Each returned package goes
 * through updateVmsPackage, which compares camera lists and schedules or cancels per-player
 * timeouts using the current play-time limit. An init entity is checked against the app key,
 * server URLs and access token the SDK holds; whatever differs is reset, and the entity is
 * forwarded to every live player. Players are held through weak references, and most entry points
 * synchronize on the object.
 */
package app.manager

import app.hik.preview.BasePlayer
import app.net.api.RetrofitClient
import app.net.legacy.LegacyRetrofitClient
import app.player.PlayerSettings
import app.player2.Logger
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.videogo.openapi.EZGlobalSDK
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EzvizAPI
import com.videogo.util.LocalInfo
import oblatix.init.OblatixInitEntity
import hik.common.os.hpnetsdk.HPNetSDK
import hik.common.os.hpnetsdk.Type
import hik.common.os.hpnetsdk.error.CustomError
import hik.common.os.hpnetsdk.error.ErrorUtil
import hik.common.os.hpnetsdk.error.HPNetSDKException
import hik.common.os.hpnetsdk.platform.bean.CapabilitiesBean.VmsPackage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object GlobalManage {

    /**
     * Maps each buildKey string to the players on that stream, keyed by their hashCode. The weak
     * references let dropped players be collected, and cleared entries are skipped wherever the
     * map is walked.
     */
    private val deviceCallbacks = ConcurrentHashMap<String, ConcurrentHashMap<Int, WeakReference<BasePlayer>>>()

    /**
     * Holds only the latest player cached through cacheView for each stream key.
     */
    private val viewCallbacks = ConcurrentHashMap<String, WeakReference<BasePlayer>>()

    private val initEntities = ConcurrentHashMap<String, OblatixInitEntity>()

    /**
     * Last package applied by updateVmsPackage. It is null until the first successful refresh,
     * which therefore treats every listed camera as newly added.
     */
    private var vmsPackage : VmsPackage? = null

    /**
     * Milliseconds, so 600*1000 is ten minutes. It is volatile because getPlayTimeLimit reads it
     * without taking the lock.
     */
    @Volatile
    private var playTimeLimit = 600*1000L

    fun getPlayTimeLimit(): Long = playTimeLimit

    private var pollDisposable: Disposable? = null

    // ── 通用工具 ─────────────────────────────────────────────────────────────

    /**
     * 构造设备 + 通道的 Map key。
     * 不同的设备 serial + channelNo 组合唯一确定一路流。
     */
    internal fun buildKey(devSerial: String, channelNo: Int) = "${devSerial}___${channelNo}"

    // ── 注册 / 注销 ───────────────────────────────────────────────────────────

    /**
     * 向管理器注册一个 [BasePlayer] 回调，并确保轮询已启动。
     *
     * 内部使用 `playerHashCode` 作为 key，同一实例重复注册只会覆盖原有记录。
     *
     * @param player 要注册的 [BasePlayer] 实例
     */
    @Synchronized
    fun register(player: BasePlayer) {
        // Players with the same serial and channel share one inner map; serial "ABC" with channel
        // 1 gives the key "ABC___1".
        val key  = buildKey(player.playerParam.devSerial, player.playerParam.channelNo)
        val callbacks  = deviceCallbacks.getOrPut(key) { ConcurrentHashMap() }
        // Keyed by hashCode, so registering the same instance twice replaces its entry instead of
        // adding a second one.
        callbacks.put(player.hashCode(), WeakReference(player))
        // 首次注册时启动轮询
        startPolling()
    }

    /**
     * 从管理器中注销某个 [BasePlayer] 的回调。
     *
     * 若注销后该 key 的 map 为空或不存在，将同步清理该 key 节点，并在全部清空后停止轮询。
     *
     * @param player 要注销的 [BasePlayer] 实例
     */
    @Synchronized
    fun unregister(player: BasePlayer) {
        val key = buildKey(
            player.playerParam.devSerial,
            player.playerParam.channelNo
        )

        val callbacks = deviceCallbacks[key]

        callbacks?.remove(player.hashCode())

        // 清空或不存在时移除外层 key 节点，避免空 map 残留
        if (deviceCallbacks[key]?.isEmpty() != false) {
            // Also reached when the key was never present, because the `!= false` test is true for
            // null.
            deviceCallbacks.remove(key)
        }

        // 无任何 callback 时停止轮询
        if (deviceCallbacks.isEmpty()) {
            // Disposing here stops the poll at once; otherwise the takeWhile check would end it
            // only at the next tick.
            stopPolling()
        }
    }

    @Synchronized
    fun removeCachedView(player: BasePlayer) {
        // Drops the cached view without calling notifyClosed, unlike the replacement path in
        // cacheView.
        viewCallbacks.remove(buildKey(player.playerParam.devSerial, player.playerParam.channelNo))
    }

    // ── 轮询 ──────────────────────────────────────────────────────────────────

    /**
     * 启动 Rx 轮询，30s 间隔刷新 capabilities。
     * 仅在已有 callback 注册时自动生效；首次 [register] 调用时触发。
     */
    internal fun startPolling() {
        // Returns while a stream is active, so repeated register calls share one poll.
        if (pollDisposable != null && !pollDisposable!!.isDisposed) return
        stopPolling()
        // interval(0, 30 s) fires immediately and then every 30 seconds. takeWhile completes the
        // stream on the first tick that finds no registered players.
        pollDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .takeWhile(HasCallbacksPredicate)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(RefreshConsumer,ErrorConsumer)
    }

    internal fun stopPolling() {
        pollDisposable?.dispose()
    }

    /** [Predicate]：有回调注册时返回 `true`，维持 Rx 轮询；无回调时自动停止 */
    private object HasCallbacksPredicate : Predicate<Long> {
        override fun test(t: Long): Boolean = deviceCallbacks.isNotEmpty()
    }

    /** [Consumer]：每次 interval 到期执行刷新操作 */
    private object RefreshConsumer : Consumer<Long> {
        override fun accept(t: Long) {
            refresh()
        }
        /** 刷新 capabilities，异常仅打印不中断轮询 */
        fun refresh() {
            try {
                // Catching here keeps a failed request from reaching the subscriber's onError,
                // which would end the interval stream.
                refreshCapabilities()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Reached only for errors the stream itself emits, after which polling stays stopped
            // until register starts it again.
            t.printStackTrace()
        }
    }

    @Throws(HPNetSDKException::class)
    @Synchronized
    fun refreshCapabilities() {
        // A non-null service is a precondition; a null here throws before the error mapping below.
        val service = RetrofitClient.getService()!!
        // 2. 调用接口
        val data = try {
            // The request is synchronous and runs with the object's lock held, so other
            // synchronized calls wait for it.
            val call = service.getCapabilities(authHeader()).execute()
            if (!call.isSuccessful) {
                val httpCode = call.code()
                // A non-2xx status becomes an SDK error built from the HTTP type prefix and the
                // status code.
                throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_HTTP, httpCode), call.message())
            }
            val response = call.body()!!
            // 3. 服务端业务错误码
            if (response.errorCode != "0") {
                // Any code other than "0", including null, counts as a server-side failure; a null
                // code is passed on as an empty string.
                throw HPNetSDKException(response.errorCode ?: "", response.message)
            }
            response.data!!
        } catch (e: HPNetSDKException) {
            // Errors built above are rethrown unchanged, so the clauses below do not replace their
            // codes.
            throw e
        } catch (e: JsonParseException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_RESP_BODY_ERROR), e.message, e)
        } catch (e: JsonIOException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_RESP_BODY_ERROR), e.message, e)
        } catch (e: SocketTimeoutException) {
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_REQUEST_TIMEOUT), e.message, e)
        } catch (e: Exception) {
            // Anything else, including a missing body or data from the !! checks above, is
            // reported as a network exception.
            throw HPNetSDKException(ErrorUtil.joinPrefixToCode(Type.ERROR_PLAYER_SDK, CustomError.ERROR_NETWORK_EXCEPTION), e.message, e)
        }
        // Only a package present in the response changes state; otherwise the previous package and
        // limit stay.
        data.vmsPackage?.let{updateVmsPackage(it)}
    }

    fun authHeader(): String = "Bearer ${HPNetSDK.platformToken}"

    /** A newly created player: registered, so later init entities are applied to it. */
    fun applyInitEntity(player: BasePlayer) = register(player)

    @Synchronized
    fun applyInitEntity(entity: OblatixInitEntity){
        // 1. 判断是否需要重新初始化 SDK
        var shouldApply = false
        // appKey 与当前 SDK 中持有的不一致，需要重新初始化
        if (EzvizAPI.getInstance().appKey != entity.appKey) {
            // Throws NullPointerException when HPNetSDK has no application.
            EZGlobalSDK.initLib(HPNetSDK.application?:throw NullPointerException(), entity.appKey)
            EZOpenSDK.showSDKLog(HPNetSDK.isHardDecode)
            shouldApply = true
        }

        // 2. 判断是否需要更新服务器地址
        // 比较 apiUrl / authUrl 与 SDK 中持有的地址是否一致
        if (EzvizAPI.getInstance().serverUrl != entity.apiUrl) {
            // A change in either URL resets both addresses and the legacy client's base URL; a
            // null apiUrl becomes an empty base URL.
            EZGlobalSDK.getInstance().setServerUrl(entity.apiUrl, entity.authUrl)
            LegacyRetrofitClient.setBaseUrl(entity.apiUrl.orEmpty())
            shouldApply = true
        }else if (LocalInfo.getInstance().oAuthServAddr != entity.authUrl) {
            EZGlobalSDK.getInstance().setServerUrl(entity.apiUrl, entity.authUrl)
            LegacyRetrofitClient.setBaseUrl(entity.apiUrl.orEmpty())
            shouldApply = true
        }

        // 3. 判断是否需要重新设置 AccessToken
        // 比较 accessToken 与 SDK 中持有的是否一致，不一致时重新设置并视为配置变化
        if (EzvizAPI.getInstance().ezAccessToken == null || EzvizAPI.getInstance().ezAccessToken.accessToken != entity.accessToken) {
            // A missing token in the SDK also counts as a change.
            EZGlobalSDK.getInstance().setAccessToken(entity.accessToken)
            shouldApply = true
        }

        // 4. 配置发生变化则将最新配置通知所有已注册的播放器
        if (shouldApply) {
            // Nothing is sent when all three checks matched. Players whose weak references were
            // cleared are skipped.
            deviceCallbacks.entries.forEach { devCallbacks ->
                devCallbacks.value.entries.forEach { callback ->
                    callback.value.get()?.apply { applyInitEntity(entity) }
                }
            }
        }
        // Runs on every call, so the final SDK log switch follows PlayerSettings.enabled whatever
        // was set during reinitialization.
        EZOpenSDK.showSDKLog(PlayerSettings.enabled)
    }

    @Synchronized
    fun putInitEntity(serial: String, entity: OblatixInitEntity) {
        initEntities[serial] = entity
    }

    @Synchronized
    fun getInitEntity(serial: String): OblatixInitEntity? {
        return initEntities[serial]
    }

    fun clearInitEntities() {
        // Unlike the other accessors, this is not synchronized and relies on the map's own thread
        // safety.
        initEntities.clear()
    }

    @Synchronized
    fun updateVmsPackage(vp: VmsPackage) {
        // Works on the copy and stores it, so vp itself is never kept in vmsPackage.
        val copy : VmsPackage = vp.copy()
        var hasChanged = false
        // Converts seconds to milliseconds. A null streamingTime falls back to 600 s (600000 ms),
        // and 300 would give 300000. The limit is set before the loops, so removed cameras are
        // scheduled with the new value.
        val newLimit = (copy.streamingTime?:10*60)*1000L
        if (playTimeLimit != newLimit){
            playTimeLimit = newLimit
            hasChanged = true
        }

        // Collects the cameras dropped from the package in this call.
        val temp = ArrayList<VmsPackage.CameraData>()

        // 遍历副本，避免在遍历中删除元素
        vmsPackage?.cameraList?.toList()?.forEach { cameraData->
            if (copy.cameraList?.contains(cameraData) ==true) return@forEach
            // With an old list {A:1, B:2} and a new one {B:2, C:3}, A:1 lands here. It is removed
            // from the stored list and its players get a timeout of playTimeLimit, while B:2 is
            // untouched.
            Logger.debug("GlobalManage", "${cameraData.devSerial}:${cameraData.channelNo} removed from package")
            vmsPackage?.cameraList?.remove(cameraData)
            applyPlayTimeLimit(cameraData.devSerial.orEmpty(),cameraData.channelNo)
            temp.add(cameraData)
        }

        copy.cameraList?.forEach {cameraData ->
            if (vmsPackage?.cameraList?.contains(cameraData) == true) return@forEach
            Logger.debug("GlobalManage", "${cameraData.devSerial}:${cameraData.channelNo} added into package")
            // In that example C:3 lands here, and its players' pending timeouts are cancelled.
            stopCameraStreams(cameraData.devSerial.orEmpty(),cameraData.channelNo)
        }
        if (hasChanged){
            Logger.debug("GlobalManage", "playTime Limit Changed")
            // On a limit change, every live player whose camera was not just removed is asked to
            // check its timeout; the removed ones were already scheduled above.
            stopCamerasNotIn(temp)
        }

        vmsPackage = copy
    }

    fun stopCamerasNotIn(camera: List<VmsPackage.CameraData>){
        deviceCallbacks.entries.forEach { devCallbacks ->
            devCallbacks.value.entries.forEach { callback ->
                val player = callback.value.get()
                // Matching builds a CameraData from the player's serial and channel and relies on
                // the list's contains.
                if (player!=null && !camera.contains(
                    VmsPackage.CameraData(
                            player.playerParam.devSerial,
                            player.playerParam.channelNo
                        )
                )){
                    player.checkTimeout()
                }
            }
        }
    }

    @Synchronized
    fun cacheView(player: BasePlayer){
        val key = buildKey(player.playerParam.devSerial, player.playerParam.channelNo)
        val last = viewCallbacks[key]?.get()
        // A different instance under the same key is told it was closed before being replaced; the
        // same instance is only re-stored.
        if (last?.hashCode() != player.hashCode()){
            last?.notifyClosed()
        }
        viewCallbacks[key] = WeakReference(player)
    }


    /**
     * 对管理器中指定 devSerial + channelNo 下的所有回调设置播放时长限制。
     * 该 key 无任何注册记录时直接返回，不报错。
     *
     * @param devSerial 设备序列号
     * @param channelNo 通道号
     */
    internal fun applyPlayTimeLimit(
        devSerial: String,
        channelNo: Int
    ) {
        val callbacks = deviceCallbacks[buildKey(devSerial,channelNo)]
        // 该 key 无回调记录，直接跳过
        if (callbacks == null) return
        // Each live player on the stream gets a timeout of the current playTimeLimit in
        // milliseconds.
        callbacks.values.forEach{ callback ->
            callback.get()?.scheduleTimeout(playTimeLimit)
        }
    }

    internal fun stopCameraStreams(
        devSerial: String,
        channelNo: Int
    ) {
        val callbacks = deviceCallbacks[buildKey(devSerial,channelNo)]
        // 该 key 无回调记录，直接跳过
        if (callbacks == null) return
        // Called for cameras entering the package, so their live players lose any pending timeout.
        callbacks.values.forEach{ callback ->
            callback.get()?.cancelTimeout()
        }
    }

    @Synchronized
    fun containsCamera(devSerial: String, channelNo: Int): Boolean{
        // Matches on the serial and channel fields only, and returns false when no package has
        // been loaded.
        return vmsPackage?.cameraList?.any {
            it.devSerial == devSerial && it.channelNo == channelNo
        } ?:false
    }

}
