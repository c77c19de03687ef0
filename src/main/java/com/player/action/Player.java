/*
 * Drives one numbered video player: it picks a rendering view and a play action from the device's
 * play mode, then follows the stream through native status messages to success, reconnect or
 * close. Requests from the UI (snapshot, recording, audio, two-way talk, stream change, PTZ,
 * playback seek) are queued on a private single-thread executor, so they run in order and off the
 * caller's thread. Native events arrive in onHandleMsg and update the shared volatile state flags,
 * the zoom offsets and the PlayAttributes of the current session. close and closeNoThread are the
 * two teardown paths; both shut down the executor, and post lazily builds a new one for the next
 * request. Every outcome is reported through PlayStatusListener.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.fh.lib.FHSDK;
import com.gzch.lgsdk.sdk.R;
import com.gzch.lsplat.work.action.DBAction;
import com.gzch.lsplat.work.file.FileManager;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.PlayerClient;
import com.pellarel.player.bean.ChangeStreamBean;
import com.pellarel.player.bean.FrameSize;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.bean.PostCurrTime;
import com.pellarel.player.bean.TVideoFile;
import com.pellarel.player.utils.JniRequestUtils;
import com.xc.hdscreen.view.GLPlayView;
import com.xc.hdscreen.view.GLRenderer;
import com.xc.hdscreen.view.VideoAction;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Player implements NativeHandler.NativeMsgListener, SurfaceHolder.Callback, PlayAction.PlayActionListener {

    /**
     * Values for the ScaleStatus argument of scale(int, int): START sends the start variant of the
     * mapped PTZ command and STOP sends the stop variant.
     */
    public static final int SCALE_START = 0;
    public static final int SCALE_STOP = 1;
    public static final int RECORDSTREAMTEMP = 10;
    /**
     * The six ScaleType values accepted by scale(int, int). Each value maps to one start/stop pair
     * of PTZCONTROLTYPE codes; any other value maps to PTZCONTROLTYPE_INVALID and nothing is sent.
     */
    public static final int EN_LARGE_SCALE = 0;
    public static final int EN_SMALL_SCALE = 1;
    public static final int TURN_UP_SCALE = 2;
    public static final int TURN_DOWN_SCALE = 3;
    public static final int TURN_LEFT_SCALE = 4;
    public static final int TURN_RIGHT_SCALE = 5;
    /* vr */
    public static final int VR_DEFAULT_MODE = 0;       // 默认模式
    public static final int VR_SENSOR_MODE = 1;       // 传感器模式
    public static final int VR_FISH_MODE = 2;       // 鱼眼模式
    public static final int VR_DAN_ZHAN_MODE = 3;       // 单镜模式
    public static final int VR_SI_PING_MODE = 4;      // 四屏模式
    public static final int VR_SHUANG_ZHAN_MODE = 5;      // 双镜模式
    public static final int VR_YUAN_TONG_MODE = 6;      // 圆筒模式
    public static final int VR_BI_GUA_MODE = 7;      // 壁挂模式
    public static final int VR_JIAO_ZHENG_MODE = 8;      // 校正模式
    public static final int VR_GUANG_JIAO_MODE = 9;      // 广角模式
    public static final int VR_CLOSE_XUNHANG_MODE = 10;     // 关闭巡航
    /**
     * Private mode code that setVRMode handles by resetting the renderer and stopping the surface,
     * the same way vrClear does.
     */
    private static final int VR_CLOSE_PLAY = 11;     // 关闭预览
    private static final int LOCK_TIME_OUT = 20 * 1000;
    /**
     * Longest time talkWait blocks for a talk-status reply after the open-talk request is sent: 10
     * 000 ms.
     */
    private static final int TALK_LOCK_TIME_OUT = 10 * 1000;
    /**
     * Pan offset, in pixels, that isNeedMove must exceed on either axis before it reports the
     * zoomed view as moved.
     */
    private static final int SMALL_BIG_SIZE = 5;
    /**
     * Suffixes appended to the millisecond-timestamp base names of snapshots, raw recordings and
     * converted recordings.
     */
    private static final String IMG_FILE = ".jpeg";
    private static final String H264_FILE = ".h264";
    private static final String MP4_FILE = ".mp4";
    /**
     * Audio parameters placed into the start-voice-talk request built by openVoice.
     */
    private static final int SampleRate = 8000;
    private static final int ChannelNum = 1;
    private static final int BitWidth = 8;

    private static final int EAudioEcodeType = 1;
    private static final String TAG = "Player";
    /**
     * Fixed user name passed to NativeCreateMediaPlayer in play mode 16.
     */
    private static final String USER_NAME = "viewer@mail.example";
    // 云台控制类型
    private static final int PTZCONTROLTYPE_INVALID = 0;
    private static final int PTZCONTROLTYPE_UP_START = 1;
    private static final int PTZCONTROLTYPE_UP_STOP = 2;
    private static final int PTZCONTROLTYPE_DOWN_START = 3;
    private static final int PTZCONTROLTYPE_DOWN_STOP = 4;
    private static final int PTZCONTROLTYPE_LEFT_START = 5;
    private static final int PTZCONTROLTYPE_LEFT_STOP = 6;
    private static final int PTZCONTROLTYPE_RIGHT_START = 7;
    private static final int PTZCONTROLTYPE_RIGHT_STOP = 8;
    private static final int PTZCONTROLTYPE_UPLEFT_START = 9;
    private static final int PTZCONTROLTYPE_UPLEFT_STOP = 10;
    private static final int PTZCONTROLTYPE_UPRIGHT_START = 11;
    private static final int PTZCONTROLTYPE_UPRIGHT_STOP = 12;
    private static final int PTZCONTROLTYPE_DOWNLEFT_START = 13;
    private static final int PTZCONTROLTYPE_DOWNLEFT_STOP = 14;
    private static final int PTZCONTROLTYPE_DOWNRIGHT_START = 15;
    private static final int PTZCONTROLTYPE_DOWNRIGHT_STOP = 16;
    private static final int PTZCONTROLTYPE_ZOOMWIDE_START = 17;//视野拉近
    private static final int PTZCONTROLTYPE_ZOOMWIDE_STOP = 18;//视野拉近
    private static final int PTZCONTROLTYPE_ZOOMTELE_START = 19; //视野拉远
    private static final int PTZCONTROLTYPE_ZOOMTELE_STOP = 20; //视野拉远
    private static final int PTZCONTROLTYPE_FOCUSNEAR_START = 21;//焦距拉近
    private static final int PTZCONTROLTYPE_FOCUSNEAR_STOP = 22; //焦距拉近
    private static final int PTZCONTROLTYPE_FOCUSFAR_START = 23;//焦距拉远
    private static final int PTZCONTROLTYPE_FOCUSFAR_STOP = 24;//焦距拉远

    /**
     * Identifies this player to the native layer; incoming messages are matched against it through
     * arg1, obj or bean player ids.
     */
    private int playerId;
    /**
     * Pan offsets of the zoomed picture relative to the base size. move and scale keep them
     * between minus the overflow and zero; clearScrollBigSmall and toDefaultSmall reset them to
     * zero.
     */
    private int playCenterX = 0;
    private int playCenterY = 0;
    /**
     * Device of the current session. requestPlayer replaces it; clear sets it to null. Most
     * handlers return early while it is null.
     */
    private EqupInfo nowPlayDevice;
    private PlayStatusListener playStatusListener;
    /**
     * Per-session state: view, renderer, current and backup sizes, stream slots, playback window
     * and file list. A new instance is created for every play request.
     */
    private PlayAttributes nowPlayAttributes;
    /**
     * Serializes the queued user actions. close, closeNoThread and clear shut it down and set it
     * to null, which drops pending tasks; post then creates a new one on demand.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Volatile session flags because they are written from the native message handler, the
     * executor and BitdogInterface posts. Loading becomes playing on a decode-success or
     * frame-size message.
     */
    private volatile boolean isPlaying = false;
    private volatile boolean isLoading = false;
    private volatile boolean isClosing = false;
    private volatile boolean isRecording = false;
    private volatile boolean voiceIsOpen = false;
    private volatile boolean volumeIsOpen = false;
    /**
     * Set by a voice_talk_status message and cleared by openVoice right before sending the talk
     * request, so talkWait only sees a reply to that request.
     */
    private volatile boolean voiceMsg = false;
    /**
     * Monitor that talkWait waits on and that the voice_talk_status handler notifies.
     */
    private Object lock = new Object();
    /**
     * -1 means no connection label. getPlayTitle shows it as a string resource only when it is
     * positive. The p2p_status handler stores the raw conn type here, and the percent handler
     * stores a string resource id.
     */
    private int connectType = -1;
    /**
     * Start time in milliseconds of the running recording. It is also the shared base name of its
     * thumbnail, its .h264 file and its .mp4 file.
     */
    private long recordTime = 0;
    /**
     * Automatic reconnect attempts for the current session. Decode success and frame-size success
     * reset it to 0; the failure handlers compare it with 3, or with 1 for some codes.
     */
    private int reconnect = 0;
    /**
     * Handler on the main looper that forwards each message to onHandleMsg.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMsg(msg);
        }
    };

    /**
     * Registers with the NativeHandler singleton as soon as the player is built, so native
     * messages reach onHandleMsg before any play request. clear is what unregisters it.
     */
    public Player(int playerId) {
        this.playerId = playerId;
        NativeHandler.getInstance().addHandleMsgListener(this);
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setNowPlayDevice(EqupInfo nowPlayDevice) {
        this.nowPlayDevice = nowPlayDevice;
    }

    /**
     * Builds the title shown by the loading overlay and the status callbacks. Example: device
     * "Door" on an NVR channel named "Ch2", with connectType holding a resource id, gives
     * "Door,Ch2,<resource text>". An IPC device omits the channel part, and no device gives "".
     */
    public String getPlayTitle() {
        String str = "";
        if (nowPlayDevice != null) {
            str = nowPlayDevice.getDeviceName();
            if (!nowPlayDevice.isIPC()) {
                str = str + "," + nowPlayDevice.getChannelName();
            }
            // A failed resource lookup is logged, and the title is returned without the connection
            // part.
            if (connectType > 0) {
                try {
                    str = str + "," + BitdogInterface.getInstance().getApplicationContext().getString(connectType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return str != null ? str : "";
    }

    public void setPlayStatusListener(PlayStatusListener playStatusListener) {
        this.playStatusListener = playStatusListener;
    }

    public PlayStatusListener getPlayStatusListener() {
        return playStatusListener;
    }

    public PlayAttributes getNowPlayAttributes() {
        return nowPlayAttributes;
    }

    /**
     * Returns the rendering view of the current session, or null when there is none or after a
     * close has cleared it.
     */
    public GLSurfaceView getView() {
        if (nowPlayAttributes != null) {
            return nowPlayAttributes.getGlSurfaceView();
        }
        return null;
    }

    public EqupInfo getNowPlayDevice() {
        return nowPlayDevice;
    }

    /**
     * Starts a playback session at startTime. It does anything only for play modes 2 and 258; any
     * other mode returns true without touching state. A null device returns false.
     */
    public boolean requestPlayer(EqupInfo device, int width, int height, long startTime) {
        if (device == null) {
            return false;
        }
        switch (device.getPlayMode()) {
            case 2:
            case 258:
                isClosing = false;
                reconnect = 0;
                if (playStatusListener != null) {
                    playStatusListener.showLoading(true, "");
                }
                // A running or loading session is torn down synchronously first, so its native
                // stream is closed before the new device and attributes replace it.
                if (isPlaying() || isLoading()) {
                    closeNoThread();
                }
                nowPlayDevice = device;
                isLoading = true;
                if (playStatusListener != null) {
                    playStatusListener.showLoading(true, getPlayTitle());
                }
                // Registers again in case a message handler removed this listener earlier.
                NativeHandler.getInstance().addHandleMsgListener(this);
                connectType = -1;
                nowPlayDevice.setStartTime(startTime);
                nowPlayAttributes = new PlayAttributes();
                nowPlayAttributes.setWidth(width);
                nowPlayAttributes.setHeight(height);
                nowPlayAttributes.setStartTime(startTime);
                // The GLPlayView and the play action are created inside a BitdogInterface post.
                // The queued PlayBackAction therefore starts only after the view exists.
                BitdogInterface.getInstance().post(new Runnable() {
                    public void run() {
                        isLoading = true;
                        isPlaying = false;
                        nowPlayAttributes.setGlSurfaceView(new GLPlayView(BitdogInterface.getInstance().getApplicationContext(), playerId, width, height, NativeHandler.getInstance().getHandler(), device.getEqupId()));
                        nowPlayAttributes.getGlSurfaceView().getHolder().addCallback(Player.this);
                        // Wrapped in WaitRunnable and run on the player's executor, behind any
                        // task already queued.
                        post(new WaitRunnable(new PlayBackAction(playerId, device, Player.this, new GLSurfaceView[]{nowPlayAttributes.getGlSurfaceView()})));
                    }
                }, 3);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * create play and reconnect direct device.
     */
    public boolean requestPlayerReconnectStream(EqupInfo device, int width, int height) {
        if (device != null) {
            device.setConnectStream(true);
        }
        return requestPlayer(device, width, height);
    }

    /**
     * Opens a live or direct session for device at width by height. Asking again for the device
     * already shown only resizes it: returns false while playing and true while still loading.
     * Otherwise any current session is closed synchronously, and createPlay is posted; true is
     * returned.
     */
    public boolean requestPlayer(EqupInfo device, int width, int height) {
        if (device == null) {
            return false;
        }
        isClosing = false;
        reconnect = 0;
        // isTheSameDevice compares play mode, id and, for non-IPC devices, the channel, so another
        // channel of the same recorder counts as a new device.
        if (isTheSameDevice(device)) {
            if (isPlaying()) {
                // While playing, any zoom is dropped first. The new size is then stored both as
                // current and as backup size and drawn with backup=true.
                clearScrollBigSmall();
                if (nowPlayAttributes != null) {
                    nowPlayAttributes.setWidthBackup(width);
                    nowPlayAttributes.setHeightBackup(height);
                    nowPlayAttributes.setWidth(width);
                    nowPlayAttributes.setHeight(height);
                }
                changedScreen(0, 0, width, height);
                return false;
            } else if (isLoading()) {
                changedScreenPlay(0, 0, width, height);
                return true;
            }
        }
        if (playStatusListener != null) {
            playStatusListener.showLoading(true, "");
        }
        if (isPlaying() || isLoading()) {
            closeNoThread();
        }
        nowPlayDevice = device;
        isLoading = true;
        if (playStatusListener != null) {
            playStatusListener.showLoading(true, getPlayTitle());
        }
        BitdogInterface.getInstance().post(new Runnable() {
            public void run() {
                createPlay(nowPlayDevice, width, height);
            }
        }, 3);
        return true;
    }

    /**
     * Puts the player back into the loading state for a device set earlier with setNowPlayDevice,
     * without creating a view or a play action.
     */
    public void initLoading() {
        if (nowPlayDevice != null) {
            NativeHandler.getInstance().addHandleMsgListener(this);
            connectType = -1;
            isLoading = true;
            isPlaying = false;
            if (playStatusListener != null) {
                playStatusListener.showLoading(true, getPlayTitle());
            }
        }
    }

    /**
     * Prepares a session for the device set through setNowPlayDevice: fresh attributes, a
     * GLPlayView of the given size and the surface callback. It marks loading, but posts no play
     * action.
     */
    public void initMorePlay(int width, int height) {
        if (nowPlayDevice != null) {
            NativeHandler.getInstance().addHandleMsgListener(this);
            connectType = -1;
            reconnect = 0;
            nowPlayAttributes = new PlayAttributes();
            nowPlayAttributes.setWidth(width);
            nowPlayAttributes.setHeight(height);
            isLoading = true;
            isPlaying = false;
            nowPlayAttributes.setGlSurfaceView(new GLPlayView(BitdogInterface.getInstance().getApplicationContext(), playerId, width, height, NativeHandler.getInstance().getHandler(), nowPlayDevice.getEqupId()));
            nowPlayAttributes.getGlSurfaceView().getHolder().addCallback(this);
            if (playStatusListener != null) {
                playStatusListener.playStatusChanged(getPlayTitle());
            }
        }
    }

    /**
     * Builds the view and starts the play action that matches the device's play mode. Modes 1/257
     * and 4/260 use PreViewSingPlayAction, 2/258 PlayBackAction and 8 DirectPlayAction; all of
     * these are queued on the executor. Mode 16 creates the native media player directly, and
     * other modes do nothing beyond resetting attributes.
     */
    private void createPlay(EqupInfo device, int width, int height) {
        if (device == null) {
            return;
        }
        NativeHandler.getInstance().addHandleMsgListener(this);
        connectType = -1;
        nowPlayAttributes = new PlayAttributes();
        nowPlayAttributes.setWidth(width);
        nowPlayAttributes.setHeight(height);
        KLog.getInstance().d("create play device = %d", device.getPlayMode()).print();
        switch (device.getPlayMode()) {
            case 2:
            case 258:
                isLoading = true;
                isPlaying = false;
                nowPlayAttributes.setGlSurfaceView(new GLPlayView(BitdogInterface.getInstance().getApplicationContext(), playerId, width, height, NativeHandler.getInstance().getHandler(), device.getEqupId()));
                nowPlayAttributes.getGlSurfaceView().getHolder().addCallback(this);
                post(new WaitRunnable(new PlayBackAction(playerId, device, this, new GLSurfaceView[]{nowPlayAttributes.getGlSurfaceView()})));
                break;
            case 1:
            case 257:
                isLoading = true;
                isPlaying = false;
                nowPlayAttributes.setGlSurfaceView(new GLPlayView(BitdogInterface.getInstance().getApplicationContext(), playerId, width, height, NativeHandler.getInstance().getHandler(), device.getEqupId()));
                nowPlayAttributes.getGlSurfaceView().getHolder().addCallback(this);
                post(new WaitRunnable(new PreViewSingPlayAction(playerId, device, this, new GLSurfaceView[]{nowPlayAttributes.getGlSurfaceView()})));
                break;
            // Modes 4 and 260 render on a GLFrameSurface without a surface callback. Their
            // renderer is attached later, when the frame-size message arrives in onHandleMsg.
            case 4:
            case 260:
                isLoading = true;
                isPlaying = false;
                nowPlayAttributes.setGlSurfaceView(new GLFrameSurface(BitdogInterface.getInstance().getApplicationContext()));
                post(new WaitRunnable(new PreViewSingPlayAction(playerId, device, this, new GLSurfaceView[]{nowPlayAttributes.getGlSurfaceView()})));
                break;
            case 8:
                isLoading = true;
                isPlaying = false;
                nowPlayAttributes.setGlSurfaceView(new GLPlayView(BitdogInterface.getInstance().getApplicationContext(), playerId, width, height, NativeHandler.getInstance().getHandler(), device.getEqupId()));
                nowPlayAttributes.getGlSurfaceView().getHolder().addCallback(this);
                // Mode 8 first gets the slot layout of capabilities (1,1,0): HD slot 0, BD slot 1,
                // no fluent slot, start stream 1. The current stream is then taken from the device
                // and reported before the action starts.
                setStreamNum(1, 1, 0);
                nowPlayAttributes.setStream(nowPlayDevice.getStream());
                post(new WaitRunnable(new DirectPlayAction(playerId, device, this, new GLSurfaceView[]{nowPlayAttributes.getGlSurfaceView()})));
                if (playStatusListener != null) {
                    playStatusListener.stream(nowPlayDevice.getStream());
                }
                break;
            case 16:
                isLoading = true;
                isPlaying = false;
                nowPlayAttributes.setGlSurfaceView(new GLFrameSurface(BitdogInterface.getInstance()
                        .getApplicationContext()));
                // Mode 16 gets no play action and no surface callback; the native player is
                // created on the calling thread with the session's view and this playerId.
                NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(
                        nowPlayAttributes.getGlSurfaceView(), 1,
                        device.getDeviceConnectServer(), "deviceId",
                        0, 0, playerId, 0, USER_NAME, "",
                        "", "", 0, 1);
                break;
            default:
        }

    }


    public boolean isRecording() {
        return isRecording;
    }

    public boolean isVoiceIsOpen() {
        return voiceIsOpen;
    }

    public boolean isVolumeIsOpen() {
        return volumeIsOpen;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isClosing() {
        return isClosing;
    }

    /**
     * True only when both devices exist, have the same play mode and have equal non-null ids. IPCs
     * match on that alone; other devices also need the same channel (getMode). Example: same
     * recorder id, channels 0 and 1, gives false.
     */
    private boolean isTheSameDevice(EqupInfo device) {
        if (nowPlayDevice != null && device != null) {
            if (nowPlayDevice.getPlayMode() != device.getPlayMode()) {
                return false;
            }
            if (nowPlayDevice.getEqupId() != null && nowPlayDevice.getEqupId().equals(device.getEqupId())) {
                if (nowPlayDevice.isIPC()) {
                    return true;
                }
                if (nowPlayDevice.getMode() == device.getMode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resizes only if width or height differs from the current size by more than 10 pixels, which
     * filters out small layout jitter. Example: current 1080x608, new 1085x610 gives no change;
     * new 540x304 posts a resize to the executor.
     */
    public void changedScreenPlay(final int x, final int y, final int width, final int height) {
        if (nowPlayAttributes != null) {
            int playerWidth = Math.abs(width - nowPlayAttributes.getWidth());
            int playerHeight = Math.abs(height - nowPlayAttributes.getHeight());
            if (playerWidth > 10 || playerHeight > 10) {
                post(new Runnable() {
                    public void run() {
                        changedScreen(x, y, width, height);
                    }
                });
            }
        }
    }

    /**
     * Drops the zoom bookkeeping: offsets go to zero and the current size goes back to the backup
     * (unzoomed) size. Nothing is redrawn here; callers redraw afterwards.
     */
    public void clearScrollBigSmall() {
        if (!isPlaying()) {
            return;
        }
        playCenterX = 0;
        playCenterY = 0;
        if (nowPlayAttributes != null) {
            int width = nowPlayAttributes.getWidthBackup();
            int height = nowPlayAttributes.getHeightBackup();
            nowPlayAttributes.setWidth(width);
            nowPlayAttributes.setHeight(height);
        }
    }

    /**
     * Like clearScrollBigSmall, but it also redraws at the backup size. backup=false keeps the
     * stored base size. It does nothing while not playing or when no backup size has been recorded
     * yet (width or height 0).
     */
    public void toDefaultSmall() {
        if (!isPlaying()) {
            return;
        }
        playCenterX = 0;
        playCenterY = 0;
        if (nowPlayAttributes != null) {
            int width = nowPlayAttributes.getWidthBackup();
            int height = nowPlayAttributes.getHeightBackup();
            if (width == 0 || height == 0) {
                return;
            }
            nowPlayAttributes.setWidth(width);
            nowPlayAttributes.setHeight(height);
            changedScreen(playCenterX, playCenterY, width, height, false);
        }
    }

    /**
     * True when the zoomed picture has been panned more than SMALL_BIG_SIZE pixels on either axis.
     */
    public boolean isNeedMove() {
        return nowPlayAttributes != null && isPlaying() && (Math.abs(playCenterX) > SMALL_BIG_SIZE || Math.abs(playCenterY) > SMALL_BIG_SIZE);
    }

    /**
     * Pans the zoomed picture. x is added and y is subtracted, so the vertical axis is flipped.
     * The overflow of the zoomed size over the base size bounds each offset. Example: base
     * 1000x600, zoomed 1500x900 gives max 500; offset -100 moved by -450 becomes -550 and is
     * clamped to -500, while -100 moved by +200 becomes +100, which is positive and reverts to
     * -100.
     */
    public void move(int x, int y) {
        if (nowPlayAttributes != null) {
            int surfaceWidth = nowPlayAttributes.getWidth();
            int surfaceHeight = nowPlayAttributes.getHeight();
            int cameraWidth = nowPlayAttributes.getWidthBackup();
            int cameraHeight = nowPlayAttributes.getHeightBackup();

            int beforePlayCenterX = playCenterX;
            int beforePlayCenterY = playCenterY;

            playCenterX = playCenterX + x;
            playCenterY = playCenterY - y;

            int maxPositiveCameraX = Math.abs(cameraWidth - surfaceWidth);
            int maxPositiveCameraY = Math.abs(cameraHeight - surfaceHeight);

            if (Math.abs(playCenterX) > maxPositiveCameraX) {
                playCenterX = -1 * maxPositiveCameraX;
            }
            if (Math.abs(playCenterY) > maxPositiveCameraY) {
                playCenterY = -1 * maxPositiveCameraY;
            }
            if (playCenterX > 0) {
                playCenterX = beforePlayCenterX;
            }
            if (playCenterY > 0) {
                playCenterY = beforePlayCenterY;
            }
            // Redraws with backup=false so the unzoomed base size kept in the backup fields
            // survives the pan.
            changedScreen(playCenterX, playCenterY, surfaceWidth, surfaceHeight, false);
        }
    }

    /**
     * Pinch zoom: process is the factor applied to the base size, and lastX/lastY weight the new
     * offset. A factor that shrinks either side below the base size restores the base view and
     * returns false. Example: base 1000x600 at 1.5 gives 1500x900 with max offset 500; lastX 0.5
     * and currentX 0 give offset -250.
     */
    public boolean scale(float process, float lastX, float lastY, float currentX,
                         float currentY) {
        if (nowPlayAttributes != null) {
            int cameraWidth = nowPlayAttributes.getWidthBackup();
            int cameraHeight = nowPlayAttributes.getHeightBackup();
            // Before any backup size has been stored, the current size is used as the base.
            if (cameraWidth == 0 && cameraHeight == 0) {
                cameraWidth = nowPlayAttributes.getWidth();
                cameraHeight = nowPlayAttributes.getHeight();
            }
            int cameraWidthChanged = (int) (cameraWidth * process);
            int cameraHeightChanged = (int) (cameraHeight * process);

            if (cameraWidthChanged < cameraWidth || cameraHeightChanged < cameraHeight) {
                changedScreen(0, 0, cameraWidth, cameraHeight, true);
                return false;
            }

            int beforePlayCenterX = playCenterX;
            int beforePlayCenterY = playCenterY;

            playCenterX = (int) ((int) ((cameraWidth - cameraWidthChanged) * lastX) + currentX);
            playCenterY = (int) ((int) ((cameraHeight - cameraHeightChanged) * lastY) + currentY);

            int maxPositiveCameraX = cameraWidthChanged - cameraWidth;
            int maxPositiveCameraY = cameraHeightChanged - cameraHeight;

            // An offset larger than the overflow is first set to the positive maximum, and the
            // positive check below then restores the previous offset. As in move, offsets never
            // leave the range from minus the overflow to zero.
            if (Math.abs(playCenterX) > maxPositiveCameraX) {
                playCenterX = maxPositiveCameraX;
            }
            if (Math.abs(playCenterY) > maxPositiveCameraY) {
                playCenterY = maxPositiveCameraY;
            }
            if (playCenterX > 0) {
                playCenterX = beforePlayCenterX;
            }
            if (playCenterY > 0) {
                playCenterY = beforePlayCenterY;
            }
            changedScreen(playCenterX, playCenterY, cameraWidthChanged, cameraHeightChanged, false);
            return true;
        }
        return false;
    }

    /**
     * Resize that also records the new size as the unzoomed backup.
     */
    private void changedScreen(int left, int top, int width, int height) {
        changedScreen(left, top, width, height, true);
    }

    //surfaceview 修改大小
    private void changedScreen(int left, int top, int width, int height, boolean backup) {
        if (nowPlayAttributes == null) {
            return;
        }
        if (isPlaying()) {
            if (nowPlayAttributes != null && nowPlayAttributes.getGlSurfaceView() != null) {
                if (nowPlayAttributes.getGlSurfaceView() instanceof GLPlayView) {
                    GLRenderer renderer = ((GLPlayView) nowPlayAttributes.getGlSurfaceView()).getPlayGLRenderer();
                    if (renderer != null) {
                        renderer.renderVideo(playerId, left, top, width, height);
                    }
                }
            }
            NativeMediaPlayer.drawFrame(nowPlayAttributes.getGlSurfaceView());
            if (backup) {
                nowPlayAttributes.setWidthBackup(width);
                nowPlayAttributes.setHeightBackup(height);
            }
            nowPlayAttributes.setWidth(width);
            nowPlayAttributes.setHeight(height);
        }
    }

    /**
     * Queues a snapshot on the executor. needAdd=false is used for recording thumbnails and
     * suppresses the result callback and the toast.
     */
    public void takePhotoPlay(final String path, final String name, final boolean needAdd) {
        post(new Runnable() {
            @Override
            public void run() {
                takePhoto(path, name, needAdd);
            }
        });
    }

    /**
     * Snapshot of the current picture into the image folder chosen by play mode, named by
     * timestamp.
     */
    public void takePhotoPlay() {
        takePhotoPlay(getImagePath(), "", true);
    }

    /**
     * Captures the shown frame as a JPEG through the view's VideoAction. The image records the
     * current size and pan offset, the device, the channel and the player. It does nothing on an
     * empty path, when not playing, at zero size or without a view. Non-IPC names get ",CH" plus
     * channel+1, so channel 0 becomes "Door,CH1".
     */
    private void takePhoto(final String path, String name, boolean needAdd) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (isPlaying()) {
            if (nowPlayAttributes == null || nowPlayAttributes.getWidth() == 0 || nowPlayAttributes.getHeight() == 0) {
                return;
            }
            if (nowPlayAttributes.getGlSurfaceView() == null) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setWidth(nowPlayAttributes.getWidth());
            imageInfo.setHeight(nowPlayAttributes.getHeight());
            imageInfo.setX(playCenterX);
            imageInfo.setY(playCenterY);
            imageInfo.setCurrUser("");
            imageInfo.setTag(1);
            imageInfo.setPlayMode(nowPlayDevice.getPlayMode());
            imageInfo.setdId(nowPlayDevice.getEqupId());
            String eqName = nowPlayDevice.getDeviceName();
            if (!nowPlayDevice.isIPC()) {
                eqName += (",CH" + (nowPlayDevice.getMode() + 1));
            }
            imageInfo.setdName(eqName);
            // With no name given, the file is named from the current time in milliseconds, e.g.
            // 1700000000000.jpeg; otherwise name + ".jpeg".
            if (TextUtils.isEmpty(name)) {
                imageInfo.setFileName(System.currentTimeMillis() + IMG_FILE);
            } else {
                imageInfo.setFileName(name + IMG_FILE);
            }
            imageInfo.setPath(path);
            imageInfo.setChannel(nowPlayDevice.getMode() + "");
            imageInfo.setPlayerId(playerId);
            imageInfo.setShouldInsertDB(needAdd);
            boolean result = ((VideoAction) nowPlayAttributes.getGlSurfaceView()).takePhoto(imageInfo);
            if (result && playStatusListener != null) {
                if (needAdd) {
                    try {
                        // Waits 200 ms before reporting the photo to the listener; the toast is
                        // then shown through BitdogInterface.post.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playStatusListener.takePhotoResult(imageInfo);
                    BitdogInterface.getInstance().post(new Runnable() {
                        public void run() {
                            Toast.makeText(BitdogInterface.getInstance().getApplicationContext(), R.string.cutSucc, Toast.LENGTH_SHORT).show();
                        }
                    }, 3);
                }
            }
        }
    }


    public void startRecordPlay() {
        post(new Runnable() {
            @Override
            public void run() {
                startRecord();
            }
        });
    }

    /**
     * Starts a native H.264 recording. recordTime is used as the base name for the thumbnail and
     * the raw file. It is ignored while already recording, when not playing, or without a device
     * or attributes.
     */
    private void startRecord() {
        if (isRecording) {
            return;
        }
        if (isPlaying() && nowPlayDevice != null && nowPlayAttributes != null) {
            recordTime = System.currentTimeMillis();
            final String imgName = recordTime + "";

            //截图
            final String imgPath = FileManager.getMediaVideoImg();
            // The thumbnail is taken synchronously with needAdd=false, so it is written to the
            // video-thumbnail folder without a callback or toast; stopRecord deletes it if
            // conversion fails.
            takePhoto(imgPath, imgName, false);

            //画一帧
            NativeMediaPlayer.drawFrame(nowPlayAttributes.getGlSurfaceView());
            String path = FileManager.getMediaH264Dir(1);
            // Folder index by play mode: 1/8/257 use 1, 2/258 use 2, 4/260 use 3, and every other
            // mode keeps the default 1. stopRecord and getImagePath use the same mapping.
            switch (nowPlayDevice.getPlayMode()) {
                case 1:
                case 8:
                case 257:
                    path = FileManager.getMediaH264Dir(1);
                    break;
                case 2:
                case 258:
                    path = FileManager.getMediaH264Dir(2);
                    break;
                case 4:
                case 260:
                    path = FileManager.getMediaH264Dir(3);
                    break;
            }

            File file = new File(path);
            boolean createFile = false;
            if (!file.exists()) {
                createFile = true;
                file.mkdirs();
            }
            // When the folder had to be created, waits 200 ms before the native layer opens a file
            // in it.
            if (createFile) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            NativeMediaPlayer.JniVideoPlayerStartRecord(playerId, path + imgName + H264_FILE);
            isRecording = true;
            if (playStatusListener != null) {
                playStatusListener.recordStatus(true);
            }
        }
    }

    public void stopRecordPlay() {
        post(new Runnable() {
            @Override
            public void run() {
                stopRecord();
            }
        });
    }

    /**
     * Stops the native recording and converts <recordTime>.h264 into <recordTime>.mp4 in the video
     * folder for the play mode. The raw file is deleted whatever the result. On a negative
     * conversion result the thumbnail file and its database row are removed; otherwise a media row
     * (tag 2) is inserted and reported.
     */
    private void stopRecord() {
        if (!isRecording) {
            return;
        }
        if (isPlaying() && nowPlayDevice != null && nowPlayAttributes != null) {
            NativeMediaPlayer.JniVideoPlayerStopRecord(playerId);
            final String imgName = recordTime + "";
            String path = FileManager.getMediaH264Dir(1);
            switch (nowPlayDevice.getPlayMode()) {
                case 1:
                case 8:
                case 257:
                    path = FileManager.getMediaH264Dir(1);
                    break;
                case 2:
                case 258:
                    path = FileManager.getMediaH264Dir(2);
                    break;
                case 4:
                case 260:
                    path = FileManager.getMediaH264Dir(3);
                    break;
            }

            String path2 = FileManager.getMediaVideoDir(1);
            switch (nowPlayDevice.getPlayMode()) {
                case 1:
                case 8:
                case 257:
                    path2 = FileManager.getMediaVideoDir(1);
                    break;
                case 2:
                case 258:
                    path2 = FileManager.getMediaVideoDir(2);
                    break;
                case 4:
                case 260:
                    path2 = FileManager.getMediaVideoDir(3);
                    break;
            }
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(path2);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            // The native call returns a negative value on conversion failure; only the sign is
            // checked.
            int error = NativeMediaPlayer.JniToMp4File(path + imgName + H264_FILE, path2 + imgName + MP4_FILE, playerId);
            File srcFile = new File(path + imgName + H264_FILE);
            if (srcFile.exists()) {
                srcFile.delete();
            }
            if (error < 0) {
                File imgFile = new File(FileManager.getMediaVideoImg() + imgName + IMG_FILE);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                DBAction.getInstance()
                        .deleteDeviceMedia(FileManager.getMediaVideoImg(), imgName + IMG_FILE);
            } else {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setTag(2);
                imageInfo.setFileName(imgName + MP4_FILE);
                imageInfo.setShouldInsertDB(true);
                imageInfo.setPath(path2);
                imageInfo.setdId(nowPlayDevice.getEqupId());
                imageInfo.setPlayerId(playerId);
                imageInfo.setPlayMode(nowPlayDevice.getPlayMode());
                imageInfo.setTime(recordTime);
                imageInfo.setChannel(nowPlayDevice.getMode() + "");
                String eqName = nowPlayDevice.getDeviceName();
                if (!nowPlayDevice.isIPC()) {
                    eqName += (",CH" + (nowPlayDevice.getMode() + 1));
                }
                imageInfo.setdName(eqName);
                imageInfo.setCurrUser("");
                DBAction.getInstance().insertDeviceMedia(imageInfo);
                if (playStatusListener != null) {
                    playStatusListener.recordResult(imageInfo);
                }
            }
            // Cleared after conversion, so startRecord cannot begin a new file while the old one
            // is still being converted.
            isRecording = false;
            recordTime = 0;
            if (playStatusListener != null) {
                playStatusListener.recordStatus(false);
            }
        }
    }

    public void openVolumePlay() {
        post(new Runnable() {
            @Override
            public void run() {
                openVolume();
            }
        });
    }

    /**
     * Asks the native layer to play the device's live audio for the current channel and stream. It
     * does nothing while not playing. Play modes with bit 0x100 add the local IP and port and use
     * the local audio call. The flag and callback are set before the native call, and a failing
     * call is only logged.
     */
    private void openVolume() {
        if (isPlaying() && nowPlayDevice != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "cmd_play_live_audio");
            map.put("device_id", nowPlayDevice.getEqupId());
            map.put("channel_id", nowPlayDevice.getMode());
            map.put("stream_id", nowPlayDevice.getStream());

            if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                map.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                map.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                volumeIsOpen = true;
                if (playStatusListener != null) {
                    playStatusListener.volumeStatus(true);
                }
                try {
                    NativeMediaPlayer.JniLocalOpenAudio(playerId, JniRequestUtils.getRequestToJni(map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            volumeIsOpen = true;
            if (playStatusListener != null) {
                playStatusListener.volumeStatus(true);
            }
            try {
                NativeMediaPlayer.JniOpenAudio(playerId, JniRequestUtils.getRequestToJni(map));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeVolumePlay() {
        post(new Runnable() {
            @Override
            public void run() {
                stopVolume();
            }
        });
    }

    /**
     * Mirror of openVolume with the stop command. It runs only when audio is flagged open; the
     * flag is cleared and reported before the native call.
     */
    private void stopVolume() {
        if (nowPlayDevice != null && volumeIsOpen) {
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "cmd_stop_live_audio");
            map.put("device_id", nowPlayDevice.getEqupId());
            map.put("channel_id", nowPlayDevice.getMode());
            map.put("stream_id", nowPlayDevice.getStream());
            if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                map.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                map.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                volumeIsOpen = false;
                if (playStatusListener != null) {
                    playStatusListener.volumeStatus(false);
                }
                try {
                    NativeMediaPlayer.JniLocalCloseAudio(playerId, JniRequestUtils.getRequestToJni(map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            volumeIsOpen = false;
            if (playStatusListener != null) {
                playStatusListener.volumeStatus(false);
            }
            try {
                NativeMediaPlayer.JniCloseAudio(playerId, JniRequestUtils.getRequestToJni(map));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openVoicePlay() {
        post(new Runnable() {
            @Override
            public void run() {
                openVoice();
            }
        });
    }

    /**
     * Starts two-way talk. Live audio and any previous talk are stopped first, so only one audio
     * path is open. The request carries the fixed audio format constants and, for bit 0x100 modes,
     * the local address. The thread then blocks in talkWait; if no talk status arrived in time,
     * closeVoice runs.
     */
    private void openVoice() {
        if (!isPlaying() || nowPlayDevice == null) {
            return;
        }

        if (volumeIsOpen) {
            stopVolume();
        }
        if (voiceIsOpen) {
            closeVoice();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "cmd_start_voice_talk");
        map.put("device_id", nowPlayDevice.getEqupId());
        map.put("channel_id", nowPlayDevice.getMode());
        map.put("stream_id", nowPlayDevice.getStream());
        map.put("audioencodetype", EAudioEcodeType);
        map.put("samplerate", SampleRate);
        map.put("audiochannelnum", ChannelNum);
        map.put("audiobitwidth", BitWidth);
        if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
            map.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
            map.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
        }
        // Cleared only after the earlier closes, so a status from a previous talk session cannot
        // satisfy the wait.
        voiceMsg = false;
        try {
            if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                NativeMediaPlayer.JniOpenLocalVoiceTalk(playerId, JniRequestUtils.getRequestToJni(map));
            } else {
                NativeMediaPlayer.JniOpenVoiceTalk(playerId, JniRequestUtils.getRequestToJni(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasValue = talkWait();
        if (!hasValue && !voiceMsg) {
            closeVoice();
        }
    }

    // 等待对讲状态消息，超时返回 false
    private boolean talkWait() {
        // Returns true as soon as a talk status is seen, false after TALK_LOCK_TIME_OUT in total.
        // Each wake-up without the flag shrinks the next wait to the time left; e.g. a wake-up
        // after 3000 ms waits 7000 ms more. An interrupt (for example from shutdownNow on the
        // executor) ends the wait with false.
        boolean result = false;
        // openVoice clears the flag before sending the command, so only a reply to that request
        // counts. onHandleMsg sets it and notifies the lock.
        long oldTime = System.currentTimeMillis();
        long waitTime = TALK_LOCK_TIME_OUT;
        try {
            while (true) {
                synchronized (lock) {
                    if (!voiceMsg) {
                        lock.wait(waitTime);
                    }
                }
                if (voiceMsg) {
                    result = true;
                    break;
                }
                long current = System.currentTimeMillis();
                long newWaitTime = current - oldTime;
                if (newWaitTime >= TALK_LOCK_TIME_OUT) {
                    result = false;
                    break;
                }
                waitTime = (TALK_LOCK_TIME_OUT - newWaitTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void closeVoicePlay() {
        post(new Runnable() {
            @Override
            public void run() {
                closeVoice();
            }
        });
    }

    /**
     * Sends the stop-talk request (local variant for bit 0x100 modes) only when talk is flagged
     * open, then clears the flag and reports false.
     */
    private void closeVoice() {
        if (voiceIsOpen && nowPlayDevice != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "cmd_stop_voice_talk");
            map.put("device_id", nowPlayDevice.getEqupId());
            map.put("channel_id", nowPlayDevice.getMode());
            map.put("stream_id", nowPlayDevice.getStream());
            if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                map.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                map.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
            }
            try {
                if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                    NativeMediaPlayer.JniCloseLocalVoiceTalk(playerId, JniRequestUtils.getRequestToJni(map));
                } else {
                    NativeMediaPlayer.JniCloseVoiceTalk(playerId, JniRequestUtils.getRequestToJni(map));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            voiceIsOpen = false;
            if (playStatusListener != null) {
                playStatusListener.talkStatus(voiceIsOpen);
            }
        }
    }

    /**
     * Switches the video stream. A request for the stream already shown is ignored. While playing,
     * devices with play-mode bit 8 or 0x100 are reconnected: the session is closed and the
     * listener asked to reconnect with the new stream. All other cases queue changeStream on the
     * executor.
     */
    public void changeStreamPlay(final int stream) {
        if (isPlaying() && nowPlayDevice != null && nowPlayAttributes != null) {
            if (nowPlayAttributes.getStream() == stream) {
                return;
            }
            if ((nowPlayDevice.getPlayMode() & 8) != 0 || (nowPlayDevice.getPlayMode() & 0x100) != 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (playStatusListener != null) {
                            playStatusListener.reconnect(stream);
                            nowPlayAttributes.setStream(stream);
                        }
                    }
                };
                close(runnable);
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                changeStream(stream);
            }
        });
    }

    // 切换码流
    private void changeStream(final int stream) {
        if (nowPlayDevice != null && nowPlayAttributes != null) {
            if (nowPlayAttributes.getStream() == stream) {
                return;
            }
            if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                nowPlayDevice.setStream(stream);
                close(new Runnable() {
                    @Override
                    public void run() {
                        if (playStatusListener != null) {
                            playStatusListener.reconnect(stream);
                            nowPlayAttributes.setStream(stream);
                        }
                    }
                });
                return;
            }
            if (voiceIsOpen) {
                closeVoice();
            }
            if (isRecording) {
                stopRecord();
            }
            if (volumeIsOpen) {
                stopVolume();
            }

            try {
                JSONObject videoClose = new JSONObject();
                videoClose.put("cmd", "cmd_stop_live_video");
                videoClose.put("device_id", nowPlayDevice.getEqupId());
                // Play-mode bit 1 and mode 4 address channels as arrays, with stream_type as an
                // array; other modes use a single channel_id and stream_id.
                if ((nowPlayDevice.getPlayMode() & 1) != 0 || nowPlayDevice.getPlayMode() == 4) {
                    JSONArray channels = new JSONArray();
                    channels.put(nowPlayDevice.getMode());
                    videoClose.put("channels", channels);
                } else {
                    videoClose.put("channel_id", nowPlayDevice.getMode());
                    videoClose.put("stream_id", nowPlayDevice.getStream());
                }
                if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                    videoClose.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                    videoClose.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                }

                JSONObject video = new JSONObject();
                video.put("cmd", "cmd_play_live_video");
                video.put("device_id", nowPlayDevice.getEqupId());
                if ((nowPlayDevice.getPlayMode() & 1) != 0 || nowPlayDevice.getPlayMode() == 4) {
                    JSONArray channels = new JSONArray();
                    channels.put(nowPlayDevice.getMode());
                    video.put("channels", channels);

                    JSONArray streamTypes = new JSONArray();
                    streamTypes.put(stream);
                    video.put("stream_type", streamTypes);
                } else {
                    video.put("channel_id", nowPlayDevice.getMode());
                    video.put("stream_id", stream);
                }
                video.put("dev_username", nowPlayDevice.getLocalUser());
                video.put("dev_passwd", nowPlayDevice.getLocalPwd());
                //回放
                if ((nowPlayDevice.getPlayMode() & 2) != 0) {
                    videoClose.put("stream_id", nowPlayDevice.getReplay_data_rate());
                    videoClose.put("cmd", "cmd_stop_record_stream");
                    video.put("cmd", "cmd_play_record_stream");
                    video.put("time_zone", PlayerClient.getInstance().getTimeZoneOffsetMinutes());
                    video.put("start_time", nowPlayAttributes.getStartTime());
                    video.put("end_time", nowPlayAttributes.getEndTime());
                    video.put("duration", 10);
                    video.put("file_type", nowPlayDevice.getReplay_video_type());
                    video.put("stream_id", nowPlayDevice.getReplay_data_rate());
                }
                if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                    video.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                    video.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                } else {
                    NativeMediaPlayer.JniVideoStreamExchange(nowPlayDevice.getEqupId(), videoClose.toString(), video.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new stream is recorded and reported even when building or sending the JSON
            // failed, because the exception is only logged.
            nowPlayAttributes.setStream(stream);
            if (playStatusListener != null) {
                playStatusListener.stream(stream);
            }
        }
    }

    /**
     * 回复到默认码流
     */
    public void toDefaultStream() {
        // Returns to the stream picked when the session started (startStream). Direct devices
        // always go back to stream 1. Nothing happens while startStream is -1, which close sets,
        // or when the current stream already matches.
        if (nowPlayAttributes == null) {
            return;
        }
        if (nowPlayDevice != null && nowPlayDevice.isDirect()) {
            nowPlayAttributes.setStartStream(1);
        }
        if (nowPlayAttributes.getStartStream() != -1 && nowPlayAttributes.getStream() != nowPlayAttributes.getStartStream()) {
            if (nowPlayDevice != null && nowPlayDevice.isDirect()) {
                nowPlayDevice.setStream(1);
            }
            changeStreamPlay(nowPlayAttributes.getStartStream());
        }
    }

    /**
     * 改变回放时间
     */
    public void changePlaybackTime(long time) {
        // Jumps playback to another day by restarting the session: the same calendar day as the
        // current start time is ignored. Otherwise the new time is stored on attributes and
        // device, the session is closed, and the listener is asked to show loading and reconnect.
        // Seeking within a day is skipBackplay's job.
        if (nowPlayDevice != null && isPlaying()) {
            if (nowPlayAttributes != null) {
                if (isSameDay(nowPlayAttributes.getStartTime(), time)) {
                    return;
                }
                nowPlayAttributes.setStartTime(time);
            }
            nowPlayDevice.setStartTime(time);
            close(new Runnable() {
                @Override
                public void run() {
                    if (playStatusListener != null) {
                        playStatusListener.showLoading(true, getPlayTitle());
                        playStatusListener.reconnect();
                    }
                }
            });
        }
    }

    /**
     * Compares year, month and day of both instants in the default time zone of
     * Calendar.getInstance(); e.g. 23:59 and 00:01 of the next day give false.
     */
    private boolean isSameDay(long oldTime, long newTime) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(oldTime);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(newTime);
        int year1 = cal1.get(Calendar.YEAR);

        int month1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DATE);

        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH);
        int day2 = cal2.get(Calendar.DATE);

        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * Maps a zoom or pan gesture with its start/stop phase to a PTZ command code and sends it
     * through scaleCmd. It runs only while playing with a device; unknown type or status values
     * send nothing.
     */
    public void scale(@ScaleType int scaleType, @ScaleStatus int scaleStatus) {
        if (isPlaying()) {
            if (nowPlayDevice == null) {
                return;
            }
            int ptzControlType = PTZCONTROLTYPE_INVALID;

            switch (scaleType) {
                case EN_LARGE_SCALE:
                    if (scaleStatus == SCALE_START) {
                        ptzControlType = PTZCONTROLTYPE_ZOOMWIDE_START;
                    } else if (scaleStatus == SCALE_STOP) {
                        ptzControlType = PTZCONTROLTYPE_ZOOMWIDE_STOP;
                    }
                    break;

                case EN_SMALL_SCALE:
                    if (scaleStatus == SCALE_START) {
                        ptzControlType = PTZCONTROLTYPE_ZOOMTELE_START;
                    } else if (scaleStatus == SCALE_STOP) {
                        ptzControlType = PTZCONTROLTYPE_ZOOMTELE_STOP;
                    }
                    break;
                case TURN_UP_SCALE:
                    switch (scaleStatus) {
                        case SCALE_START:
                            ptzControlType = PTZCONTROLTYPE_UP_START;
                            break;

                        case SCALE_STOP:
                            ptzControlType = PTZCONTROLTYPE_UP_STOP;
                            break;
                    }
                    break;
                case TURN_DOWN_SCALE:
                    switch (scaleStatus) {
                        case SCALE_START:
                            ptzControlType = PTZCONTROLTYPE_DOWN_START;
                            break;

                        case SCALE_STOP:
                            ptzControlType = PTZCONTROLTYPE_DOWN_STOP;
                            break;
                    }
                    break;
                case TURN_LEFT_SCALE:
                    switch (scaleStatus) {
                        case SCALE_START:
                            ptzControlType = PTZCONTROLTYPE_LEFT_START;
                            break;

                        case SCALE_STOP:
                            ptzControlType = PTZCONTROLTYPE_LEFT_STOP;
                            break;
                    }
                    break;
                case TURN_RIGHT_SCALE:
                    switch (scaleStatus) {
                        case SCALE_START:
                            ptzControlType = PTZCONTROLTYPE_RIGHT_START;
                            break;

                        case SCALE_STOP:
                            ptzControlType = PTZCONTROLTYPE_RIGHT_STOP;
                            break;
                    }
                    break;
            }
            if (ptzControlType != PTZCONTROLTYPE_INVALID) {
                scaleCmd(ptzControlType);
            }

        }
    }

    /**
     * Queues the PTZ request on the executor so commands go out in gesture order. Bit 0x100
     * devices get the local address and the local call; others use JniPTZCmdControl with the
     * device id.
     */
    private void scaleCmd(final int cmd) {
        KLog.getInstance().d("tag Player scaleCmd cmd = %d", cmd).ws(5).print();
        this.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("cmd", "cmd_ptz_control");
                param.put("channel_id", nowPlayDevice.getMode());
                param.put("ptz_cmd", cmd);
                KLog.getInstance().d("Player scaleCmd cmd = %d", cmd).print();
                if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                    param.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                    param.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                    NativeMediaPlayer.JniPTZLocalCmdControl(nowPlayDevice.getEqupId(), JniRequestUtils.getRequestToJni(param));
                    return;
                }
                NativeMediaPlayer.JniPTZCmdControl(nowPlayDevice.getEqupId(), JniRequestUtils.getRequestToJni(param));
            }
        });
    }

    public void close() {
        close(null);
    }

    /**
     * Closes the session asynchronously. The executor is shut down at once, which cancels queued
     * actions. The teardown then runs in a BitdogInterface post: talk, recording and audio are
     * stopped, VR is reset, the native player is closed, flags and attributes are cleared, the
     * listener is notified, and runnable runs last. isClosing makes repeated calls do nothing
     * until that post finishes.
     */
    public synchronized void close(final Runnable runnable) {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (nowPlayDevice != null && !isClosing) {
            isClosing = true;
            clearScrollBigSmall();
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (voiceIsOpen) {
                        closeVoice();
                    }
                    if (isRecording) {
                        stopRecord();
                    }
                    if (volumeIsOpen) {
                        stopVolume();
                    }
                    vrClear();
                    // Play-mode bit 8 closes the native player with an empty request and skips the
                    // JSON stop command.
                    if ((nowPlayDevice.getPlayMode() & 8) != 0) {
                        NativeMediaPlayer.JniCloseVideoPlay(playerId, "");
                        isPlaying = false;
                        isLoading = false;
                        connectType = -1;
                        if (nowPlayAttributes != null) {
                            nowPlayAttributes.setPlayBackNowTime(null);
                            nowPlayAttributes.settVideoFileList(null);
                            nowPlayAttributes.setRenderer(null);
                            nowPlayAttributes.setStartStream(-1);
                            nowPlayAttributes.setGlSurfaceView(null);
                        }
                        isClosing = false;
                        if (playStatusListener != null) {
                            playStatusListener.playStatusChanged(getPlayTitle());
                        }
                        if (playStatusListener != null) {
                            playStatusListener.playClosed();
                        }
                        // runnable runs only after every state flag is cleared, which is why the
                        // reconnect paths use it to call requestPlayer on a clean player.
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    try {
                        JSONObject param = new JSONObject();
                        String cmd = "cmd_stop_live_video";
                        // Bit 2 modes stop a record stream instead of live video. The
                        // single-channel form sends the replay rate as stream_id.
                        if ((nowPlayDevice.getPlayMode() & 2) != 0) {
                            cmd = "cmd_stop_record_stream";
                        }
                        param.put("cmd", cmd);
                        param.put("device_id", nowPlayDevice.getEqupId());

                        if ((nowPlayDevice.getPlayMode() & 1) != 0 || nowPlayDevice.getPlayMode() == 4) {
                            JSONArray channels = new JSONArray();
                            channels.put(nowPlayDevice.getMode());
                            param.put("channels", channels);
                        } else {
                            param.put("channel_id", nowPlayDevice.getMode());
                            param.put("stream_id", nowPlayDevice.getReplay_data_rate());
                        }

                        if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                            param.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                            param.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                            NativeMediaPlayer.JniCloseLocalVideoPlayer(playerId, param.toString());
                        } else {
                            NativeMediaPlayer.JniCloseVideoPlay(playerId, param.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isPlaying = false;
                    isLoading = false;
                    connectType = -1;
                    if (nowPlayAttributes != null) {
                        nowPlayAttributes.setPlayBackNowTime(null);
                        nowPlayAttributes.settVideoFileList(null);
                        nowPlayAttributes.setRenderer(null);
                        nowPlayAttributes.setStartStream(-1);
                        nowPlayAttributes.setGlSurfaceView(null);
                    }
                    isClosing = false;
                    if (playStatusListener != null) {
                        playStatusListener.playStatusChanged(getPlayTitle());
                    }
                    if (playStatusListener != null) {
                        playStatusListener.playClosed();
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }, 2);
        }
    }

    /**
     * Ends use of this player: drops device and attributes, stops the executor and unregisters
     * from NativeHandler. It does not close the native stream, so callers close first.
     */
    public void clear() {
        nowPlayAttributes = null;
        nowPlayDevice = null;
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        NativeHandler.getInstance().removeHandleMsgListener(this);
    }

    /**
     * Same teardown as close, run on the calling thread, and without a completion runnable.
     * requestPlayer relies on it so the old stream is stopped before the new device is set.
     */
    public synchronized void closeNoThread() {  //非线程执行的
        try {
            if (executorService != null) {
                executorService.shutdownNow();
                executorService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nowPlayDevice != null && !isClosing) {
            isClosing = true;
            clearScrollBigSmall();
            if (voiceIsOpen) {
                closeVoice();
            }
            if (isRecording) {
                stopRecord();
            }
            if (volumeIsOpen) {
                stopVolume();
            }
            vrClear();
            if ((nowPlayDevice.getPlayMode() & 8) != 0) {
                NativeMediaPlayer.JniCloseVideoPlay(playerId, "");
                isPlaying = false;
                isLoading = false;
                connectType = -1;
                if (nowPlayAttributes != null) {
                    nowPlayAttributes.setPlayBackNowTime(null);
                    nowPlayAttributes.settVideoFileList(null);
                    nowPlayAttributes.setRenderer(null);
                    nowPlayAttributes.setStartStream(-1);
                    nowPlayAttributes.setGlSurfaceView(null);
                }
                isClosing = false;
                if (playStatusListener != null) {
                    playStatusListener.playStatusChanged(getPlayTitle());
                }
                if (playStatusListener != null) {
                    playStatusListener.playClosed();
                }
                return;
            }
            try {
                JSONObject param = new JSONObject();
                String cmd = "cmd_stop_live_video";
                if ((nowPlayDevice.getPlayMode() & 2) != 0) {
                    cmd = "cmd_stop_record_stream";
                }
                param.put("cmd", cmd);
                param.put("device_id", nowPlayDevice.getEqupId());
                if ((nowPlayDevice.getPlayMode() & 1) != 0 || nowPlayDevice.getPlayMode() == 4) {
                    JSONArray channels = new JSONArray();
                    channels.put(nowPlayDevice.getMode());
                    param.put("channels", channels);
                } else {
                    param.put("channel_id", nowPlayDevice.getMode());
                    param.put("stream_id", nowPlayDevice.getReplay_data_rate());
                }

                if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                    param.put("dev_local_ip", nowPlayDevice.getLocaleDeviceIp());
                    param.put("dev_local_port", nowPlayDevice.getLocaleDevicePort());
                    NativeMediaPlayer.JniCloseLocalVideoPlayer(playerId, param.toString());
                } else {
                    NativeMediaPlayer.JniCloseVideoPlay(playerId, param.toString());
                }
                KLog.getInstance().d(" ParseCommand:64 player closeNoThread send params = %s", param.toString()).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPlaying = false;
            isLoading = false;
            connectType = -1;
            if (nowPlayAttributes != null) {
                nowPlayAttributes.setPlayBackNowTime(null);
                nowPlayAttributes.settVideoFileList(null);
                nowPlayAttributes.setRenderer(null);
                nowPlayAttributes.setStartStream(-1);
                nowPlayAttributes.setGlSurfaceView(null);
            }
            isClosing = false;
            if (playStatusListener != null) {
                playStatusListener.playStatusChanged(getPlayTitle());
            }
            if (playStatusListener != null) {
                playStatusListener.playClosed();
            }
        }
    }

    /**
     * Seeks within the loaded playback file list. If the target instant lies inside a file,
     * playback skips to that instant; otherwise it skips to the start of the first file beginning
     * after it. Example: files 10:00–10:30 and 11:00–11:20; 10:15 skips to 10:15, 10:45 skips to
     * 11:00, 11:30 sends nothing.
     */
    public void skipBackplay(final Calendar mCalendar) {//跳转时间
        if (mCalendar == null || nowPlayDevice == null || nowPlayAttributes == null) {
            return;
        }
        final String userId = nowPlayDevice.getEqupId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                // The list comes from onPlayBackTime and is cleared by close; without it the seek
                // is dropped.
                List<TVideoFile> array = nowPlayAttributes.gettVideoFileList();
                if (array == null) {
                    return;
                }
                for (int j = 0; j < array.size(); j++) {
                    if (mCalendar.getTimeInMillis() >= array.get(j).getStartTime() && mCalendar.getTimeInMillis() <= array.get(j).getEndTime()) {
                        nowPlayAttributes.setStartTime(array.get(j).getStartTime());
                        nowPlayAttributes.setEndTime(array.get(j).getEndTime());
                        Map<String, Object> param1 = new HashMap<>();
                        param1.put("cmd", "cmd_skip_record_stream");
                        param1.put("device_id", userId);
                        param1.put("channel_id", nowPlayDevice.getMode());
                        param1.put("stream_id", nowPlayDevice.getReplay_data_rate());
                        param1.put("time_zone", PlayerClient.getInstance().getTimeZoneOffsetMinutes());
                        param1.put("start_time", mCalendar.getTimeInMillis());
                        param1.put("end_time", array.get(j).getEndTime());
                        param1.put("duration", 10);
                        param1.put("file_type", array.get(j).getFileType());
                        if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                            NativeMediaPlayer.JniSkipLocalRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        } else {
                            NativeMediaPlayer.JniSkipRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        }
                        return;
                    }
                }
                for (int i = 0; i < array.size(); i++) {
                    if (mCalendar.getTimeInMillis() <= array.get(i).getStartTime()) {
                        nowPlayAttributes.setStartTime(array.get(i).getStartTime());
                        nowPlayAttributes.setEndTime(array.get(i).getEndTime());
                        Map<String, Object> param1 = new HashMap<>();
                        param1.put("cmd", "cmd_skip_record_stream");
                        param1.put("device_id", userId);
                        param1.put("channel_id", nowPlayDevice.getMode());
                        param1.put("stream_id", nowPlayDevice.getReplay_data_rate());
                        param1.put("time_zone", PlayerClient.getInstance().getTimeZoneOffsetMinutes());
                        param1.put("start_time", array.get(i).getStartTime());
                        param1.put("end_time", array.get(i).getEndTime());
                        param1.put("duration", 10);
                        param1.put("file_type", array.get(i).getFileType());
                        if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                            NativeMediaPlayer.JniSkipLocalRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        } else {
                            NativeMediaPlayer.JniSkipRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Playback file list of the current session, or null before onPlayBackTime or after a close.
     */
    public List<TVideoFile> getbackplayTime() {
        if (nowPlayAttributes == null) {
            return null;
        }
        return nowPlayAttributes.gettVideoFileList();
    }

    /**
     * Snapshot folder for the current play mode, using the same 1/2/3 index mapping as recording,
     * or "" with no device, which makes takePhoto do nothing.
     */
    private String getImagePath() {
        if (nowPlayDevice == null) {
            return "";
        }
        String path = FileManager.getMediaImgDir(1);
        switch (nowPlayDevice.getPlayMode()) {
            case 1:
            case 8:
            case 257:
                path = FileManager.getMediaImgDir(1);
                break;
            case 2:
            case 258:
                path = FileManager.getMediaImgDir(2);
                break;
            case 4:
            case 260:
                path = FileManager.getMediaImgDir(3);
                break;
        }
        return path;
    }

    /**
     * Dispatches native messages by what code. Most codes apply only when the message's player or
     * device matches this player. The handler sets playing and loading states, reconnects or
     * closes on errors, follows talk and stream replies, advances playback to the next file and
     * forwards playback time. Messages arriving with no device are ignored.
     */
    public void onHandleMsg(Message msg) {
        if (msg == null || nowPlayDevice == null) {
            return;
        }
        if (msg.what == 7650) {//解码成功
            if (playerId == msg.arg1) {
                KLog.getInstance().d("player DECODESUCC playerid = %d, arg1 = %d", playerId, msg.arg1).tag(TAG).print();
                isPlaying = true;
                isLoading = false;
                isClosing = false;
                reconnect = 0;
                if (playStatusListener != null) {
                    playStatusListener.playSuccess();
                }
            }
        } else if (msg.what == 40421) {//重连
            if (msg.arg1 == playerId) {
                KLog.getInstance().d("Player reconnect = %d", reconnect).print();
                // Up to 3 automatic retries. requestPlayer resets reconnect to 0, so the count is
                // restored right after it. Example: first failure 0→1, close, requestPlayer sets
                // 0, restored to 1; after the third retry the next failure only closes.
                if (reconnect < 3 && (isPlaying() || isLoading())) {
                    reconnect++;
                    final int width = nowPlayAttributes.getWidth();
                    final int height = nowPlayAttributes.getHeight();
                    final int reconnectTag = reconnect;
                    close(new Runnable() {
                        @Override
                        public void run() {
                            requestPlayer(nowPlayDevice, width, height);
                            reconnect = reconnectTag;
                        }
                    });
                } else {
                    close(null);
                }
            }
        } else if (msg.what == 7651) {//播放已关闭
            // Here the player id arrives in obj rather than arg1. State is cleared the way close
            // clears it, but startStream is kept and no close request is sent.
            if (msg.obj != null) {
                int closedPlayerId = (Integer) msg.obj;
                if (playerId == closedPlayerId) {
                    isPlaying = false;
                    isLoading = false;
                    isClosing = false;
                    connectType = -1;
                    if (nowPlayAttributes != null) {
                        nowPlayAttributes.setPlayBackNowTime(null);
                        nowPlayAttributes.settVideoFileList(null);
                        nowPlayAttributes.setRenderer(null);
                        nowPlayAttributes.setGlSurfaceView(null);
                    }
                    if (playStatusListener != null) {
                        playStatusListener.playClosed();
                    }
                }
            }
        } else if (msg.what == 1922) {//续流成功
            ChangeStreamBean changeStreamBean = (ChangeStreamBean) msg.obj;
            KLog.getInstance().d("CHANGESTREAMSUCC player id is %d", changeStreamBean.getPlayerId()).print();
            if (changeStreamBean != null && playerId == changeStreamBean.getPlayerId()) {
                int stream = changeStreamBean.getStreamId();
                if (playStatusListener != null) {
                    playStatusListener.stream(stream);
                }
            }
        } else if (msg.what == 1924) {//续流失败
            // Shown for any player, since this message carries no player id.
            Toast.makeText(BitdogInterface.getInstance().getApplicationContext(), R.string.changeStreamFailed, Toast.LENGTH_LONG).show();
        } else if (msg.what == 40427) {//关闭对讲
            closeVoice();
        } else if (msg.what == 40426) {//关闭对讲和声音
            closeVoice();
            stopVolume();
        } else if (msg.what == 7826) {//触发界面更新
            // The frame size message attaches the GLFrameRenderer for GLFrameSurface sessions.
            // Work runs through BitdogInterface.post; the first message creates the renderer and
            // marks playing, and later ones refresh the frame size and apply the stored VR mode
            // again.
            if (msg.obj == null || !(msg.obj instanceof FrameSize) || nowPlayAttributes == null) {
                return;
            }
            final FrameSize frameSize = (FrameSize) msg.obj;
            BitdogInterface.getInstance().post(new Runnable() {
                public void run() {
                    if (isPlaying()) {
                        GLFrameRenderer.getInstance().refreshFrameSize(frameSize.getFrameWidth(), frameSize.getFrameHeight());
                        setVRMode(nowPlayAttributes.getVrMode());
                    } else {
                        if (nowPlayAttributes != null && nowPlayAttributes.getGlSurfaceView() != null) {
                            // The renderer is created only once per session, because attributes
                            // get a null renderer at each new play request and at close.
                            if (nowPlayAttributes.getRenderer() == null) {
                                GLFrameRenderer renderer = new GLFrameRenderer(BitdogInterface.getInstance().getApplicationContext(), nowPlayAttributes.getGlSurfaceView(), nowPlayAttributes.getWidth(), nowPlayAttributes.getHeight(), NativeHandler.getInstance().getHandler(), frameSize.getFrameWidth(), frameSize.getFrameHeight());
                                try {
                                    nowPlayAttributes.getGlSurfaceView().setRenderer(renderer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                nowPlayAttributes.setRenderer(renderer);
                                GLFrameRenderer.isPlayer = true;
                            }
                            isPlaying = true;
                            isLoading = false;
                            isClosing = false;
                            reconnect = 0;
                        }
                        if (playStatusListener != null) {
                            playStatusListener.playSuccess();
                        }
                    }
                }
            }, 3);
        } else if (msg.what == 40428) {//重新打开对讲
            if (isPlaying()) {
                if (volumeIsOpen) {
                    stopVolume();
                }
                // Reopens talk through the executor, after stopping live audio, because openVoice
                // blocks while it waits for the reply.
                openVoicePlay();
            }
        } else if (msg.what == 40424) {//关闭播放并取消监听
            // Unregisters before closing, so this player receives no further native messages until
            // a play request registers it again.
            NativeHandler.getInstance().removeHandleMsgListener(this);
            closeNoThread();
        } else if (msg.what == 40423) {//不含当前设备时关闭
            if (!isPlaying() && !isLoading()) {
                return;
            }
            if (msg.obj == null || !(msg.obj instanceof String)) {
                return;
            }
            String devId = (String) msg.obj;
            if (nowPlayDevice == null) {
                return;
            }
            // The message lists devices as "[" + id + channel + "]"; e.g. id "abc", channel 2
            // looks for "[abc2]". 40423 closes when the key is absent; 40425 below closes when it
            // is present. Both act only while playing or loading.
            if (!devId.contains("[" + nowPlayDevice.getEqupId() + nowPlayDevice.getMode() + "]")) {
                closeNoThread();
            }
        } else if (msg.what == 40425) {//含当前设备时关闭
            if (!isPlaying() && !isLoading()) {
                return;
            }
            if (msg.obj == null || !(msg.obj instanceof String)) {
                return;
            }
            String devId = (String) msg.obj;
            if (nowPlayDevice == null) {
                return;
            }
            if (devId.contains("[" + nowPlayDevice.getEqupId() + nowPlayDevice.getMode() + "]")) {
                closeNoThread();
            }
        } else if (msg.what == 7827) {//设备状态
            if (msg.obj == null) {
                return;
            }
            // Device status replies. Types are checked in order: audio status is ignored, talk
            // status wakes talkWait, p2p status re-requests the stream, and other replies for this
            // channel go through the response-code switch. Progress, liveplay and file_end
            // handling follows, unless a reconnect case returned early.
            JniResponseBean bean = (JniResponseBean) msg.obj;
            String devId = bean.getDeviceId();
            int channelId = bean.getChannelId();
            if (TextUtils.isEmpty(devId)) {
                return;
            }
            if (!isPlaying() && !isLoading()) {
                return;
            }
            if (!devId.equals(nowPlayDevice.getEqupId())) {
                return;
            }
            if ("live_audio_status".equals(bean.getType())) {
                return;
            }
            if ("voice_talk_status".equals(bean.getType())) {
                // voiceIsOpen becomes true on any reply, so closeVoice, called on a non-zero code,
                // actually sends the stop request.
                voiceMsg = true;
                voiceIsOpen = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                if (bean.getResponseCode() == 0) {
                    if (playStatusListener != null) {
                        playStatusListener.talkStatus(voiceIsOpen);
                    }
                } else {
                    closeVoice();
                }
                return;
            }
            if ("p2p_status".equals(bean.getType()) && (isPlaying() || isLoading())) {
                // The stream is set to -1 first so changeStream's equality check passes and the
                // same stream is requested again over the new connection.
                if (bean.getResponseCode() == 0 && nowPlayAttributes != null) {
                    connectType = bean.getConnType();
                    int stream = nowPlayAttributes.getStream();
                    nowPlayAttributes.setStream(-1);
                    changeStream(stream);
                }
                return;
            }
            if (nowPlayDevice.getMode() != channelId) {
                return;
            }
            switch (bean.getResponseCode()) {
                // 402 is turned into error 102 for onPlayError, which closes synchronously and
                // reports passwordError. The close(null) that follows finds nothing to close,
                // because isClosing is already cleared and the flags reset.
                case 402:
                    onPlayError(bean, 102);
                    close(null);
                    break;
                case 405:
                case 500:
                case 505:
                case 515:
                case 516:
                case 517:
                case 518:
                case 519:
                case 520:
                case 521:
                case 600:
                case 601:
                case 602:
                case 603:
                case 604:
                    KLog.getInstance().d("Player reconnect = %d", reconnect).print();
                    if (reconnect < 3 && (isPlaying() || isLoading())) {
                        reconnect++;
                        final int width = nowPlayAttributes.getWidth();
                        final int height = nowPlayAttributes.getHeight();
                        final int reconnectTag = reconnect;
                        close(new Runnable() {
                            @Override
                            public void run() {
                                requestPlayer(nowPlayDevice, width, height);
                                reconnect = reconnectTag;
                            }
                        });
                    } else {
                        close(null);
                    }
                    return;
                case 410:
                case 411:
                case 415:
                case 416:
                case 425:
                case 426:
                case 430:
                case 431:
                    // These codes get one retry only when connectType is 4; otherwise the session
                    // closes at once.
                    if (connectType == 4) {
                        if (reconnect < 1 && (isPlaying() || isLoading())) {
                            reconnect++;
                            final int width = nowPlayAttributes.getWidth();
                            final int height = nowPlayAttributes.getHeight();
                            final int reconnectTag = reconnect;
                            close(new Runnable() {
                                @Override
                                public void run() {
                                    requestPlayer(nowPlayDevice, width, height);
                                    reconnect = reconnectTag;
                                }
                            });
                        } else {
                            close(null);
                        }
                    } else {
                        close(null);
                    }
                    return;
                default:
                    // Any other non-zero code except file_end is handled like the group above: one
                    // retry when connectType is 4, otherwise a close.
                    if (!"file_end".equals(bean.getType()) && bean.getResponseCode() != 0) {
                        if (connectType == 4) {
                            if (reconnect < 1 && (isPlaying() || isLoading())) {
                                reconnect++;
                                final int width = nowPlayAttributes.getWidth();
                                final int height = nowPlayAttributes.getHeight();
                                final int reconnectTag = reconnect;
                                close(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPlayer(nowPlayDevice, width, height);
                                        reconnect = reconnectTag;
                                    }
                                });
                            } else {
                                close(null);
                            }
                        } else {
                            close(null);
                        }
                    }
                    break;
            }
            if (("live_playing_percent".equals(bean.getType()) || "record_playing_percent".equals(bean.getType()))) {
                if (bean.getPercent() != 0) {
                    // Maps the reported conn type to a label resource stored in connectType: 0 and
                    // 1 → local, 4 → p2p, 3 → upnp, 6 → relay, anything else → local. The title is
                    // refreshed when the reported percent is non-zero.
                    if (bean.getConnType() == 0 || bean.getConnType() == 1) {
                        connectType = R.string.local_conn;
                    } else if (bean.getConnType() == 4) {
                        connectType = R.string.p2p_conn;
                    } else if (bean.getConnType() == 3) {
                        connectType = R.string.upnp_conn;
                    } else if (bean.getConnType() == 6) {
                        connectType = R.string.relay_conn;
                    } else {
                        connectType = R.string.local_conn;
                    }
                    if (playStatusListener != null) {
                        playStatusListener.playStatusChanged(getPlayTitle());
                    }
                }
            }
            if ("live_playing_percent".equals(bean.getType())) {            //解码消息
                if (bean.getResponseCode() == 0) {
                    if (bean.getDev_liveplay_code() == 0 && nowPlayDevice != null) {
                        // The stream is picked only once per session: setStreamNum sets
                        // startStream, and close puts it back to -1.
                        if (nowPlayAttributes != null && nowPlayAttributes.getStartStream() != -1) {
                            return;
                        }
                        nowPlayDevice.setStreamNum(bean.getHD(), bean.getBD(), bean.getFluent());
                        onPlayError(bean, 1);
                    }
                }
            }
            if ("file_end".equals(bean.getType())) {                //当前时间结束之后加载下一时间片回放
                if (nowPlayAttributes == null) {
                    return;
                }
                List<TVideoFile> array = nowPlayAttributes.gettVideoFileList();
                if (array == null) {
                    return;
                }
                // Finds the file whose start is at or before the current end time and whose
                // successor starts at or after it, then skips to that successor. The last index is
                // skipped so i+1 is always valid, and a list of one file does nothing. Example:
                // files 10:00–10:30 and 11:00–11:20 with end 10:30 skip to 11:00–11:20.
                for (int i = 0; i < array.size(); i++) {
                    if (i >= array.size() - 1 || array.size() <= 1) {
                        continue;
                    }
                    if (nowPlayAttributes.getEndTime() >= array.get(i).getStartTime() && nowPlayAttributes.getEndTime() <= array.get(i + 1).getStartTime()) {
                        nowPlayAttributes.setStartTime(array.get(i + 1).getStartTime());
                        nowPlayAttributes.setEndTime(array.get(i + 1).getEndTime());
                        Map<String, Object> param1 = new HashMap<>();
                        param1.put("cmd", "cmd_skip_record_stream");
                        param1.put("device_id", devId);
                        param1.put("channel_id", channelId);
                        param1.put("stream_id", nowPlayDevice.getReplay_data_rate());
                        param1.put("time_zone", PlayerClient.getInstance().getTimeZoneOffsetMinutes());
                        param1.put("start_time", array.get(i + 1).getStartTime());
                        param1.put("end_time", array.get(i + 1).getEndTime());
                        param1.put("duration", 10);
                        param1.put("file_type", array.get(i + 1).getFileType());
                        if ((nowPlayDevice.getPlayMode() & 0x100) != 0) {
                            NativeMediaPlayer.JniSkipLocalRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        } else {
                            NativeMediaPlayer.JniSkipRecordStream(playerId, JniRequestUtils.getRequestToJni(param1));
                        }
                        return;
                    }
                }
            }
        } else if (msg.what == 4615) {//回放时间
            // Playback position arrives as a millisecond string. A value that does not parse as a
            // long is caught and logged.
            PostCurrTime postCurrTime = (PostCurrTime) msg.obj;
            if (postCurrTime == null) {
                return;
            }

            if (postCurrTime.getPlayerId() != playerId) { // 检测下播放器ID是否错误
                return;
            }

            if (playStatusListener == null) {
                return;
            }
            try {
                long currentTime = Long.valueOf(postCurrTime.getCurrentTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                if (playStatusListener != null) {
                    playStatusListener.playbackTime(calendar);
                }
                nowPlayAttributes.setPlayBackNowTime(calendar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the playback file list and starts the position at the first file. Callers are
     * expected to pass files in time order, since skipBackplay and file_end walk it in index
     * order. An empty or null list is ignored.
     */
    public void onPlayBackTime(final List<TVideoFile> Duration) {
        if (Duration != null && !Duration.isEmpty()) {
            if (nowPlayAttributes != null) {
                nowPlayAttributes.setPlayBackNowTime(Duration.get(0).startTime);
                nowPlayAttributes.setEndTime(Duration.get(0).endTime.getTimeInMillis());
                nowPlayAttributes.settVideoFileList(Duration);
            }
            if (playStatusListener != null) {
                playStatusListener.playbackTime(Duration.get(0).startTime);
                playStatusListener.playbackTimeProgress(Duration);
            }
        }
    }

    /**
     * Handles three kinds of error. Code 1 picks the stream from the reported capabilities, with
     * the reply's stream_id overriding it unless -1, and stores and reports it. Code 102 closes
     * and reports a password error. Codes 103 and 104 only close.
     */
    public void onPlayError(JniResponseBean bean, int error) {
        if (error == 1) {
            if (bean == null) {
                return;
            }
            int sreamNum = setStreamNum(bean.getHD(), bean.getBD(), bean.getFluent());
            if (bean.getStream_id() != -1) {
                sreamNum = bean.getStream_id();
            }
            if (nowPlayDevice != null) {
                // After requestPlayerReconnectStream, the device's own stream wins over the picked
                // one, once; the flag is then cleared.
                if (nowPlayDevice.isConnectStream()) {
                    if (nowPlayAttributes != null) {
                        nowPlayAttributes.setStream(nowPlayDevice.getStream());
                    }
                    if (playStatusListener != null) {
                        playStatusListener.stream(nowPlayDevice.getStream());
                    }
                    nowPlayDevice.setConnectStream(false);
                    return;
                } else {
                    nowPlayDevice.setStream(sreamNum);
                }
            }
            if (nowPlayAttributes != null) {
                nowPlayAttributes.setStream(sreamNum);
            }
            if (playStatusListener != null) {
                playStatusListener.stream(sreamNum);
            }
        }
        if (error == 102) {
            closeNoThread();
            if (playStatusListener != null) {
                playStatusListener.passwordError(nowPlayDevice);
            }
        }
        if (error == 104 || error == 103) {
            closeNoThread();
        }
    }

    /**
     * True when stream equals one of the three capability slots (fluent 2, BD 1, HD 0). A slot set
     * to -1 marks that stream as unavailable.
     */
    public boolean checkStream(int stream) {
        if (nowPlayAttributes == null) {
            return false;
        }
        if (nowPlayAttributes.getFluency() == stream
                || nowPlayAttributes.getBd() == stream
                || nowPlayAttributes.getHd() == stream) {
            return true;
        }
        return false;
    }

    /**
     * Stores which streams the device offers, each as a slot value or -1, and picks the start
     * stream: HD only → 0; HD+SD → 1; HD+SD+NT → 2; any other combination → 1. Example (1,1,0):
     * fluent -1, BD 1, HD 0, stream 1. Without attributes it returns 1 and stores nothing.
     */
    private int setStreamNum(int HD, int SD, int NT) {
        if (nowPlayAttributes == null) {
            return 1;
        }
        nowPlayAttributes.setFluency(NT == 1 ? 2 : -1);
        nowPlayAttributes.setBd(SD == 1 ? 1 : -1);
        nowPlayAttributes.setHd(HD == 1 ? 0 : -1);

        int stream;
        if (HD == 1 && SD == 0 && NT == 0) {
            stream = 0;
        } else if (HD == 1 && SD == 1 && NT == 0) {
            stream = 1;
        } else if (HD == 1 && SD == 1 && NT == 1) {
            stream = 2;
        } else {
            stream = 1;
        }
        nowPlayAttributes.setStream(stream);
        nowPlayAttributes.setStartStream(stream);
        return stream;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Resets the GLFrameRenderer angles and modes and stops the GLFrameSurface's cruise and
     * listener. Both teardown paths call it before closing the native stream; sessions with other
     * view or renderer types are left alone.
     */
    private void vrClear() {
        if (nowPlayAttributes == null) {
            return;
        }
        GLSurfaceView.Renderer renderer = nowPlayAttributes.getRenderer();
        GLSurfaceView view = nowPlayAttributes.getGlSurfaceView();
        if (renderer != null && renderer instanceof GLFrameRenderer) {
            GLFrameRenderer glFrameRenderer = (GLFrameRenderer) renderer;
            glFrameRenderer.vDegrees = 0;
            glFrameRenderer.hDegrees = 0;
            glFrameRenderer.displayMode = 0;
            glFrameRenderer.isPlayer = false;
            glFrameRenderer.eyeMode = 0;
        }
        if (view != null && view instanceof GLFrameSurface) {
            GLFrameSurface surface = (GLFrameSurface) view;
            surface.isRun = false;
            surface.unRigisterListener();
        }
    }

    //切换VR模式
    public void setVRMode(int modeCode) {
        // Applies a VR display mode to a GLFrameRenderer session. It works only while playing with
        // a GLFrameRenderer on a GLFrameSurface; otherwise the mode is not even stored. The code
        // is stored at the end, including codes no case handles.
        if (!isPlaying()) {
            return;
        }
        if (nowPlayAttributes == null) {
            return;
        }
        GLSurfaceView.Renderer renderer = nowPlayAttributes.getRenderer();
        GLSurfaceView view = nowPlayAttributes.getGlSurfaceView();
        if (renderer == null || !(renderer instanceof GLFrameRenderer)) {
            return;
        }
        if (view == null || !(view instanceof GLFrameSurface)) {
            return;
        }
        GLFrameRenderer glFrameRenderer = (GLFrameRenderer) renderer;
        GLFrameSurface surface = (GLFrameSurface) view;
        switch (modeCode) {
            case VR_DEFAULT_MODE:
                glFrameRenderer.vDegrees = 0;
                glFrameRenderer.hDegrees = 0;
                surface.isRun = false;
                break;
            case VR_SENSOR_MODE:
                glFrameRenderer.displayMode = 0;
                glFrameRenderer.eyeMode = 3;
                glFrameRenderer.vDegrees = FHSDK.getMaxVDegress(GLFrameRenderer.hwin);
                surface.isRun = false;
                break;
            case VR_FISH_MODE:
                glFrameRenderer.displayMode = 0;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            case VR_DAN_ZHAN_MODE:
                glFrameRenderer.displayMode = 3;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            // Each call in this mode toggles cruising, so selecting it twice stops the cruise;
            // runSmooth runs on both calls.
            case VR_SI_PING_MODE:
                glFrameRenderer.displayMode = 0;
                glFrameRenderer.eyeMode = 2;
                if (surface.isRun) {
                    surface.isRun = false;
                } else {
                    surface.isRun = true;
                }
                surface.runSmooth();
                break;
            case VR_SHUANG_ZHAN_MODE:
                glFrameRenderer.displayMode = 4;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            case VR_YUAN_TONG_MODE:
                glFrameRenderer.displayMode = 5;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            case VR_BI_GUA_MODE:
                glFrameRenderer.displayMode = 6;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            case VR_JIAO_ZHENG_MODE:
                glFrameRenderer.displayMode = 7;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                break;
            case VR_GUANG_JIAO_MODE:
                // Switches the imaging type, then uses the same display mode as BI_GUA, with the
                // depth read back from the SDK.
                FHSDK.setImagingType(GLFrameRenderer.hwin, 1);
                glFrameRenderer.displayMode = 6;
                glFrameRenderer.eyeMode = 0;
                GLFrameRenderer.depth = FHSDK.getMaxZDepth(GLFrameRenderer.hwin);
                surface.isRun = false;
                break;
            case VR_CLOSE_XUNHANG_MODE:
                glFrameRenderer.displayMode = 0;
                glFrameRenderer.eyeMode = 2;
                surface.isRun = false;
                surface.runSmooth();
                break;
            case VR_CLOSE_PLAY:
                glFrameRenderer.vDegrees = 0;
                glFrameRenderer.hDegrees = 0;
                glFrameRenderer.displayMode = 0;
                glFrameRenderer.isPlayer = false;
                glFrameRenderer.eyeMode = 0;
                surface.isRun = false;
                surface.unRigisterListener();
                break;
        }
        nowPlayAttributes.setVrMode(modeCode);
    }

    /**
     * Runs r on the single-thread executor, creating one if a close or clear removed it. If the
     * executor rejects the task, for example after a shutdown, it is replaced and the task retried
     * once; a second failure is only logged. A null task is ignored.
     */
    private void post(Runnable r) {
        if (r == null) {
            return;
        }
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        try {
            executorService.execute(r);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            try {
                executorService.shutdown();
                executorService = Executors.newSingleThreadExecutor();
                executorService.execute(r);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Short form with the player id and the device key id+channel, e.g. "abc2", or "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Player{")
                .append(", playerId=").append(playerId)
                .append(", nowPlayDevice=").append(nowPlayDevice == null ? "null" : (nowPlayDevice.getEqupId() + nowPlayDevice.getMode()))
                .append('}');
        return sb.toString();
    }

    /**
     * Source-only marker annotation for the scaleType argument of scale(int, int); it declares no
     * members and no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VRModeSwitch {
    }

    /**
     * Callbacks from Player to its UI. They are invoked on whichever thread the calling path runs:
     * the executor for snapshot, recording, audio and talk, the message handler for native events,
     * or a BitdogInterface post for close and frame-size work.
     */
    public interface PlayStatusListener {
        void playStatusChanged(String playTitle);

        void playSuccess();

        void recordStatus(boolean isRecording);

        void recordResult(ImageInfo imageInfo);

        void volumeStatus(boolean isOpen);

        void talkStatus(boolean isOpen);

        void takePhotoResult(ImageInfo imageInfo);

        void playClosed();

        void showLoading(boolean loading, String playTitle);

        /**
         * Reports the stream now shown, as 0, 1 or 2 in the slot scheme of setStreamNum.
         */
        void stream(int stream);

        /**
         * Asks the owner to start the session again with the given stream after a close, for
         * stream changes that need a reconnect.
         */
        void reconnect(int stream);

        void passwordError(EqupInfo device);

        void playbackTime(Calendar calendar);

        void playbackTimeProgress(List<TVideoFile> Duration);

        /**
         * Asks the owner to start the session again with the stored device settings after a close,
         * as changePlaybackTime does after moving to a new day.
         */
        void reconnect();
    }
}
