/*
 * Sends the chosen usage mode of a device to the service, then routes the user according to the
 * launch extras. onSaveClick reads the radio group into idmodo and the stored position, and posts
 * a Retrofit call. The callback turns every outcome into either successUpdateModeWizard or
 * failedUpdateModeWizard. idmodo is a field because the branch that returns to the device list
 * still needs it after the call has completed.
 */
package seldetro.com.ihagroy.activities.devices.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.DeviceAddModeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chooses what a wizard device ("macabonado") is used for: 0 security, 1 domotics, 2 fence,
 * 3 garage (the tabs of WizardDetailActivity), sent with PUT /ihagroy/wizard/modo. Opened from the
 * device list ("isnew" false) it returns result code 30 with "idmodo"; after adding a device
 * ("isfirst", "wi") it goes on to the location of a first device or to the success screen.
 */
public class DeviceAddModeActivity extends AppCompatActivity implements DeviceAddModeView {

    /**
     * Result code the caller reads together with the "idmodo" extra.
     */
    private int request_definie_mode = 30;
    private RadioGroup rgMode;
    /**
     * Set just before the request and read in successUpdateModeWizard; it keeps the last value
     * sent.
     */
    private int idmodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_mode);
        setToolbar();
        rgMode = findViewById(R.id.rgMode);
        // The returned position is not used here; onSaveClick reads it again at save time.
        Functions.getCoordenate(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void onSaveClick(View v) {
        int checked = rgMode.getCheckedRadioButtonId();
        // Any other checked button, or none (-1), maps to 0; for example rbFence gives 2.
        idmodo = checked == R.id.rbDomotics ? 1 : checked == R.id.rbFence ? 2 : checked == R.id.rbGarage ? 3 : 0;
        // The first two values of this array are sent as strings, in that order, right after
        // "APK".
        double[] c = Functions.getCoordenate(this);
        Functions.showLoading(this);
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).petitionModeWizard(getIntent().getStringExtra("macabonado"),
                Functions.getIdpersona(this), idmodo, "APK", String.valueOf(c[0]), String.valueOf(c[1])).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                // A body that reports success passes its id on. A body with an error code is
                // turned into a message. No body at all, as with an HTTP error, gets a generic
                // message. A network failure goes to onFailure.
                if (response.body() != null && response.body().isSuccess()) successUpdateModeWizard(response.body().getId());
                else if (response.body() != null) failedUpdateModeWizard(Functions.getMessageService(DeviceAddModeActivity.this, response.body().getCod(), response.body().getMessage()));
                else failedUpdateModeWizard(getResources().getString(R.string.common_4));
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                failedUpdateModeWizard(getResources().getString(R.string.common_3));
            }
        });
    }

    @Override
    public void successUpdateModeWizard(String message) {
        Functions.hideLoading();
        // A missing "isnew" counts as a new device and a missing "isfirst" as not first, so only
        // an explicit false returns to the list.
        if (!getIntent().getBooleanExtra("isnew", true)) {
            Intent intent = new Intent();
            intent.putExtra("idmodo", idmodo);
            // The caller gets code 30 only here; leaving by the up arrow gives RESULT_CANCELED.
            setResult(request_definie_mode, intent);
        } else if (getIntent().getBooleanExtra("isfirst", false)) {
            // Only the first device of an account goes on to the location step, and the extras it
            // reads are forwarded.
            Intent intent = new Intent(this, DeviceAddLocationActivity.class);
            intent.putExtra("idmodelo", getIntent().getIntExtra("idmodelo", 0));
            intent.putExtra("macabonado", getIntent().getStringExtra("macabonado"));
            intent.putExtra("wi", getIntent().getBooleanExtra("wi", false));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SuccessMessageActivity.class);
            intent.putExtra("message", getResources().getString(R.string.common_24));
            intent.putExtra("goView", 1000);
            startActivity(intent);
        }
        // Every branch ends here, so this screen never stays underneath the next one.
        finish();
    }

    @Override
    public void failedUpdateModeWizard(String communicationError) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), communicationError, this);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_add_mode_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
