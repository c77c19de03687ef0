// Stand-in for the Hikvision PlayM4 player library (org.MediaPlayer.PlayM4, not served; a decoder
// and renderer). Ports accept a display region and a pre-record flag; no frame is ever decoded, so
// picture and snapshot queries fail (false) and getLastError reports it.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Player {

    /** PlayM4's "no data decoded yet" error. */
    private static final int ERROR_NO_FRAME = 1;
    private static final Player instance = new Player();
    private final Map<Integer, PlayerCallBack.PlayerPreRecordCB> preRecordCallbacks = new ConcurrentHashMap<>();

    public static Player getInstance() {
        return instance;
    }

    public int getLastError(int port) {
        return ERROR_NO_FRAME;
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        return false;
    }

    public boolean setDisplayRegion(int port, int regionNum, MPRect rect, SurfaceHolder holder, int enable) {
        return true;
    }

    public boolean getBMP(int port, byte[] buffer, int size, MPInteger written) {
        return false;
    }

    public boolean getBmpEx(int port, byte[] buffer, int size, MPInteger written) {
        return false;
    }

    public boolean getJPEG(int port, byte[] buffer, int size, MPInteger written) {
        return false;
    }

    public boolean setPreRecordFlag(int port, boolean enable) {
        return true;
    }

    /**
     * Only keeps the callback for the port; nothing here ever calls it, whereas PlayM4 passes
     * pre-record stream data to it while the port plays with the pre-record flag set.
     */
    public boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callback) {
        if (callback == null) {
            preRecordCallbacks.remove(port);
        } else {
            preRecordCallbacks.put(port, callback);
        }
        return true;
    }

    /** 0 = software decoding. */
    public int getDecoderType(int port) {
        return 0;
    }

    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
