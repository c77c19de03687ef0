/*
 * Wraps the native player's platform calls in a singleton that registers itself with NativeHandler
 * when it is created, so it sees every native message on the main thread. Each request stores its
 * listener in a map keyed by device id before the native send. One of three paths then takes the
 * listener out: the matching 7827 reply, a negative return of the send, or the timeout. So each
 * listener is told only once. Sign-in state itself lives in PlayerClient.
 */
package com.pellarel.player;

import android.os.Handler;
import android.os.Message;

import com.pellarel.player.bean.JniResponseBean;
import com.player.action.NativeHandler;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks to the camera platform through the native player library: signs in, and sends a device
 * request whose JSON reply (event 910, one pending request per device) goes back to its listener;
 * no reply within 15 s is reported as error -1.
 */
public class PlatformManager implements NativeHandler.NativeMsgListener {

    private static final int TIME_OUT = 15 * 1000;
    private static final PlatformManager instance = new PlatformManager();

    /**
     * A second request for the same device replaces the first listener. That first listener then
     * gets neither a reply nor a timeout, because the timeout removes only its own listener.
     */
    private final Map<String, DeviceSettingListener> pending = new ConcurrentHashMap<>();

    private PlatformManager() {
        // The eager static instance makes this registration happen when the class loads, and
        // nothing in this class removes it.
        NativeHandler.getInstance().addHandleMsgListener(this);
    }

    public static PlatformManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return PlayerClient.getInstance().isLogin();
    }

    /**
     * Signs in to the platform PlayerClient points at, unless already signed in.
     */
    public void checkLoginPlatform(LoginPlatformListener listener) {
        if (!isLogin()) {
            int ret = NativeMediaPlayer.JniAppInit(PlayerClient.platformServerIp, PlayerClient.platformPort,
                    PlayerClient.platformServerIp, PlayerClient.getInstance().getUserName(), "", 0);
            // Any non-negative return of JniAppInit counts as signed in. The listener below is
            // called at once, on the caller's thread.
            PlayerClient.getInstance().setLogin(ret >= 0);
        }
        if (isLogin()) {
            listener.loginSuccess();
        } else {
            listener.loginError();
        }
    }

    public void deviceSettingRequest(String deviceId, String params, DeviceSettingListener listener) {
        deviceSettingRequest(false, deviceId, params, listener);
    }

    /**
     * local: the request goes straight to the device on the LAN instead of through the platform.
     */
    public void deviceSettingRequest(boolean local, String deviceId, String params, DeviceSettingListener listener) {
        // The listener is stored before the send, so a negative return can find and remove it, and
        // a reply that comes back quickly has an entry to match.
        waitReply(deviceId, listener);
        int ret = local ? NativeMediaPlayer.JniSendLocalJsonReqToPlatform(params, PlayerClient.platformNoSslPort, PlayerClient.platformServerIp)
                : NativeMediaPlayer.JniSendJsonReqToPlatform(params, PlayerClient.platformPort, PlayerClient.platformServerIp);
        failIfRefused(deviceId, ret);
    }

    /**
     * Opens a live session with the device to see whether it answers and accepts the credentials.
     */
    public void testDeviceStatus(String deviceId, String params, boolean isDirect, DeviceSettingListener listener) {
        waitReply(deviceId, listener);
        int ret = isDirect ? NativeMediaPlayer.JniLocalVideoPlay(deviceId, "0", params)
                : NativeMediaPlayer.JniVideoPlay(deviceId, "0", params);
        failIfRefused(deviceId, ret);
    }

    private void waitReply(final String deviceId, final DeviceSettingListener listener) {
        pending.put(deviceId, listener);
        Handler handler = NativeHandler.getInstance().getHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove fires only if this same listener is still waiting. After
                // a reply or a refusal it is gone, and the timeout does nothing.
                if (pending.remove(deviceId, listener)) {
                    listener.error(-1);
                }
            }
        }, TIME_OUT);
    }

    private void failIfRefused(String deviceId, int ret) {
        if (ret < 0) {
            DeviceSettingListener listener = pending.remove(deviceId);
            if (listener != null) {
                listener.error(ret);
            }
        }
    }

    @Override
    public void onHandleMsg(Message msg) {
        if (msg.what == 7827 && msg.obj instanceof JniResponseBean) {
            JniResponseBean bean = (JniResponseBean) msg.obj;
            // Replies are matched by device id only. success is called for any response code, so
            // the listener must check getResponseCode itself.
            DeviceSettingListener listener = bean.getDeviceId() == null ? null : pending.remove(bean.getDeviceId());
            if (listener != null) {
                listener.success(bean);
            }
        }
    }

    public abstract static class DeviceSettingListener {
        public abstract void success(JniResponseBean responseBean);

        public abstract void error(int code);
    }

    public abstract static class LoginPlatformListener {
        public abstract void loginSuccess();

        public abstract void loginError();
    }
}
