/*
 * Sets a new PIN for the signed-in user. onSaveClick checks that the PIN field is not empty, shows
 * the loading and calls AccountController.changePinAction with the stored user id and the PIN as
 * an int. On success the loading is hidden and SuccessMessageActivity opens at once through the
 * launcher, and a result code of 3000 finishes this screen. On failure the loading is hidden and
 * an alert shows the message. The other AccountView callbacks are empty.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class AccountChangePinActionActivity extends AppCompatActivity implements AccountView {
    private EditText etPin;

    private TextView tvPin;

    private AccountController controller;

    /**
     * Read once in init and sent with each PIN change.
     */
    private int idususariosistema;

    /**
     * Registered as a field so it exists before the activity starts. Only result code 3000 leads
     * to finishing; other results, such as back from the success screen, leave this screen open.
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

        setContentView(R.layout.activity_account_change_pin_action);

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
    public void successChangePinAction(String mensaje) {
        Functions.hideLoading();

        goSuccess(mensaje);
    }

    @Override
    public void failedChangePinAction(String mensaje) {
        Functions.hideLoading();

        // Keeps the screen and the typed PIN in place so the user can try again.
        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }

    private void init() {
        setToolbar();

        controller = new AccountController(this, this);

        etPin = findViewById(R.id.etPin);

        tvPin = findViewById(R.id.tvPin);

        idususariosistema = Functions.getIdusuariosistema(this);
    }

    /**
     * The loading is shown only after the check passes, and one of the two callbacks hides it.
     */
    public void onSaveClick(View view) {
        if (!validateEditText())
            return;

        Functions.showLoading(this);

        // The PIN is sent as an int, so leading zeros are lost: "0042" reaches the controller as
        // 42.
        controller.changePinAction(idususariosistema, Integer.parseInt(etPin.getText().toString()));
    }

    private boolean validateEditText() {
        // Only emptiness is checked here; the form gives no length rule for the PIN.
        Functions.clearErrorEditText(etPin, tvPin, this);

        if (etPin.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPin, tvPin, getResources().getString(R.string.edit_text_28), this);
            etPin.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The result is not read; finishing returns past this screen to the one below it.
     */
    private void validateResultGoSuccess(ActivityResult result) {
        finish();
    }

    private void goSuccess(String mensaje) {
        // Carries the server's message and goView 3000, the code the launcher callback waits for
        // before finishing this screen.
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
        // Uses the same title string as AccountChangePinActionPasswordActivity, so both steps of
        // the PIN change show one heading.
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
     * This screen only calls changePinAction, so this callback and the other AccountView callbacks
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
    public void successChangePassword(String mensaje) {

    }

    @Override
    public void failedChangePassword(String mensaje) {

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
