/*
 * Sends a subscriber's new coordinates or time-zone data to the web service and reports each
 * outcome to a DeviceAddLocationView. Each public method builds a MethodWs client from HelperWs,
 * enqueues the request so it runs asynchronously, and returns at once. The result arrives later in
 * a callback that calls exactly one success or failure method on the view. The Activity is used
 * only to look up localized strings and as the context for turning server codes into messages
 * through Functions.getMessageService.
 */
package seldetro.com.ihagroy.controllers.devices;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.views.devices.DeviceAddLocationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceAddLocationController {

    /**
     * Receives every result, and is held by the controller so the asynchronous callbacks can still
     * reach it after the calling method has returned.
     */
    private DeviceAddLocationView view;
    private Activity activity;

    public DeviceAddLocationController(DeviceAddLocationView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * Three outcomes reach the view. A body whose success count is above zero means saved: 1 gives
     * successUpdateCoordenate, while 0 gives the common_15 message. A 2xx response without a body,
     * or any non-2xx status, gives common_4. A request that never produced a response, handled in
     * onFailure, gives common_3.
     */
    public void updateCoordenate(String headIdAbonado, String bodyLatitud, String bodyLongitud) {

        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateUbicacionAbonado(headIdAbonado, bodyLatitud, bodyLongitud).enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        view.successUpdateCoordenate();
                    }else{
                        view.failedUpdateCoordenate(activity.getResources().getString(R.string.common_15));
                    }
                }else{
                    view.failedUpdateCoordenate(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateAbonadoResponse> call, Throwable t) {
                view.failedUpdateCoordenate(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void updateTimeZone(String headIdAbonado, int headIdAbonadoZona, String headDescripcion, String bodyIdUsuarioApp, String bodyUsuarioApp, String bodyLatitud, String bodyLongitud) {

        // Arguments go to updateTimeZoneTeam by position, so their order here must match that
        // method's declaration in MethodWs. On success the id returned by the server is handed to
        // the view.
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateTimeZoneTeam(headIdAbonado, headIdAbonadoZona, headDescripcion, bodyIdUsuarioApp, bodyUsuarioApp, bodyLatitud, bodyLongitud).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // Here the result flag is a boolean, and a false flag comes with a code and
                    // message that getMessageService turns into the text shown.
                    if (response.body().isSuccess()) {
                        view.successUpdateTimeZone(response.body().getId());
                    }else{
                        view.failedUpdateTimeZone(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    // On an error status the server message is read from the raw error body with
                    // Gson; if that body is missing or not HttpResponse JSON a generic message is
                    // shown instead.
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    if (httpResponse != null) {
                        view.failedUpdateTimeZone(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedUpdateTimeZone(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateTimeZone(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
