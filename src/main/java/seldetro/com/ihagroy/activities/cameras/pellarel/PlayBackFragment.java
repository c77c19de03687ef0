/*
 * Runs a playback screen: a ScrollPagePlayerView of players, a ScalableTimebarView timeline, and a
 * toolbar with record, snapshot, layout switch, close, close-all, mute and favorites buttons. init
 * inflates the layout, registers with EventBus, reads the screen size, then wires the views, the
 * scroll-arrow listener and the timeline in that order. The player view reports back through the
 * PageListener callbacks, which update button icons, the page counter and the timeline; finishing
 * a timeline drag seeks the chosen player. When a player reports a credential problem, a popup
 * collects a device account and password and sends them as a JSON command whose Result comes back
 * over EventBus. Hiding or pausing closes playback and resets the timeline, except while the
 * device picker opened by addClick is in front.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.mode.Result;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.LoginResult;
import com.pellarel.player.bean.TVideoFile;
import com.player.action.Player;
import com.player.view.PlayerView;
import com.player.view.ScrollPagePlayerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.base.BaseActivity;
import seldetro.com.ihagroy.base.EventClientRequestManager;
import seldetro.com.ihagroy.utilities.cameras.MyHorizontalScrollHikView;
import seldetro.com.ihagroy.utilities.cameras.ToastUtils;
import seldetro.com.ihagroy.utilities.cameras.modal.AccountPopup;
import seldetro.com.ihagroy.utilities.scaletimebar.RecordDataExistTimeSegment;
import seldetro.com.ihagroy.utilities.scaletimebar.ScalableTimebarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both as the click handler for every toolbar and zoom button, including the popup's
 * confirm button, and as the page listener that ScrollPagePlayerView calls with player state.
 */
public class PlayBackFragment extends BaseActivity.BaseFragment implements View.OnClickListener, PlayerView.PageListener {
    private static final String TAG = "PlayBackFragment";
    /**
     * Passed to DeviceManagerActivity.start in addClick and matched again in onActivityResult, so
     * the picker's answer is recognised.
     */
    public static final int requestCode = 0x5c;
    private static long ONE_MINUTE_IN_MS = 60 * 1000;
    private static long ONE_HOUR_IN_MS = 60 * ONE_MINUTE_IN_MS;
    /**
     * Day length, 86,400,000 ms; setTimeForTimeline adds two of these to the day start to get the
     * timeline's end.
     */
    private static long ONE_DAY_IN_MS = 24 * ONE_HOUR_IN_MS;
    private LinearLayout bottomView;
    private View line_view;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView currentTimeTextView;
    private ScalableTimebarView mScalableTimebarView;
    private ScrollPagePlayerView scrollPagePlayView;
    private TextView mVideoPrew;
    private TextView mScreenPrew;
    private ViewGroup.LayoutParams lp;
    public TextView mswitchPrew;
    private TextView mClosePrew;
    private TextView mCloseAllPrew;
    private TextView mMutePrew;
    private MyHorizontalScrollHikView mMyScroll;
    private ImageView mNavigationLeft;
    private ImageView mNavigationRight;
    /**
     * leftArrow and rightArrow hold the arrow visibility captured in onScrollUp so that
     * onScrollDown can restore it.
     */
    private boolean leftArrow = false;
    private boolean rightArrow = false;
    /**
     * True until the first onScrollDown, which then shows just the right arrow because no
     * visibility has been captured yet.
     */
    private boolean isFirst = true;
    /**
     * Last player state passed to chooseIsPlaying; checkPlaying gates record and snapshot on it,
     * and checkDefault picks the reconnect or close label.
     */
    private int onPlay = 0;
    private AccountPopup accountPopup;
    private String device_id;
    private String account;
    private String pwd;
    private TextView play_size;
    private int adapterPosition;
    private boolean playbackTag = false;
    /**
     * Screen pixel size read once in init; a fifth of width becomes every toolbar button's width.
     */
    private int width;
    private int height;
    /**
     * Set just before the device picker opens so onPause and onHide leave playback running;
     * onResume and onShow clear it again.
     */
    private boolean isAddClick = false;
    /**
     * Uses the default time zone; it formats the centre-time label and also truncates a time to
     * whole seconds in OnBarMoveFinish.
     */
    private SimpleDateFormat zeroTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView favorites;
    /**
     * Favorites shows only when this is true and the "islogin" data reads "true"; onCreateView
     * sets it false before inflating.
     */
    private boolean needFavoritesView = false;

    public ScrollPagePlayerView getScrollPagePlayView() {
        return scrollPagePlayView;
    }

    public PlayBackFragment() {
    }

    /**
     * Clears the favorites flag before init, so the favoritesShow call inside initView hides the
     * favorites button on this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNeedFavoritesView(false);
        return init(R.layout._fragment_play_back);
    }

    public void setNeedFavoritesView(boolean needFavoritesView) {
        this.needFavoritesView = needFavoritesView;
    }

    /**
     * Public and given a layout id, so any layout carrying the same view ids can be wired the same
     * way. width must be set before initView sizes the buttons, and initScalableTimebar runs after
     * initView because it needs the timeline view.
     */
    public View init(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // Registers unless already registered; the registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // These values hold the display size at that moment and are not read again when the screen
        // rotates.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initView(view);
        initScroll();
        initScalableTimebar();
        return view;
    }

    /**
     * Runs on the main thread and reacts only to "select_time_playback", whose payload must be a
     * Calendar; the timeline is recentred on that day before the player view is sent to the same
     * instant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClientRequestManager requestManager) {
        if (requestManager.getAction().equals("select_time_playback")) {
            Calendar calendar = (Calendar) requestManager.getObject();
            setTimeForTimeline(calendar);
            scrollPagePlayView.changePlaybackTime(calendar.getTime().getTime());
        }
    }

    /**
     * Clearing isAddClick here means a later pause, once back from the picker, closes playback
     * again; favorites is rechecked since login state may have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAddClick) {
            isAddClick = false;
        }
        favoritesShow();

    }

    @Override
    public void onShow() {
        super.onShow();
        if (isAddClick) {
            isAddClick = false;
        }
        favoritesShow();
    }

    /**
     * Closes every player, recentres the timeline on now and clears its record segments with an
     * empty list, unless the hide came from opening the picker.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (scrollPagePlayView != null && !isAddClick) {
            scrollPagePlayView.closeAll();
            setTimeForTimeline(null);
            setRecordTimeForTimeline(null);
        }
    }

    /**
     * Clears the player view, unlike onHide and onPause, which call its closeAll.
     */
    @Override
    public void closeAll() {
        if (scrollPagePlayView != null) {
            scrollPagePlayView.clear();
        }
    }

    /**
     * Same reset as onHide, but only while the fragment is showing and the picker was not just
     * opened.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isShowing()) {
            if (scrollPagePlayView != null && !isAddClick) {
                scrollPagePlayView.closeAll();
                setTimeForTimeline(null);
                setRecordTimeForTimeline(null);
            }
        }

    }

    /**
     * Clears the players and undoes the EventBus registration made in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scrollPagePlayView != null) {
            scrollPagePlayView.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {

        mScalableTimebarView = view.findViewById(R.id.scalePanel);
        mVideoPrew = view.findViewById(R.id.video_prew);
        mScreenPrew = view.findViewById(R.id.screen_prew);
        mswitchPrew = view.findViewById(R.id.switch_prew);
        mClosePrew = view.findViewById(R.id.close_prew);
        mCloseAllPrew = view.findViewById(R.id.close_all_prew);
        mMutePrew = view.findViewById(R.id.mute_prew);
        mMyScroll = view.findViewById(R.id.my_scroll);
        mNavigationLeft = view.findViewById(R.id.navigation_left);
        mNavigationRight = view.findViewById(R.id.navigation_right);
        play_size = view.findViewById(R.id.play_size);
        bottomView = (LinearLayout) view.findViewById(R.id.bottom_linear);
        line_view = view.findViewById(R.id.view_line);

        favorites = view.findViewById(R.id.favorites);

        currentTimeTextView = view.findViewById(R.id.current_time_tv);
        zoomInButton = view.findViewById(R.id.timebar_zoom_in_btn);
        zoomOutButton = view.findViewById(R.id.timebar_zoom_out_btn);
        // The label shows the current time before the timeline exists; the bar listeners keep it
        // updated afterwards.
        currentTimeTextView.setText(zeroTimeFormat.format(new Date(System.currentTimeMillis())));

        favoritesShow();

        scrollPagePlayView = view.findViewById(R.id.play_view_page);
        scrollPagePlayView.setPageListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        // All seven buttons take the record button's layout params with the width set to a fifth
        // of the screen, e.g. 216 px on a 1080 px wide screen.
        lp = mVideoPrew.getLayoutParams();
        lp.width = width / 5;
        mVideoPrew.setLayoutParams(lp);
        mScreenPrew.setLayoutParams(lp);
        mMutePrew.setLayoutParams(lp);
        mswitchPrew.setLayoutParams(lp);
        mClosePrew.setLayoutParams(lp);
        mCloseAllPrew.setLayoutParams(lp);
        favorites.setLayoutParams(lp);

        mVideoPrew.setOnClickListener(this);
        mScreenPrew.setOnClickListener(this);
        mswitchPrew.setOnClickListener(this);
        mClosePrew.setOnClickListener(this);
        mCloseAllPrew.setOnClickListener(this);
        mMutePrew.setOnClickListener(this);
        favorites.setOnClickListener(this);
    }

    /**
     * Each arrow hides when the strip reaches its end and reappears once it moves away; onScrollUp
     * hides both and onScrollDown brings back the saved state.
     */
    private void initScroll() {
        mMyScroll.setScrollStateListener(new MyHorizontalScrollHikView.IScrollStateListener() {
            @Override
            public void onScrollMostRight() {
                // The arrows are found again in the scroll view's parent each time instead of
                // through mNavigationLeft and mNavigationRight.
                View barView = (View) mMyScroll.getParent();
                barView.findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollMostLeft() {
                View barView = (View) mMyScroll.getParent();
                barView.findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);

            }

            @Override
            public void onScrollFromMostLeft() {
                View barView = (View) mMyScroll.getParent();
                barView.findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);

            }

            @Override
            public void onScrollFromMostRight() {
                View barView = (View) mMyScroll.getParent();
                barView.findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollDown() {
                // On the first call leftArrow and rightArrow are still false, so this branch shows
                // only the right arrow instead of hiding both.
                if (isFirst) {
                    View barView = (View) mMyScroll.getParent();
                    barView.findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                    isFirst = false;
                } else {
                    if (leftArrow) {
                        View barView = (View) mMyScroll.getParent();
                        barView.findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);
                    } else {
                        ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                    }
                    if (rightArrow) {
                        View barView = (View) mMyScroll.getParent();
                        barView.findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                    } else {
                        ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScrollUp() {
                // Visibility is saved before both arrows are hidden, otherwise onScrollDown could
                // not tell what to restore.
                leftArrow = ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).getVisibility() == View.VISIBLE ? true : false;
                rightArrow = ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).getVisibility() == View.VISIBLE ? true : false;

                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Puts the timeline on today before attaching listeners; moving and scaling only refresh the
     * label, and just the end of a move seeks.
     */
    private void initScalableTimebar() {
        setTimeForTimeline(null);

        mScalableTimebarView.setOnBarMoveListener(new ScalableTimebarView.OnBarMoveListener() {

            @Override
            public void onBarMove(long screenLeftTime, long screenRightTime, long newCenterTime) {
                currentTimeTextView.setText(zeroTimeFormat.format(newCenterTime));
                KLog.getInstance().d(TAG, "onBarMove()").print();
            }

            @Override
            public void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long newCenterTime) {
                KLog.getInstance().d(TAG, "OnBarMoveFinish()   " + newCenterTime).print();
                System.out.println("screenLeftTime = [" + screenLeftTime + "], screenRightTime = [" + screenRightTime + "], currentTime = [" + newCenterTime + "]");
                // Without a chosen player the drag moves the timeline but seeks nothing.
                Player playerCurrent = scrollPagePlayView.getChoosePlayer();
                if (playerCurrent != null) {
                    try {
                        // Formatting to seconds and parsing back drops the milliseconds, e.g. a
                        // centre time ending in ,123 ms becomes the whole second before it; the
                        // result goes into a default-zone Calendar for skipBackplay.
                        Date theMoment = zeroTimeFormat.parse(zeroTimeFormat.format(newCenterTime));
                        Calendar target = Calendar.getInstance();
                        target.setTime(theMoment);
                        playerCurrent.skipBackplay(target);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        mScalableTimebarView.setOnBarScaledListener(new ScalableTimebarView.OnBarScaledListener() {

            @Override
            public void onBarScaled(long screenLeftTime, long screenRightTime, long newCenterTime) {
                currentTimeTextView.setText(zeroTimeFormat.format(newCenterTime));
                KLog.getInstance().d(TAG, "onBarScaled()").print();
            }

            @Override
            public void onBarScaleFinish(long screenLeftTime, long screenRightTime, long newCenterTime) {
                KLog.getInstance().d(TAG, "onBarScaleFinish()").print();
            }


        });

    }

    /**
     * A null calendar means now. The timeline spans from the start of that local day over two days
     * with the cursor at the given time; e.g. 15:30 gives that day's start, an end two days later,
     * and the cursor at 15:30.
     */
    public void setTimeForTimeline(Calendar calendar) {
        long value = 0;
        if (calendar == null) {
            value = System.currentTimeMillis();
        } else {
            value = calendar.getTimeInMillis();
        }
        // Adds the raw zone offset, rounds down to a day, then subtracts the offset again to get
        // local midnight. Raw offset ignores daylight saving, so during DST the start is one hour off
        // local midnight. Example: value 1,000,000,000,000 ms with offset +8h gives
        // 999,993,600,000 minus 28,800,000.
        long rawOffset = TimeZone.getDefault().getRawOffset();
        long start = (value + rawOffset) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - rawOffset;
        // The window covers the chosen day and the day after it.
        long end = start + 2 * ONE_DAY_IN_MS;
        mScalableTimebarView.initTimebarLengthAndPosition(start, end, value);
    }

    /**
     * A null list leaves the segment list empty, which clears the drawn record segments; each file
     * becomes one segment from its start and end in ms plus its file type.
     */
    private void setRecordTimeForTimeline(List<TVideoFile> listData) {
        final List<RecordDataExistTimeSegment> recordDataExistTimeClipsList = new ArrayList<>();
        if (listData != null) {
            for (TVideoFile data : listData) {
                recordDataExistTimeClipsList.add(new RecordDataExistTimeSegment(data.startTime.getTimeInMillis(), data.endTime.getTimeInMillis(), data.getFileType()));
            }
        }


        // The list is built on the calling thread and handed to the timeline through
        // BitdogInterface.post, as the other view updates in this class are.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mScalableTimebarView.setRecordDataExistTimeClipsList(recordDataExistTimeClipsList);
            }
        }, 3);

    }


    /**
     * Record and snapshot act only when checkPlaying(onPlay) holds; the other buttons act on the
     * player view or the timeline right away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_prew:
                if (ScrollPagePlayerView.checkPlaying(onPlay)) {
                    scrollPagePlayView.record();
                }

                break;
            case R.id.screen_prew:
                if (ScrollPagePlayerView.checkPlaying(onPlay)) {
                    scrollPagePlayView.takePhoto();
                }

                break;
            case R.id.switch_prew:
                scrollPagePlayView.oneFourScreen();
                // After oneFourScreen toggles the layout, a span of 1 shows the multi-screen icon
                // and any other span the single-screen icon; the button text is left to
                // playScreenSize.
                if (scrollPagePlayView.getSpanSize() == 1) {
                    mswitchPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_planback_switch3x), null, null);
                } else {
                    mswitchPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_single3x), null, null);
                }
                break;
            case R.id.close_prew:
                scrollPagePlayView.closePlayChoose();
                break;
            case R.id.close_all_prew:
                scrollPagePlayView.allPlayClose();
                break;
            case R.id.mute_prew:
                scrollPagePlayView.volume();
                break;
            // This id belongs to the account popup's confirm button, registered in showAccountPop,
            // so accountPopup is set; the popup is dismissed even when changeDevicePwd returns
            // early on an empty field.
            case R.id.sure:

                changeDevicePwd();
                accountPopup.dismiss();
                break;
            case R.id.favorites:
                if (scrollPagePlayView != null) {
                    scrollPagePlayView.chooseFavoritesAction();
                }
                break;
            case R.id.timebar_zoom_in_btn:
                mScalableTimebarView.scaleByPressingButton(true);
                break;
            case R.id.timebar_zoom_out_btn:
                mScalableTimebarView.scaleByPressingButton(false);
                break;
            default:
                break;
        }
    }

    /**
     * Empty trimmed account or password shows a toast, focuses that field and sends nothing.
     * Otherwise the device_id stored by showAccountPop goes with the credentials to exec as
     * command 2036; the progress dialog appears only when exec returns 0, and changeDvicePwd
     * handles the reply.
     */
    public void changeDevicePwd() {
        account = accountPopup.getAccount().trim();
        pwd = accountPopup.getPassword().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.ToastMessage(getActivity(), getString(R.string.device_account_null));

            accountPopup.getView(R.id.account).requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.ToastMessage(getActivity(), getString(R.string.psw_null));

            accountPopup.getView(R.id.password).requestFocus();

            return;
        }

        // Values are escaped before formatting, e.g. an account a"b is written as a\"b inside the
        // JSON string.
        String arg = "{\"device_id\":\"%s\",\"local_user\":\"%s\",\"local_pwd\":\"%s\"}";
        String cmd = String.format(arg, escapeJson(device_id), escapeJson(account), escapeJson(pwd));
        Result result = BitdogInterface.getInstance().exec(2036, cmd, 1);
        if (result.getExecResult() == 0) {
            showProgressDialog();
        }

    }

    // Escapes backslashes and quotes so user input cannot break the JSON command
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread. It gets every posted
     * Result but acts only on command 2036; a null Result just closes the progress dialog, and a
     * non-zero exec result goes to handleError with its code, command and object.
     */
    @Subscribe
    public void changeDvicePwd(Result result) {

        if (result == null) {
            dismissProgressDialog();
            return;
        }
        KLog.getInstance().e("PlayBackFragment----changeDvicePwd--result--- %s", result).print();
        if (result.getCmd() == 2036) {
            if (result.getExecResult() == 0) {
                dismissProgressDialog();
                ToastUtils.ToastMessage(getActivity(), getString(R.string.action_success));
            } else {
                handleError(result.getExecResult(), result.getCmd(), result.getObj());
            }
        }
    }

    /**
     * Accepts only this class's request code with RESULT_OK; the chosen device list sits under the
     * same key inside a bundle of that key and replaces the player view's resources.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlayBackFragment.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("choose_device_list_key");
                if (bundle != null) {
                    List list = (List) bundle.getSerializable("choose_device_list_key");
                    scrollPagePlayView.setResource(list);

                }
            }

        }
    }

    /**
     * The flag is set before the picker starts so the pause that follows does not close playback;
     * the picker gets the devices now in the player view.
     */
    @Override
    public void addClick() {
        isAddClick = true;
        DeviceManagerActivity.start(this, DeviceManagerActivity.TYPE_PLAY_BACK, scrollPagePlayView.getPlayerDevices(), PlayBackFragment.requestCode);
    }

    /**
     * A toast appears only when the image info is non-null.
     */
    @Override
    public void takePhoto(ImageInfo imgInfo) {
        if (imgInfo != null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.save_image_success));
        }
    }

    /**
     * Same rule as takePhoto, with the video-saved message.
     */
    @Override
    public void record(ImageInfo imgInfo) {
        if (imgInfo != null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.save_mp4_success));
        }
    }

    /**
     * Swaps the record button icon between recording and idle through BitdogInterface.post.
     */
    @Override
    public void isRecording(final boolean isRecording) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_video_recording_3x), null, null);
                } else {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_video3x), null, null);
                }
            }
        }, 3);
    }

    @Override
    public void stream(int type) {

    }

    /**
     * Returns when the fragment is not attached, since getString and getResources need it. The
     * state is stored before posting, and the runnable reads the field when it runs, so a newer
     * call's state is the one shown.
     */
    @Override
    public void chooseIsPlaying(int isPlay) {
        if (!isAdded()) return;
        this.onPlay = isPlay;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (ScrollPagePlayerView.checkDefault(onPlay)) {
                    //重连
                    mClosePrew.setText(getString(R.string.single_reconnection));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_one_reconnect_3x), null, null);
                } else {
                    //关闭
                    mClosePrew.setText(getString(R.string.close));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_close3x), null, null);
                }
            }
        }, 3);

    }

    /**
     * True offers close-all; false offers reconnect-all.
     */
    @Override
    public void allPlayStatus(final boolean allScreenHasPlay) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (allScreenHasPlay) {
                    //全部关闭
                    mCloseAllPrew.setText(getString(R.string.close_all));
                    mCloseAllPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_close_all3x), null, null);
                } else {
                    //全部重连
                    mCloseAllPrew.setText(getString(R.string.reconnection));
                    mCloseAllPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_recon_all3x), null, null);
                }
            }
        }, 3);

    }

    /**
     * open selects the btn_mute3x icon, otherwise btn_mute_off_3x.
     */
    @Override
    public void volume(final boolean open) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute3x), null, null);
                } else {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute_off_3x), null, null);
                }
            }
        }, 3);
    }

    /**
     * Sets the counter directly, without posting, e.g. "2/4".
     */
    @Override
    public void playNum(final int current, final int total) {
        play_size.setText(current + "/" + total);

    }

    /**
     * Empty device ids are ignored; others open the account popup through BitdogInterface.post.
     */
    @Override
    public void playCheckError(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showAccountPop(deviceId);
            }
        }, 3);

    }

    /**
     * While a popup is showing, a later device's request is dropped and the first prompt stays.
     * Otherwise the device id is kept for changeDevicePwd, a new popup is built with this fragment
     * as its confirm listener, and it is shown centred over the activity's content view.
     */
    private void showAccountPop(String device_id) {

        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                return;
            }
        }
        this.device_id = device_id;
        accountPopup = (AccountPopup) new AccountPopup(getContext()).createPopup();
        accountPopup.setTitleText(device_id);
        accountPopup.sureTextOnClickListener(this);

        if (accountPopup != null) {
            if (!accountPopup.getPopupWindow().isShowing()) {
                accountPopup.showAtLocation(getActivity().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Forwards the playback file list so its time ranges are drawn on the timeline.
     */
    @Override
    public void playbackAllTime(List<TVideoFile> list) {
        setRecordTimeForTimeline(list);
    }

    /**
     * Recentres the timeline on the reported time through BitdogInterface.post.
     */
    @Override
    public void playbackTime(final Calendar time) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                setTimeForTimeline(time);
            }
        }, 3);

    }

    /**
     * Changes only the switch icon, not its text; the null check covers calls made before initView
     * has run.
     */
    public void singScreen() {
        if (mswitchPrew != null) {
            mswitchPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_planback_switch3x), null, null);
        }

    }

    /**
     * Size 1 labels the button "multi" with the switch icon; any other size labels it "single".
     */
    @Override
    public void playScreenSize(int size) {

        if (size == 1) {
            mswitchPrew.setText(getString(R.string.multi));
            mswitchPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_planback_switch3x), null, null);
        } else {
            mswitchPrew.setText(getString(R.string.single));
            mswitchPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_single3x), null, null);

        }
    }

    @Override
    public void favoritesStatus(final boolean isFavorites) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isFavorites) {
                    favorites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_favorites_on), null, null);
                } else {
                    favorites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_favorites_nor), null, null);
                }
            }
        }, 3);

    }

    @Override
    public void talkStatus(boolean isTalking) {

    }

    /**
     * Either orientation dismisses an open account popup. Portrait shows the bottom bar and hides
     * the divider, landscape removes both; each posts an orientation event on EventBus, and the
     * player view is told the new orientation only while the fragment is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (accountPopup != null) {
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }

            bottomView.setVisibility(View.VISIBLE);
            if (line_view != null)
                line_view.setVisibility(View.INVISIBLE);
            if (bottomView != null)
                bottomView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventClientRequestManager("orientation_portrait"));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (accountPopup != null) {
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
            }

            bottomView.setVisibility(View.GONE);
            if (line_view != null)
                line_view.setVisibility(View.GONE);
            if (bottomView != null)
                bottomView.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventClientRequestManager("orientation_landscape"));


        }
        if (scrollPagePlayView != null && isShowing()) {
            scrollPagePlayView.hvChanged(newConfig.orientation);
        }
    }

    /**
     * Layout params are reapplied only when favorites changes to visible, so the buttons keep a
     * fifth of the width; any failed condition sets favorites to GONE.
     */
    private void favoritesShow() {
        if (favorites != null) {
            if (needFavoritesView && "true".equals(BitdogInterface.getInstance().getData("islogin"))) {
                if (favorites.getVisibility() != View.VISIBLE) {
                    favorites.setVisibility(View.VISIBLE);
                    if (mVideoPrew != null) {
                        lp = mVideoPrew.getLayoutParams();
                        lp.width = width / 5;
                        mVideoPrew.setLayoutParams(lp);
                        mScreenPrew.setLayoutParams(lp);
                        mMutePrew.setLayoutParams(lp);
                        mswitchPrew.setLayoutParams(lp);
                        mClosePrew.setLayoutParams(lp);
                        mCloseAllPrew.setLayoutParams(lp);
                        favorites.setLayoutParams(lp);
                    }
                }
            } else {
                favorites.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Any non-null login result rechecks favorites visibility against the "islogin" data.
     */
    @Subscribe
    public void loginEvent(LoginResult result) {
        if (result != null) {
            favoritesShow();
        }
    }


}
