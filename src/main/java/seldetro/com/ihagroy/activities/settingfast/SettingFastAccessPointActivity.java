/*
 * Shows a blinking element, then passes the Wi-Fi name, key, model and coordinate from its
 * launching intent on to SettingFastSyncWifiActivity. A Runnable reposts itself on a Handler every
 * 500 ms and flips llTitileo between visible and gone. onConnectClick removes it before launching
 * the next screen. The result callback either restarts the blinking and shows the returned error,
 * or passes the error up with result code 3000 and closes.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;

public class SettingFastAccessPointActivity extends AppCompatActivity {

    private LinearLayout llTitileo;
    private RelativeLayout rlSettingFastAccessPoint;
    private Handler handler = null;
    /**
     * Blink phase: 0 means the next run shows llTitileo, 1 means the next run hides it.
     */
    private int titleo = 0;
    private String ssid,clave,model;


    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts
                    .StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only result code 3000 is handled, and getData() is used without a null
                    // check, so the child must attach an intent with that code. With extra back
                    // set to true, the same code and error go up to this activity's caller, which
                    // is how the error reaches SettingFastCredentialsActivity. Otherwise the user
                    // stays here, the blinking restarts and the error is shown.
                    if (result.getResultCode() == 3000) {
                        if(result.getData().getBooleanExtra("back",false)){
                            Intent intent = new Intent();
                            intent.putExtra("error",result.getData().getStringExtra("error"));
                            setResult(3000,intent);
                            finish();
                        }else{
                            startRepeatingTask();
                            Functions.showAlert(SettingFastAccessPointActivity.this.getResources().getString(R.string.common_7),result.getData().getStringExtra("error"),SettingFastAccessPointActivity.this);
                        }
                    }
                }
            });

    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if(titleo==0){
                titleo = 1;
                llTitileo.setVisibility(View.VISIBLE);
            }else{
                titleo= 0;
                llTitileo.setVisibility(View.GONE);
            }

            // Reposting from inside run keeps a single chain going until removeCallbacks drops the
            // pending post; with a toggle every 500 ms, one full on-off cycle takes 1 second.
            handler.postDelayed(mStatusChecker, 500 );
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_access_point);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending post stops the runnable from touching views after the activity is
        // gone.
        stopRepeatingTask();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                return true;

            // This case falls through to super after showing the voice modal, so the return value
            // comes from the base class rather than being true.
            case R.id.voice_action:
                Functions.showVoiceModal(this,rlSettingFastAccessPoint,getResources().getString(R.string.bocina_8));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.voice_menu,menu);
        return true;
    }


    private void init(){
        setToolbar();
        // The handler and llTitileo must exist before startRepeatingTask, since the first run
        // touches the view and posts on the handler straight away.
        handler = new Handler();
        rlSettingFastAccessPoint = (RelativeLayout)findViewById(R.id.rlSettingFastAccessPoint);
        llTitileo = (LinearLayout)findViewById(R.id.llTitileo);

        ssid = getIntent().getStringExtra("ssid");
        clave = getIntent().getStringExtra("clave");
        model = getIntent().getStringExtra("model");


        startRepeatingTask();
    }

    public void onConnectClick(View view) {
        // The blinking stops before leaving; the result callback restarts it if the user stays on
        // this screen.
        stopRepeatingTask();
        goSettingFastSyncWifi();
    }

    private void startRepeatingTask() {
        mStatusChecker.run();
    }

    private void stopRepeatingTask() {
        if(handler!=null){
            handler.removeCallbacks(mStatusChecker);
        }
    }

    private void goSettingFastSyncWifi() {
        Intent intent = new Intent(this, SettingFastSyncWifiActivity.class);
        intent.putExtra("ssid",ssid);
        intent.putExtra("clave",clave);
        intent.putExtra("model",model);
        // getExtras() is dereferenced directly, so this screen needs an extras bundle. The
        // coordinate travels as a Parcelable, matching the LatLng that
        // SettingFastCredentialsActivity puts.
        intent.putExtra("coordenate",(Parcelable) getIntent().getExtras().getParcelable("coordenate"));
        someActivityResultLauncher.launch(intent);
    }

    /**
     * The header's own Toolbar becomes the action bar with its built-in title hidden, so tvTitle
     * shows instead; the up arrow arrives as android.R.id.home and finishes the activity.
     */
    private void setToolbar(){
        View flHeader = (View)findViewById(R.id.flHeader);
        Toolbar toolbar = (Toolbar) flHeader.findViewById(R.id.tbHeader);
        TextView tvTitle = (TextView) flHeader.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_information_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
