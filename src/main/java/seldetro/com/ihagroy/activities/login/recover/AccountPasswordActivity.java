/*
 * Collects a new password for account recovery and submits it with the email and verification code
 * handed over by the previous screen. onCreate lays out the screen, and init sets up the toolbar,
 * builds the AccountController and reads the two intent extras. onFinishClick validates the field,
 * shows a loading indicator and asks the controller to restore the password. The result comes back
 * through successRestorePassword, which moves to the shared success screen, or through
 * failedRestorePassword, which shows the error. Both hide the loading indicator first, and leaving
 * by back or toolbar home asks for confirmation.
 */
package seldetro.com.ihagroy.activities.login.recover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

/**
 * Implements the whole AccountView callback set, but only the restore-password pair does anything.
 * Every other callback answers a request this screen never sends and is left empty.
 */
public class AccountPasswordActivity extends AppCompatActivity implements AccountView {

    private TextView tvPassword;
    private EditText etPassword;

    /**
     * Email and verification code taken from the intent and sent unchanged with the new password;
     * each is null if the starting intent omitted it.
     */
    private String email;
    private String codeverification;

    private AccountController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_password);
        init();
    }

    /**
     * Replaces the default back behaviour with confirmBack. onOptionsItemSelected routes the
     * toolbar home button here too, so both exits ask before closing.
     */
    @Override
    public void onBackPressed() {
        confirmBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successValidateEmail(String message, int state) { }

    @Override
    public void failedValidateEmail(String s) { }

    @Override
    public void successValidateEmailRecover() {
    }

    @Override
    public void failedValidateEmailRecover(String s) {
    }

    @Override
    public void successValidatePassword() { }

    @Override
    public void failedValidatePassword(String s) { }

    @Override
    public void successChangePassword(String messagge) { }

    @Override
    public void successSendCode(String s) {}

    @Override
    public void failedSendCode(String s) {}

    @Override
    public void successValidateCode() {}

    @Override
    public void failedValidateCode(String s) {}

    @Override
    public void successValidateCodeRecover() {}

    @Override
    public void failedValidateCodeRecover(String s) {}

    @Override
    public void successRestorePassword() {
        // Hidden before leaving so the indicator shown in onFinishClick does not outlive this
        // screen.
        Functions.hideLoading();
        goSuccess(getResources().getString(R.string.common_35));
    }

    @Override
    public void failedRestorePassword(String s) {
        Functions.hideLoading();
        // The controller's message is shown as is and the screen stays open, so the password can
        // be corrected and sent again.
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void failedChangePassword(String s) {
    }

    @Override
    public void successRegister() { }

    @Override
    public void failedRegister(String s) { }

    @Override
    public void successGetAccountState(int state) { }

    @Override
    public void failedGetAccountState(String s) { }

    @Override
    public void successActivateAccount() { }

    @Override
    public void failedActivateAccount(String s) { }

    @Override
    public void successChangePinAction(String s) { }

    @Override
    public void failedChangePinAction(String s) { }

    @Override
    public void successAccountDelete() { }

    @Override
    public void failedAccountDelete(String s) { }

    /**
     * Must run after setContentView, because every lookup here, including those in setToolbar,
     * searches the inflated layout.
     */
    private void init(){
        setToolbar();
        controller = new AccountController(this, this);
        tvPassword = findViewById(R.id.tvPassword);
        etPassword = findViewById(R.id.etPassword);

        email = getIntent().getStringExtra("email");
        codeverification = getIntent().getStringExtra("codeverification");
    }

    /**
     * Public with a single View parameter, the form Android's XML onClick binding requires. When
     * validation fails, nothing is sent and no loading indicator appears.
     */
    public void onFinishClick(View v){
        if (!validateEditText()) return;
        Functions.showLoading(this);
        // The literal "8" is passed through unchanged; AccountCodeSendActivity passes the same
        // literal to validateEmailRecover.
        controller.restorePassword(email, codeverification, etPassword.getText().toString(), "8");
    }

    /**
     * Clears any earlier error first so a corrected field loses its old message. It checks for
     * empty before format so each case gets its own message, and on failure it focuses the field
     * and returns false.
     */
    private boolean validateEditText(){
        Functions.clearErrorEditText(etPassword, tvPassword, this);
        if(etPassword.getText().toString().isEmpty()){
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.edit_text_5), this);
            etPassword.requestFocus();
            return false;
        // 6 to 20 characters without whitespace
        }else if (!etPassword.getText().toString().matches("^(?=\\S+$).{6,20}$")){
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.account_password_recover_5), this);
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void confirmBack(){
        iOSDialog dialog = new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.common_52))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog1 -> {
                    dialog1.dismiss();
                    finish();
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog12 -> dialog12.dismiss())
                .build();
        dialog.show();
    }

    private void goSuccess(String message){
        Intent intent = new Intent(getApplicationContext(), SuccessMessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("goView", 2000);
        startActivity(intent);
        // Finishing here means that returning from the success screen does not land back on the
        // password form.
        finish();
    }

    private void setToolbar(){
        int title = R.string.account_password_recover_1;

        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // The title is drawn in the header's own TextView, so the action bar's built-in title
            // is turned off to avoid showing it twice.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            // DrawableCompat.wrap makes the arrow icon usable with DrawableCompat tint calls
            // across API levels.
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

}
