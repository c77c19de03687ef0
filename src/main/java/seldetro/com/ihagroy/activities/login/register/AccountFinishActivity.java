/*
 * Drives the last step of account sign-up: the user enters a password, a country (time zone) and a
 * numeric action PIN for the email passed in the starting Intent. On finish, the server's account
 * state for that email decides between activating an existing account and registering a new user.
 * After the success screen returns, the activity logs in with the same credentials, marks the
 * session active and asks for the subscriber id. It then hands a result back to its caller and
 * closes. The controllers report back only through the view callbacks below, so each step starts
 * the next one from inside a success method.
 */
package seldetro.com.ihagroy.activities.login.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.AccountController;
import seldetro.com.ihagroy.controllers.account.LoginController;
import seldetro.com.ihagroy.controllers.common.TimeZoneController;
import seldetro.com.ihagroy.entities.Usuario;
import seldetro.com.ihagroy.entities.ZonaHoraria;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.views.account.AccountView;
import seldetro.com.ihagroy.views.account.LoginView;
import seldetro.com.ihagroy.views.common.SetTimeZoneActivity;
import seldetro.com.ihagroy.views.common.TimeZoneView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountFinishActivity extends AppCompatActivity implements AccountView, TimeZoneView, LoginView {

    /**
     * Compared against the result code from the time zone picker, not used as a request code,
     * because the single launcher below handles every child activity.
     */
    private int request_selected_country = 20;
    /**
     * Result code returned to the calling activity by goLogin once the login chain ends.
     */
    private int request_account_existing = 10;

    private TextView tvPassword;
    private EditText etPassword;
    private EditText etCountry;
    private TextView tvCountry;
    private TextView tvPinAction;
    private EditText etPinAction;

    private String email;
    /**
     * Stays 0 until validateResultTimeZone stores the id of the picked zone; both user payloads
     * send it as is.
     */
    private int idzonahoraria;

    private LoginController loginController;
    private List<ZonaHoraria> timezones;
    private TimeZoneController timeZoneController;

    private AccountController controller;
    /**
     * Filled asynchronously by the Firebase callback in init, and left unchanged if the fetch
     * fails; enter and sessionUserActive read whatever value it holds at that moment.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_finish);

        init();
    }

    @Override
    public void onBackPressed() { confirmBack(); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same confirmation dialog as the system back
        // button; super is still called afterwards.
        if (item.getItemId() == android.R.id.home)  {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successSendCode(String Response) {

    }

    @Override
    public void failedSendCode(String Error) {

    }

    @Override
    public void successValidateEmail(String email, int entity) {

    }

    @Override
    public void failedValidateEmail(String Error) {

    }

    @Override
    public void successValidateCode() {

    }

    @Override
    public void failedValidateCode(String Error) {

    }

    @Override
    public void successGetTimeZones(List<ZonaHoraria> response) {
        // Fills the list that goTimeZones later hands to the picker; getTimeZone is called only
        // from init, so the list is loaded once per activity.
        timezones.addAll(response);
        Functions.hideLoading();
    }

    @Override
    public void failedGetTimeZones(String Error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), Error, this);
    }

    @Override
    public void successGetAccountState(int state) {
        // Loading stays visible on the 0 and fallback branches because the activate or register
        // callback hides it; only state 1 ends the flow here with an alert.
        if(state == 0){
            activatedAccount();
        }else if(state == 1){
            Functions.hideLoading();
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.account_password_finish_9), this);
        }else{
            // Any state other than 0 or 1, such as 2 or -1, is treated as having no account and
            // registers a new user.
            regiterUser();
        }
    }

    @Override
    public void failedGetAccountState(String Error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), Error, this);
    }

    @Override
    public void successActivateAccount() {
        Functions.hideLoading();
        goSuccess(getResources().getString(R.string.common_5));
    }

    @Override
    public void failedActivateAccount(String Error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), Error,this);
    }

    @Override
    public void successRegister() {
        Functions.hideLoading();
        goSuccess(getResources().getString(R.string.common_5));
    }

    @Override
    public void failedRegister(String Error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), Error,this);
    }

    @Override
    public void successEnter(AuthenticateResponse.Usuario responseUsuario, AuthenticateResponse.Usuariomovil responseUsuarioMovil) {
        // A positive mobile user id continues the chain: sessionUserActive leads to
        // successSessionUserActive, then to getIdSubscriber. Otherwise the activity just closes
        // without setting a result.
        if(responseUsuario.getIdusuariomovil() > 0){
            loginController.sessionUserActive(responseUsuario, this.token);
        }else{
            Functions.hideLoading();
            finish();
        }
    }

    @Override
    public void failedEnter(String Error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7),Error, this);
    }

    @Override
    public void failedRegisterNewSession(String Error) {

    }

    @Override
    public void successSessionUserActive() {
        getIdSubscriber();
    }

    @Override
    public void successGetIdSubscriber(int IdSubscriber) {
        // The subscriber lookup does not change the outcome; success and failure both return to
        // the caller through goLogin.
        goLogin();
    }

    @Override
    public void failedGetIdSubscriber(String Error) {
        goLogin();
    }

    @Override
    public void successChangePassword(String Response) {

    }

    @Override
    public void failedChangePassword(String Error) {

    }

    @Override
    public void successValidateCodeRecover() {

    }

    @Override
    public void failedValidateCodeRecover(String Error) {

    }

    @Override
    public void successRestorePassword() {

    }

    @Override
    public void failedRestorePassword(String Error) {

    }

    @Override
    public void successValidatePassword() {

    }

    @Override
    public void failedValidatePassword(String Error) {

    }

    @Override
    public void successValidateEmailRecover() {

    }

    @Override
    public void failedValidateEmailRecover(String Error) {

    }

    @Override
    public void successChangePinAction(String Response) {

    }

    @Override
    public void failedChangePinAction(String Error) {

    }

    @Override
    public void successCloseSessionActive() {

    }

    @Override
    public void failedCloseSessionActive(String Error) {

    }

    @Override
    public void successAccountDelete() {

    }

    @Override
    public void failedAccountDelete(String Error) {

    }

    private void init(){
        setToolbar();
        this.controller = new AccountController(this, this);
        this.timeZoneController = new TimeZoneController(this, this);
        this.loginController = new LoginController(this, this);

        // Created before the views are looked up and before getTimeZone runs, so
        // successGetTimeZones always has a list to append to.
        this.timezones = new ArrayList<>();

        this.tvPassword = findViewById(R.id.tvPassword);
        this.etPassword = findViewById(R.id.etPassword);
        this.etCountry = findViewById(R.id.etCountry);
        this.tvCountry = findViewById(R.id.tvCountry);
        this.tvPinAction = findViewById(R.id.tvPinAction);
        this.etPinAction = findViewById(R.id.etPinAction);

        // Supplied by the previous sign-up screen; used both for the state check and as the login
        // name in enter.
        this.email = getIntent().getStringExtra("email");

        // The token is requested in the background while the user fills the form, so the login
        // that follows a successful registration can usually send it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("TOKEN ERROR", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d("TOKEN", "FCM registration token received");
                        AccountFinishActivity.this.token = token;
                    }
                });

        // Shows the loading overlay; successGetTimeZones or failedGetTimeZones hides it again.
        getTimeZone();
    }

    public void onCountryClick(View view){
        goTimeZones();
    }

    public void onFinishClick(View view){
        if(!validateEditText()) return;
        Functions.showLoading(this);
        // The loading overlay shown here stays up through the state check and the activate or
        // register call, and is hidden by whichever callback ends the request.
        controller.getAccountState(this.email);
    }

    private void getTimeZone(){
        Functions.showLoading(this);
        timeZoneController.getTimeZone();
    }

    //Procesa registro de cuenta
    private void activatedAccount(){
        // Builds the activation payload: unknown profile fields are sent as empty strings, and
        // only email, password, time zone and PIN come from this screen.
        Usuario usuario = new Usuario();
        usuario.setNombre("");
        usuario.setApepaterno("");
        usuario.setApematerno("");
        usuario.setEmail(this.email);
        usuario.setClave(etPassword.getText().toString().trim());
        usuario.setNrodocumento("");
        usuario.setNrotelefono("");
        usuario.setNromovil("");
        usuario.setLatitud("");
        usuario.setLongitud("");
        usuario.setDireccion("");
        usuario.setReferencia("");
        usuario.setIdorigen(8);
        usuario.setIdubigeo(0);
        usuario.setIdzonahoraria(this.idzonahoraria);
        // validateEditText has already checked that the PIN field is not empty before this runs.
        usuario.setPinsecurity(Integer.parseInt(etPinAction.getText().toString().trim()));
        usuario.setIdapp(2);

        controller.activateAccount(usuario);
    }

    //Procesa registro de usuario
    private void regiterUser(){
        // Same payload as activatedAccount, except that it also sets an empty token; it is sent to
        // registerUser instead of activateAccount.
        Usuario usuario = new Usuario();
        usuario.setNombre("");
        usuario.setApepaterno("");
        usuario.setApematerno("");
        usuario.setNrodocumento("");
        usuario.setClave(etPassword.getText().toString().trim());
        usuario.setEmail(this.email);
        usuario.setNromovil("");
        usuario.setNrotelefono("");
        usuario.setDireccion("");
        usuario.setReferencia("");
        usuario.setLatitud("");
        usuario.setLongitud("");
        usuario.setIdorigen(8);
        usuario.setToken("");
        usuario.setIdubigeo(0);
        usuario.setIdzonahoraria(this.idzonahoraria);
        usuario.setPinsecurity(Integer.parseInt(etPinAction.getText().toString().trim()));
        usuario.setIdapp(2);

        controller.registerUser(usuario);
    }

    private boolean validateEditText(){
        // Errors from an earlier attempt are cleared first, so only the first failing field below
        // is marked.
        Functions.clearErrorEditText(this.etPassword, this.tvPassword, this);
        Functions.clearErrorEditText(this.etCountry, this.tvCountry, this);
        Functions.clearErrorEditText(this.etPinAction, this.tvPinAction, this);

        // An empty password gets its own message even though the pattern check below would also
        // reject it. The checks run in field order and stop at the first failure.
        if (etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(this.etPassword, this.tvPassword, getResources().getString(R.string.edit_text_5), this);
            etPassword.requestFocus();
            return false;
        }

        // 6 to 20 characters, no whitespace
        if (!etPassword.getText().toString().matches("^(?=\\S+$).{6,20}$")) {
            // Reached when the lookahead finds whitespace or the length falls outside 6 to 20. For
            // example "abc123" passes, "abc12" fails on length and "abc 1234" fails on the space.
            // Because whitespace is rejected, the trim used when building the payloads never
            // changes the password.
            Functions.setErrorEditText(this.etPassword, this.tvPassword, getResources().getString(R.string.account_password_finish_8), this);
            etPassword.requestFocus();
            return false;
        }

        if (etCountry.getText().toString().isEmpty()) {
            Functions.setErrorEditText(this.etCountry, this.tvCountry, getResources().getString(R.string.edit_text_24), this);
            etCountry.requestFocus();
            return false;
        }

        if (etPinAction.getText().toString().isEmpty()) {
            Functions.setErrorEditText(this.etPinAction, this.tvPinAction, getResources().getString(R.string.edit_text_12), this);
            etPinAction.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Registered as a field initializer so that registration happens during construction, before
     * the activity starts. The same launcher serves both the time zone picker and the success
     * screen, and each case is told apart by its result code.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_selected_country) {
                        validateResultTimeZone(result);
                    }else if(result.getResultCode() == 3000){
                        enter();
                    }
                }
            });

    /**
     * A result with no data Intent is ignored. An error flag shows the supplied message and keeps
     * the previous selection.
     */
    private void validateResultTimeZone(ActivityResult result){
        if (result.getData() != null) {
            if(result.getData().getBooleanExtra("error", false)){
                Functions.showAlert(getResources().getString(R.string.common_7), result.getData().getStringExtra("msg"), this);
            }else{
                // The picker is expected to return a ZonaHoraria under "timezone"; its id feeds
                // the payload, and its country name fills the field that validateEditText checks.
                ZonaHoraria timezone = (ZonaHoraria) result.getData().getSerializableExtra("timezone");
                Functions.clearErrorEditText(this.etCountry, this.tvCountry, this);
                this.idzonahoraria = timezone.getC_idzonahoraria();
                this.etCountry.setText(timezone.getC_pais());
            }
        }
    }

    private void enter(){
        Functions.showLoading(this);
        // Uses the untrimmed password text. This matches the registered value because the
        // validation pattern forbids whitespace. Device maker and model come from
        // android.os.Build.
        loginController.enter(this.email, etPassword.getText().toString(), 1, this.token,
                android.os.Build.MANUFACTURER, android.os.Build.MODEL, 2);
    }

    private void getIdSubscriber(){
        loginController.getIdSubscriber(Functions.getIdusuariosistema(this));
    }

    /**
     * Leaving only finishes the activity without setting a result; the negative button just closes
     * the dialog.
     */
    private void confirmBack(){
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.common_52))
                .setPositiveListener(getResources().getString(R.string.common_38), (dialog) -> {
                    dialog.dismiss();
                    finish();
                })
                .setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), (dialog) -> {
                    dialog.dismiss();
                })
                .build().show();
    }

    private void goTimeZones(){
        Intent i = new Intent(getApplicationContext(), SetTimeZoneActivity.class);
        // ArrayList is Serializable, so the cast holds; if loading the time zones failed, the
        // picker receives an empty list.
        i.putExtra("timezones",  (Serializable)timezones);
        someActivityResultLauncher.launch(i);
    }

    private void goSuccess(String msg){
        Intent i = new Intent(getApplicationContext(), SuccessMessageActivity.class);
        i.putExtra("message", msg);
        i.putExtra("goView", 3000);
        someActivityResultLauncher.launch(i);
    }

    private void goLogin(){
        Intent i = new Intent();
        // An empty Intent is sent, so the caller learns only from the result code that the account
        // now exists.
        setResult(request_account_existing, i);
        finish();
    }

    private void setToolbar(){
        View currentToolbar = findViewById(R.id.flHeader);
        Toolbar mToolbar = currentToolbar.findViewById(R.id.tbHeader);
        TextView mTitleTextView  = currentToolbar.findViewById(R.id.tvTitle);
        mTitleTextView.setText(R.string.account_password_finish_1);

        // The title is hidden on the action bar because the custom tvTitle inside the header
        // layout shows it instead.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            // The drawable is wrapped so that tinting through DrawableCompat can apply to the up
            // arrow on all API levels.
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(upArrow));
        }
    }
}
