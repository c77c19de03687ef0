/*
 * Entry screen of the email-code flow, with two modes chosen by the boolean extra "recover". In
 * sign-up mode the email must pass the format check and the terms box must be ticked. The
 * controller then checks the email and, when the state it reports allows, sends a code. In
 * recovery mode the terms row is hidden and the controller validates the email for recovery
 * instead. Either success path ends in goValidateCode, which hands the email and the mode to
 * AccountCodeValidateActivity.
 */
package seldetro.com.ihagroy.activities.login.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

import java.util.regex.Pattern;

/**
 * Only the email-validation and send-code callbacks are handled. The rest answer requests this
 * screen never makes and are left empty.
 */
public class AccountCodeSendActivity extends AppCompatActivity implements AccountView {

    /**
     * Both flags start false. recover is set once in init, and terms flips on each tap of the
     * terms checkbox.
     */
    private boolean recover = false;
    private boolean terms = false;

    private TextView tvEmail;
    private EditText etEmail;
    private LinearLayout llTerms;

    private AccountController controller;

    private final String check = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$";
    /**
     * Compiled once per activity instance, so validateEditText reuses it on every submit.
     */
    private final Pattern regex = Pattern.compile(check);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_code_send);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike the later screens, the toolbar home button closes this one directly with no
        // confirmation, and back keeps its default behaviour.
        if(item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successValidateEmail(String message, int state) {
        // A state of 0 ends the flow and shows the message returned with the check. Any other
        // state chains straight into sendCode with the loading indicator still up, and
        // successSendCode or failedSendCode hides it.
        if(state == 0) {
            Functions.hideLoading();
            Functions.showAlert(getResources().getString(R.string.common_7), message, this);
        }else{
            // Normalised as in onSendCodeClick, trimmed and lower-cased, so the code goes to the
            // address that was checked.
            controller.sendCode(etEmail.getText().toString().trim().toLowerCase());
        }
    }

    @Override
    public void failedValidateEmail(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successValidateEmailRecover() {
        // In recovery mode this screen makes no sendCode call of its own; a successful recovery
        // check moves straight to code entry.
        Functions.hideLoading();
        goValidateCode();
    }

    @Override
    public void failedValidateEmailRecover(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successValidatePassword() { }

    @Override
    public void failedValidatePassword(String s) { }

    @Override
    public void successChangePassword(String message) { }

    @Override
    public void successSendCode(String s) {
        Functions.hideLoading();
        goValidateCode();
    }

    @Override
    public void failedSendCode(String s) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), s, this);
    }

    @Override
    public void successValidateCode() {}

    @Override
    public void failedValidateCode(String s) {}

    @Override
    public void successValidateCodeRecover() {}

    @Override
    public void failedValidateCodeRecover(String s) {}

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

    private void init(){

        setToolbar();

        controller = new AccountController(this, this);
        tvEmail = findViewById(R.id.tvEmail);
        etEmail = findViewById(R.id.etEmail);
        llTerms = findViewById(R.id.llTerms);

        recover = getIntent().getBooleanExtra("recover", false);
        // The terms row is shown only for sign-up, matching validateEditText, which demands the
        // terms only in that mode.
        llTerms.setVisibility(recover ? View.GONE : View.VISIBLE);

        setOnClickListener();
    }

    /**
     * Keeps the terms flag and the checkbox in step, flipping both together. Taps from any view
     * other than cbTerms are ignored.
     */
    public void onTermsClick(View v){
        CheckBox cbTerms = v.findViewById(R.id.cbTerms);
        if(v.getId() == R.id.cbTerms){
            if(terms){
                terms = false;
                cbTerms.setChecked(false);
            }else{
                terms = true;
                cbTerms.setChecked(true);
            }
        }
    }

    private void setOnClickListener() {

        TextView tvTerm = findViewById(R.id.tvTerm);

        // Opens a fixed web page through ACTION_VIEW, leaving it to whichever app handles such
        // links.
        tvTerm.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://app.example/politicas-de-privacidad/");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

    }

    public void onSendCodeClick(View v){
        if(!validateEditText()) return;
        if(recover) {
            Functions.showLoading(this);
            // The literal "8" is passed through unchanged, just as AccountPasswordActivity passes
            // it to restorePassword.
            controller.validateEmailRecover(etEmail.getText().toString().trim().toLowerCase(), "8");
        }else {
            Functions.showLoading(this);
            controller.validateEmailExisting(etEmail.getText().toString().trim().toLowerCase());
        }
    }

    /**
     * Checks run in the order empty, format, then terms, and stop at the first failure. The terms
     * failure shows a toast rather than a field error because it is not tied to the email field,
     * and the check is skipped in recovery mode.
     */
    private boolean validateEditText(){
        Functions.clearErrorEditText(etEmail, tvEmail, this);
        if(etEmail.getText().toString().isEmpty()){
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_2), this);
            etEmail.requestFocus();
            return false;
        }else if (!regex.matcher(etEmail.getText().toString()).matches()){
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_3), this);
            etEmail.requestFocus();
            return false;
        }else if(!recover && !terms){
            Toast.makeText(this, getResources().getString(R.string.account_code_send_7), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void goValidateCode(){
        Intent intent = new Intent(this, AccountCodeValidateActivity.class);
        intent.putExtra("email", etEmail.getText().toString());
        intent.putExtra("recover", recover);
        // FLAG_ACTIVITY_FORWARD_RESULT passes any pending result target on to the next screen.
        // Together with finish(), this lets the code screen take this one's place in the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    private void setToolbar(){
        // Reads the extra directly because init calls setToolbar before the recover field is
        // assigned.
        int title = getIntent().getBooleanExtra("recover", false) ? R.string.account_code_send_8 : R.string.account_code_send_1;
        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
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
