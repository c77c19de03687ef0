/*
 * Drives one video cell of a multi-screen player grid. The constructor inflates a layout, and the
 * cell then sends user commands to the Player that PlayerManager keeps at absPosition. Commands
 * come in through action(int), the public play/record/volume/stream methods and the click and PTZ
 * touch handlers. Player callbacks come back through PlayStatusListener, update the views and are
 * passed on to ScreenListener. absPosition keys every manager lookup, position is the index
 * reported to listeners, and isChoose decides whether several callbacks are forwarded.
 * setPlayerManager must be called before any command has an effect, because every path returns
 * early or does nothing while the manager is null.
 */
package com.player.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzch.lgsdk.sdk.R;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.TVideoFile;
import com.player.action.PlayAttributes;
import com.player.action.Player;
import com.player.action.PlayerManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the PlayStatusListener for its own Player, attached in showStatus and passed to
 * playerManager.play. It is also the touch listener for the six PTZ buttons inside ptzView.
 */
public class ScreenView implements Player.PlayStatusListener, View.OnTouchListener {
    private static final String TAG = "ScreenView";

    /**
     * Outward callbacks to the hosting screen. playbackTimeProgress, playbackTime, volumeStatus
     * and chooseScreenStatus reach it only while this cell is chosen. The other methods are called
     * whenever a listener is set.
     */
    public interface ScreenListener {
        void passwordError(EqupInfo device);
        void volumeStatus(boolean isOpen);
        void recordStatus(boolean isRecord);
        void chooseScreenStatus(int quality);
        void chooseScreenChanged(int position);
        void playbackTimeProgress(List<TVideoFile> records);
        void playbackTime(Calendar playTime);
        void takePhotoResult(ImageInfo info);
        void recordResult(ImageInfo info);
        void talkStatus(boolean isRecord);
        void doubleClick(int absPosition, int position);
        void addClicked();
    }

    /**
     * Called on a cell click before the cell marks itself chosen, so the host can deselect the
     * other cells first.
     */
    public interface ScreenChooseListener {
        void onChoose(int position);
    }

    /**
     * DEFAULT, LOADING and PLAYING are the return values of isPlaying(). They overlap numerically
     * with the action codes below, so the two sets must not be mixed.
     */
    public static final int DEFAULT = 0;

    public static final int LOADING = 1;

    public static final int PLAYING = 2;

    /**
     * Codes dispatched by action(int). Each code maps to one private or public handler in that
     * switch.
     */
    public static final int PLAY_ACTION = 1;

    public static final int CLOSE_ACTION = 2;

    public static final int TAKE_PHOTO_ACTION = 3;

    public static final int RECORD_ACTION = 4;

    public static final int VOLUME_ACTION = 5;

    public static final int OPEN_VOICE_ACTION = 6;

    public static final int SWITCH_STREAM_ACTION = 7;

    public static final int CLOSE_VOICE_ACTION = 8;

    public static final int CLOSE_PLAY_ACTION = 9;

    public static final int SHOW_STATUS_ACTION = 10;

    public static final int RESET_ACTION = 11;

    public static final int PTZ_ACTION = 12;

    public static final int SMALL_ACTION = 13;

    public static final int RECONNECT_ACTION = 14;

    public static final int OPEN_TALK_ACTION = 15;

    public static final int CLOSE_TALK_ACTION = 16;

    /**
     * Used only to resolve the bottom bar colours in reset() and play(GLSurfaceView).
     */
    private Context ctx;

    /**
     * Holds the player's GLSurfaceView while video is shown. Its measured size is passed to the
     * player, and its child count tells whether video is currently attached.
     */
    private FrameLayout video_layout;

    /**
     * Placeholder shown while the cell is idle. A click on it selects the cell and then reports
     * addClicked. add2Play swaps its image.
     */
    private ImageView add_video_img;

    /**
     * Spinner that is visible only while a stream is loading (showStatus, showLoading).
     */
    private ProgressBar videoprogress;

    private View line_view;

    /**
     * Image level 1 marks an active recording and level 0 marks no recording. showStatus,
     * recordStatus and reset keep it in sync.
     */
    private ImageView play_status_img;

    private TextView video_item_title;

    private TextView video_quality;

    private View bottomView;

    /**
     * Root clickable item of the inflated layout that the host places in its grid. Its tag mirrors
     * position.
     */
    private ViewGroup parent;

    /**
     * Overlay that shows the cell is chosen. It is kept in step with isChoose by the click
     * handlers, showChoose and clearChoose.
     */
    private View color_filter;

    private RelativeLayout relContent;

    private ScreenChooseListener screenChooseListener;
    private ScreenListener screenListener;
    private PlayerManager playerManager;

    /**
     * Key for every PlayerManager lookup. This is different from position, which is only reported
     * to listeners.
     */
    private int absPosition;
    private int position;
    /**
     * Gates the forwarding of playback time, volume and stream callbacks. It is set by clicks and
     * showChoose and cleared by clearChoose.
     */
    private boolean isChoose = false;
    // Max interval in ms between two clicks counted as a double click
    private static final int LONG_TIME = 250;

    /**
     * Panel that holds the six PTZ buttons. ptzAction toggles it, and reset() and showStatus hide
     * it.
     */
    private View ptzView;

    /**
     * Read only inside init(), which runs in the constructor. Only a constructor argument can
     * change which layout is inflated.
     */
    private int layoutId = R.layout.video_conn_item_layout;

    /**
     * Because inflation has already happened in the constructor, changing the id here does not
     * rebuild the views.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    public void setScreenChooseListener(ScreenChooseListener screenChooseListener) {
        this.screenChooseListener = screenChooseListener;
    }

    public void setPlayerManager(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public ScreenView(Context ctx) {
        init(ctx);
    }

    /**
     * A layoutId of 0 keeps the default layout.
     */
    public ScreenView(Context ctx, int layoutId) {
        if (layoutId != 0) this.layoutId = layoutId;
        init(ctx);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public ViewGroup getParent() {
        return parent;
    }

    /**
     * Looks up every view by id in the freshly inflated tree. The layout must contain
     * ptz_layout_view with its six buttons, because they are looked up on ptzView without a null
     * check.
     */
    private void init(Context ctx) {
        this.ctx = ctx;
        View inflate = View.inflate(ctx, layoutId, null);
        parent = inflate.findViewById(R.id.itemParent);
        relContent = inflate.findViewById(R.id.relContent);
        video_layout = inflate.findViewById(R.id.video_layout);
        add_video_img = inflate.findViewById(R.id.add_video_img);
        videoprogress = inflate.findViewById(R.id.videoprogress);
        line_view = inflate.findViewById(R.id.line_view);
        play_status_img = inflate.findViewById(R.id.play_status_img);
        video_item_title = inflate.findViewById(R.id.video_item_title);
        video_quality = inflate.findViewById(R.id.video_quality);
        ptzView = inflate.findViewById(R.id.ptz_layout_view);
        bottomView = inflate.findViewById(R.id.playerBottom);
        color_filter = inflate.findViewById(R.id.color_filter);
        enlage = ptzView.findViewById(R.id.enlarge);
        enlage.setOnTouchListener(this);
        turnUp = ptzView.findViewById(R.id.turnTop);
        turnUp.setOnTouchListener(this);
        ensmall = ptzView.findViewById(R.id.norrow);
        ensmall.setOnTouchListener(this);
        turnLeft = ptzView.findViewById(R.id.trunLeft);
        turnLeft.setOnTouchListener(this);
        turnDown = ptzView.findViewById(R.id.trunDowm);
        turnDown.setOnTouchListener(this);
        turnRight = ptzView.findViewById(R.id.trunRight);
        turnRight.setOnTouchListener(this);
        // Starts in the not-recording icon state.
        play_status_img.setImageLevel(0);
        // This anonymous listener keeps its own clickTime, so double-click detection is per cell.
        parent.setOnClickListener(new View.OnClickListener() {

            private long clickTime = 0;

            @Override
            public void onClick(View v) {
                // Notifies the choose listener first, then marks this cell chosen and shows the
                // overlay, and finally tells the host that the selection changed.
                if (screenChooseListener != null) screenChooseListener.onChoose(position);
                isChoose = true;
                color_filter.setVisibility(View.VISIBLE);
                if (screenListener != null) screenListener.chooseScreenChanged(position);
                // Example: clicks at 1000 ms and 1200 ms give a gap of 200, which is under 250, so
                // doubleClick fires; a third click at 1500 ms gives 300 and does not. The first
                // click never qualifies because clickTime starts at 0.
                long nowTime = System.currentTimeMillis();
                if ((nowTime - clickTime) < LONG_TIME){
                    if (screenListener != null) screenListener.doubleClick(absPosition, position);
                }
                // Updated on every click, so three quick clicks report two double clicks.
                clickTime = nowTime;
            }
        });
        // Does nothing without a ScreenListener. Otherwise it selects the cell exactly like a cell
        // click, then asks the host to add a stream via addClicked.
        add_video_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenListener != null) {
                    if (screenChooseListener != null) screenChooseListener.onChoose(position);
                    isChoose = true;
                    color_filter.setVisibility(View.VISIBLE);
                    if (screenListener != null) screenListener.chooseScreenChanged(position);
                    screenListener.addClicked();
                }
            }
        });
    }

    /**
     * Reapplies the channel label from resources so it picks up the current locale.
     */
    public void changeLanguage() {
        if (video_item_title != null) video_item_title.setText(R.string.name_channel);
    }

    public void setAbsPosition(int absPosition) {
        this.absPosition = absPosition;
    }

    public int getAbsPosition() {
        return absPosition;
    }

    public void setPosition(int position) {
        this.position = position;
        // Keeps the root view's tag equal to position, so code holding only the view can find the
        // index.
        if (parent != null) parent.setTag(position);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Source-only marker annotation with no members. It adds no compile-time check on the values
     * passed to action().
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayAction {
    }

    /**
     * The position check does not stop dispatch. When the manager rejects absPosition, the views
     * are reset and the chosen handler still runs and does its own checks. For example,
     * PLAY_ACTION on a rejected slot queues reset() and then play() returns without starting
     * anything.
     */
    public void action(int playAction) {
        if (playerManager != null && !playerManager.checkPosition(absPosition)) {
            reset();
        }
        switch (playAction) {
            case PLAY_ACTION:
                play();
                break;
            case CLOSE_ACTION:
                closePlay();
                break;
            case TAKE_PHOTO_ACTION:
                takePhoto();
                break;
            case RECORD_ACTION:
                record();
                break;
            case VOLUME_ACTION:
                volume();
                break;
            case OPEN_VOICE_ACTION:
                openVoice();
                break;
            case CLOSE_VOICE_ACTION:
                closeVoice();
                break;
            case CLOSE_PLAY_ACTION:
                playCloseAction();
                break;
            case SHOW_STATUS_ACTION:
                showStatus();
                break;
            case RESET_ACTION:
                reset();
                break;
            case PTZ_ACTION:
                ptzAction();
                break;
            case SMALL_ACTION:
                changeWidthHeight();
                break;
            case RECONNECT_ACTION:
                reconnect();
                break;
            case OPEN_TALK_ACTION:
                openTalk();
                break;
            case CLOSE_TALK_ACTION:
                closeTalk();
                break;
        }
    }

    /**
     * Swaps the placeholder image for the play icon. Visibility is left to reset() and
     * showLoading.
     */
    public void add2Play() {
        add_video_img.setImageResource(R.drawable.play_ico);
    }

    /**
     * Handles SMALL_ACTION. It resizes the render area to a 10 by 10 region at the origin, and
     * only while the player is playing.
     */
    private void changeWidthHeight() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player == null || !player.isPlaying()) return;
        player.changedScreenPlay(0, 0, 10, 10);
    }

    private ImageView enlage;
    private ImageView ensmall;
    private ImageView turnUp;
    private ImageView turnLeft;
    private ImageView turnDown;
    private ImageView turnRight;

    /**
     * PTZ controls are shown only for a playing stream. Each call flips the panel between VISIBLE
     * and GONE.
     */
    private void ptzAction() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player == null || !player.isPlaying()) return;
        if (ptzView != null) {
            if (ptzView.getVisibility() == View.VISIBLE) {
                ptzView.setVisibility(View.GONE);
            } else {
                ptzView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when a player exists and is either playing or loading.
     */
    public boolean isPlayLoading() {
        if (playerManager == null) return false;
        Player player = playerManager.getPlayer(absPosition);
        return player != null && (player.isPlaying() || player.isLoading());
    }

    /**
     * LOADING is checked first, so a player that reports both loading and playing returns LOADING.
     */
    public int isPlaying() {
        if (playerManager == null) return DEFAULT;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            if (player.isLoading())
                return LOADING;
            if (player.isPlaying())
                return PLAYING;
        }
        return DEFAULT;
    }

    public Player getPlayer() {
        if (playerManager == null) return null;
        return playerManager.getPlayer(absPosition);
    }

    /**
     * Removes this view as the status listener before asking the manager to close the slot. This
     * way the player no longer holds this view as its listener.
     */
    private void clearPlayer() {
        Player player = getPlayer();
        if (player != null) {
            player.setPlayStatusListener(null);
            if (playerManager != null) {
                playerManager.closePlayer(absPosition);
            }
        }
    }

    /**
     * For devices that report isDirect(), the device's stream settings are updated before the
     * player is asked to change stream. Other devices only get the player call. Nothing happens
     * when no player exists for the slot.
     */
    public void switchStream(int stream) {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            EqupInfo device = playerManager.getDevice(absPosition);
            if (device != null && device.isDirect()) {
                device.setStreamNum(1, 1, 0);
                device.setStream(stream);
            }
            player.changeStreamPlay(stream);
        }
    }

    /**
     * Toggle used by CLOSE_PLAY_ACTION. It starts playback when there is no player or it is idle,
     * and closes it when it is playing or loading.
     */
    private void playCloseAction() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player == null || (!player.isPlaying() && !player.isLoading())) {
            play();
        } else {
            closePlay();
        }
    }

    /**
     * Starts playback only for a valid slot whose player is absent, idle or closing, so a live
     * stream is not restarted. The size is read inside View.post so the layout has a chance to
     * measure first. An unmeasured view passes 0 by 0.
     */
    private synchronized void play() {
        if (playerManager != null && playerManager.checkPosition(absPosition)) {
            Player player = playerManager.getPlayer(absPosition);
            if (player == null || ((!player.isPlaying() && !player.isLoading())) || player.isClosing()) {
                KLog.getInstance().d("ScreenView play synchronized abs = %d, pos = %d", absPosition, position).print();
                video_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = video_layout.getMeasuredWidth();
                        int height = video_layout.getMeasuredHeight();
                        playerManager.play(absPosition, width, height, ScreenView.this);
                    }
                });
            }
        }
    }

    /**
     * Same start rule as play(), but it passes a stream number to the manager. It is reached
     * through reconnect(int).
     */
    private synchronized void playStream(final int stream) {
        if (playerManager != null && playerManager.checkPosition(absPosition)) {
            Player player = playerManager.getPlayer(absPosition);
            if (player == null || ((!player.isPlaying() && !player.isLoading())) || player.isClosing()) {
                KLog.getInstance().d("ScreenView play synchronized abs = %d, pos = %d", absPosition, position).print();
                video_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = video_layout.getMeasuredWidth();
                        int height = video_layout.getMeasuredHeight();
                        playerManager.play(absPosition, width, height, stream, ScreenView.this);
                    }
                });
            }
        }
    }

    /**
     * Playback variant that passes timeStart to the manager. If the player is already running or
     * loading, it refreshes the views through showStatus instead of restarting.
     */
    public synchronized void play(final long timeStart) {
        if (playerManager != null && playerManager.checkPosition(absPosition)) {
            Player player = playerManager.getPlayer(absPosition);
            if (player == null || ((!player.isPlaying() && !player.isLoading())) || player.isClosing()) {
                KLog.getInstance().d("ScreenView play synchronized abs = %d, pos = %d", absPosition, position).print();
                video_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = video_layout.getMeasuredWidth();
                        int height = video_layout.getMeasuredHeight();
                        playerManager.play(absPosition, width, height, timeStart, ScreenView.this);
                    }
                });
            } else {
                showStatus();
            }
        }
    }

    /**
     * Queues the idle look before closing the slot, so the views reset even when no manager is
     * set.
     */
    private void closePlay() {
        reset();
        if (playerManager == null) return;
        playerManager.closePlayer(absPosition);
    }

    /**
     * Answer comes solely from player.checkStream(quality). The result is false when there is no
     * manager or no player.
     */
    public boolean checkStream(int quality, boolean type) {
        if (playerManager == null) return false;
        Player player = playerManager.getPlayer(absPosition);
        playerManager.getDevice(absPosition);
        if (player != null)
            return player.checkStream(quality);
        return false;
    }

    /**
     * Fire-and-forget. This view forwards any result it later receives through takePhotoResult.
     */
    private void takePhoto() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.takePhotoPlay();
        }
    }

    /**
     * Toggles recording based on the player's current isRecording state. There is no effect
     * without a player.
     */
    public void record() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            if (player.isRecording()) {
                stopRecord();
            } else {
                startRecord();
            }
        }
    }

    /**
     * The icon change comes from the recordStatus callback, not from this call.
     */
    private void startRecord() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.startRecordPlay();
        }
    }

    private void stopRecord() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.stopRecordPlay();
        }
    }

    /**
     * Talk is opened through the manager by slot rather than on the Player object, so it runs even
     * when getPlayer would return null.
     */
    private void openTalk() {
        if (playerManager == null) return;
        playerManager.openTalk(absPosition);
    }

    private void closeTalk() {
        if (playerManager == null) return;
        playerManager.closeTalk(absPosition);
    }

    /**
     * Toggles audio based on isVolumeIsOpen. There is no effect without a player.
     */
    public void volume() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            if (player.isVolumeIsOpen()) {
                closeVolume();
            } else {
                openVolume();
            }
        }
    }

    /**
     * Calls closeVolumeList with a one-element list holding this slot's absPosition before opening
     * this player's audio. The list is built even when the player is null.
     */
    private void openVolume() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        List<Integer> cpList = new ArrayList<>();
        cpList.add(absPosition);
        playerManager.closeVolumeList(cpList);
        if (player != null) {
            player.openVolumePlay();
        }
    }

    private void closeVolume() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.closeVolumePlay();
        }
    }

    /**
     * openVoice and closeVoice act only on an existing player and report nothing back here.
     */
    private void openVoice() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.openVoicePlay();
        }
    }

    private void closeVoice() {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.closeVoicePlay();
        }
    }

    /**
     * Shared PTZ helper. type is one of the Player direction or zoom constants and status is
     * SCALE_START or SCALE_STOP. It is a no-op without a player.
     */
    private void scale(int type, int status) {
        if (playerManager == null) return;
        Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.scale(type, status);
        }
    }

    /**
     * Re-registers this view as the player's listener, then queues a UI sync that reads the player
     * state at run time. With no player, it only resets.
     */
    public void showStatus() {
        if (playerManager == null) {
            return;
        }
        final Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            player.setPlayStatusListener(this);
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Loading shows the spinner and the player's title in place of the
                    // placeholder.
                    if (player.isLoading()) {
                        add_video_img.setVisibility(View.GONE);
                        line_view.setVisibility(View.GONE);
                        videoprogress.setVisibility(View.VISIBLE);
                        video_item_title.setText(player.getPlayTitle());
                    }
                    if (player.isRecording()) {
                        play_status_img.setImageLevel(1);
                    } else {
                        play_status_img.setImageLevel(0);
                    }

                    // While playing, the GL view is re-attached only when needed. A missing GL
                    // view closes the player and resets the cell.
                    if (player.isPlaying()) {
                        final PlayAttributes playAttributes = player.getNowPlayAttributes();
                        video_item_title.setText(player.getPlayTitle());
                        if (playAttributes != null) {
                            final GLSurfaceView glSurfaceView = playAttributes.getGlSurfaceView();
                            if (glSurfaceView == null) {
                                player.close();
                                reset();
                                return;
                            }
                            video_layout.post(new Runnable() {
                                @Override
                                public void run() {
                                    int width = video_layout.getMeasuredWidth();
                                    int height = video_layout.getMeasuredHeight();
                                    // A tolerance of 10 px avoids re-attaching on tiny size
                                    // differences. For example, a layout of 1080x608 against
                                    // attributes of 1075x600 differs by 5 and 8 and keeps the
                                    // current child. Against 1080x1920 it re-attaches and resizes.
                                    // An empty layout always re-attaches.
                                    if (Math.abs(width - playAttributes.getWidth()) <= 10
                                            && Math.abs(height - playAttributes.getHeight()) <= 10
                                            && video_layout.getChildCount() > 0) {
                                    } else {
                                        play(glSurfaceView);
                                        player.changedScreenPlay(0, 0, width, height);
                                    }
                                }
                            });
                        }
                    }
                    // This is the final fallback. A player that is neither playing nor loading
                    // gets the idle look; otherwise the PTZ panel is hidden.
                    if (!player.isPlaying() && !player.isLoading()) {
                        reset();
                    } else {
                        ptzView.setVisibility(View.GONE);
                    }
                }
            }, 3);
        } else {
            reset();
        }
    }

    /**
     * Unlike clearChoose, this notifies chooseScreenChanged for both selecting and deselecting.
     */
    public void showChoose(boolean isChoose) {
        this.isChoose = isChoose;
        if (isChoose) {
            color_filter.setVisibility(View.VISIBLE);
        } else {
            color_filter.setVisibility(View.GONE);
        }
        if (screenListener != null) screenListener.chooseScreenChanged(position);
    }
    /**
     * Deselects without notifying any listener. It is meant for clearing other cells while one
     * becomes chosen.
     */
    public void clearChoose(){
        KLog.getInstance().d("ScreenView showChoose absPosition = %d , isChoose = false", absPosition).ws(5).print();
        this.isChoose = false;
        this.color_filter.setVisibility(View.GONE);
    }

    /**
     * Moves the shared GLSurfaceView into this cell. Android throws when adding a view that
     * already has a parent, so the old parent is emptied first. removeAllViews there drops every
     * child of that parent, not just the GL view.
     */
    private void play(final GLSurfaceView glSurfaceView) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (glSurfaceView != null) {
                    add_video_img.setVisibility(View.GONE);
                    line_view.setVisibility(View.GONE);
                    videoprogress.setVisibility(View.GONE);
                    if (video_layout.getChildCount() > 0) {
                        video_layout.removeAllViews();
                    }
                    ViewGroup parent = (ViewGroup) glSurfaceView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    video_layout.addView(glSurfaceView);
                    // The play_bottom_f colour marks the playing state. reset() restores
                    // play_bottom.
                    bottomView.setBackgroundColor(ctx.getResources().getColor(R.color.play_bottom_f));
                }
            }
        }, 3);
    }

    /**
     * Restores the idle look only. It queues the UI work and does not close or detach the player.
     */
    public void reset() {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (video_layout.getChildCount() > 0) {
                    video_layout.removeAllViews();
                }
                video_item_title.setText(R.string.name_channel);
                add_video_img.setVisibility(View.VISIBLE);
                line_view.setVisibility(View.VISIBLE);
                videoprogress.setVisibility(View.GONE);
                ptzView.setVisibility(View.GONE);
                play_status_img.setImageLevel(0);
                bottomView.setBackgroundColor(ctx.getResources().getColor(R.color.play_bottom));
            }
        }, 3);
    }

    /**
     * Attaches the GL view, then sizes the render area to the measured layout inside View.post so
     * the width and height are real rather than 0.
     */
    @Override
    public void playSuccess() {
        if (playerManager == null) return;
        final Player player = playerManager.getPlayer(absPosition);
        if (player != null) {
            PlayAttributes playAttributes = player.getNowPlayAttributes();
            if (playAttributes != null) {
                play(playAttributes.getGlSurfaceView());
                video_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = video_layout.getMeasuredWidth();
                        int height = video_layout.getMeasuredHeight();
                        player.changedScreenPlay(0, 0, width, height);
                    }
                });
                if (screenListener != null) screenListener.chooseScreenChanged(position);
            }
        }
        if (screenListener != null) screenListener.chooseScreenChanged(position);
    }

    /**
     * Playback progress is forwarded only for the chosen cell, so the host timeline follows one
     * screen.
     */
    @Override
    public void playbackTimeProgress(List<TVideoFile> records) {
        if (screenListener != null && isChoose)
            screenListener.playbackTimeProgress(records);
    }

    /**
     * Same isChoose gate as playbackTimeProgress.
     */
    @Override
    public void playbackTime(Calendar time) {
        if (screenListener != null && isChoose)
            screenListener.playbackTime(time);
    }

    /**
     * Reverts to the idle look and lets the host refresh, whether or not this cell is chosen.
     */
    @Override
    public void playClosed() {
        reset();
        if (screenListener != null) {
            screenListener.chooseScreenChanged(position);
        }
    }

    /**
     * While loading, the old video is removed and the spinner shown. An empty or null title keeps
     * the current text. Hiding only removes the spinner and leaves the rest as it was.
     */
    @Override
    public void showLoading(final boolean show, final String title) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (video_layout.getChildCount() > 0) {
                        video_layout.removeAllViews();
                    }
                    add_video_img.setVisibility(View.GONE);
                    line_view.setVisibility(View.GONE);
                    videoprogress.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(title)) {
                        video_item_title.setText(title);
                    }
                } else {
                    videoprogress.setVisibility(View.GONE);
                }

                if (screenListener != null) screenListener.chooseScreenChanged(position);
            }
        }, 3);
    }

    /**
     * A reconnect is a normal start, subject to play()'s rule that a live stream is not restarted.
     */
    @Override
    public void reconnect() {
        play();
    }

    /**
     * Same as reconnect() but keeps the requested stream number.
     */
    @Override
    public void reconnect(final int stream) {
        playStream(stream);
    }

    /**
     * Stream changes reach the host as chooseScreenStatus only for the chosen cell.
     */
    @Override
    public void stream(int stream) {
        if (isChoose && screenListener != null) {
            screenListener.chooseScreenStatus(stream);
        }
    }

    /**
     * The message is not used. Any status change resets the views and then rebuilds them from the
     * player's current state.
     */
    @Override
    public void playStatusChanged(String message) {
        reset();
        showStatus();
        if (screenListener != null) screenListener.chooseScreenChanged(position);
    }

    /**
     * The icon is updated on every call, while the listener is told regardless of which cell is
     * chosen.
     */
    @Override
    public void recordStatus(final boolean isRecord) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isRecord) {
                    play_status_img.setImageLevel(1);
                } else {
                    play_status_img.setImageLevel(0);
                }
            }
        }, 3);
        if (screenListener != null) {
            screenListener.recordStatus(isRecord);
        }
    }

    /**
     * Volume changes are reported only for the chosen cell, so the host's volume control reflects
     * that screen.
     */
    @Override
    public void volumeStatus(boolean volume) {
        if (screenListener != null && isChoose()) {
            screenListener.volumeStatus(volume);
        }
    }

    /**
     * Null results are dropped rather than passed to the listener.
     */
    @Override
    public void takePhotoResult(ImageInfo imageInfo) {
        if (screenListener != null && imageInfo != null) {
            screenListener.takePhotoResult(imageInfo);
        }
    }

    @Override
    public void recordResult(ImageInfo imageInfo) {
        if (screenListener != null && imageInfo != null) {
            screenListener.recordResult(imageInfo);
        }
    }

    /**
     * A null device skips passwordError, but chooseScreenChanged is still sent whenever a listener
     * is set.
     */
    @Override
    public void passwordError(EqupInfo info) {
        if (screenListener != null) {
            if (info != null) {
                screenListener.passwordError(info);
            }
            screenListener.chooseScreenChanged(position);
        }
    }

    /**
     * Forwarded for every cell, not only the chosen one.
     */
    @Override
    public void talkStatus(boolean status) {
        if (screenListener != null) {
            screenListener.talkStatus(status);
        }
    }

    /**
     * Holds the stop action for the PTZ button currently held down, and is null when none is held.
     * Only DOWN and UP are handled, so a gesture that ends another way leaves it set for clearPTZ.
     */
    private Runnable ptzRunnable = null;

    /**
     * Each button sends SCALE_START and shows its pressed background on DOWN, storing a matching
     * stop action. On UP it sends SCALE_STOP, restores the normal background and clears the stored
     * action. Returning true consumes every event, so these buttons never receive click callbacks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.enlarge) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.EN_LARGE_SCALE, Player.SCALE_START);
                enlage.setBackgroundResource(R.drawable.ptz_a11);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.EN_LARGE_SCALE, Player.SCALE_STOP);
                        enlage.setBackgroundResource(R.drawable.ptz_a1);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.EN_LARGE_SCALE, Player.SCALE_STOP);
                enlage.setBackgroundResource(R.drawable.ptz_a1);
                ptzRunnable = null;
            }
        } else if (v.getId() == R.id.norrow) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.EN_SMALL_SCALE, Player.SCALE_START);
                ensmall.setBackgroundResource(R.drawable.ptz_a22);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.EN_SMALL_SCALE, Player.SCALE_STOP);
                        ensmall.setBackgroundResource(R.drawable.ptz_a2);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.EN_SMALL_SCALE, Player.SCALE_STOP);
                ensmall.setBackgroundResource(R.drawable.ptz_a2);
                ptzRunnable = null;
            }
        } else if (v.getId() == R.id.turnTop) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.TURN_UP_SCALE, Player.SCALE_START);
                turnUp.setBackgroundResource(R.drawable.ptz_top1);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.TURN_UP_SCALE, Player.SCALE_STOP);
                        turnUp.setBackgroundResource(R.drawable.ptz_top);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.TURN_UP_SCALE, Player.SCALE_STOP);
                turnUp.setBackgroundResource(R.drawable.ptz_top);
                ptzRunnable = null;
            }
        } else if (v.getId() == R.id.trunDowm) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.TURN_DOWN_SCALE, Player.SCALE_START);
                turnDown.setBackgroundResource(R.drawable.ptz_down1);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.TURN_DOWN_SCALE, Player.SCALE_STOP);
                        turnDown.setBackgroundResource(R.drawable.ptz_down);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.TURN_DOWN_SCALE, Player.SCALE_STOP);
                turnDown.setBackgroundResource(R.drawable.ptz_down);
                ptzRunnable = null;
            }
        } else if (v.getId() == R.id.trunLeft) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.TURN_LEFT_SCALE, Player.SCALE_START);
                turnLeft.setBackgroundResource(R.drawable.ptz_left1);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.TURN_LEFT_SCALE, Player.SCALE_STOP);
                        turnLeft.setBackgroundResource(R.drawable.ptz_left);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.TURN_LEFT_SCALE, Player.SCALE_STOP);
                turnLeft.setBackgroundResource(R.drawable.ptz_left);
                ptzRunnable = null;
            }
        } else if (v.getId() == R.id.trunRight) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale(Player.TURN_RIGHT_SCALE, Player.SCALE_START);
                turnRight.setBackgroundResource(R.drawable.ptz_right1);
                ptzRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scale(Player.TURN_RIGHT_SCALE, Player.SCALE_STOP);
                        turnRight.setBackgroundResource(R.drawable.ptz_right);
                    }
                };
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scale(Player.TURN_RIGHT_SCALE, Player.SCALE_STOP);
                turnRight.setBackgroundResource(R.drawable.ptz_right);
                ptzRunnable = null;
            }
        }
        return true;
    }

    /**
     * Runs the pending stop action once, if any, so a held PTZ move is stopped when the host needs
     * it. It then clears the action so a second call does nothing.
     */
    public void clearPTZ() {
        if (ptzRunnable != null) {
            ptzRunnable.run();
            ptzRunnable = null;
        }
    }
}
