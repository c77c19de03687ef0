/*
 * Takes the verification code sent to an email and checks it with the controller, in the sign-up
 * or recovery flow chosen by the "recover" extra. For sign-up, a valid code leads through goFinish
 * to AccountFinishActivity, which receives the email. For recovery, it leads through goPassword to
 * AccountPasswordActivity, which receives the email and the entered code. The screen can also ask
 * for the code to be sent again, or open AccountNotCodeActivity. Each request shows the loading
 * indicator, and the matching callback hides it before alerting or moving on.
 */
package seldetro.com.ihagroy.activities.login.register;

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
import seldetro.com.ihagroy.activities.login.recover.AccountPasswordActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

/**
 * Handles only the send-code pair and the two validate-code pairs. The other callbacks are empty,
 * since this screen makes no other requests.
 */
public class AccountCodeValidateActivity extends AppCompatActivity implements AccountView {

    /**
     * Fixed in init from the intent, this flag selects both the validation request and the screen
     * a valid code leads to.
     */
    private boolean recover = false;

    private TextView tvInfo;
    private TextView tvCodeVerification;
    private EditText etCodeVerification;

    /**
     * Email from the previous screen, used for the prompt, resending and validation; null if the
     * extra was absent.
     */
    private String email;

    private AccountController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_code_validate);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the confirmation dialog, and onOptionsItemSelected sends the
        // toolbar home button here as well.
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
    public void successValidateEmailRecover() {}

    @Override
    public void failedValidateEmailRecover(String s) {}

    @Override
    public void successValidatePassword() {}

    @Override
    public void failedValidatePassword(String s) {}

    @Override
    public void successChangePassword(String messagge) {}

    @Override
    public void successSendCode(String s) {
        Functions.hideLoading();
        // A resent code only brings a confirmation alert; the screen stays open so the new code
        // can be entered.
        Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.account_code_validate_8), this);
    }

    @Override
    public void failedSendCode(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successValidateCode() {
        Functions.hideLoading();
        goFinish();
    }

    @Override
    public void failedValidateCode(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successValidateCodeRecover() {
        Functions.hideLoading();
        goPassword();
    }

    @Override
    public void failedValidateCodeRecover(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successRestorePassword() {}

    @Override
    public void failedRestorePassword(String s) {}

    @Override
    public void failedChangePassword(String s) { }

    @Override
    public void successRegister() { }

    @Override
    public void failedRegister(String s) { }

    @Override
    public void successGetAccountState(int state) {}

    @Override
    public void failedGetAccountState(String s) {}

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

    private void init(){

        setToolbar();
        controller = new AccountController(this, this);

        tvInfo = findViewById(R.id.tvInfo);
        tvCodeVerification = findViewById(R.id.tvCodeVerification);
        etCodeVerification = findViewById(R.id.etCodeVerification);
        email = getIntent().getStringExtra("email");
        recover = getIntent().getBooleanExtra("recover", false);

        // Built by concatenation, so the stored email sits between the prompt text and a full
        // stop. If the extra was missing, the word null appears in its place.
        String info = getResources().getString(R.string.account_code_validate_2)+" "+email+".";
        tvInfo.setText(info);
    }

    /**
     * Resends to the stored email with no field check, since it needs no input; successSendCode or
     * failedSendCode hides the loader.
     */
    public void onSendCodeClick(View v){
        Functions.showLoading(this);
        controller.sendCode(email);
    }

    public void onValidateCodeClick(View v){
        if(!validateEditText()) return;
        // recover selects validateCodeRecover, answered by the two CodeRecover callbacks, and
        // otherwise validateCode, answered by successValidateCode or failedValidateCode. Both
        // receive the code exactly as typed.
        if(recover) {
            Functions.showLoading(this);
            controller.validateCodeRecover(etCodeVerification.getText().toString(), email);
        }else {
            Functions.showLoading(this);
            controller.validateCode(etCodeVerification.getText().toString(), email);
        }
    }

    public void onSendNotCodeClick(View v){
        // This screen is not finished, so backing out of AccountNotCodeActivity returns to code
        // entry.
        Intent intent = new Intent(this, AccountNotCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Only checks that something was entered; no length or character check is made here.
     */
    private boolean validateEditText(){
        Functions.clearErrorEditText(etCodeVerification, tvCodeVerification, this);
        if(etCodeVerification.getText().toString().isEmpty()){
            Functions.setErrorEditText(etCodeVerification, tvCodeVerification, getResources().getString(R.string.edit_text_4), this);
            etCodeVerification.requestFocus();
            return false;
        }
        return true;
    }

    private void confirmBack(){
        iOSDialog dialog = new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.common_52))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog1 -> {
                    // Confirming closes the screen without validating anything; the negative
                    // button only dismisses the dialog.
                    dialog1.dismiss();
                    finish();
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog12 -> dialog12.dismiss())
                .build();
        dialog.show();
    }

    private void goPassword(){
        Intent intent = new Intent(this, AccountPasswordActivity.class);
        intent.putExtra("email", email);
        // The code is read from the field again and sent along with the email, because
        // AccountPasswordActivity submits both with the new password.
        intent.putExtra("codeverification", etCodeVerification.getText().toString());
        // As in AccountCodeSendActivity, FORWARD_RESULT passes any result target along, and
        // finish() lets the next screen replace this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    private void goFinish(){
        Intent intent = new Intent(this, AccountFinishActivity.class);
        intent.putExtra("email", email);
        // Only the email is passed for sign-up; the code is not forwarded on this path.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    private void setToolbar(){
        int title = R.string.account_code_validate_1;

        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The header TextView already shows the title, so the action bar's own title is hidden.
        if (actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

}
