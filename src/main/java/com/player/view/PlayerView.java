package com.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.TVideoFile;
import com.player.action.PlayerManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * multi screen player
 */
public class PlayerView extends FrameLayout implements ScreenView.ScreenListener {
    private static final String TAG = "PlayerView";
    /**
     * Each size value is the grid column count, not the number of screens: 2 gives a 2x2 grid of
     * four, 3 gives nine, 4 gives sixteen.
     */
    public static final int FOUR_SIZE = 2;
    public static final int NINE_SIZE = 3;
    public static final int ONE_SIZE = 1;
    public static final int SIXTEEN_SIZE = 4;
    private static final int MAX_RESOURCE = 16;//max 16 screen

    @IntDef({ONE_SIZE, FOUR_SIZE, NINE_SIZE, SIXTEEN_SIZE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenSize {
    }

    /**
     * Starts at FOUR_SIZE, a 2x2 grid; setScreenNumber(FOUR_SIZE) on a fresh view returns early
     * because the value already matches.
     */
    private int spanSize = 2;
    /**
     * Holds the span to return to when a double click leaves single-screen mode; it starts at
     * ONE_SIZE, so returning before any zoom in keeps one column.
     */
    private int spanSizeBackup = 1;//double click backup
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private int playMode = 1;
    private Context ctx;
    private PlayViewAdapter adapter;
    private PageListener pageListener;
    private List<EqupInfo> devices;
    private PlayerManager playerManager;

    public PlayerView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        // This constructor passes attrs to super, so XML attributes are applied to the frame
        // itself and also handed to init.
        super(context, attrs);
        init(context, attrs);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.ctx = context;
        recyclerView = new RecyclerView(context);
        // Fixed pixel size of 1080 by 1344 rather than a match-parent layout; the child adapter is
        // later built from this measured size.
        addView(recyclerView, 1080, 1344);

        gridLayoutManager = new GridLayoutManager(context, spanSize);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, so the measured size is known; until then
                // adapter stays null and every public call on this view is a silent no-op.
                adapter = new PlayViewAdapter(ctx, PlayerView.this, recyclerView.getMeasuredWidth(),
                        recyclerView.getMeasuredHeight(), playerManager, recyclerView, playMode, 0);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * just test
     */
    private void test() {
        EqupInfo info = new EqupInfo();
        info.setEqupId("9860216303258");
        info.setDeviceName("3536");
        info.setLocalUser("admin");
        info.setLocalPwd("12345");
        info.setDeviceDetatilType("NVR_36");
        info.setPlayMode(1);
        info.setMode(1);
        List<EqupInfo> devices = new ArrayList<>();
        devices.add(info);
        setResource(devices);
    }

    /**
     * set play device
     *
     * @param data device list
     */
    public void setResource(@NonNull List<EqupInfo> data) {
        if (data == null) return;
        // An oversized list is only logged, not truncated or rejected; all entries still reach the
        // adapter.
        if (data.size() > MAX_RESOURCE) {//too large
            KLog.getInstance().e("PlayerView setResource params too large.(> " + MAX_RESOURCE + ")").print();
        }
        // A list set before the posted adapter exists is dropped, not queued.
        if (adapter != null) {
            adapter.setDevices(data);
        }
    }

    /**
     * do action
     *
     * @param num action code passed to the chosen screen
     */
    public void action(int num) {
        if (adapter != null) {
            adapter.chooseAction(num);
        }
    }

    public void switchStream(int stream) {
        if (adapter != null) {
            adapter.switchStream(stream);
        }
    }

    public void playAll() {
        if (adapter != null) {
            adapter.reconnectAll();
        }
    }

    public void closeAll() {
        if (adapter != null)
            adapter.closeAll();
    }

    /**
     * set screen
     *
     * @param size size
     */
    public void setScreenNumber(@ScreenSize int size) {
        // Skips relayout when the size is unchanged; the grid span and the adapter are kept in
        // step from here on.
        if (spanSize == size) return;
        spanSize = size;
        gridLayoutManager.setSpanCount(spanSize);
        if (adapter != null) {
            adapter.screenNumChanged(spanSize);
        }
    }


    @Override
    public void chooseScreenChanged(int position) {

    }

    @Override
    public void addClicked() {
        if (pageListener != null) {
            pageListener.addClick();
        }
    }

    @Override
    public void doubleClick(int absPosition, int position) {
        // Toggles between single screen and the last multi-screen span; which screen was tapped is
        // not used.
        if (spanSize == ONE_SIZE) {
            spanSize = spanSizeBackup;
        } else {
            spanSizeBackup = spanSize;
            spanSize = ONE_SIZE;
        }
        gridLayoutManager.setSpanCount(spanSize);
        if (adapter != null) {
            adapter.screenNumChanged(spanSize);
        }
    }

    @Override
    public void chooseScreenStatus(int stream) {
        if (pageListener != null) {
            pageListener.stream(stream);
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
    public void takePhotoResult(ImageInfo info) {
        // Null results are not forwarded, so listeners always receive a non-null info.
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
    public void passwordError(EqupInfo device) {
        if (pageListener != null && device != null) {
            // Only the device id is reported upward, not the whole device object.
            pageListener.playCheckError(device.getEqupId());
        }
    }

    @Override
    public void playbackTimeProgress(List<TVideoFile> time) {
        if (pageListener != null) {
            pageListener.playbackAllTime(time);
        }
    }

    @Override
    public void playbackTime(Calendar calendar) {
        if (pageListener != null) {
            pageListener.playbackTime(calendar);
        }
    }

    @Override
    public void talkStatus(boolean isOpen) {
        if (pageListener != null) {
            pageListener.talkStatus(isOpen);
        }
    }


    /**
     * Callbacks from the player grid up to the page; PlayerView forwards only some of them, and
     * playScreenSize, playNum, chooseIsPlaying, favoritesStatus and allPlayStatus are never called
     * from this class.
     */
    public interface PageListener {
        /**
         * add click
         */
        void addClick();

        /**
         * choose stream open
         *
         * @param stream stream
         */
        void stream(int stream);

        /**
         * choose screen record status
         *
         * @param isRecord isRecord
         */
        void isRecording(boolean isRecord);

        /**
         * choose screen volume status
         *
         * @param isVolume isVolume
         */
        void volume(boolean isVolume);

        /**
         * choose screen take photo callback result
         *
         * @param imageInfo imageInfo
         */
        void takePhoto(ImageInfo imageInfo);

        /**
         * choose screen record callback result
         *
         * @param recordInfo recordInfo
         */
        void record(ImageInfo recordInfo);

        /**
         * play page check error
         *
         * @param Serial serial
         */
        void playCheckError(String Serial);

        /**
         * use playback choose file all time
         *
         * @param time time
         */
        void playbackAllTime(List<TVideoFile> time);

        /**
         * playback choose current time
         *
         * @param time time
         */
        void playbackTime(Calendar time);

        /**
         * receive talk call back
         *
         * @param isOpen isOpen
         */
        void talkStatus(boolean isOpen);

        /**
         * page add screen
         *
         * @param screenNum screen size
         */
        void playScreenSize(@ScreenSize int screenNum);

        /**
         * current screen play how many devices
         *
         * @param playNum    playNum
         */
        void playNum(int playNum, @ScreenSize int size);

        /**
         * get choose index play status
         *
         * @param playStatus playStatus
         */
        void chooseIsPlaying(int playStatus);

        /**
         * choose favorites
         */
        void favoritesStatus(boolean status);

        /**
         * choose all play status
         *
         * @param isPlay isPlay
         */
        void allPlayStatus(boolean isPlay);
    }

}
