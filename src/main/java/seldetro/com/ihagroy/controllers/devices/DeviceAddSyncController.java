/*
 * Registers a new device for a user through the addTeam web-service call and reports the result to
 * a DeviceAddSyncView. deviceAdd enqueues the request asynchronously and returns at once. Its
 * callback passes the new id, model id and first-device flag on success, or a readable message on
 * failure.
 */
package seldetro.com.ihagroy.controllers.devices;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AddTeamResponse;
import seldetro.com.ihagroy.views.devices.DeviceAddSyncView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceAddSyncController {

    private DeviceAddSyncView view;
    private Activity activity;

    public DeviceAddSyncController(DeviceAddSyncView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * The MethodWs call takes the same values in a different order than this method's parameters:
     * description comes before action, and profile id comes before photo path. Any change to
     * either signature must keep this mapping aligned.
     */
    public void deviceAdd(int headAccion, int headIdZona, String headDescripcion, String headSerie , String headNombre, String bodyidPersonaNube , String bodyIdUsuarioApp, String bodyUsuarioApp, String bodyRutaFoto, int bodyidPerfilEnNube ){

        HelperWs.getRegistrarUsuario().create(MethodWs.class).addTeam(headDescripcion, headAccion, headIdZona, headSerie, headNombre, bodyidPersonaNube, bodyIdUsuarioApp, bodyUsuarioApp, bodyidPerfilEnNube, bodyRutaFoto).enqueue(new Callback<AddTeamResponse>() {
            @Override
            public void onResponse(Call<AddTeamResponse> call, Response<AddTeamResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        view.successDeviceAdd(response.body().getId(), response.body().getIdmodelo(), response.body().isEsprimero());
                    }else{
                        view.failedDeviceAdd(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                }else{
                    // When parseErrorBody yields no HttpResponse, the common_3 string is shown,
                    // which is the same text onFailure uses.
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    if (httpResponse != null) {
                        view.failedDeviceAdd(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedDeviceAdd(activity.getResources().getString(R.string.common_3));
                    }
                }
            }

            @Override
            public void onFailure(Call<AddTeamResponse> call, Throwable t) {
                view.failedDeviceAdd(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
