/*
 * Shows the installed version and then routes to the login, main, update or maintenance screen,
 * based on Firebase Remote Config and the user id saved in shared preferences. init reads the
 * package version, starts an asynchronous Remote Config fetch whose completion sets the shared go
 * code, and starts a one-second timer that polls go. Each round that still finds go at 0 starts a
 * new timer; on the third round validateSession decides from the saved id alone. Each go* method
 * starts its target screen and finishes the splash.
 */
package seldetro.com.ihagroy.activities.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.AppMaintenanceActivity;
import seldetro.com.ihagroy.activities.common.UpdateVersionActivity;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.services.SesionFirebaseService;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    //GLOBALES
    TextView tvVersionApp;
    String versionName = "v.1.0.0";
    /**
     * go: 0 undecided, 1 login, 2 main, 3 update, 4 maintenance; the Remote Config listener writes
     * it and the timer reads it, both on the main thread. count is the number of finished timer
     * rounds; code is the installed version code.
     */
    Integer go = 0, count = 0, code;
    SharedPreferences sharedPreferences;
    /**
     * Update link from Remote Config, passed to the update screen as "urlApp".
     */
    String url = "";

    //FIREBASE REMOTE CONFIG
    static final String IHAGROY_MAINTENANCE="ihagroy_maintenance_android";//is maintenance
    static final String IHAGROY_VERSIONCODE="ihagroy_versioncode"; //version code
    static final String IHAGROY_UPDATE_URL="ihagroy_update_url";//url update

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();

    }

    private void init(){
        tvVersionApp = (TextView) findViewById(R.id.tvVersionApp);
        sharedPreferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        obtenerVersion();
        tvVersionApp.setText(versionName);
        // The fetch starts before the timer, so its result can arrive during the first rounds.
        checkFirebaseRemoteConfig();
        validateGo();
    }

    //validar cuando mostrar el splash
    private void validateGo() {
        // The interval equals the duration, so only onFinish matters, about one second after
        // start.
        new CountDownTimer(1000,1000){
            public void onTick(long l) {
            }

            public void onFinish() {
                // count is checked before go, so on the third round a late go value is ignored.
                // Example: go is still 0 after rounds 1 and 2, so round 3 calls validateSession;
                // if go became 2 before round 1 ended, goMain runs at once.
                count++;
                Log.e("COUNT",count+"");
                if(count==3){
                    validateSession();
                }else{
                    if(go==1){ //si es 1 ir al login
                        goLogin();
                    }else if(go==2){
                        goMain();
                    }else if(go==3){
                        goUpdate();
                    }else if(go==4){
                        goMaintenance();
                    }else{
                        validateGo();
                    }
                }
            }

        }.start();
    }

    private void obtenerVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.versionName = String.format("v.%s", packageInfo.versionName);
            this.code = packageInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
            // When the package lookup fails, the screen shows v.1.0.0 and version code 1 is used
            // for comparisons.
            this.versionName = "v.1.0.0";
            this.code = 1;
        }
    }

    private void checkFirebaseRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The version code default is the installed code, so when no fetched value is active the
        // remote code equals it and no update is requested.
        remoteConfig.setDefaultsAsync(getDefaults());
        // A minimum fetch interval of 0 seconds makes each launch request fresh values instead of
        // using cached ones.
        remoteConfig.fetch(0).continueWithTask(new Continuation<Void, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    return remoteConfig.activate();
                }
                // A failed fetch yields false instead of failing the chain, so onComplete still
                // runs and reads the active or default values.
                return Tasks.forResult(false);
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                /**************************RECUPERAMOS LOS DATOS********************************************/
                boolean isMaintenanceFirebase =remoteConfig.getBoolean(IHAGROY_MAINTENANCE);//puede ser true o false
                // The remote version code is read as a string and must parse as an integer.
                int versionCodeFirebase =Integer.valueOf(remoteConfig.getString(IHAGROY_VERSIONCODE));
                url = remoteConfig.getString(IHAGROY_UPDATE_URL);
                // A zero version code is treated as an unusable config: the timer routes as the
                // session check does and skips maintenance and version handling.
                if(versionCodeFirebase==0){ //PREVENIR ERROR
                    // Same rule as validateSession: a nonzero saved user id goes to main,
                    // otherwise login.
                    go = sharedPreferences.getInt("idusuariosistema",0) != 0 ? 2 : 1;
                }else{ //SE COMPRUEBA FIREBASE
                    // Maintenance takes precedence over the version check.
                    if(isMaintenanceFirebase){
                        go = 4; //MANTENIMIENTO
                    }else{
                        validateNewVersionApp(versionCodeFirebase);
                    }
                }
            }
        });
    }

    private void validateSession(){
        int idUsuarioSistema = sharedPreferences.getInt("idusuariosistema",0);
        if(idUsuarioSistema!=0){
            goMain();
        }else{
            goLogin();
        }
    }

    /**
     * An update is requested only when the remote code is strictly greater than the installed one.
     * Example: remote 12 and installed 11 gives 3; with both at 11, a saved id above 0 gives 2,
     * otherwise 1.
     */
    private void validateNewVersionApp(int versionCodeFirebase){
        int idUsuarioSistema = sharedPreferences.getInt("idusuariosistema",0);
        if(idUsuarioSistema>0){
            if(versionCodeFirebase > code){
                go = 3;
            }else{
                go = 2;
            }
        }else{
            if(versionCodeFirebase > code){
                go = 3;//Update
            }else{
                go = 1; // Login
            }
        }
    }

    /**
     * Starts SesionFirebaseService with both saved ids, each 0 when absent, before opening the
     * main screen.
     */
    private void goMain(){
        int idUsuarioSistema = sharedPreferences.getInt("idusuariosistema",0);
        int idUsuarioMovil = sharedPreferences.getInt("idusuariomovil",0);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        Intent intentService = new Intent(getApplicationContext(), SesionFirebaseService.class);
        intentService.putExtra("idusuariosistema",idUsuarioSistema);
        intentService.putExtra("idusuariomovil",idUsuarioMovil);
        startService(intentService);
        startActivity(intent);
        finish();
    }

    private void goLogin(){
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goUpdate(){
        Intent intent = new Intent(getApplicationContext(), UpdateVersionActivity.class);
        intent.putExtra("urlApp",url);
        startActivity(intent);
        finish();
    }

    private void goMaintenance(){
        Intent intent = new Intent(getApplicationContext(), AppMaintenanceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * code must already be set here; init calls obtenerVersion before checkFirebaseRemoteConfig.
     */
    private Map<String, Object> getDefaults(){
        Map<String,Object> maps = new HashMap<>();
        maps.put(IHAGROY_VERSIONCODE,code);
        maps.put(IHAGROY_UPDATE_URL, "https://play.google.com/store/apps/details?id=seldetro.com.ihagroy");
        maps.put(IHAGROY_MAINTENANCE,false);
        return maps;
    }
}
