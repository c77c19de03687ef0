/*
 * Provides an edit screen for one camera record. It reads a Camera from the "camera" intent extra,
 * shows its code, name and description, and lets the user change the name or the description in a
 * dialog that rejects empty input and sends the change through CamerasAllController.updateCamera.
 * The controller answers through the CamerasAllView callbacks. On success the activity, one second
 * later, writes the saved values into the camera, refreshes the labels and closes the dialog.
 * Leaving the screen hands the camera back to the caller with result code 10. The nested
 * SNPlayActivity plays one EqupInfo device, switching between preview, VR and playback fragments
 * in one container.
 */
package seldetro.com.ihagroy.activities.cameras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.gzch.lsplat.work.mode.ChannelInfoEntity;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.mode.Result;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.pellarel.PreviewFragment;
import seldetro.com.ihagroy.activities.cameras.pellarel.SNPlaybackFragment;
import seldetro.com.ihagroy.activities.cameras.pellarel.SNPreViewFragment;
import seldetro.com.ihagroy.base.BaseActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.cameras.CamerasAllController;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.Item;
import seldetro.com.ihagroy.utilities.cameras.ScreenOrientationUtil;
import seldetro.com.ihagroy.utilities.cameras.TitleView;
import seldetro.com.ihagroy.viewmodels.SharedViewModel;
import seldetro.com.ihagroy.views.cameras.CamerasAllView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Of the CamerasAllView callbacks, only the two update ones do any work here; the list, total and
 * remove callbacks are left empty.
 */
public class CamerasAllEditActivity extends AppCompatActivity implements CamerasAllView {


    private TextView tvCode;
    private TextView tvName;
    private TextView tvDescription;

    /**
     * Read from the intent in init and assumed non-null, because setData dereferences it right
     * away. It is changed only in successUpdateCamera and is returned to the caller on back.
     */
    private Camera camera;
    private CamerasAllController controller;
    /**
     * Holds the dialog that is showing so that Cancel and the success callback can dismiss it; it
     * is null when no dialog is open.
     */
    private AlertDialog dialogModal;
    /**
     * Passed to setResult as the result code, not as a request code, so the caller sees 10 instead
     * of RESULT_OK.
     */
    private  int request_cameras_all_edit=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_all_edit);

        init();
    }

    @Override
    public void onBackPressed() {
        // The camera is returned whether or not it was edited, so the caller always gets the
        // latest saved name and description.
        Intent sendResult=new Intent();
        sendResult.putExtra("camera",camera);
        setResult(request_cameras_all_edit,sendResult);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the result is set before finishing;
        // the event still falls through to super.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: camera must be read before setData, and the controller must exist before any
     * dialog's Save button can call it.
     */
    private void init(){
        setToolbar();

        controller = new CamerasAllController(this, this);

        tvCode = findViewById(R.id.tvCode);
        tvName = findViewById(R.id.tvName);
        tvDescription = findViewById(R.id.tvDescription);

        // The caller must put a Serializable Camera under "camera"; there is no null check before
        // setData uses it.
        camera = (Camera) getIntent().getSerializableExtra("camera");

        setData();
        setOnClickListener();
    }

    private void setOnClickListener(){
        LinearLayout llName = findViewById(R.id.llName);
        LinearLayout llDescription = findViewById(R.id.llDescription);

        llName.setOnClickListener(view -> showNameModal());
        llDescription.setOnClickListener(view -> showDescriptionModal());
    }

    private void setData(){
        tvCode.setText(camera.getCodigo());
        tvName.setText(camera.getNombre());
        tvDescription.setText(camera.getDescripcion());
    }

    private void showNameModal(){
        // Both edit dialogs inflate the same dialog_name layout and differ only in title, initial
        // text and which field they send.
        View view = getLayoutInflater().inflate(R.layout.dialog_name, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.camera_edit_5));

        EditText etName = view.findViewById(R.id.etName);
        // This local shadows the tvName field; here it is the dialog's label that Functions uses
        // to show validation errors.
        TextView tvName = view.findViewById(R.id.tvName);

        etName.setText(camera.getNombre());

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view2 -> hideDialogModal());

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view2 -> {
            // The previous error is cleared first, so a corrected entry does not keep an old
            // message.
            Functions.clearErrorEditText(etName, tvName, this);

            // Only a fully empty string is rejected; text made only of spaces passes.
            if(etName.getText().toString().isEmpty()){
                Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
                etName.requestFocus();
                return;
            }

            // The loading indicator stays up until successUpdateCamera or failedUpdateCamera hides
            // it.
            Functions.showLoading(this);

            // The edited name is sent with the current description, because the controller updates
            // both together. The id string is parsed with Integer.parseInt, which throws
            // NumberFormatException if it is not numeric. camera itself is not changed here.
            controller.updateCamera(Integer.parseInt(camera.getIdcamaraip()), etName.getText().toString(), camera.getDescripcion().toString());
        });


                dialogModal = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        // The dialog is narrowed to about 87% of the window. For example, with a width of 1080:
        // 1080 − 939.6 = 140.4, cast to 140, then divided by 2 with integer division gives 70 px
        // on each side.
        double anchoVtn = getWindow().getDecorView().getWidth();
        int desplazamiento = (int) (anchoVtn - (.87 * anchoVtn))/2;

        // A transparent drawable inset on the left and right replaces the dialog's own background,
        // so the layout shows with margins of that width.
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), desplazamiento, 0, desplazamiento, 0));
    }

    private void showDescriptionModal(){
        View view = getLayoutInflater().inflate(R.layout.dialog_name, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.camera_edit_6));

        EditText etName = view.findViewById(R.id.etName);
        TextView tvName = view.findViewById(R.id.tvName);

        // Mirror of showNameModal. It starts from the description and sends the current name
        // together with the edited description.
        etName.setText(camera.getDescripcion());

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view2 -> hideDialogModal());

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view2 -> {
            Functions.clearErrorEditText(etName, tvName, this);

            if(etName.getText().toString().isEmpty()){
                Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.common_1), this);
                etName.requestFocus();
                return;
            }

            Functions.showLoading(this);

            controller.updateCamera(Integer.parseInt(camera.getIdcamaraip()), camera.getNombre().toString(), etName.getText().toString());
        });


                dialogModal = new AlertDialog.Builder(this)
                        .setView(view)
                        .show();

        double anchoVtn = getWindow().getDecorView().getWidth();
        int desplazamiento = (int) (anchoVtn - (.87 * anchoVtn))/2;

        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), desplazamiento, 0, desplazamiento, 0));
    }

    /**
     * The null check makes repeated calls harmless, for example Cancel after the success callback
     * has already dismissed the dialog.
     */
    private void hideDialogModal(){
        if(dialogModal != null){
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Builds the toolbar from the included header. The built-in title is hidden because the
     * header's own tvTitle shows it, and the up arrow uses ic_left.
     */
    private void setToolbar(){
        View includeInflate = findViewById(R.id.flHeader);

        Toolbar toolbar = includeInflate.findViewById(R.id.tbHeader);

        TextView tvTitle = includeInflate.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.camera_edit_1);

        setSupportActionBar(toolbar);//carga toolbar en el activity

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);//muestra boton back
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));//carga el icono del toolbar
        }
    }







    @Override
    public void successGetCameraAll(List<Camera> cameras) {  }

    @Override
    public void failedGetCameraAll(String message) { }

    @Override
    public void successGetCameraTotalUser(int total) {   }

    @Override
    public void failedGetCameraTotalUser(String message) {  }

    @Override
    public void successRemoveCamera() {  }

    @Override
    public void failedRemoveCamera(String message) {  }

    /**
     * The arguments carry the values that were saved. The Handler is bound to the calling thread's
     * looper, and the runnable runs there 1000 ms later. Only then is camera changed, so a failure
     * leaves it as it was.
     */
    @Override
    public void successUpdateCamera(String message, String camera_name, String camera_descripcion) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                camera.setNombre(camera_name);
                camera.setDescripcion(camera_descripcion);
                tvName.setText(camera.getNombre());
                tvDescription.setText(camera.getDescripcion());

                // The dialog is closed before the loading indicator is hidden and the confirmation
                // alert is shown.
                hideDialogModal();

                Functions.hideLoading();

                Functions.showAlert(getResources().getString(R.string.common_10), message, CamerasAllEditActivity.this);
            }
        }, 1000);
    }

    @Override
    public void failedUpdateCamera(String message) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }












    /**
     * Plays one device. Fragments are registered by tag in addFragment and shown with showFg, and
     * every tag shares the play_view container.
     */
    public static class SNPlayActivity extends BaseActivity implements PreviewFragment.PreviewListener {


        /**
         * Puts the device under SN_LOGIN_DEVICE_KEY; onCreate finishes immediately if that extra
         * is missing or null.
         */
        public static void start(Context context, EqupInfo device) {
            Intent intent = new Intent(context, SNPlayActivity.class);
            intent.putExtra(SN_LOGIN_DEVICE_KEY, device);
            context.startActivity(intent);
        }

        private TitleView mTitle;

        private Calendar cn;
        private SharedViewModel model;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            //设置状态栏颜色
            setStatusColor(0);
            super.onCreate(savedInstanceState);
            setContentView(R.layout._activity_snplay);

            // stopCamara publishes through this shared view model.
            model = ViewModelProviders.of(this).get(SharedViewModel.class);

            // Started here and stopped in onDestroy.
            ScreenOrientationUtil.getInstance().start(this);

            mTitle = findViewById(R.id.sn_login_title);

            mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stop request is sent before any fragment switch. From playback, the
                    // button goes back to live view and restores the switch icon; from any other
                    // fragment, it finishes the activity.
                    stopCamara("1");
                    if (PLAY_BACK_FRAGMENT_TAG.equals(getContentFragmentKEY())) {
                        mTitle.setRightImg(R.mipmap.icon_switch_3x);
                        if ("IPC_5".equals(device.getDeviceDetatilType())) {
                            showFg(VR_FRAGMENT_TAG);
                        } else {
                            showFg(PREVIEW_FRAGMENT_TAG);
                        }
                    } else {
                        finish();
                    }
                }
            });
            mTitle.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches from preview or VR to playback; while playback is showing, the
                    // branch does nothing.
                    if (PREVIEW_FRAGMENT_TAG.equals(getContentFragmentKEY()) ||
                            VR_FRAGMENT_TAG.equals(getContentFragmentKEY())) {
                        showFg(PLAY_BACK_FRAGMENT_TAG);
                    } else if (PLAY_BACK_FRAGMENT_TAG.equals(getContentFragmentKEY())) {
                    }
                }
            });
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra(SN_LOGIN_DEVICE_KEY)) {
                device = (EqupInfo) intent.getSerializableExtra(SN_LOGIN_DEVICE_KEY);
                //非IPC设备：按通道数构建虚拟通道列表
                if (device != null && !device.isIPC()) {
                    // For example, a channel count of 4 gives CH1 to CH4 with channel and
                    // order_num 1 to 4. A count of 0 or less gives an empty list. The list
                    // replaces whatever info entities the device held.
                    int channelCount = device.getChannelSum();
                    List<ChannelInfoEntity> list = new ArrayList<>();
                    for (int i = 1; i <= channelCount; i++) {
                        ChannelInfoEntity entity = new ChannelInfoEntity();
                        entity.setDevice_id(device.getEqupId());
                        entity.setChannel_name("CH" + i);
                        entity.setChannel(i);
                        entity.setOrder_num(i);
                        list.add(entity);
                    }
                    device.setInfoEntitys(list);
                }
            }

            // Reached with device null when the extra was absent or held null.
            if (device == null) {
                finish();
                return;
            }

            // TextUtils.isEmpty treats null as empty, so the title falls back from the device name
            // to the equipment id, and then to "SN" if that is null too.
            String title = !TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : device.getEqupId();
            if (title == null) title = "SN";
            mTitle.setTitle(title.toLowerCase());
            // Devices of detail type "IPC_5" open on VR_FRAGMENT_TAG; all others open on
            // PREVIEW_FRAGMENT_TAG.
            if ("IPC_5".equals(device.getDeviceDetatilType())) {
                showFg(VR_FRAGMENT_TAG);
            } else {
                showFg(PREVIEW_FRAGMENT_TAG);
            }
        }

        /**
         * Set in onCreate and read later by the posted showFg tasks and by back handling.
         */
        private EqupInfo device;

        public static final String SN_LOGIN_DEVICE_KEY = "sn_login_play_device_key";
        public static final String PREVIEW_FRAGMENT_TAG = "preview_fg_tag";
        public static final String VR_FRAGMENT_TAG = "vr_fg_tag";
        public static final String PLAY_BACK_FRAGMENT_TAG = "play_back_fg_tag";

        /**
         * First closes the fragment that is showing, if it is a BaseFragment. It then posts a task
         * to BitdogInterface that sleeps 200 ms inside that task before posting a second task,
         * which builds fresh arguments and shows the fragment for key.
         */
        public void showFg(final String key) {
            final Fragment contentFragment = getContentFragment();
            if (contentFragment != null && contentFragment instanceof BaseFragment) {
                ((BaseFragment) contentFragment).closeAll();
            }

            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BitdogInterface.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle args = new Bundle();
                            // Each fragment gets the device in a new Bundle under the same key
                            // used by the launching intent.
                            args.putSerializable(SN_LOGIN_DEVICE_KEY, device);
                            showFragment(key, args);
                        }
                    }, 3);
                }
            }, 1);
        }

        /**
         * Callback from the preview fragment. It logs the message, returns it under "msgReturn"
         * with result code 10, and finishes.
         */
        @Override
        public void onFinish(String msg) {
            Log.e("RETURN PREVIEW", "" + msg);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("msgReturn", msg);
            setResult(10, returnIntent);
            finish();
        }

        /**
         * Only the preview and playback fragments are registered here; the preview fragment also
         * serves VR_FRAGMENT_TAG.
         */
        @Override
        public void addFragment() {
            super.addFragment();
            addFragment(PREVIEW_FRAGMENT_TAG, SNPreViewFragment.class);
            addFragment(VR_FRAGMENT_TAG, SNPreViewFragment.class);
            addFragment(PLAY_BACK_FRAGMENT_TAG, SNPlaybackFragment.class);
        }

        /**
         * Receives Result events and ignores them.
         */
        @Subscribe
        public void event(Result result) {
        }

        @Override
        public boolean hasFragment() {
            return true;
        }

        @Override
        public int getFramentLayoutID(String key) {
            // Every key maps to the same play_view container.
            return R.id.play_view;
        }

        @Override
        public void onBackPressed() {
            // Same switching logic as the title's left button, but without calling stopCamara
            // first.
            if (PLAY_BACK_FRAGMENT_TAG.equals(getContentFragmentKEY())) {
                mTitle.setRightImg(R.mipmap.icon_switch_3x);
                if ("IPC_5".equals(device.getDeviceDetatilType())) {
                    showFg(VR_FRAGMENT_TAG);
                } else {
                    showFg(PREVIEW_FRAGMENT_TAG);
                }
            } else {
                finish();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // The title bar shows in portrait and is hidden in landscape; any other orientation
            // value leaves it as it was.
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                if (mTitle != null ){
                    mTitle.setVisibility(View.VISIBLE);
                }
            }

            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (mTitle != null ) {
                    mTitle.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The orientation helper started in onCreate is stopped after the base teardown.
            ScreenOrientationUtil.getInstance().stop();
        }

        /**
         * Wraps the flag in an Item and publishes it through SharedViewModel.select; "1" is the
         * only value passed in this file.
         */
        public void stopCamara(String stop_camara) {
            Item itemStop = new Item();
            itemStop.setStop(stop_camara);
            model.select(itemStop);
        }
    }


}
