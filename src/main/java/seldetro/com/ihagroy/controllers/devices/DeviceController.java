/*
 * Drives the device screen's server requests. These update the alias and phone number, the
 * location or time zone, pair a transmitter, sync or disable a wireless siren, set the siren time,
 * and list the device's users. Each method enqueues one asynchronous Retrofit call on a MethodWs
 * client taken from a HelperWs factory and returns immediately; its callback reports to the
 * DeviceView through a matching success/failure pair. Calls returning UpdateAbonadoResponse or
 * DeviceUsersResponse treat a success count above zero as success and show common_4 for anything
 * else. Calls returning ResultadoP2PResponse use a boolean flag and turn server error codes into
 * messages, falling back to common_4. Every onFailure shows common_3.
 */
package seldetro.com.ihagroy.controllers.devices;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.DeviceUsersResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceController {

    /**
     * Target of every success and failure callback; the callbacks reach it only after the network
     * call completes.
     */
    private DeviceView view;
    /**
     * Used only to read string resources and as the context passed to Functions.getMessageService.
     */
    private Activity activity;

    public DeviceController(DeviceView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * On success the view receives the alias and number that were sent, not values from the
     * response. A success count of 0 and an error status both yield common_4, so the view cannot
     * tell them apart; only onFailure gives common_3.
     */
    public void updateAliasAndSimCard(String headIdAbonado, String bodyNombre, String bodyCelular) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateAbonado(headIdAbonado, bodyNombre, bodyCelular).enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        view.successUpdateAliasAndSimCard(bodyNombre, bodyCelular);
                    }else{
                        view.failedUpdateAliasAndSimCard(activity.getResources().getString(R.string.common_4));
                    }
                }else{
                    view.failedUpdateAliasAndSimCard(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateAbonadoResponse> call, Throwable t) {
                view.failedUpdateAliasAndSimCard(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * An error status is decoded with parseErrorBody. On success the returned id is passed to the
     * view along with the latitude and longitude from the request, which the anonymous callback
     * captures from the parameters.
     */
    public void updateTimeZone(String headIdAbonado, int headIdAbonadoZona , String headDescripcion, String bodyLatitud, String bodyLongitud, String bodyIdUsuarioApp, String bodyUsuarioApp) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateTimeZoneTeam(headIdAbonado, headIdAbonadoZona, headDescripcion, bodyLatitud, bodyLongitud, bodyIdUsuarioApp, bodyUsuarioApp).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successUpdateTimeZone(response.body().getId(), bodyLatitud, bodyLongitud);
                    }else{
                        view.failedUpdateTimeZone(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    // For example, a 500 whose body parses to an HttpResponse shows that
                    // response's mapped message, while a 500 for which parseErrorBody returns null
                    // shows common_4.
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedUpdateTimeZone(httpResponse != null ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateTimeZone(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Follows the same flow as updateAliasAndSimCard: the view receives the coordinates that were
     * sent, and every non-success path shows common_4.
     */
    public void updateLocation(String HeadIdAbonado, String bodyLatitud, String bodyLongitud) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateUbicacionAbonado(HeadIdAbonado, bodyLatitud, bodyLongitud).enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        view.successUpdateLocation(bodyLatitud, bodyLongitud);
                    }else{
                        view.failedUpdateLocation(activity.getResources().getString(R.string.common_4));
                    }
                }else{
                    view.failedUpdateLocation(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateAbonadoResponse> call, Throwable t) {
                view.failedUpdateLocation(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Uses the getRegistrarUsuario client and sends a fixed "APK" string after the user fields. On
     * success the bodyAccion flag that was sent is returned to the view together with the server's
     * id.
     */
    public void addTransmitter(int headIdAbonado, String headDescripcion, int headIdZona, boolean bodyAccion, String bodyIdUsuarioApp, String bodyUsuarioApp) {
        HelperWs.getRegistrarUsuario().create(MethodWs.class).ihagroy_sincronizarPulsador(headIdAbonado, headDescripcion, headIdZona, bodyAccion, bodyIdUsuarioApp, bodyUsuarioApp, "APK").enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successAddTransmitter(response.body().getId(), bodyAccion);
                    }else{
                        view.failedAddTransmitter(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedAddTransmitter(httpResponse != null ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedAddTransmitter(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * syncSirenWireless and disableSirenWireless make the identical ihagroy_sincronizarSirena
     * request. What the server is asked to do depends only on the bodyAccion the caller passes;
     * the two methods differ only in which pair of view callbacks receives the result.
     */
    public void syncSirenWireless(int headIdAbonado, String headDescripcion, int headIdZonaAbonado, boolean bodyAccion) {
        HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_sincronizarSirena(headIdAbonado, headDescripcion, headIdZonaAbonado, bodyAccion).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successSyncSirenWireless(response.body().getId());
                    }else{
                        view.failedSyncSirenWireless(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedSyncSirenWireless(httpResponse != null ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedSyncSirenWireless(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends the same request as syncSirenWireless for the same arguments, but reports only through
     * successDisableSirenWireless and failedDisableSirenWireless.
     */
    public void disableSirenWireless(int headIdAbonado, String headDescripcion, int headIdZonaAbonado, boolean bodyAccion) {
        HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_sincronizarSirena(headIdAbonado, headDescripcion, headIdZonaAbonado, bodyAccion).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successDisableSirenWireless(response.body().getId());
                    }else{
                        view.failedDisableSirenWireless(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedDisableSirenWireless(httpResponse != null ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedDisableSirenWireless(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * The time value is sent as the last argument, after the fixed "APK" string. On success the
     * same value is echoed to successUpdateTimeSiren with the server's id.
     */
    public void updateTimeSiren(int headIdAbonado, String headDescripcion, int headIdZonaAbonado, int time, String bodyIdUsuarioApp, String bodyUsuarioApp) {
        HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_definirTiempoSirena(headIdAbonado, headDescripcion, headIdZonaAbonado, bodyIdUsuarioApp, bodyUsuarioApp, "APK", time).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successUpdateTimeSiren(response.body().getId(), time);
                    }else{
                        view.failedUpdateTimeSiren(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedUpdateTimeSiren(httpResponse != null ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateTimeSiren(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Builds the list handed to successGetUsers by copying each returned user into a Person,
     * skipping any whose system user id equals IdUsuarioSistema. For example, with server ids 5, 7
     * and 9 and IdUsuarioSistema 7, the view receives the persons for 5 and 9. An empty data list
     * gives an empty list, which is still reported as success.
     */
    public void getUsers(int IdAbonado, int IdUsuarioSistema) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).getDeviceUsers(IdAbonado).enqueue(new Callback<DeviceUsersResponse>() {
            @Override
            public void onResponse(Call<DeviceUsersResponse> call, Response<DeviceUsersResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        List<Person> items = new ArrayList<>();
                        // Field names differ between the two types, for example numerodocumento to
                        // nrodocumento, email to correo, movil to nromovil and idperfil to
                        // idperfilusuario. Any new field must be mapped here by hand.
                        if(response.body().getData().size() > 0){ for(DeviceUsersResponse.Data itemUser : response.body().getData()){ if(itemUser.getIdusuariosistema() != IdUsuarioSistema){ Person item = new Person(); item.setIdpersona(itemUser.getIdpersona()); item.setIdabonadopersona(itemUser.getIdabonadopersona()); item.setNombre(itemUser.getNombre()); item.setApepaterno(itemUser.getApepaterno()); item.setNrodocumento(itemUser.getNumerodocumento()); item.setCorreo(itemUser.getEmail()); item.setDireccion(itemUser.getDireccion()); item.setSexo(itemUser.getSexo()); item.setNromovil(itemUser.getMovil()); item.setRutafoto(itemUser.getRutafoto()); item.setIdusuariosistema(itemUser.getIdusuariosistema()); item.setIdperfilusuario(itemUser.getIdperfil()); item.setNusec(itemUser.getNusec()); item.setToken(itemUser.getToken()); item.setSessionactiva(itemUser.getSessionactiva()); item.setSistemaoperativo(itemUser.getSistemaoperativo()); items.add(item); } } }
                        view.successGetUsers(items);
                    }else{
                        // A zero success count and an error status both report common_4; only
                        // onFailure uses common_3.
                        view.failedGetUsers(activity.getResources().getString(R.string.common_4));
                    }
                }else{
                    view.failedGetUsers(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<DeviceUsersResponse> call, Throwable t) {
                view.failedGetUsers(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
