/*
 * Base for the app's activities: on create it removes the title, paints the status bar, and
 * registers with EventBus and with MyApplication's activity list, and it undoes both registrations
 * on destroy. An isShowing flag follows the lifecycle and gates error toasts. Subclasses that
 * return true from hasFragment register fragment classes by key in addFragment() and give each key
 * a container through getFramentLayoutID. They then switch with showFragment, which finds a
 * fragment by its key as tag or creates one. The nested BaseFragment turns visibility changes into
 * onShow/onHide calls and forwards progress-dialog and switching requests to its host.
 */
package seldetro.com.ihagroy.base;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gzch.lsplat.work.HandleErrorCode;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import seldetro.com.ihagroy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Registry of fragment classes by key; showFragment instantiates from it only when no fragment
     * with that tag exists in the manager yet.
     */
    private  Map<String, Class<? extends BaseFragment>> fragments = new HashMap<>();
    private FragmentManager fragManager;


    /**
     * 操作模式：添加
     */
    public static final int ADD_MODE = 0;

    /**
     * 操作模式：替换
     */
    public static final int REPLACE_MODE = 1;
    /**
     * Chooses the branch of showFragment; it is read on every call, so set it before switching.
     */
    private int fragmentSwitchMode = REPLACE_MODE;      // 默认 替换模式
    /**
     * Key of the fragment last switched to, also used as its FragmentManager tag; null until the
     * first successful showFragment.
     */
    private String contentFragmentKEY;                  // 内容中的fragment的key
    public static  final int CAMERA_PERMISSION = 0x02;
    public static final int WRITE_EXTERNAL = 0x01;
    public static  final int SCAN_WIFI = 0x03;
    private  Dialog prodialog;

    protected SystemBarTintManager mTintManager;

    /**
     * Read only by initSystemBar during onCreate, so a subclass must call setStatusColor before
     * super.onCreate for the value to take effect.
     */
    private  int statusColor = R.color.title_red;

    private ServiceConnection serviceConnection;

    /*
    是否显示
     */
    private  boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after the title feature request above, because window features can only be
        // requested before content is added.
        super.onCreate(savedInstanceState);
        // True from create or resume until stop or destroy; handleError drops errors while it is
        // false. EventBus refuses to register a class with no @Subscribe method, so each subclass
        // needs one.
        isShowing = true;
        //注册当前的activity
        EventBus.getDefault().register(this);
        //初始化状态颜色
        initSystemBar();

        KLog.getInstance().d(getLocalClassName() + "##onCreate running").print();
        Application application = getApplication();
        if (application != null && application instanceof MyApplication) {
            ((MyApplication) application).addActivity(this);
        }
        // Built once per activity here, so showProgressDialog and handleError can rely on it
        // afterwards.
        initDialog();
        try {
            // A failure setting orientation is only printed, so creation continues.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration runs only for subclasses returning true from hasFragment; their
        // addFragment() override is where addFragment(key, class) gets called.
        if (hasFragment()) {
            fragManager = getSupportFragmentManager();
            addFragment();
        }
    }

    public  boolean isShowing(){
        return isShowing;
    }


    /**
     * Sets and then clears the translucent bar flags, lays the content out behind the status bar,
     * and makes the system status bar transparent. SystemBarTintManager then draws the statusColor
     * resource behind it.
     */
    private void initSystemBar() {
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        mTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(statusColor);
    }

    public void solveNavigationBar() {

    }

    public void setStatusColor(int statusColor){
        this.statusColor = statusColor;
    }

    /**
     * Finishes every activity MyApplication still holds and then ends the process; nothing happens
     * if the application is not a MyApplication.
     */
    public void exitApp(){
        Application application = getApplication();
        if (application != null && application instanceof MyApplication){
            ((MyApplication) application).exit();
            System.exit(0);
        }
    }


    private void initDialog() {
        prodialog = new ProcessDialog(this);
        prodialog.setCanceledOnTouchOutside(false);

    }

    /**
     * The isShowing check runs at call time, while show() runs later in the Runnable posted
     * through BitdogInterface.
     */
    public void showProgressDialog() {
        if (null != prodialog && !prodialog.isShowing()){
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    prodialog.show();
                }
            }, 3);

        }
    }

    /**
     * Dismissal is posted the same way, and only when the dialog is already showing at call time.
     */
    public void dismissProgressDialog() {
        if (null != prodialog && prodialog.isShowing()){
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    prodialog.dismiss();
                }
            }, 3);
        }
    }

    protected void onStart() {
        super.onStart();
        KLog.getInstance().d(getLocalClassName() + "##onStart running").print();
    }

    protected void onStop() {
        super.onStop();
        // Cleared on stop so that handleError stays silent while the activity is not visible;
        // onResume sets it again.
        isShowing = false;

        KLog.getInstance().d(getLocalClassName() + "##onStop running").print();
    }

    protected void onDestroy() {
        isShowing = false;
        // Dismissed directly so it closes before the window is gone; the dialog belongs to this activity.
        if (null != prodialog && prodialog.isShowing()) {
            prodialog.dismiss();
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        // The app-list removal and EventBus unregistration after super.onDestroy pair with the
        // registrations made in onCreate.
        super.onDestroy();

        Application application = getApplication();
        if (application != null && application instanceof MyApplication) {
            ((MyApplication) application).destoryActivity(this);

        }
        EventBus.getDefault().unregister(this);
        KLog.getInstance().d(getLocalClassName() + "##onDestroy running").print();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.getInstance().d(getLocalClassName() + "##onActivityResult running").print();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLog.getInstance().d(getLocalClassName() + "##onConfigurationChanged running").print();
    }


    public void onBackPressed() {
        super.onBackPressed();
        KLog.getInstance().d(getLocalClassName() + "##onBackPressed running").print();
    }

    protected void onPause() {
        super.onPause();
        KLog.getInstance().d(getLocalClassName() + "##onPause running").print();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.getInstance().d(getLocalClassName() + "##onNewIntent running").print();
    }

    protected void onResume() {
        super.onResume();
        isShowing = true;

        KLog.getInstance().d(getLocalClassName() + "##onResume running").print();
    }


    /**
     * Takes ADD_MODE or REPLACE_MODE; any other value behaves like REPLACE_MODE, since
     * showFragment only tests for ADD_MODE.
     */
    public void setFragmentSwitchMode(int fragmentSwitchMode){
        this.fragmentSwitchMode = fragmentSwitchMode;

    }


    public void showFragment(String key){
        showFragment(key, null);
    }
    /**
     * Does nothing unless hasFragment is true, the key is non-empty, a class is registered and the
     * key differs from the current one. For example, asking for "home" while "home" is shown
     * returns at once.
     */
    public void showFragment(String contentFragmentKEY, Bundle arguments){
        if (!hasFragment())
            return;
        if (TextUtils.isEmpty(contentFragmentKEY) || fragments == null || fragments.size() == 0)
            return;
        if (contentFragmentKEY.equals(this.contentFragmentKEY))
            return;
        if (this.fragManager == null)
            fragManager = getSupportFragmentManager();
        BaseFragment oldFragment = null, newFragment;
        if (!TextUtils.isEmpty(this.contentFragmentKEY)){
            oldFragment = (BaseFragment) fragManager.findFragmentByTag(this.contentFragmentKEY);
        }

        // A fragment already in the manager under this tag is reused, and in that case the
        // arguments are not applied.
        newFragment = (BaseFragment) fragManager.findFragmentByTag(contentFragmentKEY);
        if (newFragment == null) {
            Class<? extends BaseFragment> clazz = fragments.get(contentFragmentKEY);
            if (clazz == null)
                return;
            try {
                // newInstance needs a public no-argument constructor; if it fails, the error is
                // printed and the null check below returns without any change.
                newFragment = clazz.newInstance();
                if (arguments != null && newFragment != null)
                    newFragment.setArguments(arguments);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (newFragment == null)
            return;

        FragmentTransaction tx = fragManager.beginTransaction();

        // Add mode keeps fragments alive and toggles visibility. The old fragment is hidden only
        // when both keys map to the same container ID, so fragments in other containers stay
        // visible.
        if (fragmentSwitchMode == ADD_MODE){
            if (newFragment.isAdded()){
                if (oldFragment != null && getFramentLayoutID(contentFragmentKEY) == getFramentLayoutID(this.contentFragmentKEY))
                    tx.hide(oldFragment);
                tx.show(newFragment);
                this.contentFragmentKEY = contentFragmentKEY;
                // This show-only path commits asynchronously. The add path below uses commitNow,
                // so a later findFragmentByTag for the key finds the fragment at once.
                tx.commitAllowingStateLoss();
            }else {
                int layoutID = getFramentLayoutID(contentFragmentKEY);
                // A non-positive container ID means getFramentLayoutID still returns its default,
                // and that is reported as an exception before anything is committed.
                if (layoutID <= 0)
                    throw new IllegalArgumentException("you must override the function 'getFramentLayoutID'.");
                if (oldFragment != null && getFramentLayoutID(contentFragmentKEY) == getFramentLayoutID(this.contentFragmentKEY))
                    tx.hide(oldFragment);
                tx.add(layoutID, newFragment, contentFragmentKEY);
                // The key is recorded before committing; because state loss is allowed, switching
                // after onSaveInstanceState does not throw.
                this.contentFragmentKEY = contentFragmentKEY;
                tx.commitNowAllowingStateLoss();
            }
        } else {
            // Replace mode removes whatever the container holds, puts the new fragment in, and
            // commits immediately.
            int layoutID = getFramentLayoutID(contentFragmentKEY);
            if (layoutID <= 0)
                throw new IllegalArgumentException("you must override the function 'getFramentLayoutID'.");
            if (oldFragment!=null)
                tx.hide(oldFragment);
            this.contentFragmentKEY = contentFragmentKEY;
            tx.replace(layoutID, newFragment, contentFragmentKEY).commitNowAllowingStateLoss();
        }
    }

    /**
     * 此方法必须与{@code addFragment(String key, Class<? extends BaseFragment>)}一起使用(当前Activity)
     * @return
     */
    public final Fragment getContentFragment(){
        // Fetches the manager lazily, so this works even when hasFragment is false or showFragment
        // has not run yet.
        if (fragManager == null)
            fragManager = getSupportFragmentManager();
        return fragManager.findFragmentByTag(this.contentFragmentKEY);
    }

    public final String getContentFragmentKEY() {
        return contentFragmentKEY;
    }

    /**
     * 注册Fragment类
     * @param key
     * @param clazz
     */
    public final void addFragment(String key, Class<? extends BaseFragment> clazz) {
        // Registration is ignored unless hasFragment returns true; a repeated key replaces the
        // earlier class.
        if (!hasFragment())
            return;
        if (TextUtils.isEmpty(key) || clazz == null) return;
        fragments.put(key, clazz);
    }


    /**
     * 获取fragment的容器布局ID
     * @param key 当前前将要展现的fragment的key
     * @return
     */
    public int getFramentLayoutID(String key){
        // The default of 0 makes showFragment throw, so a subclass that switches fragments must
        // return a positive container ID for each key.
        return 0;
    }


    /**
     * 是否有添加fragment的能力
     * @return true or false
     */
    public boolean hasFragment(){
        // Subclasses return true to enable the addFragment() call at creation, registration and
        // showFragment.
        return false;
    }




    /**
     * 是否添加fragment{@link #addFragment(String, Class)}
     */
    public void addFragment(){}
    /**
     * 获取FragmentManager
     * @return
     */
    public FragmentManager getFragManager(){
        return fragManager;
    }

    /**
     * 获取注册的所有fragment
     * @return
     */
    public Map<String, Class<? extends BaseFragment>> getFragments() {
        // Returns the live map, so a caller's changes affect later showFragment calls.
        return fragments;
    }


    /**
     * Fragment base whose isShowing flag tracks visibility. onCreateView sets it,
     * setUserVisibleHint and onHiddenChanged route to onShow/onHide, and onResume repeats onShow
     * after a pause.
     */
    public static abstract class BaseFragment extends Fragment {

        /**
         * Video preview
         */
        public static final int VIDEO_PREW = 1;
        /**
         * Screen preview
         */
        public static final int SCREEN_PREW = 2;
        /**
         * Image preview
         */
        public static final int IMAGE_PREW = 3;

        /**
         * Camera preview
         */
        public static final int CAMERA_PREW = 4;


        /**
         * Voice preview
         */
        public static final int VOICE_PREW = 5;


        private static final String TAG  ="BaseFragment";

        /**
         * whether onPause has run since the last onResume
         */
        private boolean isRunPause = false;


        /**
         * 是否显示
         */
        private boolean isShowing = false;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            KLog.getInstance().d(getClass().getName() + "##onCreateView running").tag(TAG).print();
            // Counts as showing once the view is built; later hide and show events move the flag.
            isShowing = true;
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        public void setShowing(boolean showing) {
            isShowing = showing;
        }

        /**
         * 当Fragment显示时的回调
         */
        public void onShow(){
            this.isShowing = true;
            KLog.getInstance().d(getClass().getName() + "##onShow running").tag(TAG).print();
        }


        /**
         * 当Fragment隐藏时的回调
         */
        public void onHide(){
            this.isShowing = false;
            KLog.getInstance().d(getClass().getName() + "##onHide running").tag(TAG).print();
        }

        public  boolean isShowing() {
            return isShowing;
        }




        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // User-visibility hints are mapped onto the same onShow/onHide pair used for hide and
            // show transactions.
            if (isVisibleToUser){
                onShow();
            }else {
                onHide();
            }
        }

        public void onDrawerClosed(){

        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            KLog.getInstance().d(getClass().getName() + "##onHiddenChanged running").tag(TAG).print();
            //当fragment显示或者隐藏发生变化就会来到这个函数
            if (hidden){
                onHide();
            }else {
                onShow();
            }
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            KLog.getInstance().d(getClass().getName() + "##onActivityResult running").tag(TAG).print();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            KLog.getInstance().d(getClass().getName() + "##onAttach running").tag(TAG).print();
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            KLog.getInstance().d(getClass().getName() + "##onCreate running").tag(TAG).print();
        }

        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            KLog.getInstance().d(getClass().getName() + "##onActivityCreated running").tag(TAG).print();
        }

        public void onStart() {
            super.onStart();
            KLog.getInstance().d(getClass().getName() + "##onStart running").tag(TAG).print();
        }

        public void onResume() {
            super.onResume();
            // Re-fires onShow only when returning from a pause while still marked showing. A
            // visible fragment that is paused and resumed gets one extra onShow, while the first
            // resume gets none because isRunPause starts false.
            if (isRunPause && isShowing){
                onShow();
            }
            isRunPause = false;
            KLog.getInstance().d(getClass().getName() + "##onResume running").tag(TAG).print();
        }

        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            KLog.getInstance().d(getClass().getName() + "##onConfigurationChanged running").tag(TAG).print();
        }

        public void onPause() {
            super.onPause();
            // Read by the next onResume to tell a return from a pause apart from the first resume.
            isRunPause = true;
            KLog.getInstance().d(getClass().getName() + "##onPause running").tag(TAG).print();
        }

        public void onStop() {
            super.onStop();
            KLog.getInstance().d(getClass().getName() + "##onStop running").tag(TAG).print();
        }

        public void onDestroyView() {
            super.onDestroyView();
            KLog.getInstance().d(getClass().getName() + "##onDestroyView running").tag(TAG).print();
        }

        public void onDestroy() {
            super.onDestroy();
            KLog.getInstance().d(getClass().getName() + "##onDestroy running").tag(TAG).print();
        }

        public void onDetach() {
            super.onDetach();
            KLog.getInstance().d(getClass().getName() + "##onDetach running").tag(TAG).print();
        }

        /**
         * Empty keys are dropped here; other keys go to the host's showFragment and its checks,
         * and nothing happens if the host is not a BaseActivity.
         */
        public void showFragment(String key) {
            if (TextUtils.isEmpty(key))
                return;
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity){
                ((BaseActivity) activity).showFragment(key);
            }
        }

        public void showProgressDialog() {
            if (getActivity() != null && getActivity() instanceof BaseActivity){
                ((BaseActivity) getActivity()).showProgressDialog();
            }
        }


        public void dismissProgressDialog() {
            if (getActivity() != null && getActivity() instanceof BaseActivity){
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
        }

        public void handleError(final  int errorCode, final  int cmd, final Object dis){
            // Errors that arrive while the fragment is hidden are dropped rather than queued.
            if (!isShowing()){
                return;
            }
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have detached before the posted Runnable runs, so the
                    // context is checked again.
                    if (getContext() == null)
                        return;
                    // A non-zero result is used as a string resource ID for the toast; otherwise
                    // dis is shown only if it is a String.
                    int ret =  HandleErrorCode.getInstance().error(errorCode, cmd);
                    if (ret != 0){
                        Toast.makeText(getContext(), ret, Toast.LENGTH_SHORT).show();
                    }else if (dis != null && dis instanceof String){
                        Toast.makeText(getContext(), String.valueOf(dis), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 3);
        }

        public void closeAll() {

        }
    }

    public void handleError(final  int errorCode, final  int cmd, final Object dis){
        // Same flow as the fragment version, but it dismisses the progress dialog before any toast
        // and uses the application context.
        if (!isShowing){
            return;
        }
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int ret =  HandleErrorCode.getInstance().error(errorCode, cmd);
                prodialog.dismiss();
                if (ret != 0){
                    Toast.makeText(getApplicationContext(), ret, Toast.LENGTH_SHORT).show();
                }else if (dis != null && dis instanceof String){
                    Toast.makeText(getApplicationContext(), String.valueOf(dis), Toast.LENGTH_SHORT).show();
                }
            }
        }, 3);
    }



    /**
     * 根据触摸的位置，来判断是否需要隐藏
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a touch outside v when v is an EditText; any other view gives
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside: left 100 and
            // width 200 give right 300, and x 300 returns true. v is located in window
            // coordinates, so the event's getX/getY must be in the same coordinates.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process information, the method reports false.
        if (appProcesses == null)
            return false;

        // Only a process named exactly after the package with IMPORTANCE_FOREGROUND counts; the
        // app's other processes do not.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
}
