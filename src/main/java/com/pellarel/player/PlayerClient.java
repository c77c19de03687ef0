/*
 * Holds the camera-platform session as process-wide state. The static address fields are plain
 * statics read by PlatformManager and the play actions, while the singleton keeps the user name
 * and the volatile login flag.
 */
package com.pellarel.player;

import java.util.TimeZone;

/**
 * Camera-platform session of the player side: the platform address (from the SDK's server answer,
 * cmd 2062, or the login request), the signed-in user and the login flag.
 */
public class PlayerClient {

    public static String platformServerIp = "";
    public static int platformPort = 0;
    public static int platformNoSslPort = 0;

    private static final PlayerClient instance = new PlayerClient();
    private volatile boolean login;
    private volatile String userName = "";

    public static PlayerClient getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The phone's time zone as an offset from UTC in minutes, for record-time requests.
     */
    public int getTimeZoneOffsetMinutes() {
        // getOffset includes daylight saving at this moment. For example, an offset of 5:30 gives
        // 19800000 ms / 60000 = 330, and one of -5:00 gives -300.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
