/*
 * Drives the Wi-Fi pairing of a device in setup mode and then registers it to the user's account.
 * The flow starts with the phone already on Wi-Fi. If it is on the device's access point, the code
 * goes straight to the socket step. If not, it scans for that access point and joins it. Over TCP
 * it reads the device's identity, sends the router credentials and restarts the device. It then
 * waits in Firebase for the device to report online, checks the user's device list, and calls the
 * add request. A second Firebase node tracks that request, and the result decides the next screen.
 * The fields below hold the state shared across these asynchronous steps.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddLocationActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddModeActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.HelperSocketTCP;
import seldetro.com.ihagroy.controllers.devices.DeviceAddSyncController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.DevicesController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.entities.Wizard;
import seldetro.com.ihagroy.views.devices.DeviceAddSyncView;
import seldetro.com.ihagroy.views.devices.DevicesView;

import java.util.Iterator;
import java.util.List;

/**
 * Implements both view callbacks. Callers reach it through DevicesController for device lists and
 * through DeviceAddSyncController for the add request, and each callback moves the flow one step
 * forward.
 */
public class SettingFastSyncWifiActivity extends AppCompatActivity implements DevicesView, DeviceAddSyncView {

    private ImageView ivModel;
    private TextView tvMac;
    private TextView tvMsgSync;
    private Context context = this;
    private BroadcastReceiver wifiScanReceiver = null;
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    //VALORES RECIBIDOS--------
    private String ssid_router;
    private String clave_router;
    private String model;
    //-------------------------
    private Wizard wizard = null;
    /**
     * The default SSID is always replaced in init by the SSID that Functions.getWifiSsid derives
     * from the model extra. Every scan match and connection attempt compares against that derived
     * value.
     */
    private String ssid_device = "HS-WIZARD";
    /**
     * Retry counter for the GETWIZARD socket call. It moves 0→1→2→3 on failed replies, so one
     * failure after three retries, the fourth in all, reports the error and resets it to 0.
     */
    private int reconnect = 0;
    private DevicesController devicesController;
    private DeviceAddSyncController deviceAddSyncController;
    /**
     * Set to 1 by listenDeviceState and to 2 by the "S" branch of listenerDeviceAdd. The same
     * successGetDevices callback therefore serves two different steps.
     */
    private int typeGetTeams = 1; // 1 - VERIFICAR EXISTENCIA DEL EQUIPO ANTES DE AGREGARLO | 2 - TRAER LA INFORMACIÓN DEL EQUIPO YA AGREGADO
    /**
     * Scan retry counter. Values 0 to 3 allow another scan, so at most five scans run before the
     * access point is declared missing.
     */
    private int countBroadcast = 0;
    /**
     * Copied from the successDeviceAdd callback when the add process reports "S". validateModel
     * uses it to choose between the location screen and the success screen.
     */
    private boolean isfirst;
    private LatLng coordenate;
    private ValueEventListener listener;
    /**
     * One reference/listener pair is reused for two Firebase nodes, the device state and then the
     * add process. removeRef clears the first before the chain that installs the second can start.
     */
    private DatabaseReference reference;
    /**
     * Becomes true only when the device state node reads "1". Every pending 35-second check
     * scheduled by delay then becomes a no-op. Nothing resets it.
     */
    private boolean isConnected = false;
    /**
     * Timeout state for the add process. listenerDeviceAdd resets all three, and startTimeDelay
     * schedules only while handler is null, so each add process gets a single 35-second timer.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    private String statePetition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_sync_wifi);
        // The Wi-Fi scan and configured-network calls need fine location. Without the grant the
        // screen closes before init, so no view or controller is created.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { finish();return; }
        init();
    }

    @Override
    protected void onDestroy() { removeRef(); super.onDestroy(); }

    @Override
    public void onBackPressed() { Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_42), this); }

    @Override
    public void successGetDevices(List<ItemTeam> list) {
        ItemTeam item = new ItemTeam();
        if(list.size() > 0){ for(ItemTeam it : list) { if(it.getMacabonado().toUpperCase().equals(wizard.getMac().toUpperCase())) { if(typeGetTeams == 1) { failed(getResources().getString(R.string.device_add_8)); return; } else {item = it;}  }}}
        if(typeGetTeams == 1) { deviceAdd(item); }else {validateModel(item);}
    }

    @Override
    public void failedGetDevices(String msm) { failed(msm); }

    @Override
    public void successGetAdminDevice(ActionUser action) {}

    @Override
    public void failedGetAdminDevice(String msm) {}

    /**
     * The add request was accepted. The actual outcome arrives asynchronously in the Firebase
     * process node named by idprocesoapp.
     */
    @Override
    public void successDeviceAdd(String idprocesoapp, int idprocesobd, boolean isfirst) { listenerDeviceAdd(idprocesoapp, isfirst); }

    @Override
    public void failedDeviceAdd(String msm) { failed(msm); }

    private void init(){
        devicesController = new DevicesController(this, this);
        deviceAddSyncController = new DeviceAddSyncController(this, this);
        coordenate = new LatLng(0, 0);
        ivModel = findViewById(R.id.ivModel);
        tvMac = findViewById(R.id.tvMac);
        tvMsgSync = findViewById(R.id.tvMsgSync);
        ssid_router = getIntent().getStringExtra("ssid");
        clave_router = getIntent().getStringExtra("clave");
        model = getIntent().getStringExtra("model");
        // This replaces the (0, 0) set above with the coordinates passed by the caller. They are
        // sent as latitude and longitude strings in deviceAdd.
        coordenate = getIntent().getExtras().getParcelable("coordenate");
        ssid_device = Functions.getWifiSsid(model);
        getWifiDevice();
    }

    /**
     * Only proceeds when the supplicant reports COMPLETED with a known SSID. In every other case
     * the screen returns a CONNECT error. This means the phone must already be on some Wi-Fi
     * network before the flow starts.
     */
    private void getWifiDevice(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            String ssid = wifiInfo.getSSID();
            if(ssid == null || ssid.equals("<unknown ssid>")) {error("CONNECT", "");}
            else{
                // getSSID wraps named networks in double quotes. Stripping one leading and one
                // trailing quote lets the value be compared with the bare device SSID.
                ssid = ssid .replaceAll("^\"|\"$", "");
                if(ssid.equals(ssid_device)){ connectSocketWizard(); } else { scanNetworkWizard(wifiManager);}
            }
        } else { Log.e("NETWORK", "AUN NO ESTA CONECTADO AL WIZARD");error("CONNECT", "");}
    }

    /**
     * Each call registers a fresh receiver and starts a scan. Whichever path handles the result,
     * scanSuccess or scanFailure, ends that round, either by unregistering it or by finishing the
     * screen.
     */
    private void scanNetworkWizard(WifiManager wifiManager){
        wifiScanReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if (success) { scanSuccess(wifiManager); }
                else { scanFailure(wifiManager);}
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiScanReceiver, intentFilter);
        boolean success = wifiManager.startScan();
        // If the scan request is refused, the failure is reported right away. No receiver callback
        // is awaited, and scanFailure does not retry.
        if (!success) { scanFailure(wifiManager); }
    }

    @SuppressLint("LogNotTimber")
    private void scanSuccess(WifiManager wifiManager) {
        String net = null;
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult i : results) {
            Log.e("NETWORKS",""+ i.SSID );
            if(i.SSID.equals(ssid_device)){
                net = i.SSID;
                unregisterReceiver(wifiScanReceiver);
                break;
            }
        }
        Log.e("SSID",""+ net );
        if(net != null) { connectedNetworkWizard(wifiManager); }
        else {
            if (countBroadcast < 4) {
                countBroadcast++;
                unregisterReceiver(wifiScanReceiver);
                // The receiver is unregistered first because scanNetworkWizard registers a new one
                // for the next attempt.
                new Handler().postDelayed(() -> scanNetworkWizard(wifiManager), 1000);
            }else { countBroadcast = 5; unregisterReceiver(wifiScanReceiver);error("INFO", getResources().getString(R.string.w_connection_4)+" "+Functions.getSelectedModel(model)+" "+ getResources().getString(R.string.w_connection_5)); }
        }
    }

    @SuppressLint("LogNotTimber")
    private void scanFailure(WifiManager wifiManager) {
        Log.e("SCAN RESULT",  "FAILURE" + wifiManager.getScanResults());
        error("INFO", getResources().getString(R.string.w_connection_4)+" "+Functions.getSelectedModel(model)+" "+ getResources().getString(R.string.w_connection_5));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void connectedNetworkWizard(WifiManager wifiManager){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder().setSsid(ssid_device).setWpa2Passphrase("12345678").build();
            // The INTERNET capability is removed because the device's access point provides no
            // internet. Leaving it in would keep the request from matching that network.
            NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).setNetworkSpecifier(wifiNetworkSpecifier).build();
            connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Binding the whole process to this network routes the later TCP socket to the
                    // device's access point instead of the default network. The 1 s timer gives
                    // the link time to settle before the socket opens.
                    connectivityManager.bindProcessToNetwork(network);
                    final CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {}
                        public void onFinish() { connectSocketWizard(); }
                    }.start();
                }
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    error("INFO", getResources().getString(R.string.w_connection_7));
                }
            };
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } else {
            // This branch is for Android versions below 10. The SSID and the pre-shared key are
            // stored in quotes, as WifiConfiguration requires, and the remaining fields allow both
            // WPA and RSN with every listed cipher.
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.SSID = "\"" + ssid_device + "\"";
            wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
            wifiConfiguration.priority = 40;
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.preSharedKey ="\"12345678\"";
            int netID = wifiManager.addNetwork(wifiConfiguration);

            // addNetwork returns -1 when it cannot add the entry. In that case the existing
            // configured network with the same unquoted SSID is searched for and enabled instead.
            if(netID != -1){
                Log.e("CONNECTION", "SUCCESS");
                wifiManager.enableNetwork(netID, true);
                connectSocketWizard();
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
                boolean success = false;
                List list = wifiManager.getConfiguredNetworks();
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    WifiConfiguration wifiConfig = (WifiConfiguration)iterator.next();
                    String ssid = wifiConfig.SSID.replaceAll("^\"|\"$", "");
                    if(ssid_device.equals(ssid)){
                        wifiManager.enableNetwork(wifiConfig.networkId, true);
                        success = true;
                        break;
                    }
                }
                if(success) {connectSocketWizard();}
                else {
                    Log.e("CONNECTION", "FAILURE");
                    String msm = getResources().getString(R.string.w_connection_6)+" "+Functions.getSelectedModel(model);
                    error("INFO", msm+" "+ssid_device);
                }
            }
        }
    }

    /**
     * Opens the socket to the device's fixed access-point address to read its identity. On success
     * it stores the returned Wizard, shows its MAC and moves on to connectCloudWizard. A transport
     * message, or an error in a successful reply, ends the flow with INFO. Unsuccessful replies
     * are retried as described at reconnect.
     */
    private void connectSocketWizard(){
        tvMsgSync.setText(getResources().getString(R.string.w_connection_13)+"...");
        HelperSocketTCP helper = new HelperSocketTCP ();
        helper.startWizard(HelperSocketTCP.GETWIZARD, Constants.IP_ACCESS_POINT, Constants.PORT_PANEL,null, null, null);
        helper.setOnCompleteListener((register, message ,wizard) -> {
            if(message != null) {Log.i("HELPER-SOCKET-TCP", message); error("INFO", getResources().getString(R.string.w_connection_8)+" "+Functions.getSelectedModel(model));}
            else{
                if(register.isSuccess()){
                    int command = register.getCommand();
                    if(command == HelperSocketTCP.GETWIZARD){
                        if(register.getErrorMessage() == null) {Log.i("HELPER-SOCKET-TCP", "-> "+register.getMessage() );this.wizard = wizard;tvMac.setText(wizard.getMac().toUpperCase());tvMsgSync.setText(getResources().getString(R.string.w_connection_9));connectCloudWizard();}
                        else{ error("INFO", getResources().getString(R.string.common_7)+ ". "+ register.getErrorMessage()); }
                    }
                }else{
                    // Waits 500 ms before each retry so the socket is not reopened at once.
                    final CountDownTimer countDownTimer = new CountDownTimer(500, 500) {
                        public void onTick(long millisUntilFinished) {}
                        public void onFinish() {
                            //REALIZO TRES RECONEXIONES LUEGO DE UN POSIBLE FALLO.
                            if(reconnect == 0){ reconnect = 1; connectSocketWizard();}
                            else if(reconnect == 1) { reconnect = 2; connectSocketWizard(); }
                            else if(reconnect == 2) { reconnect = 3; connectSocketWizard(); }
                            else {reconnect = 0; error("INFO", getResources().getString(R.string.common_7)+ ". "+ register.getErrorMessage()); }
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * A single helper handles two commands in sequence. After SAVE_CREDENTIALS succeeds, the same
     * helper is told to RESTART, and its listener fires again with that command. This is why the
     * switch covers both commands.
     */
    private void connectCloudWizard(){
        HelperSocketTCP helper = new HelperSocketTCP ();
        // Sends the router SSID and password received from the caller, so the device can join that
        // network after it restarts.
        helper.startWizard(HelperSocketTCP.SAVE_CREDENTIALS, Constants.IP_ACCESS_POINT, Constants.PORT_PANEL,"123456", ssid_router, clave_router);
        helper.setOnCompleteListener((register, message ,wizard) -> {
            if(message != null) {Log.i("HELPER-SOCKET-TCP", message); error("INFO", getResources().getString(R.string.common_4));}
            else{
                if(register.isSuccess()){
                    switch (register.getCommand()) {
                        case HelperSocketTCP.SAVE_CREDENTIALS:
                            if(register.getErrorMessage() == null) { Log.i("HELPER-SOCKET-TCP", "-> "+register.getMessage() ); tvMsgSync.setText(getResources().getString(R.string.w_connection_11)+"..."); helper.start(HelperSocketTCP.RESTART,Constants.IP_ACCESS_POINT, Constants.PORT_PANEL,"123456");}
                            else{ error("INFO", register.getErrorMessage());}
                            break;
                        case HelperSocketTCP.RESTART:
                            if(register.getErrorMessage() == null) {
                                Log.i("HELPER-SOCKET-TCP", "-> Lo sentimos. "+register.getMessage() );
                                final CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // After the restart the device's access point goes away.
                                        // Unbinding the process and dropping the callback lets
                                        // Firebase traffic use the normal network. The null check
                                        // makes this run at most once, and onFinish then starts
                                        // the state listener.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                           if(connectivityManager != null) {
                                               connectivityManager.bindProcessToNetwork(null);
                                               connectivityManager.unregisterNetworkCallback(networkCallback);
                                               networkCallback = null;
                                           }
                                        }
                                    }
                                    @Override
                                    public void onFinish() { listenDeviceState(); }
                                }.start();
                            }
                            else{ error("CONNECT", register.getErrorMessage()); }
                            break;
                    }
                }else{error("CONNECT", register.getMessage());}
            }
        });
    }

    private void listenDeviceState(){
        // Watches the state child under the device's upper-case MAC. This requires wizard to be
        // set, which connectSocketWizard does before this point.
        reference = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference().child("AlcomApp").child(wizard.getMac().toUpperCase()).child("estado");
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String state = snapshot.getValue(String.class);
                // A missing value or "0" means the device is not online yet. Each such snapshot
                // schedules a separate 35 s check, and that check only fails the flow if "1" has
                // not arrived by then.
                if(state == null) {delay(35000, getResources().getString(R.string.w_connection_12));}
                else{
                    // "1" marks the device online. The listener is removed before the device-list
                    // lookup so that the shared reference is free for listenerDeviceAdd.
                    if (state.equals("1")) {isConnected = true; removeRef();typeGetTeams = 1;devicesController.getDevices(Functions.getIdpersona(SettingFastSyncWifiActivity.this)); }
                    else if (state.equals("0")){ delay(35000, getResources().getString(R.string.w_connection_12));}
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {error("CONNECT", getResources().getString(R.string.w_connection_12));}
        });
    }

    /**
     * The fields are cleared only when both are set. A second call is therefore harmless, which
     * matters because onDestroy also calls it.
     */
    private void removeRef(){
        if(reference != null && listener != null){
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    /**
     * The check runs after the given time. Once isConnected is true the posted task does nothing,
     * so stale timers from earlier "0" snapshots cannot end a successful flow.
     */
    private void delay(int time, String message){new Handler().postDelayed(() -> { if(!isConnected) { removeRef();error("CONNECT", message); }}, time);}

    private void releaseNetwork(){
        // This is the same release as in the RESTART timer. It runs before any error exit, so the
        // process is not left bound to the device's network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && connectivityManager != null && networkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Returns result code 3000 with the message to the caller. INFO sets back to false and CONNECT
     * sets it to true. Any other type leaves the activity open.
     */
    private void error(String type, String msm){
        releaseNetwork();
        if(type.equals("INFO")) { Intent inte = new Intent(); inte.putExtra("error",msm);inte.putExtra("back",false);setResult(3000, inte);finish();}
        else if(type.equals("CONNECT")) { Intent inte = new Intent(); inte.putExtra("error",msm);inte.putExtra("back",true);setResult(3000, inte);finish(); }
    }

    /**
     * Requests registration of the device MAC with the caller's coordinates. The item parameter
     * does not take part in the request.
     */
    private void deviceAdd(ItemTeam item) {
        ivModel.setImageResource( R.drawable.ic_device_add);
        deviceAddSyncController.deviceAdd(Functions.getIdusuariosistema(this), Functions.getIdpersona(this),  wizard.getMac().toString(), String.valueOf(coordenate.latitude), String.valueOf(coordenate.longitude), "APK", "admin", "123456", Functions.getToken(this), 2);
    }

    /**
     * Resets the timeout state and then watches the process node for this request, keyed by the
     * upper-case process id. The listener is stored in the same shared fields that removeRef and
     * onDestroy use.
     */
    private void listenerDeviceAdd(String idprocesoapp, boolean isfirst) {
        tvMsgSync.setText(getResources().getString(R.string.device_add_sync_2));
        handler = null;
        runnable = null;
        statePetition = "";
        reference = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com/").getReference().child("AlcomApp").child(wizard.getMac().toUpperCase()).child("procesos").child("sincrousuario").child(idprocesoapp.toUpperCase());
        listener =  reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                if(proceso != null) {
                    // Recorded before the switch so that the timeout runnable can see the latest
                    // state. "X" and "S" clear it again right after.
                    statePetition = proceso.getEstadopeticion();
                    String msm = proceso.getMessage();
                    int cod = proceso.getCod();
                    switch (proceso.getEstadopeticion()) {
                        case "X":
                            stopTimeDelay();
                            statePetition = "";
                            removeListenerDeviceAdd();
                            failedDeviceAdd(Functions.getMessageNodoFirebase(SettingFastSyncWifiActivity.this, cod, msm));
                            break;
                        // This branch is for success. The flag from successDeviceAdd is kept, and
                        // the device list is fetched again with typeGetTeams 2, so
                        // successGetDevices passes the stored entry to validateModel.
                        case "S":
                            stopTimeDelay();
                            statePetition = "";
                            removeListenerDeviceAdd();
                            SettingFastSyncWifiActivity.this.isfirst = isfirst;
                            typeGetTeams = 2;
                            devicesController.getDevices(Functions.getIdpersona(SettingFastSyncWifiActivity.this));
                            break;
                        case "I":
                            tvMsgSync.setText(getResources().getString(R.string.device_add_sync_2));
                            break;
                    }
                    // Runs for every state. Only the first snapshot creates the timer. For
                    // example, if the first state is "I", a 35 s timer starts; a later "S" cancels
                    // it, and this call then does nothing because handler is already set.
                    startTimeDelay(getResources().getString(R.string.common_47));
                }
            }
            @Override
            public void onCancelled(DatabaseError error) { }
        });
    }

    /**
     * Models 22 and 27 go to the mode screen while their idmodo is still -1; otherwise they show
     * success. For example, model 27 with idmodo -1 opens DeviceAddModeActivity. Other models open
     * the location screen only when isfirst is true.
     */
    private void validateModel(ItemTeam item){
        if (item.getIdmodelo() == 22 || item.getIdmodelo() == 27) {if (item.getIdmodo() != -1) { goSuccess();}else { goMode(item); }
        } else { if (isfirst) { goLocation(item);}else { goSuccess(); } }
    }

    /**
     * Detaches the process listener but leaves the reference and listener fields set. A later
     * removeRef in onDestroy detaches it again.
     */
    private void removeListenerDeviceAdd(){ if(reference != null){ if(listener != null) {reference.removeEventListener(listener); } } }

    /**
     * Schedules one check 35 s out. It fails the flow only if the last recorded state is still
     * "I", "U" or "A". A cleared state, meaning "X" or "S" was already handled, makes the runnable
     * do nothing.
     */
    private void startTimeDelay(String msm){
        if (handler == null) {
            handler = new Handler();
            runnable = () -> { if (statePetition.equals("I") || statePetition.equals("U") || statePetition.equals("A")) {removeListenerDeviceAdd();statePetition = "";stopTimeDelay(); failed(msm);}};
            handler.postDelayed(runnable, 35000);
        }
    }

    /**
     * Cancels the pending timeout but keeps handler non-null. This keeps startTimeDelay from
     * scheduling again until listenerDeviceAdd resets it.
     */
    private void stopTimeDelay(){
        if (handler != null) { if(runnable != null) {  handler.removeCallbacks(runnable);  } }
    }

    /**
     * Broadcasts an "add" event with the MAC, the wi flag and the error, then returns to
     * MainActivity with CLEAR_TOP and SINGLE_TOP and closes this screen. It reads wizard's MAC, so
     * it needs the GETWIZARD step to have succeeded first.
     */
    private void failed(String msm) { Intent inte = new Intent("add"); inte.putExtra("macabonado", wizard.getMac().toUpperCase());inte.putExtra("wi", true);inte.putExtra("error", msm);LocalBroadcastManager.getInstance(this).sendBroadcast(inte);  Intent intent = new Intent(this, MainActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);startActivity(intent);finish();}

    /**
     * Passes model, MAC, isfirst and the wi flag to the mode screen. This activity stays open
     * underneath.
     */
    private void goMode(ItemTeam item) { Intent intent = new Intent(this, DeviceAddModeActivity.class);intent.putExtra("idmodelo", item.getIdmodelo());intent.putExtra("macabonado", item.getMacabonado());intent.putExtra("isfirst", isfirst);intent.putExtra("wi", true); startActivity(intent); }

    /**
     * Opens the location screen for the device, passing model, MAC and the wi flag but not
     * isfirst. This activity stays open.
     */
    private void goLocation(ItemTeam item) { Intent intent = new Intent(this, DeviceAddLocationActivity.class);intent.putExtra("idmodelo", item.getIdmodelo());intent.putExtra("macabonado", item.getMacabonado());intent.putExtra("wi", true);startActivity(intent); }

    /**
     * Shows the success message with goView 1000. This activity stays open underneath it.
     */
    private void goSuccess() { Intent intent = new Intent(this, SuccessMessageActivity.class);intent.putExtra("message", getResources().getString(R.string.common_24));intent.putExtra("goView", 1000);startActivity(intent);}

    /**
     * Same exit as failed but without an error extra. The broadcast carries only the MAC before
     * returning to MainActivity.
     */
    private void goMain() {Intent inte = new Intent("add"); inte.putExtra("macabonado", wizard.getMac().toUpperCase());LocalBroadcastManager.getInstance(this).sendBroadcast(inte);  Intent intent = new Intent(this, MainActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);startActivity(intent);finish();}
}
