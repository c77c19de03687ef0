/*
 * Lets the user choose how a team connects, by cable (type 1) or SIM card (type 2), and then opens
 * the sync screen with that team and type. init finds the views, reads the serialized team from
 * the launching intent and starts in cable mode; tapping either frame calls selected(), which
 * moves the highlight and shows or hides the APN credentials block. onConnectedClick checks the
 * APN only in SIM mode, writes the credentials onto the team object and launches the sync screen
 * through the result launcher, whose callback shows an alert when result code 3000 comes back.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.ItemLocalTeam;

public class SettingFastTypeActivity extends AppCompatActivity {

    private FrameLayout llCable, llSimCard;
    private LinearLayout llCredentials;
    private EditText etApn, etUser, etPassword;
    private TextView tvApn, tvUser, tvPassword;

    /**
     * Connection type, 1 for cable and 2 for SIM card; selected() keeps it in step with the
     * highlighted frame, and it is sent to the sync screen as "typeConexion".
     */
    private int selected = 1;
    /**
     * Read from the "teamSelected" extra in init; in SIM mode it is updated with the APN values
     * before it is passed on.
     */
    private ItemLocalTeam teamSelected;

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // 3000: the sync screen returned with an error message
                    if (result.getResultCode() == 3000) {
                        // The returned intent carries the message under the "error" key, and it is
                        // shown with common_7 as the title.
                        Intent data = result.getData();
                        String error = data.getStringExtra("error");
                        Functions.showAlert(getResources().getString(R.string.common_7), error, SettingFastTypeActivity.this);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_type);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setToolbar();

        llCable = (FrameLayout) findViewById(R.id.llCable);
        llSimCard = (FrameLayout) findViewById(R.id.llSimCard);
        llCredentials = (LinearLayout) findViewById(R.id.llCredentials);

        etApn = (EditText) findViewById(R.id.etApn);
        etUser = (EditText) findViewById(R.id.etUser);
        etPassword = (EditText) findViewById(R.id.etPassword);

        tvApn = (TextView) findViewById(R.id.tvApn);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvPassword = (TextView) findViewById(R.id.tvPassword);

        // The launching intent must carry extras holding a serializable ItemLocalTeam under
        // "teamSelected"; getExtras() returns null when there are none.
        teamSelected = (ItemLocalTeam) getIntent().getExtras().getSerializable("teamSelected");

        // Runs after the frames and credentials block are found, because selected() sets their
        // backgrounds and visibility.
        selected(1);
        setOnClickListener();
    }

    public void onConnectedClick(View view) {
        // Only SIM mode needs credentials; in cable mode the team is passed on unchanged.
        if (selected == 2) {
            // Clears an earlier error first, so a field the user has since filled in does not keep
            // showing it.
            Functions.clearErrorEditText(etApn, tvApn, this);
            if (etApn.getText().toString().isEmpty()) {
                Functions.setErrorEditText(etApn, tvApn, getResources().getString(R.string.type_connection_cloud_6), this);
                etApn.requestFocus();
                return;
            }

            // The APN is required, while user and password may be empty; for example " internet "
            // is stored as "internet".
            teamSelected.setApn(etApn.getText().toString().trim());
            teamSelected.setUserApn(etUser.getText().toString().trim());
            teamSelected.setPasswordApn(etPassword.getText().toString().trim());
        }

        goSettingFastSync();
    }

    private void setOnClickListener() {
        llCable.setOnClickListener(view -> selected(1));
        llSimCard.setOnClickListener(view -> selected(2));
    }

    /**
     * Any value other than 1 is treated as SIM card mode.
     */
    private void selected(int type) {
        selected = type;
        if (type == 1) { // cable
            llCable.setBackground(ContextCompat.getDrawable(SettingFastTypeActivity.this, R.drawable.border_round_gray_12x));
            llSimCard.setBackground(ContextCompat.getDrawable(SettingFastTypeActivity.this, R.drawable.border_round_white_12x));
            llCredentials.setVisibility(View.GONE);
        } else {
            llCable.setBackground(ContextCompat.getDrawable(SettingFastTypeActivity.this, R.drawable.border_round_white_12x));
            llSimCard.setBackground(ContextCompat.getDrawable(SettingFastTypeActivity.this, R.drawable.border_round_gray_12x));
            llCredentials.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sync screen's answer comes back to someActivityResultLauncher's callback, not to
     * onActivityResult.
     */
    private void goSettingFastSync() {
        Intent intent = new Intent(SettingFastTypeActivity.this, SettingFastSyncActivity.class);
        intent.putExtra("teamToConnect", teamSelected);
        intent.putExtra("typeConexion", selected);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        View layout = findViewById(R.id.flHeader);
        Toolbar toolbar = layout.findViewById(R.id.tbHeader);
        TextView title = layout.findViewById(R.id.tvTitle);

        title.setText(R.string.type_connection_cloud_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_left, null)));
        }
    }
}
