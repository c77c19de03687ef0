/*
 * Sends four team-member changes to the server through Retrofit calls built from
 * HelperWs.getRegistrarUsuario() and MethodWs: removing the member, removing admin rights,
 * removing permissions and granting admin rights. Each public method enqueues one asynchronous
 * call and returns at once, and the result later reaches the DeviceRemoveView given to the
 * constructor. All four handle the reply the same way. A 2xx reply with a body is checked for its
 * success flag. A rejected or non-2xx reply has its code and message turned into text by
 * Functions.getMessageService, and a transport failure shows the common_3 string. Every failure in
 * every method is reported through failedDeleteTeam.
 */
package seldetro.com.ihagroy.controllers.devices;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UserPermisoResponse;
import seldetro.com.ihagroy.views.devices.DeviceRemoveView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRemoveController {

    /**
     * Receives every success and failure callback from the enqueued calls, so it must still be
     * usable when a reply arrives after the method has returned.
     */
    private DeviceRemoveView view;
    /**
     * Used only as the context for resource strings and for Functions.getMessageService.
     */
    private Activity activity;

    public DeviceRemoveController(DeviceRemoveView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * The request takes the arguments in a different order from this method's parameters:
     * idcomunidad, idabonadopersona, idusuario, mac, idpersona, idabonado, then names, phone,
     * admin flag and device type. Java matches them by position against MethodWs.deleteTeam, so
     * swapping two ints of the same type here would compile and silently send the wrong ids.
     */
    public void deleteTeam(int idcomunidad, int idabonado, int idpersona, int idabonadopersona, int idusuario, String mac,
                           String nombres, String apellidos, String telefono, boolean paramAdmin, int tipodispositivo) {
        // A service proxy is created from the Retrofit instance on every call rather than kept in
        // a field.
        Call<ResultadoP2PResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class)
                .deleteTeam(
                        idcomunidad,
                        idabonadopersona,
                        idusuario,
                        mac,
                        idpersona,
                        idabonado,
                        nombres,
                        apellidos,
                        telefono,
                        paramAdmin,
                        tipodispositivo
                );
        // enqueue runs the request in the background. This method returns before any view callback
        // is made.
        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // A 2xx reply with no body also takes the else branch, so it goes through
                // parseErrorBody like an HTTP error.
                if (response.body() != null && response.isSuccessful()) {
                    // HTTP 200 alone is not success: the body's own boolean must also be true,
                    // otherwise the server's code and message are shown.
                    if(response.body().isSuccess()){
                        view.successDeleteTeam();
                    }else{
                        view.failedDeleteTeam(
                                Functions.getMessageService(activity,
                                        response.body().getCod(),
                                        response.body().getMessage())
                        );
                    }
                }else {
                    // Non-2xx replies are read as an HttpResponse JSON error body so the server
                    // code and message reach Functions.getMessageService; a missing or non-JSON
                    // error body falls back to the fixed generic string.
                    HttpResponse errorResponse = Functions.parseErrorBody(response);
                    if (errorResponse == null) {
                        view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
                        // Without this return the view would also get the getMessageService call
                        // below with a null errorResponse.
                        return;
                    }
                    view.failedDeleteTeam(
                            Functions.getMessageService(activity,
                                    errorResponse.getCod(),
                                    errorResponse.getMessage())
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                // Covers cases where no HTTP reply was obtained, such as no connection or a
                // timeout. The Throwable is not shown, only the fixed common_3 text.
                view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Only itemTeam's idabonado is sent, after the community id.
     */
    public void deleteUserAdmin(ItemTeam itemTeam, int idComunidad) {
        Call<UserPermisoResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class)
                .deleteUserAdmin(
                        idComunidad,
                        itemTeam.getIdabonado()
                );
        call.enqueue(new Callback<UserPermisoResponse>() {
            @Override
            public void onResponse(Call<UserPermisoResponse> call, Response<UserPermisoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // Success here is an integer, not a boolean. For example, 1 calls
                    // successDeleteUserAdmin, while 0 or any negative value shows the server's
                    // code and message.
                    if(response.body().getSuccess()>0){
                        view.successDeleteUserAdmin();
                    }else{
                        // Admin and permission failures share failedDeleteTeam with the
                        // delete-member flow, so the view cannot tell from the callback which
                        // request failed.
                        view.failedDeleteTeam(
                                Functions.getMessageService(activity,
                                        response.body().getCod(),
                                        response.body().getMessage())
                        );
                    }
                }else {
                    HttpResponse errorResponse = Functions.parseErrorBody(response);
                    if (errorResponse == null) {
                        view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
                        return;
                    }
                    view.failedDeleteTeam(
                            Functions.getMessageService(activity,
                                    errorResponse.getCod(),
                                    errorResponse.getMessage())
                    );
                }
            }

            @Override
            public void onFailure(Call<UserPermisoResponse> call, Throwable t) {
                view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * The argument order differs from deleteUserAdmin: the member's idabonado comes first, then
     * the community and user ids.
     */
    public void deletePermitsUser(ItemTeam itemTeam, int idComunidad, int idUsuario) {
        Call<UserPermisoResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class)
                .deletePermitsUser(
                        itemTeam.getIdabonado(),
                        idComunidad,
                        idUsuario
                );
        call.enqueue(new Callback<UserPermisoResponse>() {
            @Override
            public void onResponse(Call<UserPermisoResponse> call, Response<UserPermisoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if(response.body().getSuccess()>0){
                        view.successDeletePermitsUser();
                    }else{
                        view.failedDeleteTeam(
                                Functions.getMessageService(activity,
                                        response.body().getCod(),
                                        response.body().getMessage())
                        );
                    }
                }else {
                    HttpResponse errorResponse = Functions.parseErrorBody(response);
                    if (errorResponse == null) {
                        view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
                        return;
                    }
                    view.failedDeleteTeam(
                            Functions.getMessageService(activity,
                                    errorResponse.getCod(),
                                    errorResponse.getMessage())
                    );
                }
            }

            @Override
            public void onFailure(Call<UserPermisoResponse> call, Throwable t) {
                view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * The MAC is upper-cased before sending, for example "a1:b2" becomes "A1:B2". A null MAC
     * throws NullPointerException here, before any request is made.
     */
    public void createUserAdmin(ItemTeam itemTeam, int idComunidad, int idUsuarioAdmin) {
        Call<UserPermisoResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class)
                .createUserAdmin(
                        idComunidad,
                        itemTeam.getIdabonado(),
                        itemTeam.getMacabonado().toUpperCase(),
                        idUsuarioAdmin
                );
        call.enqueue(new Callback<UserPermisoResponse>() {
            @Override
            public void onResponse(Call<UserPermisoResponse> call, Response<UserPermisoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // As in the other admin calls, only a success value above zero counts.
                    if(response.body().getSuccess()>0){
                        view.successCreateUserAdmin();
                    }else{
                        view.failedDeleteTeam(
                                Functions.getMessageService(activity,
                                        response.body().getCod(),
                                        response.body().getMessage())
                        );
                    }
                }else {
                    HttpResponse errorResponse = Functions.parseErrorBody(response);
                    if (errorResponse == null) {
                        view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
                        return;
                    }
                    view.failedDeleteTeam(
                            Functions.getMessageService(activity,
                                    errorResponse.getCod(),
                                    errorResponse.getMessage())
                    );
                }
            }

            @Override
            public void onFailure(Call<UserPermisoResponse> call, Throwable t) {
                // A network failure shows the same generic common_3 text as in the three other
                // methods.
                view.failedDeleteTeam(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
