/*
 * Links a device in three steps driven by callbacks. onAddClick validates the form and fetches the
 * account's devices with typeGetTeams 1. successGetDevices then rejects a duplicate MAC or calls
 * deviceAdd. successDeviceAdd listens on the realtime database node of the returned process and
 * arms a 35 second timeout. A final state on that node either fails or refetches the devices with
 * typeGetTeams 2, and validateModel routes the found device. removeRef must end every wait.
 */
package seldetro.com.ihagroy.activities.devices.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.DeviceAddSyncController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DevicesController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.DeviceAddSyncView;
import seldetro.com.ihagroy.views.devices.DevicesView;

/**
 * Links a panel to the account. Opened from the main toolbar and the device list ("macabonado"
 * empty) and by the "add" broadcast after a quick setting ("macabonado", "wi" for a Wi-Fi device,
 * "error" when that setting failed). As in SettingFastSyncWifiActivity: the MAC must not be in
 * the list yet, addTeam returns a process id, the panel answers on procesos/sincrousuario/{id},
 * and the new device then goes on to its mode (wizard without mode), its location (first device)
 * or the success screen.
 */
public class DeviceAddActivity extends AppCompatActivity implements DeviceAddSyncView, DevicesView {

    private DeviceAddSyncController controller;
    private DevicesController devicesController;
    private EditText etMac, etPassword;
    private TextView tvMac, tvPassword;
    private boolean wi, isfirst;
    /**
     * Selects what successGetDevices does: 1 is the check before adding, 2 is the lookup after the
     * panel answered S. It must be set before each getDevices call, because both fetches share
     * that callback.
     */
    private int typeGetTeams = 1;
    /**
     * Set trimmed and upper-cased in onAddClick. It is compared against the device list and names
     * the database node to watch.
     */
    private String mac;
    private DatabaseReference reference;
    private ValueEventListener listener;
    private final Handler handler = new Handler();
    /**
     * Fires 35 seconds after the listener is attached if the node has not reached S or X. It
     * detaches the listener first, so a late answer cannot move the screen on after the error.
     */
    private final Runnable timeout = () -> {
        removeRef();
        failedDeviceAdd(getResources().getString(R.string.common_47));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        setToolbar();
        controller = new DeviceAddSyncController(this, this);
        devicesController = new DevicesController(this, this);
        etMac = findViewById(R.id.etMac);
        tvMac = findViewById(R.id.tvMac);
        etPassword = findViewById(R.id.etPassword);
        tvPassword = findViewById(R.id.tvPassword);
        wi = getIntent().getBooleanExtra("wi", false);
        etMac.setText(getIntent().getStringExtra("macabonado"));
        // Wi-Fi devices are linked with their factory password, as the quick setting does.
        if (wi) {
            findViewById(R.id.llPassword).setVisibility(View.GONE);
        }
        String error = getIntent().getStringExtra("error");
        // An error handed over by the quick setting is shown at once, over the prefilled form.
        if (!TextUtils.isEmpty(error)) {
            Functions.showAlert(getResources().getString(R.string.common_7), error, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the database listener and the pending timeout so neither fires after the screen
        // is gone.
        removeRef();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onAddClick(View v) {
        Functions.clearErrorEditText(etMac, tvMac, this);
        Functions.clearErrorEditText(etPassword, tvPassword, this);
        // Normalised so that " aa:bb " and "AA:BB" count as the same device in the duplicate
        // check.
        mac = etMac.getText().toString().trim().toUpperCase();
        if (mac.isEmpty()) {
            Functions.setErrorEditText(etMac, tvMac, getResources().getString(R.string.common_1), this);
            return;
        }
        // The password is only required while its field is shown, that is, for devices other than
        // Wi-Fi.
        if (!wi && etPassword.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.common_1), this);
            return;
        }
        Functions.showLoading(this);
        typeGetTeams = 1;
        devicesController.getDevices(Functions.getIdpersona(this));
    }

    @Override
    public void successGetDevices(List<ItemTeam> items) {
        ItemTeam found = null;
        for (ItemTeam item : items) {
            // The stored MAC is upper-cased too, so the match ignores case. If several items
            // match, the last one is kept.
            if (item.getMacabonado().toUpperCase().equals(mac)) {
                found = item;
            }
        }
        if (typeGetTeams == 1) {
            // A MAC already in the account stops here, before any add request is sent.
            if (found != null) {
                failedDeviceAdd(getResources().getString(R.string.device_add_8));
                return;
            }
            // The last known latitude and longitude are sent with the request as strings.
            double[] c = Functions.getCoordenate(this);
            // Wi-Fi devices send the fixed factory password and others send the typed one. The
            // user is always "admin".
            controller.deviceAdd(Functions.getIdusuariosistema(this), Functions.getIdpersona(this), mac, String.valueOf(c[0]), String.valueOf(c[1]),
                    "APK", "admin", wi ? "123456" : etPassword.getText().toString(), Functions.getToken(this), 2);
        } else {
            Functions.hideLoading();
            // If the device is missing from the refreshed list, the add still counts as done and
            // goes straight to the success screen.
            if (found == null) {
                goSuccess();
                return;
            }
            validateModel(found);
        }
    }

    @Override
    public void failedGetDevices(String communicationError) {
        failedDeviceAdd(communicationError);
    }

    @Override
    public void successDeviceAdd(String id_device, int actualLimitDevices, boolean isCreateParadoxInmediate) {
        // Kept for validateModel, which sends a first device to the location screen.
        isfirst = isCreateParadoxInmediate;
        // The watched node is the upper-cased process id under this MAC's procesos/sincrousuario
        // branch.
        reference = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp").child(mac)
                .child("procesos").child("sincrousuario").child(id_device.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                // Snapshots with no state are ignored and the wait goes on. This includes the
                // empty node before the panel writes.
                if (proceso == null || proceso.getEstadopeticion() == null) {
                    return;
                }
                // S ends the wait and refetches the devices in lookup mode. X ends it with an
                // error built from the node's cod and message. Any other state keeps waiting until
                // the timeout.
                if (proceso.getEstadopeticion().equals("S")) {
                    removeRef();
                    typeGetTeams = 2;
                    devicesController.getDevices(Functions.getIdpersona(DeviceAddActivity.this));
                } else if (proceso.getEstadopeticion().equals("X")) {
                    removeRef();
                    failedDeviceAdd(Functions.getMessageNodoFirebase(DeviceAddActivity.this, proceso.getCod(), proceso.getMessage()));
                }
            }

            // Cancellation is not reported; only the timeout ends the wait in that case.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        handler.postDelayed(timeout, 35000);
    }

    @Override
    public void failedDeviceAdd(String communicationError) {
        // Every failure ends here: a duplicate, a failed fetch, an X answer or the timeout. It
        // hides the loader that onAddClick showed.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), communicationError, this);
    }

    @Override
    public void successGetAdminDevice(ActionUser actionUser) {

    }

    @Override
    public void failedGetAdminDevice(String message) {

    }

    private void validateModel(ItemTeam item) {
        // Models 22 and 27 with mode -1 go to mode selection, carrying isfirst so that screen can
        // continue the chain. Other models go to the location screen only when this is the first
        // device. Everything else goes to success.
        if ((item.getIdmodelo() == 22 || item.getIdmodelo() == 27) && item.getIdmodo() == -1) {
            Intent intent = new Intent(this, DeviceAddModeActivity.class);
            intent.putExtra("idmodelo", item.getIdmodelo());
            intent.putExtra("macabonado", item.getMacabonado());
            intent.putExtra("isfirst", isfirst);
            intent.putExtra("wi", wi);
            startActivity(intent);
            finish();
        } else if (isfirst && item.getIdmodelo() != 22 && item.getIdmodelo() != 27) {
            Intent intent = new Intent(this, DeviceAddLocationActivity.class);
            intent.putExtra("idmodelo", item.getIdmodelo());
            intent.putExtra("macabonado", item.getMacabonado());
            intent.putExtra("idabonadopersona", item.getIdabonadopersona());
            intent.putExtra("wi", wi);
            startActivity(intent);
            finish();
        } else {
            goSuccess();
        }
    }

    private void goSuccess() {
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.common_24));
        // With 1000, SuccessMessageActivity returns to the main screen and refreshes the device
        // list.
        intent.putExtra("goView", 1000);
        startActivity(intent);
        finish();
    }

    private void removeRef() {
        // Can run more than once. It cancels the timeout and nulls both fields, so a later call
        // only removes callbacks again.
        handler.removeCallbacks(timeout);
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        reference = null;
        listener = null;
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_add_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
