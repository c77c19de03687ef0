/*
 * Runs the live camera preview screen: a paged grid of player tiles with a toolbar for recording,
 * screenshots, PTZ, closing, mute, stream quality and favorites. Taps are routed through onClick
 * to the ScrollPagePlayerView, and the view reports back through the PageListener callbacks, which
 * update the toolbar icons and labels on the UI thread via BitdogInterface.post. Shared fields
 * carry state between these paths: onPlay gates the actions that need a playing tile, isAddClick
 * stops visibility changes from closing players while the device picker is open, and lp sizes the
 * buttons. A device credential change is sent with command 2036 and its answer arrives later as an
 * EventBus Result.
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
 * Acts as both the click listener for every toolbar and popup control and the PageListener of the
 * player view, so the player's state changes flow back into this class.
 */
public class PreviewFragment extends BaseActivity.BaseFragment implements View.OnClickListener, PlayerView.PageListener {
    /**
     * Passed to DeviceManagerActivity.start in addClick and matched again in onActivityResult to
     * accept the picked device list.
     */
    public static final int requestCode = 0x5b;
    /**
     * Display size in pixels, read once in init; width / 5 is the width given to each toolbar
     * button.
     */
    private int width, height;
    private ImageView mOneScreen, mFourScreen, mNineScreen, mSixteenScreen;
    public TextView mFlunt;
    private TextView mVideoPrew;
    private TextView mScreenPrew;
    private TextView mPtzPrew;
    private TextView mClosePrew;
    private TextView mCloseAllPrew;
    private TextView mMutePrew;
    public ChangeStreamPopup popup;
    private MyHorizontalScrollHikView mMyScroll;
    /**
     * Arrow visibilities saved by onScrollUp and restored by onScrollDown.
     */
    private boolean leftArrow = false;
    private boolean rightArrow = false;
    /**
     * True until the first onScrollDown, which then shows only the right arrow instead of
     * restoring saved state.
     */
    private boolean isFirst = true;
    private int adapterPosition = -1;
    /**
     * Last value reported by chooseIsPlaying; ScrollPagePlayerView.checkPlaying(onPlay) decides
     * whether the stream, record and screenshot buttons act.
     */
    private int onPlay = 0;
    private View views, line_view;
    private ScrollPagePlayerView scrollPagePlayView;
    private TextView play_size;
    private LinearLayout bottomView;
    private PreviewListener listener;
    /**
     * Set in addClick while the device picker is open, so onHide and onPause leave the players
     * running and onShow skips playAll; onResume and onShow clear it again.
     */
    private boolean isAddClick = false;
    private String device_id;
    private String account;
    private TextView favorites;
    public AccountPopup accountPopup;
    private String pwd;
    private boolean needFavoritesView = false;
    /**
     * One LayoutParams instance shared by all seven toolbar buttons and handed to the stream
     * popup, so changing its width affects all of them.
     */
    private ViewGroup.LayoutParams lp;
    private TextView bdView;
    private TextView hdView;
    private TextView fluView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before init, because initView calls favoritesShow, which reads this flag.
        setNeedFavoritesView(true);
        return init(R.layout._fragment_preview);
    }

    public void setNeedFavoritesView(boolean needFavoritesView) {
        this.needFavoritesView = needFavoritesView;
    }

    public ScrollPagePlayerView getScrollPagePlayView(){
        return scrollPagePlayView;
    }

    /**
     * Registers on the EventBus unless already registered; onDestroy is the matching unregister. The
     * screen size is read before initView because the button widths depend on it. The preview then
     * starts on the 4-tile grid.
     */
    public View init(int layoutID) {
        // Inflated with no parent; the returned view is attached by the fragment framework.
        views = LayoutInflater.from(getContext()).inflate(layoutID, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initView(views);
        initScroll();
        screenTextNum(4);
        return views;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the picker flag on return so later pause or hide events close the players
        // normally.
        if (isAddClick) {
            isAddClick = false;
        }
        favoritesShow();
    }




    @Override
    public void onShow() {
        super.onShow();
        // Restarts every tile 300 ms after the fragment is shown, unless it is coming back from
        // the device picker.
        if(scrollPagePlayView!=null&&!isAddClick){
            scrollPagePlayView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollPagePlayView.playAll();
                }
            },300);
        }
        // The flag is checked above before being cleared here, so the return from the picker skips
        // playAll exactly once.
        if (isAddClick) {
            isAddClick = false;
        }
        favoritesShow();
    }



    /**
     * Shows the favorites button only when the caller asked for it and the stored "islogin" value
     * is "true"; otherwise hides it with GONE.
     */
    private void favoritesShow() {
        if (favorites != null) {
            // The constant is on the left, so a null "islogin" value counts as logged out instead
            // of failing.
            if (needFavoritesView&&"true".equals(BitdogInterface.getInstance().getData("islogin"))) {
                // Sizes are reapplied only on the hidden-to-visible change, so repeated calls on a
                // visible button do nothing; the null check covers the call from initView, where
                // mVideoPrew is already bound.
                if (favorites.getVisibility() != View.VISIBLE) {
                    favorites.setVisibility(View.VISIBLE);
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
                }
            } else {
                favorites.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Closes the playing tiles when the page is hidden, except while the device picker is
        // open.
        if(scrollPagePlayView!=null&&!isAddClick) {
            scrollPagePlayView.closeAll();
        }
    }


    @Override
    public void closeAll() {
        if(scrollPagePlayView!=null){
            scrollPagePlayView.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment closes its tiles on pause; a hidden one has already done so in
        // onHide.
        if(isShowing()) {
            if(scrollPagePlayView!=null&&!isAddClick) {
                scrollPagePlayView.closeAll();
            }
        }
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the player view before unregistering from EventBus, the pair to the register call
        // in init.
        if (scrollPagePlayView != null) {
            Log.e("SNPreViewFragment","onDestroy 2");
            scrollPagePlayView.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mOneScreen = (ImageView) view.findViewById(R.id.one_screen);
        mFourScreen = (ImageView) view.findViewById(R.id.four_screen);
        mNineScreen = (ImageView) view.findViewById(R.id.nine_screen);
        mSixteenScreen = (ImageView) view.findViewById(R.id.sixteen_screen);
        mFlunt = (TextView) view.findViewById(R.id.flunt);
        mVideoPrew = (TextView) view.findViewById(R.id.video_prew);
        mScreenPrew = (TextView) view.findViewById(R.id.screen_prew);
        mPtzPrew = (TextView) view.findViewById(R.id.ptz_prew);
        mClosePrew = (TextView) view.findViewById(R.id.close_prew);
        mCloseAllPrew = (TextView) view.findViewById(R.id.close_all_prew);
        mMutePrew = (TextView) view.findViewById(R.id.mute_prew);
        mMyScroll = (MyHorizontalScrollHikView) view.findViewById(R.id.my_scroll);
        play_size = (TextView) view.findViewById(R.id.play_size);
        bottomView = (LinearLayout) view.findViewById(R.id.bottom_linear);
        favorites = (TextView) view.findViewById(R.id.favorites);
        line_view = view.findViewById(R.id.view_line);
        favoritesShow();
        scrollPagePlayView = (ScrollPagePlayerView) view.findViewById(R.id.play_view_page);
        scrollPagePlayView.setPageListener(this);

        // Each button gets one fifth of the display width: on a 1080 px screen that is 216 px, and
        // seven buttons take 1512 px.
        lp = mVideoPrew.getLayoutParams();
        lp.width = width / 5;
        mVideoPrew.setLayoutParams(lp);
        mScreenPrew.setLayoutParams(lp);
        mMutePrew.setLayoutParams(lp);
        mPtzPrew.setLayoutParams(lp);
        mClosePrew.setLayoutParams(lp);
        mCloseAllPrew.setLayoutParams(lp);
        favorites.setLayoutParams(lp);
        //set事件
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


        // Sets the record button label to the video string at startup.
        mVideoPrew.setText(getString(R.string.video));
    }

    private void initScroll(){
        // Toggles the left and right arrow views beside the scroll view as it reaches or leaves
        // either end.
        mMyScroll.setScrollStateListener(new MyHorizontalScrollHikView.IScrollStateListener() {
            @Override
            public void onScrollMostRight() {
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollMostLeft() {
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollFromMostLeft() {
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollFromMostRight() {
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
            }
            @Override
            public void onScrollDown() {
                // On the first call the right arrow is shown and the left one is left as it was.
                if (isFirst) {//第一次进入重置
                    ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                    isFirst = false;
                } else {
                    // After the first call, the visibilities saved by onScrollUp are restored.
                    if (leftArrow) {
                        ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.VISIBLE);
                    } else {
                        ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                    }
                    if (rightArrow) {
                        ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.VISIBLE);
                    } else {
                        ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScrollUp() {
                // Saves the current arrow visibilities before hiding both, so onScrollDown can
                // bring them back.
                leftArrow = ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).getVisibility() == View.VISIBLE;
                rightArrow = ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).getVisibility() == View.VISIBLE;
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_left).setVisibility(View.INVISIBLE);
                ((View)mMyScroll.getParent()).findViewById(R.id.navigation_right).setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the toolbar buttons and also the popup buttons, whose listeners are set to this
        // fragment in showPop and showAccountPop.
        switch (view.getId()) {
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
                // The stream popup opens only if onPlay reports a playing tile.
                if (ScrollPagePlayerView.checkPlaying(onPlay)) {
                    showPop();
                }
                break;
            case R.id.video_prew:
                if (ScrollPagePlayerView.checkPlaying(onPlay)) {
                    scrollPagePlayView.record();
                }
                break;
            case R.id.screen_prew:
                // The screenshot label is reset on every tap, even when nothing is playing.
                mScreenPrew.setText(getString(R.string.screen));
                if (ScrollPagePlayerView.checkPlaying(onPlay)) {
                    scrollPagePlayView.takePhoto();
                }
                break;
            case R.id.ptz_prew:
                scrollPagePlayView.ptzAction();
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
            // Stream codes used with switchStream: 1 is BD, 0 is HD and 2 is fluency;
            // stream2SetText uses the same mapping for the label.
            case R.id.bd_resolution:
                // popup was created in showPop, the only place that wires these ids to this
                // listener.
                popup.dismiss();
                mFlunt.setText(getString(R.string.bd_text));
                scrollPagePlayView.switchStream(1);
                break;
            case R.id.hd_resolution:
                popup.dismiss();
                mFlunt.setText(getString(R.string.hd_text));
                scrollPagePlayView.switchStream(0);
                break;
            case R.id.flu_resolution:
                popup.dismiss();
                mFlunt.setText(getString(R.string.fluency_tv));
                scrollPagePlayView.switchStream(2);
                break;
            case R.id.favorites:
                if (scrollPagePlayView != null)
                    scrollPagePlayView.chooseFavoritesAction();
                break;
            case R.id.sure:
                // The popup is dismissed even when validation in changeDevicePwd stops early.
                changeDevicePwd();
                accountPopup.dismiss();
                break;
        }
    }

    /**
     * Reads and trims the account and password from accountPopup, rejects empty values with a
     * toast and focus on the empty field, then sends the change request.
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

        // All three values go through escapeJson, so a quote in user input cannot end its JSON
        // string early.
        String parms = String.format("{\"device_id\":\"%s\",\"local_user\":\"%s\",\"local_pwd\":\"%s\"}", escapeJson(device_id), escapeJson(account), escapeJson(pwd));
        // Command 2036 is sent; an exec result of 0 means the request was accepted, and the real
        // answer comes later as a Result event handled in changeDvicePwd.
        Result result = BitdogInterface.getInstance().exec(2036, parms, 1);
        if (result.getExecResult() == 0) {
            showProgressDialog();
        }
    }

    // Escapes backslashes and quotes so user input stays inside its JSON string value
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    @Subscribe
    public void changeDvicePwd(Result result) {
        if (result == null) {
            dismissProgressDialog();
            return;
        }
        if (result.getCmd() == 2036) {
            // A result of 0 closes the dialog and shows the success toast only if the fragment is
            // visible; other codes go to handleError, again only while visible.
            KLog.getInstance().e("PreviewFragment----changeDvicePwd--result--- %s", result).print();
            if (result.getExecResult() == 0) {
                dismissProgressDialog();
                if (isShowing()) {
                    ToastUtils.ToastMessage(getActivity(), getString(R.string.action_success));
                }
            } else {
                if (isShowing()) {
                    handleError(result.getExecResult(), result.getCmd(), result.getObj());
                }
            }
        }
    }

    /**
     * Asks the player view which of the three streams the chosen tile supports, then builds the
     * popup with those flags and the current label so it can mark the current choice.
     */
    public void showPop() {
        boolean canHD = scrollPagePlayView.checkStreamAble(0);
        boolean canBD = scrollPagePlayView.checkStreamAble(1);
        boolean canFlu = scrollPagePlayView.checkStreamAble(2);
        popup = (ChangeStreamPopup) new ChangeStreamPopup(getContext(), this.lp, mFlunt.getText().toString(), canHD, canBD, canFlu).createPopup();
        bdView = (TextView)popup.getView(R.id.bd_resolution);
        hdView = (TextView)popup.getView(R.id.hd_resolution);
        fluView = (TextView)popup.getView(R.id.flu_resolution);
        popup.bdTextOnClickListener(this).fluTextOnClickListener(this).hdTextOnClickListener(this);
        // Anchored to the stream label mFlunt; the option taps come back to onClick.
        popup.showAtAnchorView(mFlunt, 4, 0, 0, 0);
    }

    /**
     * 显示本地用户账户配置弹框
     * @param device_id
     */
    private void showAccountPop(String device_id) {
        // Opens a new popup only if none is showing; the stored device_id is what changeDevicePwd
        // later puts into the request.
        if ((accountPopup == null || !accountPopup.isShowing())) {
            this.device_id = device_id;
            accountPopup = (AccountPopup) new AccountPopup(getContext()).createPopup();
            accountPopup.setTitleText(device_id);
            accountPopup.sureTextOnClickListener(this);
            if (accountPopup != null && !accountPopup.getPopupWindow().isShowing()) {
                accountPopup.showAtLocation(views.findViewById(R.id.review_layout).getRootView(), Gravity.CENTER, 0, 0);
            }
        }
    }


    /**
     * Maps a tile count to the grid side length for setScreenNumber: 1 gives 1, 4 gives 2, 9 gives
     * 3, 16 gives 4, and highlights the matching icon; any other count changes nothing.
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
     * Turns a stream code from the player into the label text; the null check covers calls before
     * initView has bound mFlunt.
     */
    private void stream2SetText(int stream) {
        if (mFlunt == null) {
            return;
        }
        switch (stream) {
            case 1:
                mFlunt.setText(R.string.bd_text);
                break;

            case 0:
                mFlunt.setText(R.string.hd_text);
                break;

            case 2:
                mFlunt.setText(R.string.fluency_tv);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only accepts a successful return from the picker started in addClick.
        if (requestCode == PreviewFragment.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The device list is nested: a Bundle stored under the key, holding a Serializable
                // list under the same key.
                Bundle bundle = data.getBundleExtra("choose_device_list_key");
                if (bundle != null) {
                    List devices = (List) bundle.getSerializable("choose_device_list_key");
                    scrollPagePlayView.setResource(devices);
                }
            }
        }
    }

    @Override
    public void addClick() {
        // The flag is set before the picker opens so the hide and pause that follow do not close
        // the tiles; the current player devices are passed to the picker.
        isAddClick = true;
        DeviceManagerActivity.start(this, DeviceManagerActivity.TYPE_PRE_VIEW, scrollPagePlayView.getPlayerDevices(), requestCode);
    }


    @Override
    public void takePhoto(ImageInfo info) {
        // A null info means nothing was saved, so no toast is shown.
        if (info != null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.save_image_success));
        }
    }

    @Override
    public void record(ImageInfo info) {
        // Same rule as takePhoto for a finished recording.
        if (info != null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.save_mp4_success));
        }
    }


    @Override
    public void isRecording(final boolean isRecording) {
        // The player callbacks come from off the UI thread, so the view updates are posted with
        // BitdogInterface.post. The checks avoid touching the views after the fragment is
        // detached (also when it detaches before the posted update runs).
        if (!isAdded()) {
            return;
        }
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (isRecording) {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_video_recording_3x), null, null);
                } else {
                    mVideoPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_video3x), null, null);
                }
            }
        }, 3);

    }

    @Override
    public void chooseIsPlaying(int onPlay) {
        if (!isAdded()) {
            return;
        }
        // Stored right away so the click gates use the new value even before the posted label
        // update runs.
        this.onPlay = onPlay;
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // When checkDefault(onPlay) is true the button becomes a single-tile reconnect;
                // otherwise it is a close button.
                if (!ScrollPagePlayerView.checkDefault(PreviewFragment.this.onPlay)) {
                    mClosePrew.setText(getString(R.string.close));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_index_close3x), null, null);
                } else {
                    mClosePrew.setText(getString(R.string.single_reconnection));
                    mClosePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_one_reconnect_3x), null, null);
                }
            }
        }, 3);

    }

    @Override
    public void volume(final boolean isOpen) {

        // Unlike isRecording, there is no isAdded check before posting, only the one inside the
        // runnable.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (isOpen) {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute3x), null, null);
                } else {
                    mMutePrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_mute_off_3x), null, null);
                }
            }
        }, 3);

    }

    @Override
    public void allPlayStatus(final boolean allScreenHasPlay) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // The close-all button turns into reconnect-all when not every tile is playing.
                if (allScreenHasPlay) {
                    mCloseAllPrew.setText(getString(R.string.close_all));
                    mCloseAllPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_close_all3x), null, null);
                } else {
                    mCloseAllPrew.setText(getString(R.string.reconnection));
                    mCloseAllPrew.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.btn_recon_all3x), null, null);
                }
            }
        }, 3);

    }

    @Override
    public void playNum(int playing, int total) {
        // Shows playing over total tiles, for example "3/4".
        play_size.setText(playing + "/" + total);
    }

    @Override
    public void stream(final int stream) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The label update is posted to the UI thread like the other player callbacks.
                stream2SetText(stream);
            }
        }, 3);
    }

    @Override
    public void playCheckError(String msg) {
        // An empty msg sends nothing; any other msg makes the listener get a fixed credentials
        // message instead of msg itself.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish("Crendeciales incorrectas. Debe actualizar las credenciales del dispositivo");
            }
        }, 3);
    }

    @Override
    public void playScreenSize(int size){
        // Squares the grid side to reuse screenTextNum: a size of 3 becomes 9, which highlights
        // the nine-tile icon and calls setScreenNumber(3).
        screenTextNum(size*size);
    }


    @Override
    public void playbackTime(Calendar calendar) {

    }

    @Override
    public void playbackAllTime(List<TVideoFile> listVideoFile) {

    }

    /**
     * Host activity callback; onAttach requires the activity to implement it.
     */
    public interface PreviewListener {
        public void onFinish(String msg);
    }

    @Override
    public void talkStatus(boolean isTalk) {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("onAttach"," : 0");
        // An Activity host that does not implement PreviewListener makes attach fail with a
        // ClassCastException naming the context.
        if (context instanceof Activity) {
            Log.e("onAttach"," : 1");
            Activity activity = (Activity) context;
            try {
                listener = (PreviewListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement PreviewListener");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stream popup is closed on any configuration change; the account popup only on a
        // portrait or landscape change.
        if (popup != null&&popup.isShowing()) {
            popup.dismiss();
        }
        // Portrait shows the bottom toolbar and keeps the divider's space with INVISIBLE;
        // landscape below removes both with GONE, and each posts an orientation event for other
        // subscribers.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            if (line_view != null) {
                line_view.setVisibility(View.INVISIBLE);
            }
            KLog.getInstance().e("PreviewFragment onResume mConfiguration------2").print();
            EventBus.getDefault().post(new EventClientRequestManager("orientation_portrait"));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (accountPopup != null && accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
            if (line_view != null) {
                line_view.setVisibility(View.GONE);
            }
            KLog.getInstance().e("PreviewFragment onResume mConfiguration------3").print();
            EventBus.getDefault().post(new EventClientRequestManager("orientation_landscape"));
        }
        // The player view is told about the new orientation only while the fragment is visible.
        if (scrollPagePlayView != null&&isShowing()) {
            scrollPagePlayView.hvChanged(newConfig.orientation);
        }
    }

    @Subscribe
    public void loginEvent(LoginResult result) {
        // A login result re-runs favoritesShow on the UI thread, so the favorites button follows
        // the new login state.
        if (result != null) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    favoritesShow();
                }
            }, 3);
        }

    }

    @Override
    public void favoritesStatus(boolean status) {

    }
}
