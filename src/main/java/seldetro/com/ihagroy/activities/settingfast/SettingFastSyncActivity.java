/*
 * Runs a device through a chain of TCP commands and then waits for the cloud to report it as
 * synced. init reads the connection type and the serialized ItemLocalTeam from the intent extras,
 * and sync sends REPORT_IP for a direct link or REPORT_GSM otherwise. Each successful reply,
 * handled by one shared HelperSocketTCP listener, starts the next command: REPORT_GSM leads to
 * CONFIG_APN, and REPORT_IP or CONFIG_APN lead to RESTART. After RESTART succeeds, a Firebase
 * listener watches the device's state node, keyed by its upper-cased MAC. A state of "1"
 * broadcasts the device and returns to MainActivity, while failures and timeouts finish with
 * result code 3000 and an "error" extra.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.HelperSocketTCP;
import seldetro.com.ihagroy.entities.ItemLocalTeam;

/**
 * <p> Description : Clase que permite realizar el proceso de sincronizacion de un equipo </p>
 */
public class SettingFastSyncActivity extends AppCompatActivity {

    // references
    private TextView tvMac;
    private TextView tvMsgSync;
    private TextView tvMsgDelay;
    // variables
    private int typeConexion;
    /**
     * Set together in listenerDeviceState and detached on success, on timeout and in onDestroy.
     */
    private ValueEventListener listener;
    private DatabaseReference reference;

    /**
     * Set only when the cloud state becomes "1"; timers posted by delay check it, so a timer that
     * fires after success does nothing.
     */
    private boolean isConnected = false;

    /**
     * Supplies the IP address, panel password, MAC and APN parameters used by every step of the
     * sequence.
     */
    private ItemLocalTeam teamToConnect;

    /**
     * <p> Description : Metodo principal de la clase </p>
     *
     * @param savedInstanceState : {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_sync);
        init();
    }

    /**
     * <p> Description : Metodo sobreescrito usado para el evento onDestroy </p>
     */
    @Override
    protected void onDestroy() {
        // Both stay null if the activity closes before RESTART succeeds, because the Firebase
        // listener is attached only then.
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        super.onDestroy();
    }

    /**
     * <p> Description : Metodo sobreescrito usado para el evento onBackPressed </p>
     */
    @Override
    public void onBackPressed() {
        // Shows an alert and does not call super, so the back button cannot leave the screen while
        // the sync runs.
        Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_42), SettingFastSyncActivity.this);
    }

    /**
     * <p> Description : Metodo mediante el cual se inicializan los componentes </p>
     */
    public void init() {
        tvMac = findViewById(R.id.tvMac);
        tvMsgSync = findViewById(R.id.tvMsgSync);
        tvMsgDelay = findViewById(R.id.tvMsgDelay);
        // Defaults to 0, which takes the wifi branch in sync; only 1 selects the direct
        // connection.
        typeConexion = getIntent().getExtras().getInt("typeConexion", 0);
        teamToConnect = (ItemLocalTeam) getIntent().getExtras().getSerializable("teamToConnect");
        sync();
    }

    /**
     * <p> Description : Metodo que envia al equipo la secuencia de comandos de sincronizacion </p>
     */
    private void sync() {
        // Without a device there is nothing to sync, so the screen closes without setting a
        // result.
        if (teamToConnect == null) {
            finish();
            return;
        }
        tvMac.setText(teamToConnect.getMacAbonado());
        final HelperSocketTCP helperSocketTCP = new HelperSocketTCP();
        if (typeConexion == 1) { // directa
            tvMsgDelay.setText(getResources().getString(R.string.connection_cloud_4));
            helperSocketTCP.start(HelperSocketTCP.REPORT_IP, teamToConnect.getIpAddress(), Constants.PORT_PANEL, teamToConnect.getPassword());
        } else { // wifi
            tvMsgDelay.setText(getResources().getString(R.string.connection_cloud_2));
            helperSocketTCP.start(HelperSocketTCP.REPORT_GSM, teamToConnect.getIpAddress(), Constants.PORT_PANEL, teamToConnect.getPassword());
        }
        // One callback serves every reply and dispatches on result.getCommand(); the same helper
        // is started again for the next step.
        helperSocketTCP.setOnCompleteListener((result, error, wizard) -> {
            if (error != null) {
                Log.i("HELPER-SOCKET-TCP", error);
                showError(getResources().getString(R.string.common_15));
            } else {
                // A reply without success ends the flow with the generic connection error,
                // whatever command it belongs to.
                if (result.isSuccess()) {
                    switch (result.getCommand()) {
                        case HelperSocketTCP.REPORT_IP:
                        // A successful CONFIG_APN reply is treated the same way as REPORT_IP: both
                        // move on to RESTART.
                        case HelperSocketTCP.CONFIG_APN: // modo sinc
                            if (result.getErrorMessage() == null) {
                                Log.i("HELPER-SOCKET-TCP", "-> " + result.getMessage());
                                tvMsgSync.setText(getResources().getString(R.string.connection_cloud_3) + "...");
                                helperSocketTCP.start(HelperSocketTCP.RESTART, teamToConnect.getIpAddress(), Constants.PORT_PANEL, teamToConnect.getPassword());
                            } else {
                                showError(result.getErrorMessage());
                            }
                            break;
                        case HelperSocketTCP.REPORT_GSM:
                            if (result.getErrorMessage() == null) {
                                Log.i("HELPER-SOCKET-TCP", "-> " + result.getMessage());
                                // The APN values must be set on the helper before CONFIG_APN is
                                // started, because that command carries them.
                                helperSocketTCP.setParametersAPN(teamToConnect.getApn(), teamToConnect.getUserApn(), teamToConnect.getPasswordApn());
                                helperSocketTCP.start(HelperSocketTCP.CONFIG_APN, teamToConnect.getIpAddress(), Constants.PORT_PANEL, teamToConnect.getPassword());
                            } else {
                                showError(result.getErrorMessage());
                            }
                            break;
                        case HelperSocketTCP.RESTART:
                            if (result.getErrorMessage() == null) {
                                Log.i("HELPER-SOCKET-TCP", "-> " + result.getMessage());
                                // Only a successful RESTART starts listening for the cloud state.
                                listenerDeviceState();
                            } else {
                                showError(result.getErrorMessage());
                            }
                            break;
                    }
                } else {
                    showError(getResources().getString(R.string.common_15));
                }
            }
        });
    }

    /**
     * <p> Description : Metodo privado que permite escuchar el estado del equipo al proceso de sincronizacion </p>
     */
    private void listenerDeviceState() {
        reference = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(teamToConnect.getMacAbonado().toUpperCase()).child("estado");
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // estado del equipo en la nube
                String response = dataSnapshot.getValue(String.class);
                // No state yet: a 15 second timer is posted. Timers are never cancelled, so each
                // onDataChange call adds one. For example, a "0" on wifi posts 40000 ms, and a
                // later null posts 15000 ms; whichever fires first while isConnected is false ends
                // the sync with common_4.
                if (response == null) {
                    delay(15000);
                } else if (response.equals("1")) { // sync
                    isConnected = true;
                    // The listener is removed before navigating so later changes to the node do
                    // not run this callback again.
                    reference.removeEventListener(listener);
                    goDeviceAdd(teamToConnect.getMacAbonado());
                } else if (response.equals("0")) { // sync or reset
                    // A direct connection waits 15 seconds for state "1"; any other type waits 40
                    // seconds. Values other than null, "0" and "1" are ignored.
                    if (typeConexion == 1) {
                        delay(15000);
                    } else {
                        delay(40000);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read shows a toast and also finishes the screen with the same
                // message as its error result.
                Toast.makeText(SettingFastSyncActivity.this, getResources().getString(R.string.common_3), Toast.LENGTH_SHORT).show();
                showError(getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * <p> Description : Delay para finalizar proceso de sincronizacion </p>
     */
    private void delay(int value) {
        // Runs once after value milliseconds and does not check whether the activity is still
        // open.
        new Handler().postDelayed(() -> {
            if (!isConnected) {
                reference.removeEventListener(listener);
                showError(getResources().getString(R.string.common_4));
            }
        }, value);
    }


    //*******************************************************//
    //                       Components                      //
    //*******************************************************//

    /**
     * <p> Description : Metodo para regresar informacion de un error generado </p>
     *
     * @param msg : {@link String} mensaje del error generado
     */
    private void showError(String msg) {
        Intent intent = new Intent();
        intent.putExtra("error", msg);
        // 3000 is the result code that tells the caller to read the "error" extra.
        setResult(3000, intent);
        finish();
    }

    /**
     * <p> Description : Metodo para ir al activity {@link MainActivity} </p>
     */
    private void goDeviceAdd(String macTeam) {
        // A local broadcast with action "add" carries the upper-cased MAC to any receiver
        // registered for it.
        final Intent intent = new Intent("add");
        intent.putExtra("macabonado", macTeam.toUpperCase());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        final Intent intent2 = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // activities above it, instead of stacking a new instance.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent2);
        finish();
    }
}
