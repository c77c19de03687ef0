/*
 * Plays a single device on one ScreenView and forwards its callbacks to a PlayerView.PageListener.
 * The constructor reads the play mode and the screen layout from XML attributes. It then builds a
 * PlayerManager with this view as its data listener and wires it into the screen. Each public
 * action checks that the screen exists and hands it an action code. chooseScreenChanged resends
 * the player's volume, recording and stream state to the page and updates keep-screen-on, and
 * clear() tears everything down. The view's height is capped at its width in portrait and fills
 * its parent in landscape.
 */
package com.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.gzch.lgsdk.sdk.R;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.player.bean.TVideoFile;
import com.player.action.Player;
import com.player.action.PlayerManager;

import java.util.Calendar;
import java.util.List;

public class VRView extends FrameLayout implements PlayerManager.PlayCacheDataListener, ScreenView.ScreenListener {
    private PlayerManager playerManager;
    private ScreenView screenView;
    private Context ctx;
    private PlayerView.PageListener pageListener;

    public void setPageListener(PlayerView.PageListener pageListener) {
        this.pageListener = pageListener;
        // Sends the current state to the new listener right away instead of waiting for the next
        // player event.
        chooseScreenChanged(-1);
    }

    public VRView(Context context) {
        this(context, null);
    }

    public VRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;

        final TypedArray typedArray = ctx.obtainStyledAttributes(attrs,
                R.styleable.ScrollPagePlayerView, 0, 0);
        // If an attribute is missing, play mode falls back to 4 and the screen layout to 0.
        int playMode = typedArray.getInt(R.styleable.ScrollPagePlayerView_play_mode, 4);
        int screenViewLayout = typedArray.getResourceId(R.styleable.ScrollPagePlayerView_screen_view, 0);
        typedArray.recycle();

        //just one screen view
        this.screenView = new ScreenView(ctx, screenViewLayout);
        // Passing this registers queryDataSuccess, which calls chooseScreenChanged to refresh the
        // page buttons after the manager finishes a query.
        playerManager = new PlayerManager(playMode, this);
        screenView.setScreenListener(this);
        screenView.setPlayerManager(playerManager);
        // With only one screen, the absolute and page-relative positions are both 0.
        screenView.setAbsPosition(0);
        screenView.setPosition(0);
        screenView.showChoose(true);
        addView(screenView.getParent());

        setDefHeight();
    }

    /**
     * limit height to width
     */
    private void setDefHeight() {
        // Posted so it runs after layout, when measured sizes exist. Example: 1080 wide and 1500
        // tall gives a height of 1080, while a view that is not taller than it is wide is left
        // alone. The cast needs MarginLayoutParams from the parent layout.
        post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = getMeasuredWidth();
                if (getMeasuredHeight() > measuredWidth) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                    marginLayoutParams.height = measuredWidth;
                    setLayoutParams(marginLayoutParams);
                }
            }
        });
    }

    /**
     * @param hv orientation  = {@link Configuration#ORIENTATION_PORTRAIT} or
     *           {@link Configuration#ORIENTATION_LANDSCAPE}
     */
    public void hvChanged(int hv) {
        // Any value other than portrait or landscape leaves the layout unchanged.
        if (hv == Configuration.ORIENTATION_PORTRAIT) {
            setDefHeight();
        } else if (hv == Configuration.ORIENTATION_LANDSCAPE) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;//screen size
            setLayoutParams(marginLayoutParams);
        }
    }

    public void changeLanguage() {
        if (screenView != null) {
            screenView.changeLanguage();
        }
    }

    public List<EqupInfo> getPlayerDevices() {
        return playerManager.getPlayerDevices();
    }

    /**
     * set play device
     *
     * @param data device list
     */
    public void setResource(@NonNull List<EqupInfo> data) {
        if (data == null) return;
        // The current playback is closed before the device list is replaced, and then the new
        // devices are started.
        closeAll();
        if (playerManager != null)
            playerManager.setDevices(data);
        playAll();
    }

    public void vrModeSwitch(int mode) {
        // screenView is not checked here; the constructor always sets it and nothing here clears
        // it.
        Player player = screenView.getPlayer();
        if (player != null) {
            player.setVRMode(mode);
        }
    }

    /**
     * take photo
     */
    public void takePhoto() {
        if (screenView != null)
            screenView.action(ScreenView.TAKE_PHOTO_ACTION);
    }

    /**
     * record video
     */
    public void record() {
        if (screenView != null)
            screenView.action(ScreenView.RECORD_ACTION);
    }

    /**
     * volume control
     */
    public void volume() {
        if (screenView != null)
            screenView.action(ScreenView.VOLUME_ACTION);
    }

    public void openTalk() {
        if (screenView != null)
            screenView.action(ScreenView.OPEN_TALK_ACTION);
    }

    public void closeTalk() {
        if (screenView != null)
            screenView.action(ScreenView.CLOSE_TALK_ACTION);
    }


    public void closePlayChoose() {
        if (screenView != null)
            screenView.action(ScreenView.CLOSE_PLAY_ACTION);
    }

    /**
     * play all
     */
    public void playAll() {
        if (screenView != null)
            screenView.reconnect();
    }

    /**
     * close all
     */
    public void closeAll() {
        if (screenView != null)
            screenView.reset();
        if (playerManager != null)
            playerManager.closeAll();
    }

    public void allPlayClose() {
        if (screenView != null)
            screenView.action(ScreenView.CLOSE_PLAY_ACTION);
    }

    private Player getPlayer() {
        if (screenView != null) {
            return screenView.getPlayer();
        }
        return null;
    }

    /**
     * check whether the stream can be used
     *
     * @param stream stream
     */
    public boolean checkStreamAble(int stream) {
        if (screenView != null) {
            return screenView.checkStream(stream, true);
        }
        return false;
    }

    public void switchStream(int stream) {
        if (screenView != null) {
            screenView.switchStream(stream);
        }
    }


    @Override
    public void chooseScreenChanged(int position) {
        // Keep-screen-on is updated on every call, including the ones from setPageListener and
        // queryDataSuccess.
        screenOn();
        Player player = getPlayer();
        // Only a playing or loading player has its live state reported; otherwise the page gets
        // the cleared defaults.
        if (player != null && (player.isPlaying() || player.isLoading())) {//if play callback button info
            if (pageListener != null) {
                pageListener.volume(player.isVolumeIsOpen());
                pageListener.isRecording(player.isRecording());
                if (player.getNowPlayAttributes() != null)
                    pageListener.stream(player.getNowPlayAttributes().getStream());
                pageListener.chooseIsPlaying(screenView.isPlaying());
            }
        } else {//clear status
            clearStatus();
        }
    }

    private void clearStatus() {
        if (pageListener != null) {
            pageListener.volume(false);
            pageListener.isRecording(false);
            // 2 is the stream value reported when the status is cleared.
            pageListener.stream(2);
            if (getPlayer() != null) {
                pageListener.allPlayStatus(getPlayer().isPlaying());
            } else {
                // With no player, this reports true only when the manager has no devices; for
                // example, 0 devices gives true.
                pageListener.allPlayStatus(playerManager.getDeviceSize() <= 0);
            }
        }
    }

    @Override
    public void addClicked() {
        if (pageListener != null) {
            pageListener.addClick();
        }
    }

    @Override
    public void doubleClick(int absPosition, int position) {

    }

    @Override
    public void takePhotoResult(ImageInfo info) {
        if (pageListener != null && info != null) {
            pageListener.takePhoto(info);
        }
    }

    @Override
    public void recordResult(ImageInfo info) {
        if (pageListener != null && info != null) {
            pageListener.record(info);
        }
    }

    @Override
    public void recordStatus(boolean isRecording) {
        if (pageListener != null) {
            pageListener.isRecording(isRecording);
        }
    }

    @Override
    public void volumeStatus(boolean isVolume) {
        if (pageListener != null) {
            pageListener.volume(isVolume);
        }
    }


    @Override
    public void passwordError(EqupInfo device) {
        if (pageListener != null && device != null) {
            pageListener.playCheckError(device.getEqupId());
        }
    }

    /*======== playback choose time ========*/


    @Override
    public void playbackTimeProgress(List<TVideoFile> time) {
        //ignore
    }

    @Override
    public void playbackTime(Calendar calendar) {
        //ignore
    }

    /*================*/

    @Override
    public void queryDataSuccess(int currResult) {
        chooseScreenChanged(-1);
    }

    @Override
    public void talkStatus(boolean isOpen) {
        if (pageListener != null) {
            pageListener.talkStatus(isOpen);
        }
    }


    @Override
    public void chooseScreenStatus(int stream) {
        //ignore
    }

    private void screenOn() {
        // Posted with the argument 3 through BitdogInterface; the flag is only touched when the
        // context is an Activity with a window. It is set while the player is playing and removed
        // otherwise.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (ctx != null && ctx instanceof Activity) {
                    Window window = ((Activity) ctx).getWindow();
                    if (window == null) return;
                    if (getPlayer() != null && getPlayer().isPlaying()) {//check is play
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        }, 3);
    }


    public void clear() {
        // The listener is dropped first, so the forwarding methods above, which all check for
        // null, no longer pass anything on while closing.
        pageListener = null;
        closeAll();
        if (playerManager != null)
            playerManager.clear();
    }

}
