/*
 * Wraps the singleton PlayM4 Player and turns its boolean results and out-parameters into int
 * returns: 1 or 0 for success or failure, or a reported byte count for image grabs. Every method
 * passes the port straight to the player and allocates fresh MPInteger or MPRect holders per call,
 * so no call state is kept between calls. The three public surface maps are only emptied, by
 * clearAll; nothing shown here fills them. The constructor runs init, whose body is empty.
 */
package app.player.display;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

import app.player2.Logger;
import org.MediaPlayer.PlayM4.Player;

public class PlayM4Adapter {
    public Map<Integer, SurfaceHolder> surfaceHolders = new HashMap<>();
    public Map<Integer, SurfaceHolder.Callback> surfaceCallbacks = new HashMap<>();
    public Map<Integer, SurfaceView> surfaceViews = new HashMap<>();

    public PlayM4Adapter() {
        init();
    }

    public final void init() {
    }

    /**
     * Only forgets the stored holders, callbacks and views; the player itself is not called.
     */
    public void clearAll() {
        surfaceHolders.clear();
        surfaceCallbacks.clear();
        surfaceViews.clear();
    }

    public int getLastError2(int port) {
        return Player.getInstance().getLastError(port);
    }

    /**
     * On success copies both out-values into the caller's PictureSize and returns 1; on failure
     * returns 0 and leaves pictureSize as it was, so a fresh one still reads -1 by -1.
     */
    public int getPictureSize2(int port, PictureSize pictureSize) {
        Player.MPInteger pictureWidth = new Player.MPInteger();
        Player.MPInteger pictureHeight = new Player.MPInteger();
        boolean pictureSizeResult = Player.getInstance().getPictureSize(port, pictureWidth, pictureHeight);
        if (pictureSizeResult) {
            pictureSize.width = pictureWidth.value;
            pictureSize.height = pictureHeight.value;
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A null region reaches the player as a null rect. Float edges are cast to int, which
     * truncates toward zero, so 10.9 becomes 10 and -0.5 becomes 0. surfaceView must be non-null
     * because its holder is read for the call.
     */
    public int setDisplayRegion2(int port, int regionNum, DisplayRegion displayRegion, SurfaceView surfaceView, int enable) {
        Player.MPRect mPRect = null;
        if (displayRegion != null) {
            mPRect = new Player.MPRect();
            mPRect.bottom = (int) displayRegion.getBottom();
            mPRect.left = (int) displayRegion.getLeft();
            mPRect.right = (int) displayRegion.getRight();
            mPRect.top = (int) displayRegion.getTop();
        }
        boolean displayRegionResult = Player.getInstance().setDisplayRegion(port, regionNum, mPRect, surfaceView.getHolder(), enable);
        if (displayRegionResult) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the byte count the player reports as written into buffer, or 0 on failure, so 0 cannot
     * tell an empty image from an error.
     */
    public int getBmp(int port, byte[] buffer, int size) {
        Player.MPInteger mPInteger = new Player.MPInteger();
        boolean bmpResult = Player.getInstance().getBMP(port, buffer, size, mPInteger);
        if (bmpResult) {
            return mPInteger.value;
        } else {
            return 0;
        }
    }

    /**
     * Same contract as getBmp, but through getBmpEx: the reported length on success, 0 on failure.
     */
    public int getBmpEx2(int port, byte[] buffer, int size) {
        Player.MPInteger mPInteger = new Player.MPInteger();
        boolean bmpResult = Player.getInstance().getBmpEx(port, buffer, size, mPInteger);
        if (bmpResult) {
            return mPInteger.value;
        } else {
            return 0;
        }
    }

    /**
     * Same contract as getBmp for a JPEG grab: the reported length on success, otherwise 0.
     */
    public int getJpeg(int port, byte[] buffer, int size) {
        Player.MPInteger mPInteger = new Player.MPInteger();
        boolean jPEGResult = Player.getInstance().getJPEG(port, buffer, size, mPInteger);
        if (jPEGResult) {
            return mPInteger.value;
        } else {
            return 0;
        }
    }

    public int setPreRecordFlag2(int port, boolean flag) {
        // Logs each call at error level, with this instance, the port and the flag, before calling
        // the player.
        Logger.error("AndroidPlayM4Adapter", this + "   setPreRecordFlag[" + port + "]:" + flag);

        if (Player.getInstance().setPreRecordFlag(port, flag)) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDecoderType2(int port) {
        return Player.getInstance().getDecoderType(port);
    }

}
