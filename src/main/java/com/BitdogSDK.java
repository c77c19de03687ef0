/*
 * Sets up and tears down the SDK for the whole process. init registers four worker classes,
 * initializes the core interface with a SQLite helper, the language and a server address, and
 * prepares the native player class. It then seeds an empty login user id and creates the file
 * directories. The static isInit flag makes later init calls return early until exit clears it.
 * Summer time offsets are kept as strings in the shared string cache.
 */
package com;

import android.content.Context;
import android.text.TextUtils;

import com.gzch.lsplat.work.WebDeviceDetailWork;
import com.gzch.lsplat.work.WebDeviceWork;
import com.gzch.lsplat.work.Work;
import com.gzch.lsplat.work.db.SQLiteHelper;
import com.gzch.lsplat.work.file.FileManager;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.lsapc.lsacore.sapi.sharedPreferences.StringCache;
import com.pellarel.player.DeviceWorker;
import com.xc.p2pVideo.NativeMediaPlayer;

public class BitdogSDK {

    private final static String TAG = "BitdogSDK";
    private static boolean isInit = false;

    /**
     * Delegates with an empty server ip and port.
     */
    public static void init(Context context, String locale) {
        init(context, locale, "", "");
    }

    /**
     * SDK 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context, String locale, String serverAddressIp, String serverAddressPort) {
        // Returns without doing any work when the context is null or init has already run; both
        // cases log the same message.
        if (context == null || isInit) {
            KLog.getInstance().e("init error : params context is null. ").tag(TAG).print();
            return;
        }
        // A null or empty locale falls back to the TAG text "BitdogSDK" as the language.
        String lang = TextUtils.isEmpty(locale) ? TAG : locale;
        BitdogInterface.getInstance().registeredWorker(Work.class);
        BitdogInterface.getInstance().registeredWorker(WebDeviceWork.class);
        BitdogInterface.getInstance().registeredWorker(DeviceWorker.class);
        BitdogInterface.getInstance().registeredWorker(WebDeviceDetailWork.class);
        BitdogInterface.getInstance().init(context, new SQLiteHelper(context), lang, serverAddressIp, serverAddressPort);
        NativeMediaPlayer.JniInitClassToJni();
        StringCache.getInstance().addCache("login_user_id", "");
        FileManager.initDir();
        // Set only after every step above has returned, so an exception midway leaves the flag
        // false.
        isInit = true;
    }


    /**
     * 设置夏令时
     *
     * @param hour 夏令时偏移    取值参考:BitdogSDK.SUMMER_TIME_XXX
     */
    public void setSummerTime(String hour) {
        // A null or empty hour is stored as NO_SUMMER_TIME, which is "0"; any other text is cached
        // as given, without checking it against the SUMMER_TIME values.
        if (TextUtils.isEmpty(hour)) {
            hour = NO_SUMMER_TIME;
        }
        StringCache.getInstance().addCache("itemPosition", hour);
    }

    /**
     * isInit is reset here, so a later init call initializes again.
     */
    public static void exit() {
        NativeMediaPlayer.JniAppExit();
        NativeMediaPlayer.JniAppClassExist();
        isInit = false;
    }

    /**
     * 无夏令时
     */
    public final static String NO_SUMMER_TIME = "0";
    /**
     * 夏令时 +30分钟
     */
    public final static String SUMMER_TIME_30 = "+30";

    /**
     * 夏令时 +60分钟
     */
    public final static String SUMMER_TIME_60 = "+60";

    /**
     * 夏令时 +90分钟
     */
    public final static String SUMMER_TIME_90 = "+90";

    /**
     * 夏令时 +120分钟
     */
    public final static String SUMMER_TIME_120 = "+120";
}
