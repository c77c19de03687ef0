/*
 * Sends two sensor-pairing requests to the zone web service and reports each outcome to a
 * SensorAddView: getCode asks for a sensor code, and add sends the sensor's settings to the sync
 * service. Both methods build a Retrofit call from HelperWs.getAbonadoZona() and enqueue it, so
 * the reply arrives later in a callback. Each reply ends in one success or one failure call on the
 * view. A parsed body with success true yields the returned id. A false success flag, an error
 * reply or a network failure yields a message string resolved through the Activity's resources.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors;

import android.app.Activity;

import androidx.annotation.NonNull;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorAddView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SensorAddController {

    /**
     * Every path of both requests ends in exactly one call on this view, and the Activity is used
     * only to look up message strings.
     */
    private SensorAddView view;
    private Activity activity;

    public SensorAddController(SensorAddView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }


    /**
     * The exist_code flag is sent to the service and also handed back unchanged to the view,
     * together with the id the service returns.
     */
    public void getCode(int idabonado, String idmac, int numalarma, boolean exist_code) {

        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_peticion_obtenercodigosensor(
                idabonado,
                idmac,
                numalarma,
                exist_code,
                "APK");

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {

                // Retrofit leaves body() null for non-2xx statuses, so this branch needs both a
                // 2xx status and a parsed body; anything else falls to the error-body path below.
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {

                        if (exist_code) {
                            view.successGetCodeSensor(exist_code, response.body().getId());
                        } else {
                            view.successGetCodeSensor(exist_code, response.body().getId());
                        }

                    } else {
                        // The service answered but marked the request unsuccessful, so its code
                        // and message fields are turned into a user message by
                        // Functions.getMessageService.
                        view.failedGetCodeSensor(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {


                    HttpResponse httpResponse = Functions.parseErrorBody(response);

                    // When the error body cannot be parsed, the view gets the same generic
                    // common_3 string that a network failure shows.
                    if (httpResponse == null) {
                        view.failedGetCodeSensor(activity.getResources().getString(R.string.common_3));
                        return;
                    }

                    view.failedGetCodeSensor(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                // Retrofit calls this for transport errors such as timeouts or a reply that could
                // not be converted, before any status is available.
                view.failedGetCodeSensor(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * The sensor's zone, partition, category and cloud values go to the sync service. On success
     * the view gets the id the service returns, and every failure path works as in getCode.
     */
    public void add(int idabonado, String src, int idabonadozona, String contrasena, String name, String tipozona, int ambiente, int particion, String cloud, int idcategoria) {


        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_sincronizarSensor(
                idabonado,
                src,
                idabonadozona,
                name,
                contrasena,
                "APK",
                tipozona,
                ambiente,
                particion,
                cloud,
                idcategoria);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {

                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        view.successAdd(response.body().getId());
                    } else {
                        view.failedAdd(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {

                    HttpResponse httpResponse = Functions.parseErrorBody(response);

                    if (httpResponse == null) {
                        view.failedAdd(activity.getResources().getString(R.string.common_3));
                        return;
                    }

                    view.failedAdd(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedAdd(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
