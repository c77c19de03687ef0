/*
 * Declares the JNI bridge to a bundled native video SDK and relays its events back into the app.
 * The native libraries are loaded when the class first initializes. Native methods cover SDK setup
 * and teardown, and opening and closing video, audio and talk sessions, either by player id or by
 * address strings, in p2p and local-network variants. The static Java methods turn integer event
 * codes, strings and frame sizes into Message objects, all posted to one static Handler. The only
 * instance-level role is as the player object that NativeCreateMediaPlayer passes to the native
 * side.
 */
package com.xc.p2pVideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.FrameSize;
import com.pellarel.player.bean.JniResponseBean;
import com.pellarel.player.bean.PostCurrTime;
import com.player.action.NativeHandler;

import java.io.UnsupportedEncodingException;

public class NativeMediaPlayer {

    /**
     * Static initializers run in textual order, so this handler is fetched before the libraries
     * below are loaded, the first time the class is touched; NativeHandler must be usable by then.
     * Every event method posts to this single Handler, so messages are handled on whatever Looper
     * it is bound to.
     */
    private static Handler handler = NativeHandler.getInstance().getHandler();
    private static final String TAG = "NativeMediaPlayer";

    static {
        // The static block runs once per class loader, before any static method of the class can
        // run, so each native call below executes after this loading step.
        try {
            // avutil, which the other FFmpeg libraries build on, is loaded before them; the C++
            // runtime and then the SDK library come last.
            System.loadLibrary("avutil-55");
            System.loadLibrary("swresample-2");
            System.loadLibrary("avcodec-57");
            System.loadLibrary("avformat-57");
            System.loadLibrary("swscale-4");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("LsBitdogCloudAppSdk");
            System.out.println("Load Library suucess!!");
        } catch (Exception e) {
            System.out.println("Load Library error!!");
        }
    }

    private static NativeMediaPlayer instance;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * object. The public constructors can still create more instances; the class has no instance
     * fields, so an instance matters only as the player argument handed to native code.
     */
    public static NativeMediaPlayer getInstance() {
        synchronized (NativeMediaPlayer.class) {
            if (instance == null) {
                instance = new NativeMediaPlayer();
            }
            return instance;
        }
    }

    // Only logs the handler's class; the static handler is not replaced
    public NativeMediaPlayer(Handler handler) {
        System.out.println("class is " + handler.getClass());
    }

    public NativeMediaPlayer() {
    }

    /*******************播放库JNI初始化函数******************************/
    //sdk初始化
    public static native int JniAppInit(String appKey, String secret);

    /**
     * Overloaded native methods are bound by name plus argument signature, so changing a parameter
     * type or count here needs a matching native implementation.
     */
    public static native int JniAppInit(String clientApplication, int clientPort, String deviceServer, String userID, String userPwd, int changFlag);

    //发送JSON请求函数
    public static native int JniSendJsonReqToPlatform(String news,int port,String serverAddr);

    //发送JSON请求函数
    public static native int JniSendLocalJsonReqToPlatform(String news,int port,String serverAddr);
    public static native int JniSendJsonReqToPlatformV2(String news, String serverAddr);

    //发送JSON请求函数
    public static native int JniSendLocalJsonReqToPlatformV2(String news,String serverAddr);

    //打开播放窗口(p2p方式播放)
    public static native int  JniVideoPlay(String deviceAddr,String channelNum, String param);
    public static native int JniVideoPlay(int playerId, String param);

    //打开播放窗口(p2p方式播放)
    public static native int JniVideoPlay(String softAddr,String param);

    //打开播放窗口(局域网方式播放)
    public static native int JniLocalVideoPlay(String softAddr,String param);
    public static native int JniLocalVideoPlay(int playerId, String param);
    public static native int JniLocalVideoPlay(String deviceAddr, String channelNum, String param);

    //打开音频窗口(p2p方式)
    public static native int JniOpenAudio(int playerId, String param);

    //打开音频窗口(局域网方式)
    public static native int JniLocalOpenAudio(int playerId, String param);

    //关闭音频窗口(p2p方式)
    public static native int JniCloseAudio(int playerId, String softAddr);

    //关闭音频窗口(局域网方式)
    public static native int JniLocalCloseAudio(int playerId, String softAddr);

    //关闭播放窗口(p2p方式)
    public static native int JniCloseVideoPlay(String deviceAddr,String channelNum, String param);
    public static native int JniCloseVideoPlay(int playerId, String softAddr);

    //关闭播放窗口(p2p方式)
    public static native int JniCloseVideoPlay(String softAddr, String param);
    public static native int JniCloseLocalVideoPlayer(String softAddr, String param);
    public static native int JniCloseLocalVideoPlayer(int playerId, String softAddr);

    //初始化Native层jclass和jmethodID到memory，这样可以直接回调Java的方法。
    public static native int JniInitClassToJni();

    //检测Native层jclass是否还存在
    public static native void JniAppClassExist();

    //释放Native层分配的memory。
    public static native void JniAppExit();

    //打开P2p对讲通道
    public static native int JniOpenVoiceTalk(int playerId, String param);

    //打开局域网P2p对讲通道
    public static native int JniOpenLocalVoiceTalk(int playerId, String param);

    //关闭P2p对讲通道
    public static native int JniCloseVoiceTalk(int playerId, String param);

    //关闭局域网P2p对讲通道
    public static native int JniCloseLocalVoiceTalk(int playerId, String param);

    //删除广域网会话设备
    public static native int JniDeleteDevSession(String deviceUserId);

    //删除局域网设备会话
    public static native int JniDeleteDevLocalSession(String deviceUserId);

    //云对讲消息转发接口
    public static native int JniVideoStreamExchange(String deviceAddr,String channelNum, String param);
    public static native int JniVideoStreamExchange(int playerId, String channelNum, String param);

    //局域网对讲消息转发接口
    public static native int JniLocalVideoStreamExchange(String deviceUserId,String channelNum, String param);

    //局域网对讲消息转发接口
    public static native int JniLocalVideoStreamExchange(int playerId,String channelNum, String param);

    //P2P方式控制云台
    public static native int JniPTZCmdControl(String deviceUserId, String param);

    //局域网方式控制云台
    public static native int JniPTZLocalCmdControl(String deviceUserId, String param);

    //广域网方式获取录像列表
    public static native int JniGetRecordSearchReq(String deviceUserId, String param);

    //广域网方式获取设备实时状态
    public static native int JniGetDeviceStreamStates(String deviceAddr, String param);

    //局域网方式获取设备实时状态
    public static native int JniGetLocalDeviceStreamStates(String deviceAddr, String param);

    //录像回放
    public static native int JniPlayRecordStream(int playerId, String param);

    //局域网录像回放
    public static native int JniLocalPlayRecordStream(int playerId, String param);

    //录像暂停
    public static native int JniSetRtspPause(int playerId);

    //录像恢复
    public static native int JniSetRtspRestart(int playerId);

    //录像退出
    public static native int JniStopRecordStream(int playerId, String param);

    //录像跳转
    public static native int JniSkipRecordStream(int playerId, String param);

    //局域网录像跳转
    public static native int JniSkipLocalRecordStream(int playerId, String param);

    //局域网录像关闭
    public static native int JniStopLocalRecordStream(int playerId, String param);

    public static native int JniStartDirectVideo(int playerId);

    public static native String JniGetLocalDevices();

    public static native int JniDeleteAllLocalDevices();

    public static native int JniGetLocalRecordSearchReq(String deviceUserId, String param);

    //通知回调声明(JNI回调)
    public static void NativePostEvent(int what, int arg1, int arg2) {
        // Logs every event through KLog first, then maps selected codes to Handler messages;
        // receivers must switch on the same what values, so changing a code here means changing
        // the receiver too.
        KLog.getInstance().d("NativePostEvent what = %d , arg = %d , winId = %d", what, arg1, arg2).tag(TAG).print();
        switch (what) {
            // Example: what=901, arg1=1, arg2=3 posts what=7650 with arg1=3 and obj=Integer 3;
            // arg1 values other than 1 are dropped.
            case 901:
                if (arg1 == 1) {
                    Message msg = Message.obtain();
                    msg.what = 7650;
                    msg.arg1 = arg2;
                    // The id is sent twice, as msg.arg1 and as a boxed Integer in obj, so
                    // receivers may read either.
                    msg.obj = arg2;
                    System.out.println("windowId解码成功~~~" + arg2);
                    handler.sendMessage(msg);
                }
                break;

            case 900:
                // Only arg1 == 0 is forwarded; msg.arg1 stays 0, so receivers of 7651 must take
                // the id from obj.
                if (arg1 == 0) {
                    Message msg = Message.obtain();
                    msg.what = 7651;
                    msg.obj = arg2;
                    System.out.println("连接失败~~~" + arg2);
                    handler.sendMessage(msg);
                }
                break;

            // These three codes are only logged; no message reaches the handler.
            case 902:
                System.out.println("?\u043b??????????:" + arg1);
                break;
            case 906:
                System.out.println("playnext vide playerId:::::::::" + arg2);
                break;

            case 908:
                System.out.println("not support device playerid ==" + arg2);
                break;

            // Width comes from arg1 and height from arg2, e.g. 1280,720 gives FrameSize 1280x720.
            // This uses the same what=7826 as UpdataFrameSize but leaves the player id unset, so
            // 7826 receivers can get either form.
            case 909:
                FrameSize frameSize = new FrameSize();
                frameSize.setFrameWidth(arg1);
                frameSize.setFrameHeight(arg2);
                Message msg = Message.obtain();
                msg.what = 7826;
                msg.obj = frameSize;
                handler.sendMessage(msg);
                System.out.println("............frameHeight ==" + arg2 + "::::frameWidth==" + arg1);
                break;

            case 911:
                // Forwards arg2 as msg.arg1 under what=40421, and only when the handler is
                // present; otherwise the event is silently skipped.
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = 40421;
                    message.arg1 = arg2;
                    handler.sendMessage(message);
                }
                break;

            // Any other code, including unknown ones, is logged above and otherwise ignored.
            default:
                break;
        }
    }

    /**
     * @param time 当前播放视频的时间
     * @param what     //906 当前视频播放时间  910透传信息
     */
    public static void NativePostEventString(int what, String time, int arg2) {

        // The string parameter carries a different payload per code: text to parse for 910 and a
        // playback time for 906.
        KLog.getInstance().d("NativePostEventString what = %d , arg = %s , winId = %d", what, time, arg2).tag(TAG).print();
        switch (what) {
            // The raw string goes to JniResponseBean.getPaserResponse, and the parsed bean, not
            // the text, is posted as obj under what=7827. A null string is logged and still passed
            // on to the parser.
            case 910:
                if (time == null) {
                    System.out.println("get 910......arg is null.......");
                }
                JniResponseBean bean = new JniResponseBean();
                JniResponseBean response = bean.getPaserResponse(time);
                System.out.println("jni method.............msg = " + response);
                if (handler != null) {
                    System.out.println("910 handler to listener  response = " + response);
                    Message msg = Message.obtain();
                    msg.what = 7827;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                break;

            // 907 produces no message; it only logs the text and whether the handler is missing.
            case 907:
                System.out.println("get 907........................." + time);
                if (handler == null) {
                    System.out.println("handler is null");
                }
                System.out.println("get 907.........................end");
                break;

            // Packs the time string and arg2 as the player id into a PostCurrTime posted under
            // what=4615. Note the int overload of 906 only logs.
            case 906:
                PostCurrTime postCurrTime = new PostCurrTime();
                postCurrTime.setCurrentTime(time);
                postCurrTime.setPlayerId(arg2);
                Message msg1 = Message.obtain();
                msg1.what = 4615;
                msg1.obj = postCurrTime;
                handler.sendMessage(msg1);
                break;
        }

    }

    /**
     * Decodes the bytes as UTF-8 and then dispatches exactly like the String overload. Every Java
     * platform must support UTF-8, so the catch is not expected to run; if it did, time would stay
     * null.
     */
    public static void NativePostEventString(int what, byte[] arg, int arg2) {

        String time = null;
        try {
            time = new String(arg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This overload logs through System.out, not KLog.
        System.out.println("what = [" + what + "], arg = [" + time + "], winId = [" + arg2 + "]");
        switch (what) {
            case 910:
                if (time == null) {
                    System.out.println("get 910......arg is null.......");
                }
                JniResponseBean bean = new JniResponseBean();
                JniResponseBean response = bean.getPaserResponse(time);
                System.out.println("jni method.............msg = " + response);
                if (handler != null) {
                    System.out.println("910 handler to listener  response = " + response);
                    Message msg = Message.obtain();
                    msg.what = 7827;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                break;

            case 907:
                System.out.println("get 907........................." + time);
                if (handler == null) {
                    System.out.println("handler is null");
                }
                System.out.println("get 907.........................end");
                break;

            case 906:
                PostCurrTime postCurrTime = new PostCurrTime();
                postCurrTime.setCurrentTime(time);
                postCurrTime.setPlayerId(arg2);
                Message msg1 = Message.obtain();
                msg1.what = 4615;
                msg1.obj = postCurrTime;
                handler.sendMessage(msg1);
                break;
        }

    }

    /**
     * obj must be a GLSurfaceView, the type NativeCreateMediaPlayer passes as surface.
     * requestRender only schedules a frame on the view's GL thread, so this returns before
     * anything is drawn.
     */
    public static int drawFrame(Object obj) {
        // A null object returns -1; otherwise the result is 0.
        if (obj == null) return -1;
        GLSurfaceView glSurfaceView = (GLSurfaceView) obj;
        glSurfaceView.requestRender();
        return 0;
    }


    /**
     * Unlike event 909, the FrameSize here also carries the player id. Example: 1920, 1080, 2
     * posts FrameSize(width 1920, height 1080, playerId 2) under what=7826.
     */
    public static void UpdataFrameSize(int nWidth, int nHeight, int winId) {
        System.out.println("............frameHeight ==" + nHeight + "::::frameWidth==" + nWidth
                + ":::playerId:==" + winId);
        FrameSize frameSize = new FrameSize();
        frameSize.setFrameHeight(nHeight);
        frameSize.setFrameWidth(nWidth);
        frameSize.setPlayerId(winId);
        Message msg1 = Message.obtain();
        msg1.what = 7826;
        msg1.obj = frameSize;
        handler.sendMessage(msg1);
        System.out.println("--------------------------------------------");
    }


    public static native int JniCreateVideoPlayer(Object player, Object surface, int playerId, String password, String ip, int port, int channelNo, int playerType, int fluency, String accountId, String token, String deviceId, String devicePassword, int transferType, int frameRate);

    public static native int JniCreateVideoPlayer(Object player, Object surface, int playerId, String password, String ip, int port, int channelNo, int playerType, String token, int fluency);

    /**
     * Passes this object and the surface to the ten-argument overload. That overload takes token
     * before fluency, so the argument order differs from this method's own parameter list.
     */
    public int NativeCreateMediaPlayer(GLSurfaceView surface, int playerId, String password, String ip, int port, int decodeType, int channelNo, int playerType, String token, String accountId, String deviceId, String devicePassword, int transferType, int fluency) {
        return JniCreateVideoPlayer(this, surface, playerId, password, ip, port, channelNo, playerType, token, fluency);
    }

    //获取私有码流
    public static native int JniGetPrivateData(int playerId);

    //视频录制开始  param 录像文件存储位置
    public static native int JniVideoPlayerStartRecord(int playerId, String videoSavePath);

    //视频录制停止
    public static native int JniVideoPlayerStopRecord(int playerId);

    //视频文件转码
    public static native int JniToMp4File(String filePath, String videoSavePath, int playerId);

    public static native void JniWifiLinkSendStart();

    public static native void JniWifiLinkSendOpen(String wifiName, String wifiPassword, String deviceId);

    public static native void JniWifiLinkSendClose();

    public static native void JniWifiLinkSendStop();

}
