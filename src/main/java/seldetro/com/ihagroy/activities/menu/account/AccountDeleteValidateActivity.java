/*
 * Password gate in front of account deletion: the typed password is checked against the stored
 * email, then a security code is sent and the user moves to the code-entry screen. The two
 * requests are chained through AccountView callbacks: onValidateClick, then
 * successValidatePassword, then sendCodeSecurity, then successSendCode, then goAccountDelete. One
 * loading indicator stays up across both requests and is hidden only when the chain ends, on
 * success or on either failure.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

public class AccountDeleteValidateActivity extends AppCompatActivity implements AccountView {

    private AccountController controller;
    private EditText etPassword;
    private TextView tvPassword;
    private String email;

    @Override
    public void successValidateCode() { }

    @Override
    public void failedValidateCode(String title) { }

    @Override
    public void successAccountDelete() { }

    @Override
    public void failedAccountDelete(String title) { }

    /**
     * The title argument is not used. Once the code has been sent, the user goes straight to the
     * code-entry screen.
     */
    @Override
    public void successSendCode(String title) {
        Functions.hideLoading();
        goAccountDelete();
    }

    @Override
    public void failedSendCode(String title) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), title, this);
    }

    @Override
    public void successValidatePassword() {
        // Loading is left showing, because the code request starts at once.
        sendCodeSecurity();
    }

    @Override
    public void failedValidatePassword(String title) {
        // A wrong password ends the chain here, so no code is sent.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), title, this);
    }

    @Override
    public void successValidateEmail(String title, int resend) { }

    @Override
    public void failedValidateEmail(String title) { }

    @Override
    public void successRegister() { }

    @Override
    public void failedRegister(String title) { }

    @Override
    public void failedValidateEmailRecover(String title) { }

    @Override
    public void successValidateEmailRecover() { }

    @Override
    public void failedValidateCodeRecover(String title) { }

    @Override
    public void successValidateCodeRecover() { }

    @Override
    public void failedActivateAccount(String title) { }

    @Override
    public void successActivateAccount() { }

    @Override
    public void successRestorePassword() { }

    @Override
    public void failedRestorePassword(String title) { }

    @Override
    public void successChangePassword(String title) { }

    @Override
    public void failedChangePassword(String title) { }

    @Override
    public void successChangePinAction(String title) { }

    @Override
    public void failedChangePinAction(String title) { }

    @Override
    public void successGetAccountState(int idcuentaestado) { }

    @Override
    public void failedGetAccountState(String title) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete_validate);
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
        controller = new AccountController(this, this);
        etPassword = findViewById(R.id.etPassword);
        tvPassword = findViewById(R.id.tvPassword);
        email = Functions.getEmail(this);
    }

    public void onValidateClick(View view) {
        if (!validateEditText()) return;
        Functions.showLoading(this);
        // Both requests use the email cached in init. The password is passed as typed, with no
        // trimming.
        controller.validatePassword(email, etPassword.getText().toString());
    }

    private void sendCodeSecurity() {
        controller.sendCode(email);
    }

    /**
     * Checks only that the password field is not empty. An earlier error is cleared first, so a
     * fixed field does not keep a stale message.
     */
    private boolean validateEditText() {
        boolean result = true;

        Functions.clearErrorEditText(etPassword, tvPassword, this);

        if (etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.edit_text_5), this);
            etPassword.requestFocus();
            result = false;
        }

        return result;
    }

    private void goAccountDelete() {
        // finish() removes this password screen from the back stack, so Back from code entry does
        // not land here.
        startActivity(new Intent(this, AccountDeleteActivity.class));
        finish();
    }

    private void setToolbar() {
        View vToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = vToolbar.findViewById(R.id.tbHeader);
        TextView tvTitleActionBar = vToolbar.findViewById(R.id.tvTitle);

        tvTitleActionBar.setText(R.string.account_delete_password_1);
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
