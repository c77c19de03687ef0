/*
 * Fetches the Domotics records for an idabonado from the remote service and sends commands to a
 * single output, handing each result back to a view. Both methods build a Retrofit call on the
 * same getAbonadoSalida client and enqueue it. Results therefore arrive later in a callback, not
 * as a return value. Response rows are copied field by field into Domotics entities. Each failure
 * path is reduced to one message string, taken from the activity's resources or from
 * Functions.getMessageService.
 */
package seldetro.com.ihagroy.controllers.domotics;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AccionSalidaResponse;
import seldetro.com.ihagroy.responses.DomoticsAllResponse;
import seldetro.com.ihagroy.views.domotics.DomoticsAllView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DomoticsAllController {

    /**
     * View that receives the results of both requests, through their success or failure methods.
     */
    private DomoticsAllView view;
    /**
     * Used to read message strings from resources and passed to Functions.getMessageService when
     * building error text.
     */
    private Activity activity;

    public DomoticsAllController(DomoticsAllView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Asynchronous: the method returns at once, and the list arrives later in
     * successGetDomoticsAll, or a message arrives in failedGetDomoticsAll.
     */
    public void getDomoticsAll(int idabonado) {
        Call<DomoticsAllResponse> call = HelperWs.getAbonadoSalida().create(MethodWs.class).getDomoticsAll(idabonado);
        call.enqueue(new Callback<DomoticsAllResponse>() {
            @Override
            public void onResponse(Call<DomoticsAllResponse> call, Response<DomoticsAllResponse> response) {
                // A non-null body with a 2xx status is required before getSuccess is read. An
                // error status or an empty body gets the generic common_4 message.
                if (response.body() != null && response.isSuccessful()) {
                    // A getSuccess of zero or less is treated as a failure with the same common_4
                    // message, not as an empty result.
                    if (response.body().getSuccess() > 0) {
                        List<Domotics> list = new ArrayList<>();
                        // An empty data array still reaches successGetDomoticsAll, with a list of
                        // zero entries, so the view must handle an empty list.
                        if (response.body().getData().size() > 0) {
                            // Each response row becomes a new Domotics with the same field values,
                            // and the rows keep their order.
                            for (DomoticsAllResponse.Data data : response.body().getData()) {
                                Domotics domotics = new Domotics();
                                domotics.setIdabonado(data.getC_idabonado());
                                domotics.setIdmodelo(data.getC_idmodelo());
                                domotics.setIdabonadosalida(data.getC_idabonadosalida());
                                domotics.setIdmodo(data.getC_idmodo());
                                domotics.setNombre(data.getC_nombre());
                                domotics.setNumerosalida(data.getC_numerosalida());
                                domotics.setMacabonado(data.getC_macabonado());
                                domotics.setAlias(data.getC_alias());
                                domotics.setIcono(data.getC_icono());
                                list.add(domotics);
                            }
                        }
                        view.successGetDomoticsAll(list);
                    } else {
                        view.failedGetDomoticsAll(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetDomoticsAll(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<DomoticsAllResponse> call, Throwable t) {
                // Transport problems, such as no connection or a reply that could not be
                // converted, get common_3. Server replies that are not usable get common_4.
                view.failedGetDomoticsAll(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends estado and idModo for the output idAbonadoSalida, on behalf of idUsuario. The outcome
     * reaches either successAction or failedAction.
     */
    public void action(int idAbonadoSalida, String estado, int idModo, int idUsuario) {
        Call<AccionSalidaResponse> call = HelperWs.getAbonadoSalida().create(MethodWs.class).ihagroy_actualizar_accion_salida(idAbonadoSalida, estado, idModo, idUsuario);
        call.enqueue(new Callback<AccionSalidaResponse>() {
            @Override
            public void onResponse(Call<AccionSalidaResponse> call, Response<AccionSalidaResponse> response) {
                try {
                    // Retrofit fills body only for successful statuses. For an error status, body
                    // is null and errorBody carries the server's reply.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            view.successAction();
                        } else {
                            // A reply that parsed but reports isSuccess as false is turned into
                            // text by Functions.getMessageService, using its cod and message.
                            view.failedAction(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                        }
                    } else if (response.errorBody() != null) {
                        Gson gson = new Gson();
                        // The error body is parsed with Gson into an HttpResponse, so error
                        // replies get the same cod and message handling as ordinary ones.
                        HttpResponse resp = gson.fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedAction(Functions.getMessageService(activity, resp.getCod(), resp.getMessage()));
                    } else {
                        view.failedAction(activity.getResources().getString(R.string.common_4));
                    }
                } catch (Exception e){
                    view.failedAction(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<AccionSalidaResponse> call, Throwable t) {
                view.failedAction(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
