/*
 * Changes the password of the account whose email Functions stores. onSaveClick checks the three
 * fields, shows the loading and calls AccountController.changePassword with the email and the
 * current and new passwords. Only successChangePassword and failedChangePassword act; the other
 * AccountView callbacks are empty. On success a task posted on handler waits, hides the loading
 * and opens SuccessMessageActivity through the launcher. A result code of 3000 from that screen
 * finishes this activity, and pendingSuccess lets onDestroy cancel a task that has not run yet.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

public class AccountChangePasswordActivity extends AppCompatActivity implements AccountView {
    private EditText etPasswordCurrent, etPasswordNew, etPasswordConfirm;
    private TextView tvPasswordCurrent, tvPasswordNew, tvPasswordConfirm;

    private AccountController controller;

    private String email;

    /**
     * Created with the looper of the thread that builds the activity, the main thread, so the
     * delayed task runs on the UI thread and may touch views and start activities.
     */
    private final Handler handler = new Handler();

    /**
     * Non-null only from postDelayed until the task runs or onDestroy cancels it; onDestroy uses
     * this to tell whether a task is still waiting.
     */
    private Runnable pendingSuccess;

    /**
     * Registered as a field initializer, before the activity is started, which
     * registerForActivityResult requires. Only result code 3000 finishes this screen; any other
     * result, such as a cancel from the back button, leaves it open.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3000)
                        validateResultGoSuccess(result);
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_change_password);

        init();
    }

    @Override
    protected void onDestroy() {
        // The cancelled task would have hidden the loading, so it is hidden here instead;
        // otherwise it would stay on screen after this activity is gone.
        if (pendingSuccess != null) {
            handler.removeCallbacks(pendingSuccess);
            pendingSuccess = null;
            Functions.hideLoading();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successChangePassword(String mensaje) {
        // The success screen opens 1500 ms after the reply, and the loading stays shown during
        // that time. Closing the activity during the delay cancels the posted task.
        pendingSuccess = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that an onDestroy after this point does not try to cancel the
                // task or hide the loading a second time.
                pendingSuccess = null;
                Functions.hideLoading();

                goSuccess(mensaje);
            }
        };
        handler.postDelayed(pendingSuccess, 1500);
    }

    @Override
    public void failedChangePassword(String mensaje) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }

    /**
     * Inicializa todo.
     */
    private void init() {
        setToolbar();

        controller = new AccountController(this, this);

        etPasswordCurrent = findViewById(R.id.etPasswordCurrent);
        etPasswordNew = findViewById(R.id.etPasswordNew);
        etPasswordConfirm = findViewById(R.id.etPasswordConfirm);

        tvPasswordCurrent = findViewById(R.id.tvPasswordCurrent);
        tvPasswordNew = findViewById(R.id.tvPasswordNew);
        tvPasswordConfirm = findViewById(R.id.tvPasswordConfirm);

        // Read once at creation; every change request uses this email, not anything typed on this
        // screen.
        email = Functions.getEmail(this);
    }

    /**
     * The loading is shown only after every check passes, and one of the two change password
     * callbacks hides it.
     */
    public void onSaveClick(View view) {
        if (!validateEditText())
            return;

        Functions.showLoading(this);

        controller.changePassword(email, etPasswordCurrent.getText().toString(),
                etPasswordNew.getText().toString());
    }

    /**
     * Clears all three errors first, then checks the fields in order and stops at the first
     * failure: the error goes under that field and it takes focus. For example, an empty current
     * field with a short new one reports only the current field.
     */
    private boolean validateEditText() {
        Functions.clearErrorEditText(etPasswordCurrent, tvPasswordCurrent, this);
        Functions.clearErrorEditText(etPasswordNew, tvPasswordNew, this);
        Functions.clearErrorEditText(etPasswordConfirm, tvPasswordConfirm, this);

        if (etPasswordCurrent.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPasswordCurrent, tvPasswordCurrent,
                    getResources().getString(R.string.account_change_password_6), this);
            etPasswordCurrent.requestFocus();
            return false;
        }

        if (etPasswordNew.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPasswordNew, tvPasswordNew,
                    getResources().getString(R.string.account_change_password_7), this);
            etPasswordNew.requestFocus();
            return false;
        }

        // The length must be 6 to 20 characters inclusive: 5 fails, 6 and 20 pass, 21 fails. This
        // runs after the empty check, so an empty field keeps its own message.
        if (etPasswordNew.getText().toString().length() < 6 ||
        etPasswordNew.getText().toString().length() > 20) {
            Functions.setErrorEditText(etPasswordNew, tvPasswordNew,
                    getResources().getString(R.string.account_change_password_9), this);
            etPasswordNew.requestFocus();
            return false;
        }

        if (etPasswordConfirm.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPasswordConfirm, tvPasswordConfirm,
                    getResources().getString(R.string.account_change_password_8), this);
            etPasswordConfirm.requestFocus();
            return false;
        }

        // Applies the same 6 to 20 range and message to the confirmation. It comes before the
        // equality check, so a 4 character confirmation reports its length, not a mismatch.
        if (etPasswordConfirm.getText().toString().length() < 6 ||
                etPasswordConfirm.getText().toString().length() > 20) {
            Functions.setErrorEditText(etPasswordConfirm, tvPasswordConfirm,
                    getResources().getString(R.string.account_change_password_9), this);
            etPasswordConfirm.requestFocus();
            return false;
        }

        // Compares exactly and with case: "secret1" and "Secret1" fail here with
        // account_change_password_10 under the confirmation.
        if (!etPasswordNew.getText().toString().equals(etPasswordConfirm.getText().toString())) {
            Functions.setErrorEditText(etPasswordConfirm, tvPasswordConfirm,
                    getResources().getString(R.string.account_change_password_10), this);
            etPasswordConfirm.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The result content is not read; reaching here means code 3000 came back, and finishing
     * returns to the screen below.
     */
    private void validateResultGoSuccess(ActivityResult result) {
        finish();
    }

    private void goSuccess(String mensaje) {
        // Carries the server's message and goView 3000; the launcher callback finishes this
        // activity only when the result code is 3000.
        Intent goSuccess = new Intent(this, SuccessMessageActivity.class);
        goSuccess.putExtra("message", mensaje);
        goSuccess.putExtra("goView", 3000);
        someActivityResultLauncher.launch(goSuccess);
    }

    /**
     * Método para colocar el toolbar.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);

        Toolbar toolbar = header.findViewById(R.id.tbHeader);

        TextView tvTitulo = header.findViewById(R.id.tvTitle);
        tvTitulo.setText(R.string.account_change_password_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable dr = DrawableCompat.wrap(upArrow);
            actionBar.setHomeAsUpIndicator(dr);
        }
    }

    /**
     * This screen only calls changePassword, so this callback and the other AccountView callbacks
     * below do nothing.
     */
    @Override
    public void successRegister() {

    }

    @Override
    public void failedRegister(String mensaje) {

    }

    @Override
    public void successValidateEmail(String mensaje, int idusuariosistema) {

    }

    @Override
    public void failedValidateEmail(String mensaje) {

    }

    @Override
    public void successValidateCode() {

    }

    @Override
    public void failedValidateCode(String mensaje) {

    }

    @Override
    public void successSendCode(String mensaje) {

    }

    @Override
    public void failedSendCode(String mensaje) {

    }

    @Override
    public void successRestorePassword() {

    }

    @Override
    public void failedRestorePassword(String mensaje) {

    }

    @Override
    public void successValidateEmailRecover() {

    }

    @Override
    public void failedValidateEmailRecover(String mensaje) {

    }

    @Override
    public void successValidateCodeRecover() {

    }

    @Override
    public void failedValidateCodeRecover(String mensaje) {

    }

    @Override
    public void successChangePinAction(String mensaje) {

    }

    @Override
    public void failedChangePinAction(String mensaje) {

    }

    @Override
    public void successValidatePassword() {

    }

    @Override
    public void failedValidatePassword(String mensaje) {

    }

    @Override
    public void successActivateAccount() {

    }

    @Override
    public void failedActivateAccount(String mensaje) {

    }

    @Override
    public void successGetAccountState(int idestado) {

    }

    @Override
    public void failedGetAccountState(String mensaje) {

    }

    @Override
    public void successAccountDelete() {

    }

    @Override
    public void failedAccountDelete(String mensaje) {

    }
}
