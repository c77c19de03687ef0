/*
 * Runs a multi-camera live preview screen. A player view shows device streams in a 1, 4, 9 or 16
 * cell grid, with a toolbar for recording, snapshots, PTZ, mute, closing views and favorites, and
 * a popup that switches stream quality. The player view reports back through the PageListener
 * callbacks. Most of those post small UI updates through BitdogInterface and check again that the
 * fragment is still added. init, called from onCreateView, builds the views and registers the
 * fragment on EventBus so that command results and login events reach the subscriber methods;
 * onDestroy unregisters it. The isAddClick flag keeps streams open while DeviceManagerActivity is
 * picking devices.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.mode.Result;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.LoginResult;
import com.pellarel.player.bean.TVideoFile;
import com.player.view.PlayerView;
import com.player.view.ScrollPagePlayerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.base.BaseActivity;
import seldetro.com.ihagroy.base.EventClientRequestManager;
import seldetro.com.ihagroy.utilities.cameras.MyHorizontalScrollHikView;
import seldetro.com.ihagroy.utilities.cameras.ToastUtils;
import seldetro.com.ihagroy.utilities.cameras.modal.AccountPopup;
import seldetro.com.ihagroy.utilities.cameras.modal.ChangeStreamPopup;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the toolbar, the grid buttons and both popups, and as the player
 * view's PageListener, so every user action and playback callback is handled in this one instance.
 */
public class PreviewTwoFragment extends BaseActivity.BaseFragment implements View.OnClickListener, PlayerView.PageListener {

    private View views;
    /**
     * Stream quality popup, rebuilt on each showPop. Its three option clicks come back to onClick,
     * which dismisses it and switches the stream.
     */
    public ChangeStreamPopup popup;
    /**
     * Passed by addClick when opening DeviceManagerActivity and matched in onActivityResult before
     * the chosen device list is accepted.
     */
    public static final int requestCode = 91;

    private ImageView mOneScreen;
    private ImageView mFourScreen;
    private ImageView mNineScreen;
    private ImageView mSixteenScreen;
    /**
     * Label showing the current stream quality. Tapping it opens the quality popup, and its text
     * is handed to the popup as the current choice.
     */
    public TextView mFlunt;
    private TextView mVideoPrew;
    private TextView mScreenPrew;
    private TextView mPtzPrew;
    private TextView mClosePrew;
    private TextView mMutePrew;
    private TextView mCloseAllPrew;
    private MyHorizontalScrollHikView mMyScroll;
    private ScrollPagePlayerView scrollPagePlayView;
    /**
     * A single LayoutParams instance shared by every toolbar button and handed to the quality
     * popup, so the fifth-of-screen width set on it applies to all of them at once.
     */
    private ViewGroup.LayoutParams lp;
    private TextView hd, flu, bd, favorites;//清晰度
    private LinearLayout bottomView;
    private TextView play_size;
    /**
     * Credentials popup opened from playCheckError; its confirm button is routed to the sure case
     * in onClick.
     */
    public AccountPopup accountPopup;
    /**
     * Entered credentials and the device id the popup was opened for, sent together as command
     * 2036 by changeDevicePwd.
     */
    private String account, pwd, device_id;
    private View line_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before init, because initView calls favoritesShow, which reads this flag.
        setNeedFavoritesView(true);
        return init(R.layout._fragment_preview_two);
    }

    public void setNeedFavoritesView(boolean needFavoritesView) {
        this.needFavoritesView = needFavoritesView;
    }

    public ScrollPagePlayerView getScrollPagePlayView() {
        return scrollPagePlayView;
    }

    /**
     * Display size captured in init. width / 5 gives each toolbar button's width; for example, a
     * 1080 pixel wide display gives 216.
     */
    private int width, height;

    public View init(int resourceId) {
        views = LayoutInflater.from(getContext()).inflate(resourceId, null);
        // Paired with unregister in onDestroy; without this registration, changeDvicePwd and
        // loginEvent never receive their events.
        EventBus.getDefault().register(this);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        // initView must run first, because initScroll and screenTextNum use the views it looks up.
        initView(views);
        initScroll();
        // Start in the four-cell layout, which sets the player grid to a side of 2.
        screenTextNum(4);
        return views;
    }

    /**
     * 展示fragment时
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning from DeviceManagerActivity ends the add flow, so later hide and pause calls
        // close streams normally again.
        if (isAddClick) isAddClick = false;
        favoritesShow();
    }

    @Override
    public void onShow() {
        super.onShow();
        //使用懒加载
        if (scrollPagePlayView != null && !isAddClick) {
            // The 300 ms delay postpones starting every stream until the fragment is showing. It
            // is skipped during the add flow, because onHide left the streams open then.
            scrollPagePlayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollPagePlayView.playAll();
                }
            }, 300);
        }
        // Clear the flag so the next hide or pause closes the streams.
        if (isAddClick) isAddClick = false;
        favoritesShow();
    }

    private boolean needFavoritesView = false;

    /**
     * Shows favorites only when this fragment wants it and BitdogInterface holds the string true
     * under islogin; any other value, null included, hides it. The early return avoids resizing
     * the row again when it is already visible.
     */
    private void favoritesShow() {
        if (favorites != null) {
            if (needFavoritesView && "true".equals(BitdogInterface.getInstance().getData("islogin"))) {
                //需要显示收藏
                if (favorites.getVisibility() == View.VISIBLE) return;
                favorites.setVisibility(View.VISIBLE);

                // Reapply the shared fifth-of-width params to every button so the added favorites
                // button fits in the row.
                if (mVideoPrew != null) {
                    lp = mVideoPrew.getLayoutParams();
                    lp.width = width / 5;
                    mVideoPrew.setLayoutParams(lp);
                    mScreenPrew.setLayoutParams(lp);
                    mMutePrew.setLayoutParams(lp);
                    mPtzPrew.setLayoutParams(lp);
                    mClosePrew.setLayoutParams(lp);
                    mCloseAllPrew.setLayoutParams(lp);
                    favorites.setLayoutParams(lp);
                }
            } else {
                favorites.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 隐藏fragment时
     */
    @Override
    public void onHide() {
        // After the base hide, stop all streams unless the device picker was opened from here, in
        // which case playback is kept for the return.
        super.onHide();
        //使用懒加载
        if (scrollPagePlayView != null && !isAddClick) scrollPagePlayView.closeAll();
    }

    @Override
    public void closeAll() {
        // Clears the player view entirely, whereas onHide and onPause only call closeAll on it.
        if (scrollPagePlayView != null) {
            scrollPagePlayView.clear();
        }
    }

    /**
     * 离开可见fragment
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only the visible fragment closes its streams here; while the fragment is hidden, onHide
        // has already handled that.
        if (isShowing()) {
            if (scrollPagePlayView != null && !isAddClick) scrollPagePlayView.closeAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player view and drops the EventBus registration made in init.
        if (scrollPagePlayView != null) scrollPagePlayView.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * favoritesShow runs here before lp is first assigned, so the unconditional resize below gives
     * every button the fifth-of-width params whether or not favorites is visible.
     */
    private void initView(View v) {
        mOneScreen = (ImageView) v.findViewById(R.id.one_screen);
        mFourScreen = (ImageView) v.findViewById(R.id.four_screen);
        mNineScreen = (ImageView) v.findViewById(R.id.nine_screen);
        mSixteenScreen = (ImageView) v.findViewById(R.id.sixteen_screen);
        mFlunt = (TextView) v.findViewById(R.id.flunt);
        mVideoPrew = (TextView) v.findViewById(R.id.video_prew);
        mScreenPrew = (TextView) v.findViewById(R.id.screen_prew);
        mPtzPrew = (TextView) v.findViewById(R.id.ptz_prew);
        mClosePrew = (TextView) v.findViewById(R.id.close_prew);
        mCloseAllPrew = (TextView) v.findViewById(R.id.close_all_prew);
        mMutePrew = (TextView) v.findViewById(R.id.mute_prew);
        mMyScroll = (MyHorizontalScrollHikView) v.findViewById(R.id.my_scroll);
        play_size = (TextView) v.findViewById(R.id.play_size);
        bottomView = v.findViewById(R.id.bottom_linear);
        favorites = v.findViewById(R.id.favorites);
        line_view = v.findViewById(R.id.view_line);
        favoritesShow();
        scrollPagePlayView = (ScrollPagePlayerView) v.findViewById(R.id.play_view_page);
        // Registering as PageListener routes playback state, recording, volume, stream and error
        // callbacks back to this fragment.
        scrollPagePlayView.setPageListener(this);

        lp = mVideoPrew.getLayoutParams();
        lp.width = width / 5;
        mVideoPrew.setLayoutParams(lp);
        mScreenPrew.setLayoutParams(lp);
        mMutePrew.setLayoutParams(lp);
        mPtzPrew.setLayoutParams(lp);
        mClosePrew.setLayoutParams(lp);
        mCloseAllPrew.setLayoutParams(lp);
        favorites.setLayoutParams(lp);

        mVideoPrew.setOnClickListener(this);
        mScreenPrew.setOnClickListener(this);
        mPtzPrew.setOnClickListener(this);
        mClosePrew.setOnClickListener(this);
        mCloseAllPrew.setOnClickListener(this);
        mMutePrew.setOnClickListener(this);
        mOneScreen.setOnClickListener(this);
        mFourScreen.setOnClickListener(this);
        mNineScreen.setOnClickListener(this);
        mSixteenScreen.setOnClickListener(this);
        mFlunt.setOnClickListener(this);
        favorites.setOnClickListener(this);
        mVideoPrew.setText(getString(R.string.video));
    }

    /**
     * Arrow visibility is saved when onScrollUp fires and restored by onScrollDown. isFirst makes
     * the first onScrollDown show only the right arrow, since no state has been saved yet.
     */
    private boolean leftArrow = false, rightArrow = false, isFirst = true;

    /**
     * Toggles the left and right navigation arrows in the scroll view's parent as the toolbar
     * reaches or leaves either end.
     */
    private void initScroll() {
        mMyScroll.setScrollStateListener(new MyHorizontalScrollHikView.IScrollStateListener() {
            @Override
            public void onScrollMostRight() {
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollMostLeft() {
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollFromMostLeft() {
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollFromMostRight() {
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollDown() {
                // With nothing saved yet, both flags are false and restoring them would hide both
                // arrows, so the first call shows the right arrow instead.
                if (isFirst) {
                    ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                    isFirst = false;
                    return;
                }
                if (leftArrow) {
                    ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);
                } else {
                    ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                }
                if (rightArrow) {
                    ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                } else {
                    ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollUp() {
                // Remember the current arrow states before hiding both, so onScrollDown can put
                // them back.
                leftArrow = ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).getVisibility() == View.VISIBLE;
                rightArrow = ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).getVisibility() == View.VISIBLE;
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                ((View) mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }
        });
    }

        private int adapterPosition = -1;
    /**
     * Playing state last reported through chooseIsPlaying. checkPlaying tests it before recording,
     * taking snapshots or opening the quality popup.
     */
    private int onPlay = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_prew:
                // Actions that need a live stream run only when the last reported state counts as
                // playing; otherwise the tap does nothing.
                if (ScrollPagePlayerView.checkPlaying(onPlay))
                    scrollPagePlayView.record();
                break;
            case R.id.close_prew:
                scrollPagePlayView.closePlayChoose();
                break;
            case R.id.screen_prew:
                mScreenPrew.setText(getString(R.string.screen));
                if (ScrollPagePlayerView.checkPlaying(onPlay))
                    scrollPagePlayView.takePhoto();
                break;
            case R.id.ptz_prew:
                scrollPagePlayView.ptzAction();
                break;
            case R.id.mute_prew:
                scrollPagePlayView.volume();
                break;
            case R.id.close_all_prew:
                scrollPagePlayView.allPlayClose();
                break;
            case R.id.favorites:
                if (scrollPagePlayView != null) {
                    scrollPagePlayView.chooseFavoritesAction();
                }
                break;
            case R.id.one_screen:
                screenTextNum(1);
                break;
            case R.id.four_screen:
                screenTextNum(4);
                break;
            case R.id.nine_screen:
                screenTextNum(9);
                break;
            case R.id.sixteen_screen:
                screenTextNum(16);
                break;
            case R.id.flunt:
                if (ScrollPagePlayerView.checkPlaying(onPlay))
                    showPop();
                break;

            // These options come from the popup built in showPop, so popup is set when they fire.
            // Stream index 0 is HD, 1 is BD and 2 is fluency, the same mapping used by
            // checkStreamAble and stream2SetText.
            case R.id.hd_resolution:
                popup.dismiss();
                mFlunt.setText(getString(R.string.hd_text));
                scrollPagePlayView.switchStream(0);
                Toast.makeText(getContext(), R.string.hd_text, Toast.LENGTH_SHORT).show();
                break;
            case R.id.bd_resolution:
                popup.dismiss();
                mFlunt.setText(getString(R.string.bd_text));
                scrollPagePlayView.switchStream(1);
                Toast.makeText(getContext(), R.string.bd_text, Toast.LENGTH_SHORT).show();
                break;
            case R.id.flu_resolution:
                popup.dismiss();
                mFlunt.setText(getString(R.string.fluency_tv));
                scrollPagePlayView.switchStream(2);
                Toast.makeText(getContext(), R.string.fluency_tv, Toast.LENGTH_SHORT).show();
                break;

            // Confirm button of the credentials popup: sends the credentials, then closes the
            // popup.
            case R.id.sure:
                changeDevicePwd();
                accountPopup.dismiss();
                break;
        }
    }

    /**
     * Trims both fields and puts focus on the first empty one. Otherwise it sends command 2036
     * with the device id saved by showAccountPop and the credentials as a JSON string. An exec
     * result of 0 means the request was accepted, and the outcome arrives later in changeDvicePwd,
     * so a progress dialog covers the wait.
     */
    public void changeDevicePwd() {
        account = accountPopup.getAccount().trim();
        pwd = accountPopup.getPassword().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.ToastMessage(getActivity(), getString(R.string.device_account_null));
            accountPopup.getView(R.id.account).requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.ToastMessage(getActivity(), getString(R.string.psw_null));
            accountPopup.getView(R.id.password).requestFocus();
        } else {
            Result execResult = BitdogInterface.getInstance().exec(2036, String
                                                                   .format("{\"device_id\":\"%s\",\"local_user\":\"%s\",\"local_pwd\":\"%s\"}", device_id,
                                                                           account, pwd),
                                                                   1);
            if (execResult.getExecResult() == 0) {
                //异步接口，需要等待结果
                showProgressDialog();
            }
        }
    }

    /**
     * EventBus subscriber for command results. Results for any other command are ignored, and a
     * null result only closes the progress dialog.
     */
    @Subscribe
    public void changeDvicePwd(Result result) {
        if (result == null) {
            dismissProgressDialog();
            return;
        }
        if (result.getCmd() == 2036) {
            KLog.getInstance()
                .e("PreviewFragment----changeDvicePwd--result--- %s", result)
                .print();
            if (result.getExecResult() == 0) {
                dismissProgressDialog();
                // The toast and the error handling happen only while the fragment is showing, so a
                // late result for a hidden screen stays silent.
                if (isShowing())
                    ToastUtils.ToastMessage(getActivity(), getString(R.string.action_success));
            } else {
                if (isShowing())
                    handleError(result.getExecResult(), result.getCmd(), result.getObj());
            }
        }
    }

    //显示清晰度选择的pop
    public void showPop() {
        // Asks the player which of the three streams the current view supports, so the popup can
        // enable only those options.
        boolean hdEnable = scrollPagePlayView.checkStreamAble(0);
        boolean bdEnable = scrollPagePlayView.checkStreamAble(1);
        boolean fluEnable = scrollPagePlayView.checkStreamAble(2);
        popup = (ChangeStreamPopup) new ChangeStreamPopup(getContext(), lp, mFlunt.getText().toString(), hdEnable, bdEnable, fluEnable)
                .createPopup();
        bd = (TextView) popup.getView(R.id.bd_resolution);
        hd = (TextView) popup.getView(R.id.hd_resolution);
        flu = (TextView) popup.getView(R.id.flu_resolution);
        // Option clicks return to onClick, where the hd_resolution, bd_resolution and
        // flu_resolution cases dismiss the popup and switch the stream.
        popup.bdTextOnClickListener(this)
             .fluTextOnClickListener(this)
             .hdTextOnClickListener(this);
        popup.showAtAnchorView(mFlunt, 4, 0, 0, 0);
    }

    private void showAccountPop(String dId) {
        // A repeated error while the popup is already up is ignored, so device_id is not replaced
        // while the user is typing.
        if (accountPopup != null && accountPopup.isShowing()) return;
        // Saved for changeDevicePwd, which sends it with the entered credentials.
        device_id = dId;
        accountPopup = (AccountPopup) new AccountPopup(getContext()).createPopup();
        accountPopup.setTitleText(dId);
        accountPopup.sureTextOnClickListener(this);
        if (accountPopup != null && !accountPopup.getPopupWindow().isShowing()) {
            accountPopup.showAtLocation(views.findViewById(R.id.review_layout).getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * True from addClick until the next onResume or onShow. While it is set, onShow skips playAll,
     * and onHide and onPause skip closeAll.
     */
    private boolean isAddClick = false;

    /**
     * Highlights the icon for a grid of num cells and gives the player the grid's side length: 1
     * maps to 1, 4 to 2, 9 to 3 and 16 to 4. Any other num changes nothing.
     */
    public void screenTextNum(int num) {
        switch (num) {
            case 1:
                mOneScreen.setImageResource(R.mipmap.one_screen_red_3x);
                mFourScreen.setImageResource(R.mipmap.four_screen_3x);
                mNineScreen.setImageResource(R.mipmap.nine_screen_3x);
                mSixteenScreen.setImageResource(R.mipmap.sixteen_screen_3x);
                scrollPagePlayView.setScreenNumber(1);
                break;
            case 4:
                mOneScreen.setImageResource(R.mipmap.one_screen_3x);
                mFourScreen.setImageResource(R.mipmap.four_screen_red_3x);
                mNineScreen.setImageResource(R.mipmap.nine_screen_3x);
                mSixteenScreen.setImageResource(R.mipmap.sixteen_screen_3x);
                scrollPagePlayView.setScreenNumber(2);
                break;
            case 9:
                mOneScreen.setImageResource(R.mipmap.one_screen_3x);
                mFourScreen.setImageResource(R.mipmap.four_screen_3x);
                mNineScreen.setImageResource(R.mipmap.nine_screen_red_3x);
                mSixteenScreen.setImageResource(R.mipmap.sixteen_screen_3x);
                scrollPagePlayView.setScreenNumber(3);
                break;
            case 16:
                mOneScreen.setImageResource(R.mipmap.one_screen_3x);
                mFourScreen.setImageResource(R.mipmap.four_screen_3x);
                mNineScreen.setImageResource(R.mipmap.nine_screen_3x);
                mSixteenScreen.setImageResource(R.mipmap.sixteen_screen_red_3x);
                scrollPagePlayView.setScreenNumber(4);
                break;
        }
    }

    /**
     * Maps a stream index to its quality label. Unknown indexes leave the text as it is, and a
     * call before initView has no label to set.
     */
    private void stream2SetText(int stream) {
        if (null == mFlunt) return;
        switch (stream) {
            case 0:
                mFlunt.setText(R.string.hd_text);
                break;
            case 1:
                mFlunt.setText(R.string.bd_text);
                break;
            case 2:
                mFlunt.setText(R.string.fluency_tv);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a completed pick for this request. The list arrives as a Serializable
        // inside a Bundle extra, and both use the key choose_device_list_key.
        if (requestCode == PreviewTwoFragment.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            //获取list
            Bundle bundle = data.getBundleExtra("choose_device_list_key");
            if (bundle != null) {
                List playerDevices = (List) bundle
                    .getSerializable("choose_device_list_key");
                scrollPagePlayView.setResource(playerDevices);
            }
        }
    }

    @Override
    public void addClick() {
        // Set before launching, so the hide and pause that follow keep the streams open.
        isAddClick = true;
        // Passes the current devices so the picker starts from them; the new list comes back
        // through onActivityResult.
        DeviceManagerActivity.start(this, DeviceManagerActivity.TYPE_PRE_VIEW, scrollPagePlayView
            .getPlayerDevices(), requestCode);
    }

    @Override
    public void takePhoto(ImageInfo imageInfo) {
        // A null result means nothing was saved, so no success toast is shown.
        if (imageInfo == null) {
            return;
        }
        ToastUtils.ToastMessage(getContext(), getString(R.string.save_image_success));
    }

    @Override
    public void record(ImageInfo video) {
        if (video == null) return;
        ToastUtils.ToastMessage(getContext(), getString(R.string.save_mp4_success));
    }

    @Override
    public void isRecording(final boolean isRecording) {
        // Checked both now and inside the posted task, because the fragment can detach before the
        // task runs, and getResources throws on a detached fragment.
        if (!isAdded()) return;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (isRecording) {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.mipmap.icon_video_recording_3x), null, null);
                } else {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_video3x), null, null);
                }

            }
        },3);
    }

    @Override
    public void chooseIsPlaying(int onPlay) {
        if (!isAdded()) return;
        // Stored before posting so the onClick checks see the newest state at once. The task reads
        // the field rather than the parameter, so it applies the latest state when it runs.
        this.onPlay = onPlay;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;

                // When checkDefault is true, the button turns into single reconnection with its
                // icon; when false, it goes back to close.
                if (!ScrollPagePlayerView.checkDefault(PreviewTwoFragment.this.onPlay)) { //全部链接上了 切回成关闭
                    mClosePrew.setText(getString(R.string.close));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.mipmap.icon_index_close3x), null, null);
                } else {
                    mClosePrew.setText(getString(R.string.single_reconnection));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.mipmap.icon_one_reconnect_3x), null, null);
                }
            }
        },3);
    }

    @Override
    public void volume(final boolean isOpen) {
        // Unlike isRecording, this checks isAdded only inside the posted task.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (isOpen) {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute3x), null, null);
                } else {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute_off_3x), null, null);
                }
            }
        },3);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("onAttach", " : 0");
        if (context instanceof Activity) {
            Log.e("onAttach", " : 1");
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void allPlayStatus(boolean allPlaying) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        },3);
    }

    @Override
    public void playNum(int playNum, int everyPageNum) {
        // Shows the playing count over the per-page count; for example, 3 and 4 display as 3/4.
        // Unlike most callbacks here, it sets the text directly without posting.
        play_size.setText(playNum + "/" + everyPageNum);
    }

    @Override
    public void stream(final int stream) {
        // Posted through BitdogInterface like the other UI callbacks; stream2SetText turns the
        // index into a label.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                stream2SetText(stream);
            }
        },3);
    }

    @Override
    public void playbackTime(Calendar day) {

    }

    @Override
    public void playCheckError(final String deviceId) {
        // A blank device id leaves nothing to ask credentials for, so no popup opens.
        if (TextUtils.isEmpty(deviceId)) return;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showAccountPop(deviceId);
            }
        },3);
    }

    @Override
    public void playbackAllTime(List<TVideoFile> list) {

    }

    @Override
    public void playScreenSize(int size) {
        // size is the grid side, squared into the cell count that screenTextNum expects. For
        // example, 3 becomes 9, which lights the nine-cell icon and sets the grid side to 3.
        screenTextNum(size * size);
    }

    @Override
    public void favoritesStatus(boolean isFavorites) {

    }

    @Override
    public void talkStatus(boolean isTalk) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The quality popup is dismissed on any configuration change; the credentials popup only
        // on a change to portrait or landscape.
        super.onConfigurationChanged(newConfig);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            // Portrait shows the bottom toolbar and keeps the divider's space while hiding it.
            // Landscape removes both from the layout.
            if (bottomView != null) bottomView.setVisibility(View.VISIBLE);
            if (line_view != null) line_view.setVisibility(View.INVISIBLE);
            KLog.getInstance()
                .e("PreviewFragment onResume mConfiguration------2")
                .print();

            // Announces the new orientation so that other EventBus subscribers can adjust their
            // layout.
            EventBus.getDefault()
                    .post(new EventClientRequestManager("orientation_portrait"));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            if (bottomView != null) bottomView.setVisibility(View.GONE);
            if (line_view != null) line_view.setVisibility(View.GONE);
            KLog.getInstance()
                .e("PreviewFragment onResume mConfiguration------3")
                .print();

            EventBus.getDefault()
                    .post(new EventClientRequestManager("orientation_landscape"));
        }
        // Only the visible fragment lays out its player again for the new orientation.
        if (scrollPagePlayView != null && isShowing())
            scrollPagePlayView.hvChanged(newConfig.orientation);
    }

    @Subscribe
    public void loginEvent(LoginResult loginResult) {
        // The login state may have changed, so the posted task checks again whether favorites
        // should be shown.
        if (loginResult == null) return;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                favoritesShow();
            }
        }, 3);
    }

}
