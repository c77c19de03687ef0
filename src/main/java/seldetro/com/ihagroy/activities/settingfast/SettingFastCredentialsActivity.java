/*
 * Collects the Wi-Fi name and password for the fast setup flow, filling the name from the network
 * the phone is connected to, then opens SettingFastAccessPointActivity with them. On start, a
 * CountDownTimer shows loading and starts mStatusChecker, then runs validateNetworkWifi. If there
 * is no connection, a dialog leads to Wi-Fi settings; if the name is the "<unknown ssid>"
 * placeholder, a dialog leads to location settings; a real name lets the poll copy it into etSsid
 * and stop. The field ssid is shared state: getSsidNetworkWifi writes it, and both the runnable
 * and validateNetworkWifi branch on it.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;

public class SettingFastCredentialsActivity extends AppCompatActivity {

    private RelativeLayout rlSettingFastCredentials;
    private EditText etSsid, etPassword;
    private Handler handler = null;
    /**
     * Delay in milliseconds between the SSID polls of mStatusChecker.
     */
    private int mInterval = (500);

    //dialogos
    private AlertDialog dialogModal;

    private TextView tvSsid,tvPassword;
    /**
     * Holds the last SSID read by getSsidNetworkWifi, or null when Wi-Fi is not fully connected.
     */
    private String ssid = null;

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts
                    .StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Result code 3000 carries an error text, which is shown as an alert; other
                    // codes, such as a plain back press, are ignored, and getData() is assumed
                    // non-null for 3000.
                    if (result.getResultCode() == 3000) {
                        String error = result.getData().getStringExtra("error");
                        Functions.showAlert(SettingFastCredentialsActivity.this.getResources().getString(R.string.common_7),error,SettingFastCredentialsActivity.this);
                    }
                }
            });



    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e("TIMER","REPEAT CADA 1 SEGUNDO");

            } finally {
                // These comparisons check contents, so an empty SSID or the "<unknown ssid>"
                // placeholder keeps polling and is not shown as a name.
                if(ssid == null || ssid.isEmpty()){
                    getSsidNetworkWifi();
                    handler.postDelayed(mStatusChecker, mInterval);
                }else{
                    // In the placeholder case the loading indicator is hidden but polling
                    // continues, so etSsid fills in whenever a later read returns a real name.
                    if("<unknown ssid>".equals(ssid)){
                        getSsidNetworkWifi();
                        Functions.hideLoading();
                        handler.postDelayed(mStatusChecker, mInterval);
                    }else{
                        // A real name ends polling and is written into etSsid, where the user can
                        // still edit it before pressing Next.
                        etSsid.setText(ssid);
                        stopRepeatingTask();
                        Functions.hideLoading();
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_credentials);
        init();
    }

    @Override
    protected void onDestroy() {
        // Pending polls are removed before teardown, so the runnable never touches the views of a
        // destroyed activity.
        stopRepeatingTask();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                return true;

            case R.id.refresh_action:
                // Refresh repeats the startup check, reopening the matching dialog or scheduling a
                // poll.
                validateNetworkWifi();
                break;

            case R.id.voice_action:
                Functions.showVoiceModal(this,rlSettingFastCredentials,getResources().getString(R.string.bocina_7));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_menu,menu);
        inflater.inflate(R.menu.voice_menu,menu);
        return true;
    }


    private void init(){
        setToolbar();
        handler = new Handler();
        rlSettingFastCredentials = (RelativeLayout)findViewById(R.id.rlSettingFastCredentials);
        etSsid = (EditText)findViewById(R.id.etSsid);
        etPassword = (EditText)findViewById(R.id.etPassword);
        tvSsid = (TextView)findViewById(R.id.tvSsid);
        tvPassword = (TextView)findViewById(R.id.tvPassword);
        // The return value is unused here; goSettingFastAccessPoint reads the coordinate again
        // when leaving.
        Functions.getCoordenate(this);


        // The tick shows loading and runs a first poll directly, and onFinish after about 700 ms
        // runs validateNetworkWifi. If that first poll already found a name and stopped,
        // validateNetworkWifi schedules one more poll, which writes the same name again.
        new CountDownTimer(700,700){
                @Override
                public void onTick(long l) {
                    Functions.showLoading(SettingFastCredentialsActivity.this);
                    startRepeatingTask();
                }
                @Override
                public void onFinish() {
                    validateNetworkWifi();
                }
        }.start();

    }

    public void onNextClick(View view) {
        if(!validateEditText()){
            return;
        }

        goSettingFastAccessPoint();
    }


    private void startRepeatingTask() {
        mStatusChecker.run();
    }

    private void stopRepeatingTask() {
        if(handler!=null)
            handler.removeCallbacks(mStatusChecker);
    }

    private void validateNetworkWifi(){
        // The SSID is re-read first, so the branch below uses the current connection rather than a
        // value from the last poll.
        getSsidNetworkWifi();
        Functions.hideLoading();
        if(ssid==null){
            showConnectedWifiModal();
        }else{
            if("<unknown ssid>".equals(ssid)){
                showActivateGPSModal();
            }else{
                // A real name schedules a poll that copies it into etSsid and then stops; the two
                // dialog cases schedule nothing here.
                handler.postDelayed(mStatusChecker, mInterval);
            }
        }
    }

    /**
     * Only a COMPLETED supplicant state counts as connected; in any other state the field becomes
     * null. The regex strips one leading and one trailing double quote, so a reported "Home" in
     * quotes becomes Home.
     */
    private void getSsidNetworkWifi(){
        // This local shadows the field, and this.ssid is assigned only at the end.
        String ssid = null;

        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = manager.getConnectionInfo();
        if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED)
            ssid = connectionInfo.getSSID();
        if(ssid != null && ssid != "<unknown ssid>")
            this.ssid = ssid.replaceAll("^\"|\"$", "");
        else
            this.ssid = ssid;
    }

    /****************************MODALES**************************************/
    private void showConnectedWifiModal() {
        final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_wifi, null);
        TextView tvCancel = alertLayout.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v->{
            hideDialogModal();
        });
        TextView tvGo = alertLayout.findViewById(R.id.tvGo);
        tvGo.setOnClickListener(v->{
            hideDialogModal();
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        dialogModal = alert.show();
        // The dialog is sized to 87% of the window width by insetting a transparent background on
        // each side. For a 1080 px decor view, (int)(1080 - 939.6) is 140, halved to 70 px per
        // side; a view not yet laid out has width 0 and gets no margin.
        double x_scale = 0.87;
        int width = getWindow().getDecorView().getWidth();
        int margin = (int)(width-width*x_scale)/2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));

    }

    private void showActivateGPSModal(){
        // This dialog has the same layout and sizing as the Wi-Fi dialog, but its go button opens
        // the system location settings.
        final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_gps, null);
        TextView tvCancel = alertLayout.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v->{
            hideDialogModal();
        });
        TextView tvGo = alertLayout.findViewById(R.id.tvGo);
        tvGo.setOnClickListener(v->{
            hideDialogModal();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        dialogModal = alert.show();
        double x_scale = 0.87;
        int width = getWindow().getDecorView().getWidth();
        int margin = (int)(width-width*x_scale)/2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));
    }
    /**
     * Both dialogs share dialogModal; clearing the reference makes a second call a no-op.
     */
    private void hideDialogModal(){
        if(dialogModal!=null){
            dialogModal.dismiss();
            dialogModal = null;
        }
    }
    /****************************MODALES**************************************/

    private boolean validateEditText() {

        //reset error
        Functions.clearErrorEditText(etSsid,tvSsid,this);
        // Errors from a previous attempt are cleared first. The checks then run in order
        // (coordinate, name, password), and the first failure stops the check with focus on that
        // field. The coordinate check returns without touching either field.
        Functions.clearErrorEditText(etPassword,tvPassword,this);
        if(!Functions.validateCoordenate(this)){
            return false;
        }
        if(etSsid.getText().toString().isEmpty()){
            Functions.setErrorEditText(etSsid, tvSsid, getResources().getString(R.string.w_credentials_10),this);
            etSsid.requestFocus();
            return false;
        }
        if(etPassword.getText().toString().isEmpty()){
            Functions.setErrorEditText(etPassword,tvPassword,getResources().getString(R.string.edit_text_5),this);
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void goSettingFastAccessPoint() {
        // Index 0 is taken as latitude and index 1 as longitude, matching LatLng's constructor
        // order. The LatLng is sent as the Parcelable extra coordenate, which
        // SettingFastAccessPointActivity forwards unchanged.
        LatLng userCoordinate = new LatLng(Functions.getCoordenate(this)[0],Functions.getCoordenate(this)[1]);
        Intent intent = new Intent(this, SettingFastAccessPointActivity.class);
        intent.putExtra("ssid",etSsid.getText().toString());
        intent.putExtra("clave",etPassword.getText().toString());
        // model is passed straight through from this activity's own launching intent.
        intent.putExtra("model",getIntent().getStringExtra("model"));
        intent.putExtra("coordenate",userCoordinate);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar(){
        View flHeader = (View)findViewById(R.id.flHeader);
        Toolbar toolbar = (Toolbar) flHeader.findViewById(R.id.tbHeader);
        TextView tvTitle = (TextView) flHeader.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_credentials_1);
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
