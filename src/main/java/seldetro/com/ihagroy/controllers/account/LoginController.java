/*
 * Drives sign-in and session setup against the web services and reports every outcome to a
 * LoginView. Results reach the view only through its success and failure callbacks; no method
 * returns one. enter authenticates the user. closeSessionActive with a user and a mobile user
 * closes the old session, then registerNewSession opens a new one and hands off to
 * sessionUserActive. sessionUserActive stores the profile, sends the push token, subscribes to
 * topics and starts SesionFirebaseService. sessionUserActive and getIdSubscriber both write to the
 * private "IHAGROY" preferences file, and the Handler delays add about two seconds at each step of
 * that chain.
 */
package seldetro.com.ihagroy.controllers.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.TokenUsuarioResponse;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import seldetro.com.ihagroy.views.account.LoginView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginController {

    /**
     * The view is the only receiver of results, while the activity supplies string resources, the
     * preferences file and the context used to start the service.
     */
    private LoginView view;
    private Activity activity;

    public LoginController(LoginView view, Activity activity) {

        this.view = view;
        this.activity = activity;

    }

    /**
     * The arguments go to ihagroy_login unchanged. A success flag above zero hands the user and
     * mobile-user records to successEnter, and anything else ends in failedEnter.
     */
    public void enter(String user, String password, int plataform, String deviceID, String token, String model, int repetido) {

        HelperWs.getAutenticarUsuario().create(MethodWs.class).ihagroy_login(user, password, plataform, deviceID, token, model, repetido).enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, final Response<AuthenticateResponse> response) {
                // Both checks must pass, so a reply with no body and an unsuccessful HTTP reply
                // take the same else branch.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        view.successEnter(response.body().getUsuario(), response.body().getUsuariomovil());
                    } else {
                        // A login the server rejects is reported 2000 ms later, using the server's
                        // code and message mapped by Functions.getMessageService. The no-argument
                        // Handler posts to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                view.failedEnter(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                            }
                        }, 2000L);
                    }
                } else {
                    // An empty or unsuccessful HTTP reply shows account_existing_7, while a
                    // transport failure below shows common_3.
                    view.failedEnter(activity.getResources().getString(R.string.account_existing_7));
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                view.failedEnter(activity.getResources().getString(R.string.common_3));
            }
        });

    }

    /**
     * Saves the session in preferences and registers the push token and topics. It reports success
     * to the view after a 2000 ms delay, and nothing here reports a failure.
     */
    public void sessionUserActive(final AuthenticateResponse.Usuario usuario, String token) {

        SharedPreferences sp = activity.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("idusuariosistema", Integer.valueOf(usuario.getIdusuariosistema()));
        editor.putInt("idpersona", usuario.getIdpersona());
        editor.putInt("idusuariomovil", usuario.getIdusuariomovil());
        editor.putString("nombre", usuario.getNombre());
        editor.putString("apepaterno", usuario.getApepaterno());
        editor.putString("apematerno", usuario.getApematerno());
        editor.putString("correo", usuario.getEmail());
        editor.putString("rutafoto", usuario.getRutafoto());
        editor.putString("token", token);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the values can be read right after this call.
        editor.apply();

        // updateToken only logs its outcome, so a failed token update does not stop the session
        // from being set up.
        updateToken(usuario.getIdpersona(), token);

        // Subscribes to one Firebase topic per abonado, named by its idcomunidad. getAbonados must
        // not be null, and an empty list subscribes to nothing.
        for (int index = 0; index < usuario.getAbonados().size(); index++) {
            FirebaseMessaging.getInstance().subscribeToTopic(usuario.getAbonados().get(index).getIdcomunidad());
        }

        // After 2000 ms the service is started with both ids as extras, and then the view is told.
        // When reached through registerNewSession, idusuariomovil here is the new id set just
        // before the call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent server = new Intent(activity, SesionFirebaseService.class);
                server.putExtra("idusuariosistema", Integer.valueOf(usuario.getIdusuariosistema()));
                server.putExtra("idusuariomovil", usuario.getIdusuariomovil());
                activity.startService(server);

                view.successSessionUserActive();
            }
        }, 2000L);


    }

    /**
     * Closes the session named by usuariomovil's ids and, on success, waits 2000 ms before
     * registering a new one for usuario. A full run to successSessionUserActive therefore takes at
     * least about 4 seconds plus network time.
     */
    public void closeSessionActive(final AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil, final String token) {

        HelperWs.getAutenticarUsuario().create(MethodWs.class).ihagroy_cerrar_sesionactiva(usuariomovil.getIdusuariosistema(), usuariomovil.getIdusuariomovil()).enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().getSuccess() > 0) {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                registerNewSession(usuario, token);
                            }
                        }, 2000L);
                    } else {
                        // A rejected close and a bad HTTP reply both show account_existing_13, so
                        // the view cannot tell them apart.
                        view.failedCloseSessionActive(activity.getResources().getString(R.string.account_existing_13));
                    }
                } else {
                    view.failedCloseSessionActive(activity.getResources().getString(R.string.account_existing_13));
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedCloseSessionActive(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Registers this device as a new session. On success it copies the returned idusuariomovil
     * into usuario and continues in sessionUserActive.
     */
    public void registerNewSession(final AuthenticateResponse.Usuario usuario, final String token) {

        // Platform is fixed at 1 here, while enter takes it as a parameter. The device is
        // described by Build.MANUFACTURER and Build.MODEL.
        HelperWs.getAutenticarUsuario().create(MethodWs.class).ihagroy_registrar_sesion(
                Integer.valueOf(usuario.getIdusuariosistema()),
                usuario.getIdpersona(),
                1,
                token,
                Build.MANUFACTURER,
                Build.MODEL).enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        // Changes the caller's usuario object in place. A success reply must carry
                        // a non-null Usuariomovil.
                        usuario.setIdusuariomovil(response.body().getUsuariomovil().getIdusuariomovil());
                        sessionUserActive(usuario, token);
                    } else {
                        view.failedRegisterNewSession(activity.getResources().getString(R.string.account_existing_13));
                    }
                } else {
                    view.failedRegisterNewSession(activity.getResources().getString(R.string.account_existing_13));
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                view.failedRegisterNewSession(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Uses the getRegistrarUsuario client rather than the authentication one. The outcome goes
     * only to the log under tag TOKEN, and the view is never called.
     */
    public void updateToken(int idUsuario, String token) {
        HelperWs.getRegistrarUsuario().create(MethodWs.class).updateTokenUsuario(idUsuario, token, 1).enqueue(new Callback<TokenUsuarioResponse>() {
            @Override
            public void onResponse(Call<TokenUsuarioResponse> call, Response<TokenUsuarioResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        Log.i("TOKEN", "CAMBIO EXITOSO");

                    } else {
                        Log.e("TOKEN", "OCURRIO UN ERROR");
                    }
                } else {
                    Log.e("TOKEN", "OCURRIO UN ERROR");
                }
            }

            @Override
            public void onFailure(Call<TokenUsuarioResponse> call, Throwable t) {
                Log.e("TOKEN", "Sin conexión");
            }
        });
    }

    /**
     * Asks the payment service for the subscriber id with a fixed second argument of 2, and gives
     * it to the view.
     */
    public void getIdSubscriber(int idUsuario) {
        HelperWs.getPay().create(MethodPayWs.class).getIdSubscriber(idUsuario, 2).enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().getSuccess() > 0) {
                        // The data field is converted with Integer.valueOf before the zero check
                        // below.
                        int idSuscriptor = Integer.valueOf(response.body().getData());

                        // An id of 0 is still passed to the view but is not stored. For example,
                        // if 15 was saved earlier and 0 comes back, "idsuscriptor" stays 15.
                        if (idSuscriptor != 0) {
                            SharedPreferences sp = activity.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("idsuscriptor", idSuscriptor);
                            editor.apply();
                        }

                        view.successGetIdSubscriber(idSuscriptor);
                    } else {
                        view.failedGetIdSubscriber(Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else if (response.code() == 404 || response.errorBody() == null) {
                    view.failedGetIdSubscriber(activity.getResources().getString(R.string.common_4));
                } else {
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    if (httpResponse != null) {
                        view.failedGetIdSubscriber(Functions.getMessageServicePayment(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedGetIdSubscriber(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedGetIdSubscriber(activity.getResources().getString(R.string.common_3));
            }
        });
    }


    /**
     * Closes a session by raw ids and only reports the result. Unlike the other overload, it does
     * not register a new session afterwards.
     */
    public void closeSessionActive(int idUsuarioSistema, int idUsuarioMovil) {
        HelperWs.getAutenticarUsuario().create(MethodWs.class).ihagroy_cerrar_sesionactiva(idUsuarioSistema, idUsuarioMovil).enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().getSuccess() > 0) {
                        view.successCloseSessionActive();
                    } else {
                        view.failedCloseSessionActive(activity.getResources().getString(R.string.account_existing_13));
                    }
                } else {
                    view.failedCloseSessionActive(activity.getResources().getString(R.string.account_existing_13));
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedCloseSessionActive(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
