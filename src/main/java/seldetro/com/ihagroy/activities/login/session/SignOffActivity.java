/*
 * Ends the user's session when this screen opens and then waits for the user to go back to login.
 * On creation it reads the stored person and user ids, passes them to the login controller and two
 * web calls, stops the Firebase session service, and wipes the "IHAGROY" preferences. One call
 * unsubscribes the device from each community's push topic, and the other asks the server to close
 * the active session. Both calls are asynchronous and report only through logs or a toast. Tapping
 * accept replaces the whole task with the login screen.
 */
package seldetro.com.ihagroy.activities.login.session;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.controllers.account.LoginController;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.TeamAbonadoResponse;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import seldetro.com.ihagroy.views.account.LoginView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignOffActivity extends AppCompatActivity implements LoginView {

    private SharedPreferences sharedPreferences;
    private LoginController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_off);
        init();
    }

    private void init() {
        // The activity serves as both context and view, but every LoginView callback below is
        // empty, so the controller's results do not change this screen.
        controller = new LoginController(this,this);
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);
        TextView tvAccept = findViewById(R.id.tvAccept);
        tvAccept.setOnClickListener(view -> accept());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The person id is passed with a null token; 0 is used when no id is stored.
        controller.updateToken(sharedPreferences.getInt("idpersona",0),null);
        // These steps must stay before the clear below: each reads its ids from preferences while
        // building its request, so once the clear runs they would only get the 0 defaults.
        getDevices();
        cerrar_sessionActiva(sharedPreferences.getInt( "idusuariosistema",0),sharedPreferences.getInt( "idusuariomovil",0));
        Intent serviceIntent = new Intent(this, SesionFirebaseService.class);
        stopService(serviceIntent);
        // Removes every key in "IHAGROY" with apply(), so the request ids were already captured
        // while later screens see no stored session.
        editor.clear();
        editor.apply();
    }

    /**
     * Fetches the person's community list and unsubscribes this device from the FCM topic named by
     * each community id. The request only proceeds when the body is non-null, the HTTP status is
     * successful and getSuccess() is above zero; an empty list does nothing.
     */
    public void getDevices(){
        // Creamos la instancia para el uso de los metodos WS
        Retrofit retrofit = HelperWs.getVerificarEstadoAbonado();
        MethodWs client = retrofit.create(MethodWs.class);
        Call<TeamAbonadoResponse> call = client.getListTeams(sharedPreferences.getInt("idpersona",0),2);

        call.enqueue(new Callback<TeamAbonadoResponse>() {
            @Override
            public void onResponse(Call<TeamAbonadoResponse> call, Response<TeamAbonadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0){
                        if(response.body().getData().size()>0){
                            for(int i = 0 ;i<response.body().getData().size();i++) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(response.body().getData().get(i).getC_idcomunidad());
                                Log.e("unsubscribe", " : "+response.body().getData().get(i).getC_idcomunidad());
                            }
                         }

                    }else{
                        Log.e("getSuccess","Ocurrio un error ");
                    }
                }else{
                    Log.e("isSuccessful","Ocurrio un error ");
                }
            }

            @Override
            public void onFailure(Call<TeamAbonadoResponse> call, Throwable t) {
                // A transport failure only shows the common_3 message, so some topic subscriptions
                // may stay active.
                Toast.makeText(SignOffActivity.this,getResources().getString(R.string.common_3),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the authentication service to end the active session for the given system and mobile
     * user ids, which may be 0 once preferences lack them. The outcome is only logged.
     */
    private void cerrar_sessionActiva(int idUsuarioSistema,int idUsuarioMovil) {

        // Creamos la instancia para el uso de los metodos WS
        Retrofit retrofit = HelperWs.getAutenticarUsuario();
        MethodWs client = retrofit.create(MethodWs.class);
        Call<ResultadoResponse> call = client.ihagroy_cerrar_sesionactiva(idUsuarioSistema,idUsuarioMovil);

        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().getSuccess() > 0) {
                        Log.i("getSuccess","Se cerró con exito la sesión.");
                    } else {
                        Log.e("getSuccess","Ocurrio un error.");
                    }

                } else {
                    Log.e("isSuccessful","Ocurrio un error.");
                }
            }
            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                Toast.makeText(SignOffActivity.this,getResources().getString(R.string.common_3),Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * The three flags start login in a fresh task and clear every activity above it, so Back
     * cannot return to this screen or to the signed-in screens.
     */
    private void accept() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void successEnter(AuthenticateResponse.Usuario abonadosistema, AuthenticateResponse.Usuariomovil usuariomovil) {

    }

    @Override
    public void failedEnter(String message) {

    }

    @Override
    public void successCloseSessionActive() {

    }

    @Override
    public void failedCloseSessionActive(String message) {

    }

    @Override
    public void successSessionUserActive() {

    }

    @Override
    public void successGetIdSubscriber(int idabonado) {

    }

    @Override
    public void failedGetIdSubscriber(String message) {

    }

    @Override
    public void failedRegisterNewSession(String message) {

    }
}
