/*
 * Final step of account deletion: it checks the security code the user typed, asks the server to
 * delete the account, then signs this device out and hands off to a success screen that leads back
 * to login. Each controller answers through the view callbacks implemented here, so control runs
 * from onDeleteClick to successValidateCode, accountDelete, successAccountDelete, signOff,
 * goSuccess and finally the result launcher. The email and the three ids are cached in init,
 * before signOff wipes the shared preferences, and every sign-off call uses those cached values.
 */
package seldetro.com.ihagroy.activities.menu.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.controllers.account.LoginController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DevicesController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import seldetro.com.ihagroy.views.account.AccountView;
import seldetro.com.ihagroy.views.account.LoginView;
import seldetro.com.ihagroy.views.devices.DevicesView;

import java.util.List;

public class AccountDeleteActivity extends AppCompatActivity implements AccountView, LoginView, DevicesView {

    /**
     * Drives code validation and the delete request; its results arrive in
     * successValidateCode/failedValidateCode and successAccountDelete/failedAccountDelete.
     */
    private AccountController controller;
    /**
     * Used only during sign-off, to clear the push token and close the active session.
     */
    private LoginController loginController;
    /**
     * Used only during sign-off; its device list feeds successGetDevices, which drops the topic
     * subscriptions.
     */
    private DevicesController devicesController;
    private SharedPreferences sharedPreferences;
    private EditText etCode;
    private TextView tvCode;
    private String email;
    /**
     * Cached in init so they remain available after signOff clears the preferences they came from.
     */
    private int idpersona, idusuariosistema, idusuariomovil;

    //Activity Result
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Reacts only to result code 3000, the same number goSuccess sends as the "goView"
                // extra; any other result leaves this screen open.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3000) {
                        validateResultGoSuccess(result);
                    }
                }
            });

    @Override
    public void successValidateCode() {
        // The code was accepted, so the deletion request follows. The loading indicator shown in
        // onDeleteClick stays up until signOff or a failure callback hides it.
        accountDelete();
    }

    @Override
    public void failedValidateCode(String title) {
        // Empties the rejected code so the user must type it again before retrying.
        etCode.setText("");
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), title, this);
    }

    @Override
    public void successAccountDelete() {
        // The server has deleted the account, so local session state is torn down next.
        signOff();
    }

    @Override
    public void failedAccountDelete(String title) {
        // Same recovery as a failed code: the field is cleared, loading is hidden and the server's
        // message is shown.
        etCode.setText("");
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), title, this);
    }

    /**
     * Closing the remote session needs no follow-up, because signOff moves on without waiting for
     * it.
     */
    @Override
    public void successCloseSessionActive() { }

    @Override
    public void failedCloseSessionActive(String title) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successGetDevices(List<ItemTeam> itemTeamList) {
        if (itemTeamList.size() > 0) {
            // Each community id of the person's devices is a messaging topic this install leaves.
            // An empty list leaves every subscription unchanged.
            for (int i = 0; i < itemTeamList.size(); i++) FirebaseMessaging.getInstance().unsubscribeFromTopic(itemTeamList.get(i).getIdcomunidad());
        }
    }

    @Override
    public void failedGetDevices(String title) {
        // A failure here is reported briefly and does not stop the sign-off that is already under
        // way.
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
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
        loginController = new LoginController(this,this);
        devicesController = new DevicesController(this, this);
        // The same "IHAGROY" preferences file that signOff clears as a whole.
        sharedPreferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        email = Functions.getEmail(this);
        idpersona = Functions.getIdpersona(this);
        idusuariosistema = Functions.getIdusuariosistema(this);
        // Defaults to 0 when no mobile-user id was stored, and that 0 is then passed to
        // closeSessionActive.
        idusuariomovil = sharedPreferences.getInt("idusuariomovil", 0);
    }

    public void onDeleteClick(View view) {
        // Only an empty field is rejected here; whether the code is correct is decided by the
        // server in validateCode.
        if (!validateEditText()) return;
        Functions.showLoading(this);
        controller.validateCode(etCode.getText().toString(), email);
    }

    private void accountDelete() {
        // Sends the cached email together with the fixed flag "I".
        controller.accountDelete(email, "I");
    }

    /**
     * The remote calls come first so they run with ids captured in init. The preferences are wiped
     * only afterwards, and the success screen is opened without waiting for those calls to report
     * back.
     */
    private void signOff() {
        // Limpia todo lo guardado localmente
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Limpiar token de la persona
        loginController.updateToken(idpersona, null);
        // Cancelar suscripcion de los topics de las comunidades
        devicesController.getDevices(idpersona);
        // Cerrar la sesion actual
        signOffActive();
        // Cerrar servicio Firebase
        stopService(new Intent(this, SesionFirebaseService.class));
        // Limpiar las variables guardadas de las Shared Preferences
        editor.clear();
        // clear() stages the removal of every key in the file, and apply() commits it in the
        // background.
        editor.apply();
        Functions.hideLoading();
        goSuccess(getResources().getString(R.string.common_25));
    }

    private void signOffActive() {
        // Cerrar sesion activa con datos llamar a funcion
        loginController.closeSessionActive(idusuariosistema, idusuariomovil);
    }

    private boolean validateEditText() {
        boolean result = true;

        // Removes any earlier error first, so a corrected field does not keep showing a stale
        // message.
        Functions.clearErrorEditText(etCode, tvCode, this);

        if (etCode.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etCode, tvCode, getResources().getString(R.string.edit_text_29), this);
            etCode.requestFocus();
            result = false;
        }

        return result;
    }

    private void validateResultGoSuccess(ActivityResult result) {
        // The three flags start login in a new task with the old back stack discarded, so Back
        // cannot return to screens of the deleted account.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void goSuccess(String message) {
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", message);
        // This 3000 is returned as the result code that someActivityResultLauncher waits for.
        intent.putExtra("goView", 3000);
        // The launcher is used instead of startActivity so that the result can send the user to
        // login.
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        View vToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = vToolbar.findViewById(R.id.tbHeader);
        TextView tvTitleActionBar = vToolbar.findViewById(R.id.tvTitle);

        tvTitleActionBar.setText(R.string.account_delete_1);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        if (ab!= null) {
            // The default title is hidden because the custom tvTitle view in the header shows the
            // screen name.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // Replaces the default up arrow with the ic_left drawable.
            ab.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }

    }

    /**
     * The remaining LoginView, AccountView and DevicesView callbacks are required by the
     * interfaces, and this screen does nothing with them.
     */
    @Override
    public void failedEnter(String title) { }

    @Override
    public void successEnter(AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil) { }

    @Override
    public void failedRegisterNewSession(String title) { }

    @Override
    public void successSessionUserActive() { }

    @Override
    public void successValidateEmail(String title, int lastResend) { }

    @Override
    public void failedValidateEmail(String title) { }

    @Override
    public void successRegister() { }

    @Override
    public void failedRegister(String title) { }

    @Override
    public void failedGetIdSubscriber(String title) { }

    @Override
    public void successGetIdSubscriber(int idsubscriptor) { }

    @Override
    public void failedGetAccountState(String title) { }

    @Override
    public void successGetAccountState(int idcuentaestado) { }

    @Override
    public void failedGetAdminDevice(String title) { }

    @Override
    public void successGetAdminDevice(ActionUser actionUser) { }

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
    public void successSendCode(String title) { }

    @Override
    public void failedSendCode(String title) { }

    @Override
    public void successRestorePassword() { }

    @Override
    public void failedRestorePassword(String title) { }

    @Override
    public void successChangePassword(String title) { }

    @Override
    public void failedChangePassword(String title) { }

    @Override
    public void successValidatePassword() { }

    @Override
    public void failedValidatePassword(String title) { }

    @Override
    public void successChangePinAction(String title) { }

    @Override
    public void failedChangePinAction(String title) { }
}
