/*
 * Handles sign-in with email and password. It implements the LoginView callbacks, which
 * LoginController calls with its results. init fetches the Firebase messaging token asynchronously
 * into token. onLoginClick checks the fields and the terms flag, then enter sends the credentials,
 * the token and the device make and model to the controller. In successEnter, a positive
 * idusuariomovil makes the controller activate the session; otherwise a dialog shows the other
 * device and offers to close its session. Once the session is active, a subscriber-id lookup runs,
 * and either of its outcomes finishes the screen with result code 10. Each failure callback hides
 * the loading indicator and shows an alert.
 */
package seldetro.com.ihagroy.activities.login.existing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.register.AccountCodeSendActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.LoginController;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.views.account.LoginView;

import java.util.regex.Pattern;

public class AccountExistingActivity extends AppCompatActivity implements LoginView {

    private EditText etEmail, etPassword;
    private TextView tvEmail, tvPassword;
    private final String check = "^[a-zA-Z0-9_+&*-]+(?:\\."+ "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$";
    private final Pattern regex = Pattern.compile(check);
    /**
     * The terms flag; onTermsClick keeps the box set from it, so validateEditText refuses until it
     * is checked.
     */
    private boolean cbTerms = false;
    /**
     * Sent back as the result code in goSuccessBack; LoginActivity compares it with its own value
     * 10.
     */
    private int request_account_existing = 10;
    private LoginController controller;
    private AlertDialog dialogModal;
    private SharedPreferences sharedPreferences;
    /**
     * Stays null until the Firebase task succeeds; enter passes whatever value it holds at that
     * moment.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_existing);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successEnter(AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil) {
        // The loading indicator stays visible on both branches. It is hidden later by
        // goSuccessBack, by a failure callback, or after the delay below.
        if(usuario.getIdusuariomovil() > 0) controller.sessionUserActive(usuario, token);
        else {
            // The indicator stays up for 2000 ms, and then the dialog replaces it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Functions.hideLoading();
                    showSessionActiveModal(usuario, usuariomovil);
                }
            }, 2000);
        }
    }

    @Override
    public void failedEnter(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successCloseSessionActive() {
    }

    @Override
    public void successSessionUserActive() {
        getIdSubscriber();
    }

    @Override
    public void failedCloseSessionActive(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void failedRegisterNewSession(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * idSubscriber is not used here; this callback and failedGetIdSubscriber both end in
     * goSuccessBack, so a failed lookup still completes the sign-in.
     */
    @Override
    public void successGetIdSubscriber(int idSubscriber) {
        goSuccessBack();
    }

    @Override
    public void failedGetIdSubscriber(String message) {
        goSuccessBack();
    }

    private void init() {
        setToolbar();

        controller = new LoginController(this, this);
        // getIdSubscriber later reads idusuariosistema from this file and uses 0 when the key is
        // absent.
        sharedPreferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);

        tvEmail = findViewById(R.id.tvEmail);
        etEmail = findViewById(R.id.etEmail);
        tvPassword = findViewById(R.id.tvPassword);
        etPassword = findViewById(R.id.etPassword);

        // The listener runs when the task completes, not during init; on failure, token is left
        // null and only an error is logged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e("TOKEN ERROR", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                token = task.getResult();
                Log.d("TOKEN", "FCM registration token received");
            }
        });

        setOnClickListener();
    }

    /**
     * The box is set from the flag rather than read, so the flag and the box stay in sync after
     * every click.
     */
    public void onTermsClick(View v) {
        CheckBox cbTerms = v.findViewById(R.id.cbTerms);
        if(v.getId() == R.id.cbTerms) {
            this.cbTerms = !this.cbTerms;
            cbTerms.setChecked(this.cbTerms);
        }
    }

    private void setOnClickListener() {
        TextView tvTerm = findViewById(R.id.tvTerm);
        tvTerm.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://company.example/politicas-de-privacidad/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }

    public void onLoginClick(View v) {
        if(!validateEditText()) return;
        enter();
    }

    public void onAccountPasswordClick(View v) {
        Intent intent = new Intent(this, AccountCodeSendActivity.class);
        intent.putExtra("recover", true);
        startActivity(intent);
    }

    private void enter() {
        Functions.showLoading(this);
        controller.enter(etEmail.getText().toString(), etPassword.getText().toString(), 1, token, Build.MANUFACTURER, Build.MODEL, 2);
    }

    private void getIdSubscriber() {
        int id = sharedPreferences.getInt("idusuariosistema", 0);
        controller.getIdSubscriber(id);
    }

    private void showSessionActiveModal(AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil) {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_logout, null);
        TextView tvOs = view.findViewById(R.id.tvOs);
        TextView tvManufacturer = view.findViewById(R.id.tvManufacturer);
        TextView tvModel = view.findViewById(R.id.tvModel);
        tvManufacturer.setText(usuariomovil.getManufacturer());
        tvModel.setText(usuariomovil.getModel());
        // An idsistemaoperativo of 1 shows Android, and any other value shows iOS.
        tvOs.setText(usuariomovil.getIdsistemaoperativo() == 1 ? "Android" : "iOS");
        TextView tvNo = view.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(v -> dialogModal.dismiss());
        TextView tvYes = view.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(v -> {
            dialogModal.dismiss();
            Functions.showLoading(this);
            // The controller reports the outcome through successCloseSessionActive or
            // failedCloseSessionActive.
            controller.closeSessionActive(usuario, usuariomovil, token);
        });
        // show() runs before getWindow() is used below, so the dialog window exists when its
        // background is set.
        dialogModal = new AlertDialog.Builder(this).setView(view).show();

        // The inset is (x - 0.87x)/2 per side. For example, a width of 1080 gives y = 939.6 and i
        // = 70, so the dialog spans about 87% of the screen. If the decor view has not been laid
        // out yet, x is 0 and there is no inset.
        double x = getWindow().getDecorView().getWidth();
        double y = 0.87 *x;
        int i = (int)((x-y)/2);
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), i, 0, i, 0));
    }

    /**
     * Old errors are cleared first, then the checks run in order. The first failure marks its
     * field, moves focus there and returns false, so only one error shows at a time.
     */
    private boolean validateEditText() {
        Functions.clearErrorEditText(etEmail, tvEmail, this);
        Functions.clearErrorEditText(etPassword, tvPassword, this);

        if(etEmail.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_2), this);
            etEmail.requestFocus();
            return false;
        }

        if(!regex.matcher(etEmail.getText().toString()).matches()) {
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_3), this);
            etEmail.requestFocus();
            return false;
        }

        if(etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.edit_text_5), this);
            etPassword.requestFocus();
            return false;
        }

        // The terms check comes last and uses a toast, because there is no field to mark with an
        // error.
        if(!cbTerms) {
            Toast.makeText(this, getResources().getString(R.string.account_code_send_7), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void goSuccessBack() {
        Functions.hideLoading();
        // Returns code 10 with an empty intent; LoginActivity's launcher checks only the code.
        setResult(request_account_existing, new Intent());
        finish();
    }

    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.account_existing_1);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            ab.setHomeAsUpIndicator(DrawableCompat.wrap(upArrow));
        }
    }
}
