/*
 * Management settings screen with a header toolbar, a voice-help menu action and a permissions
 * row. The device passed in the "device" extra is not used here; it is forwarded unchanged to
 * DeviceSettingUsersActivity when the permissions row is tapped. The voice action hands the root
 * layout and a help string to Functions.showVoiceModal.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;

public class DeviceSettingManagementActivity extends AppCompatActivity {

    /**
     * Root layout, kept so the voice modal has a parent view to attach to.
     */
    private RelativeLayout rlSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_management);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.voice_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // After showing the modal the switch breaks and the call goes on to super, whereas
            // home returns true directly.
            case R.id.voice_action:{
                Functions.showVoiceModal(this,rlSetting, getResources().getString(R.string.bocina_10));
                break;
            }
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        setToolbar();
        rlSetting = findViewById(R.id.rlSetting);
        setOnClickListener();
    }

    private void setOnClickListener() {
        LinearLayout llPermissions = findViewById(R.id.llPermissions);
        llPermissions.setOnClickListener(v -> goDeviceSettingUsers());
    }

    private void goDeviceSettingUsers(){
        Intent intent = new Intent(this, DeviceSettingUsersActivity.class);
        // Passes the extra along as it came, without casting it to a device type here.
        intent.putExtra("device",getIntent().getSerializableExtra("device"));
        startActivity(intent);
    }

    /**
     * Same header setup as the other setting screens: custom title, default title hidden, and the
     * left arrow as up indicator.
     */
    private void setToolbar() {
        View header=findViewById(R.id.flHeader);
        Toolbar toolbar=header.findViewById(R.id.tbHeader);
        TextView tvTitle=header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_management_admin_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
