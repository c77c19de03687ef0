/*
 * Account settings menu with three rows: change password, change action PIN and delete account.
 * The delete row first fetches the person's devices through DevicesController and only continues
 * when that list is empty. If devices exist, the dialog_devices_existing dialog is shown instead.
 * If none exist, the password check for deletion opens.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DevicesController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.DevicesView;

import java.util.List;

public class AccountSettingActivity extends AppCompatActivity implements DevicesView {

    private DevicesController devicesController;
    private int idpersona;
    /**
     * The open devices dialog, or null when none is showing; hideDialogModal resets it.
     */
    private AlertDialog dialogModal;

    @Override
    public void successGetDevices(List<ItemTeam> itemTeamList) {
        Functions.hideLoading();
        // Deletion is blocked while any device is still listed for the person; an empty list lets
        // the flow go on.
        if (itemTeamList.size() > 0) showDevicesExisting();
        else goAccountDeletePassword();
    }

    @Override
    public void failedGetDevices(String title) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), title, this);
    }

    @Override
    public void successGetAdminDevice(ActionUser actionUser) { }

    @Override
    public void failedGetAdminDevice(String title) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the call then falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setToolbar();
        devicesController = new DevicesController(this, this);
        idpersona = Functions.getIdpersona(this);
        setOnClickListener();
    }

    private void setOnClickListener() {
        LinearLayout llPassword = findViewById(R.id.llPassword);

        llPassword.setOnClickListener(view -> {
            startActivity(new Intent(AccountSettingActivity.this, AccountChangePasswordActivity.class));
        });

        LinearLayout llPinAction = findViewById(R.id.llPinAction);

        llPinAction.setOnClickListener(view -> {
            startActivity(new Intent(AccountSettingActivity.this, AccountChangePinActionPasswordActivity.class));
        });

        LinearLayout llPinDelete = findViewById(R.id.llDelete);

        llPinDelete.setOnClickListener(view -> {
            // Deletion goes through the device check rather than opening the next screen directly.
            getDevices();
        });
    }

    private void getDevices() {
        Functions.showLoading(this);
        devicesController.getDevices(idpersona);
    }

    @SuppressLint("InflateParams")
    private void showDevicesExisting() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_devices_existing, null);

        TextView tvClose = dialogView.findViewById(R.id.tvClose);

        tvClose.setOnClickListener(view -> {
            hideDialogModal();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogView);
        dialogModal = builder.show();

        // Read after show(). If the decor view has not been laid out yet, the width is 0 and the
        // margins are 0.
        final double width = getWindow().getDecorView().getWidth();

        final double percentage = 0.87;
        // The cast applies before the division by 2. With a width of 1080, 1080 minus 939.6 gives
        // 140.4, which becomes 140, so 70 px is cut from each side and the background spans about
        // 87% of the width.
        final int margin = (int) (width - (percentage * width)) / 2;

        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));
    }

    private void hideDialogModal() {
        // The null check makes repeated calls harmless, and nulling the field drops the reference
        // to the closed dialog.
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void goAccountDeletePassword() {
        // Unlike the later screens, this one is not finished, so Back from the password step
        // returns here.
        startActivity(new Intent(this, AccountDeleteValidateActivity.class));
    }

    private void setToolbar() {
        View vToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = vToolbar.findViewById(R.id.tbHeader);
        TextView tvTitleActionBar = vToolbar.findViewById(R.id.tvTitle);

        tvTitleActionBar.setText(R.string.account_setting_1);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        if (ab!= null) {
            // The default title is hidden because the custom tvTitle view in the header shows the
            // screen name.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }

    }

}
