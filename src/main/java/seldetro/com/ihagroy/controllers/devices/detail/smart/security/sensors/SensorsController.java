/*
 * Loads the sensors of a zone group and sends bypass and edit requests for them, reporting every
 * result to a SensorsView. Each public method builds a Retrofit call through
 * HelperWs.getAbonadoZona(), enqueues it, and turns the reply into exactly one success or failure
 * callback on the view; the Activity is held only to resolve message strings. The methods judge
 * success differently: some read an integer success value above zero, others a boolean flag. They
 * also differ in whether a non-2xx error body is parsed and in which fallback string is shown. The
 * controller keeps no state between calls beyond the view and Activity, so the methods may be
 * called in any order.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.security.sensors;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ActivateZonaResponse;
import seldetro.com.ihagroy.responses.DetalleGrupoZonaRespone;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.security.sensors.SensorsView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SensorsController {

    private SensorsView view;
    private Activity activity;

    public SensorsController(SensorsView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    // ================== SENSORS ======================================

    public void getSensors(int idabonado, int idgrupozona) {


        // The group detail is fetched, and when the service reports success above zero, twelve
        // fields of each entry are copied into a new Sensor. The list keeps the order the service
        // returned.
        Call<DetalleGrupoZonaRespone> call = HelperWs.getAbonadoZona().create(MethodWs.class).getDetalleGrupoZona_v2(
                idabonado,
                idgrupozona);

        call.enqueue(new Callback<DetalleGrupoZonaRespone>() {
            @Override
            public void onResponse(@NonNull Call<DetalleGrupoZonaRespone> call, @NonNull Response<DetalleGrupoZonaRespone> response) {

                // The HTTP status is not checked here: any reply whose body parsed is judged only
                // by its success value, and a missing body shows common_15.
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {

                        List<Sensor> sensorList = new ArrayList<>();

                        // An empty data list still counts as success, so the view receives an
                        // empty list rather than a failure.
                        if (response.body().getData().size() > 0) {

                            for (DetalleGrupoZonaRespone.Data sensorResponse : response.body().getData()) {

                                Sensor sensor = new Sensor();

                                sensor.setIdgrupozona(sensorResponse.getC_idgrupozona());
                                sensor.setNumerozona(sensorResponse.getC_numerozona());
                                sensor.setNombre(sensorResponse.getC_nombre());
                                sensor.setIdtipozona(sensorResponse.getC_idtipozona());
                                sensor.setEstadonombre(sensorResponse.getC_estadonombre());
                                sensor.setIdabonado(sensorResponse.getC_idabonado());
                                sensor.setIcono(sensorResponse.getC_icono());
                                sensor.setIdabonadozona(sensorResponse.getC_idabonadozona());
                                sensor.setParticion(sensorResponse.getC_particion());
                                sensor.setAddress(sensorResponse.getC_address());
                                sensor.setNombrealias(sensorResponse.getC_nombrealias());
                                sensor.setImagenzona(sensorResponse.getC_imagenzona());

                                sensorList.add(sensor);
                            }
                        }

                        view.successGetSensors(sensorList);

                    } else {
                        view.failedGetSensors(activity.getResources().getString(R.string.common_15));
                    }
                } else {
                    view.failedGetSensors(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<DetalleGrupoZonaRespone> call, @NonNull Throwable t) {
                // Only a transport failure uses common_3; every reply-level failure above uses
                // common_15.
                view.failedGetSensors(activity.getResources().getString(R.string.common_3));
            }
        });
    }


    /**
     * Asks the service to change a zone's state. ambiente and idabonadozona are already strings,
     * and String.valueOf turns a null in either into the text "null" instead of throwing.
     */
    public void bypassed(int idabonado, int id, int numeroAlarma, int particion, int idcategoria, String src, String ambiente, String idabonadozona)
    {


        Call<ActivateZonaResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).activateStateZone(
                idabonado,
                numeroAlarma,
                id,
                src,
                String.valueOf(ambiente),
                String.valueOf(idabonadozona),
                "APK",
                2,
                particion,
                idcategoria);

        call.enqueue(new Callback<ActivateZonaResponse>() {
            @Override
            public void onResponse(@NonNull Call<ActivateZonaResponse> call, @NonNull Response<ActivateZonaResponse> response) {

                // As in getSensors, any parsed body is read by its success flag, whatever the
                // status code.
                if (response.body() != null) {

                    if (response.body().isSuccess()) {
                        view.successBypassed();
                    } else {
                        view.failedBypassed(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else if (response.code() == 404 || response.errorBody() == null) {
                    // A 404 or a reply with no error body carries no service message, so the
                    // generic common_4 string is shown without trying to parse anything.
                    view.failedBypassed(activity.getResources().getString(R.string.common_4));
                } else {
                    // Other error replies are parsed, and an unreadable error body also falls back
                    // to common_4.
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedBypassed(httpResponse != null
                            ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage())
                            : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ActivateZonaResponse> call, @NonNull Throwable t) {
                view.failedBypassed(activity.getResources().getString(R.string.common_3));
            }
        });
    }


    /**
     * The subscriber id and MAC come from the team item, and the remaining values are passed
     * straight through to the sync-update service.
     */
    public void editP2P(
            ItemTeam team,
            int numalarma,
            String numerozona,
            String name, String src, int ambiente, int particion, String idcategoria, int idabonadozona) {

        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_sincronizarSensor_update(
                team.getIdabonado(),
                team.getMacabonado(),
                numalarma,
                numerozona,
                name, "APK", src, ambiente, particion, idcategoria, idabonadozona);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {

                // This branch needs both a 2xx status and a parsed body. A non-2xx reply is read
                // from its error body, with common_4 when that cannot be parsed, whereas
                // SensorAddController shows common_3 in the same case.
                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        view.successEditP2P(response.body().getId());
                    } else {
                        view.failedEditP2P(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    HttpResponse httpResponse = Functions.parseErrorBody(response);

                    view.failedEditP2P(httpResponse != null
                            ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage())
                            : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedEditP2P(activity.getResources().getString(R.string.common_3));
            }
        });

    }

    /**
     * Renames a zone through a separate service; success means a success value above zero.
     */
    public void edit(int id, String nombre, int id_grupozona) {


        Call<UpdateAbonadoResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).updateNombreZona(id, nombre, id_grupozona);

        call.enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateAbonadoResponse> call, @NonNull Response<UpdateAbonadoResponse> response) {

                // The error body is never parsed here, so a missing body and a reported failure
                // both show the same common_4 string.
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successEdit();
                    } else {
                        view.failedEdit(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedEdit(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateAbonadoResponse> call, @NonNull Throwable t) {
                view.failedEdit(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Uses the same sync-update service as editP2P. The sensor supplies its type id, partition,
     * address and abonadozona id for the last four arguments, and the rest come from the caller.
     */
    public void updateNameWizard(
            int idabonado,
            String src,
            int posicion,
            Sensor sensor,
            String nombre,
            String numerozona,
            String idcategoria) {

        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_sincronizarSensor_update(
                idabonado,
                src,
                posicion,
                numerozona,
                idcategoria,
                "APK",
                nombre,
                sensor.getIdtipozona(),
                sensor.getParticion(),
                sensor.getAddress(),
                sensor.getIdabonadozona());

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {

                if (response.body() != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {

                        // The view gets the returned id together with the nombre that was sent.
                        view.successUpdateNameWizard(response.body().getId(), nombre);

                    } else {
                        view.failedNameWizard(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // As in the other methods, a response without a body or with a non-2xx status
                    // is read from the error body when it can be parsed.
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    view.failedNameWizard(httpResponse != null
                            ? Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage())
                            : activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                // A transport failure shows common_3, while every reply-level failure above falls
                // back to common_4.
                view.failedNameWizard(activity.getResources().getString(R.string.common_3));

            }
        });
    }
}
