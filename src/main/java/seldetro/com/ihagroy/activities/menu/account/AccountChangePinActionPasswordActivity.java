/*
 * Asks for the account password before the PIN can be changed. onValidateClick rejects an empty
 * field, then sends the stored email and the typed password to AccountController.validatePassword.
 * On success it opens AccountChangePinActionActivity and finishes itself; on failure it shows an
 * alert and keeps the form. Only successValidatePassword and failedValidatePassword act; the other
 * AccountView callbacks are empty.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.views.account.AccountView;

public class AccountChangePinActionPasswordActivity extends AppCompatActivity implements AccountView {
    private EditText etPassword;

    private TextView tvPassword;

    private AccountController controller;

    /**
     * Read from Functions once at creation and paired with the typed password in each check.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_change_pin_action_password);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successValidatePassword() {
        Functions.hideLoading();

        // Only a password the controller accepts reaches the PIN screen, which is opened from
        // here.
        goChangeAccountPinAction();
    }

    @Override
    public void failedValidatePassword(String mensaje) {
        Functions.hideLoading();

        // Keeps the typed password and the screen so the user can correct it and try again.
        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }

    /**
     * Inicializa todo.
     */
    private void init() {
        setToolbar();

        controller = new AccountController(this, this);

        etPassword = findViewById(R.id.etPassword);

        tvPassword = findViewById(R.id.tvPassword);

        email = Functions.getEmail(this);
    }

    /**
     * Unlike onSaveClick on the other account screens, no loading is shown before the request.
     */
    public void onValidateClick(View view) {
        if (!validateEditText())
            return;

        controller.validatePassword(email, etPassword.getText().toString());
    }

    private boolean validateEditText() {
        // Clears the previous error, then rejects only an empty field and focuses it.
        Functions.clearErrorEditText(etPassword, tvPassword, this);

        if (etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.edit_text_5), this);
            etPassword.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Finishing right after starting the PIN screen removes this step from the back stack, so back
     * or up from the PIN screen skips the password check.
     */
    private void goChangeAccountPinAction() {
        Intent goChangeAccountPinAction = new Intent(this, AccountChangePinActionActivity.class);
        startActivity(goChangeAccountPinAction);
        finish();
    }

    /**
     * Método para colocar el toolbar.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);

        Toolbar toolbar = header.findViewById(R.id.tbHeader);

        TextView tvTitulo = header.findViewById(R.id.tvTitle);
        // Uses the same title string as the PIN screen opened after it.
        tvTitulo.setText(R.string.account_change_pinaction_password_1);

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
     * This screen only calls validatePassword, so this callback and the other AccountView
     * callbacks below do nothing.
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
    public void successChangePassword(String mensaje) {

    }

    @Override
    public void failedChangePassword(String mensaje) {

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
