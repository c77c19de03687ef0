/*
 * Removes a device from the account after a two-second pause, using the device record and an
 * optional second user id from the launching intent, and the session user, person and token from
 * the "IHAGROY" preferences. The current GPS position must be non-zero before the controller's
 * deleteTeam call is made. When the controller reports success, the device's messaging topic is
 * dropped and listeners are told to refresh. If a second user id was passed, the admin role is
 * handed over by chaining deleteUserAdmin, deletePermitsUser and createUserAdmin through the view
 * callbacks. The finishing steps report a success flag and an error text back to the caller
 * through goBack.
 */
package seldetro.com.ihagroy.activities.devices.remove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.DeviceRemoveController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.services.GPSTrackerService;
import seldetro.com.ihagroy.views.devices.DeviceRemoveView;

public class DeviceRemoveActivity extends AppCompatActivity implements DeviceRemoveView {

    // WIDGETS
    private TextView tvMac;
    private TextView tvName;
    private TextView tvMsg;

    // VAR
    private int idusuariosistema;
    private int idpersona;
    private int idusuariosistemaOther;
    private String token;
    /**
     * Used as the result code in setResult, so the caller tells this screen's answer apart by 20
     * rather than by RESULT_OK.
     */
    private int request_device_remove = 20;
    /**
     * The intent values are overwritten by getCoordenate during init, so the GPS reading decides
     * what is sent; 0 means no fix.
     */
    private double latitud;
    private double longitud;

    // CLASS
    private SharedPreferences sharedPreferences;
    private DeviceRemoveController deviceRemoveController;

    // TEAM
    private ItemTeam device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_remove);

        init();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back cannot leave the screen while removal is pending; it only
        // shows an alert.
        String title = getResources().getString(R.string.common_43);
        String msg = getResources().getString(R.string.common_42);
        Functions.showAlert(title, msg, this);
    }

    @Override
    public void successDeleteTeam() {
        // The device's idcomunidad is used as the topic name, so no more pushes for this device
        // arrive after it is deleted.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(device.getIdcomunidad()); // desubscribir al topico del socket
        // Enviar mensaje a local broadcast
        Intent intent = new Intent("refresh_domotics");
        intent.putExtra("idabonado", device.getIdabonado());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        validateUserAdmin();
    }

    @Override
    public void failedDeleteTeam(String error) {
        goBack(false, error);
    }

    @Override
    public void successDeleteUserAdmin() {
        // Second step of the handover: it runs only after the admin role of idusuariosistemaOther
        // was removed. The trailing 1 is passed as given.
        deviceRemoveController.deletePermitsUser(device, idusuariosistemaOther, 1);
    }

    @Override
    public void successDeletePermitsUser() {
        // Third step; its success is the only place in the handover chain that closes the screen
        // with success.
        deviceRemoveController.createUserAdmin(device, idusuariosistemaOther, 1);
    }

    @Override
    public void successCreateUserAdmin() {
        goBack(true, "");
    }

    // INIT
    private void init() {
        // INIT CLASS
        deviceRemoveController = new DeviceRemoveController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);

        // INIT WIDGETS
        tvMac  = findViewById(R.id.tvMac);
        tvName = findViewById(R.id.tvName);
        tvMsg  = findViewById(R.id.tvMsg);

        // INIT VAR
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);
        idpersona = sharedPreferences.getInt("idpersona", 0);
        token = sharedPreferences.getString("token", "");
        // The device extra is required: its fields are read below and in remove with no null
        // check.
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        idusuariosistemaOther = getIntent().getIntExtra("idusuariosistemaOther", 0);
        latitud = getIntent().getDoubleExtra("latitud", 0);
        longitud = getIntent().getDoubleExtra("longitud", 0);

        tvMac.setText(device.getMacabonado().toUpperCase());

        // An alias of null or "" falls back to the name Functions derives from idmodelo, so the
        // screen always shows a label.
        String name = device.getAlias() != null && !device.getAlias().isEmpty() ? device.getAlias() : Functions.getDeviceAlias(device.getIdmodelo());
        tvName.setText(name);

        getCoordenate();

        // SE ESPERA UN TIEMPO ANTES DE ELIMINAR
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                remove();
            }
        }.start();
    }

    // REMOVE
    private void remove() {
        // Either coordinate being exactly 0 counts as no position; for example latitude 0 with
        // longitude -77 is rejected.
        if (!validateCoordenate()) {
            goBack(false, getResources().getString(R.string.common_28));
            return;
        }

        // Only estadoequipo 1 counts as online; any other value is sent as offline.
        boolean isOnline = device.getEstadoequipo() == 1;

        // idabonadopersona is a string here and must parse as an int, or Integer.parseInt throws
        // before the request. The coordinates travel as strings.
        deviceRemoveController.deleteTeam(device.getIdabonado(), device.getNusec(), Integer.parseInt(device.getIdabonadopersona()), idusuariosistema, idpersona, token, String.valueOf(latitud), String.valueOf(longitud), "APK", isOnline, 2);
    }

    private void validateUserAdmin () {
        // 0 is the getIntExtra default, so a caller that passes no other user ends the flow right
        // after the device is deleted.
        if (idusuariosistemaOther == 0) {
            goBack(true, "");
        } else {
            deviceRemoveController.deleteUserAdmin(device, idusuariosistemaOther);
        }
    }

    // GO BACK
    private void goBack (boolean success, String error) {
        Intent output = new Intent();
        output.putExtra("success", success);
        output.putExtra("error", error);
        setResult(request_device_remove, output);
        finish();
    }

    // MISC
    private boolean validateCoordenate() {
        return latitud != 0 && longitud != 0;
    }

    private void getCoordenate() {
        GPSTrackerService gpsTrackerService = new GPSTrackerService(this);
        latitud = gpsTrackerService.getLatitude();
        longitud = gpsTrackerService.getLongitude();
    }
}
