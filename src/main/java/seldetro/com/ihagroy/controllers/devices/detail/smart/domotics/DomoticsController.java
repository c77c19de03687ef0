/*
 * Drives a screen of smart outputs for a subscriber. It lists the outputs as Domotics objects,
 * switches an output's state, syncs a new output, updates its schedule, changes its description
 * and icon, and triggers garage-type outputs. Each method enqueues one Retrofit call on a service
 * from HelperWs and reports to a matching success or failure method on DomoticsView. add, edit and
 * actionGarage also send user credentials with the fixed origin "APK". When a reply has no usable
 * body, action, add, edit and actionGarage read the error body as an HttpResponse with Gson and
 * show the server's message through getMessageService. Transport failures always report common_3.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.domotics;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoSalidasResponse;
import seldetro.com.ihagroy.responses.AccionSalidaResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static seldetro.com.ihagroy.common.Functions.getMessageService;

/**
 * Keeps only the view to notify and the Activity used for string resources; no request state is
 * shared between calls.
 */
public class DomoticsController {

    private DomoticsView view;
    private Activity activity;

    public DomoticsController(DomoticsView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * Loads every output of a subscriber and maps each data entry into a Domotics. The reply
     * counts as accepted when a body is present and its success counter is above zero.
     */
    public void getDomotics(int idabonado){
        HelperWs.getAbonadoSalida().create(MethodWs.class).getCategoriaSalidaByAbonadoAndGrupo_v2(idabonado)
                .enqueue(new Callback<AbonadoSalidasResponse>() {
                    @Override
                    public void onResponse(Call<AbonadoSalidasResponse> call, Response<AbonadoSalidasResponse> response) {
                        if (response.body() != null){
                            if (response.body().getSuccess() > 0){
                                List<Domotics> domotics = new ArrayList<>();
                                if (response.body().getData().size()>0){
                                    for (AbonadoSalidasResponse.Data data : response.body().getData()){
                                        Domotics domotic = new Domotics();
                                        domotic.setIdabonadosalida(data.getC_idabonadosalida());
                                        domotic.setMacabonado(data.getC_macabonado());
                                        domotic.setIdabonado(data.getC_idabonado());
                                        domotic.setTipoSalida(data.getC_tiposalida());
                                        domotic.setNumerosalida(data.getC_numerosalida());
                                        domotic.setSalidaalambrica(data.getC_salidaalambrica());
                                        domotic.setIdGrupoSalida(data.getC_idgruposalida());
                                        domotic.setNombre(data.getC_nombre());
                                        domotic.setDefinicion(data.getC_definicion());
                                        domotic.setModo(data.getC_modo());
                                        domotic.setModelo(data.getC_modelo());
                                        domotic.setTiempo(data.getC_tiempo());
                                        domotic.setHoraon(data.getC_horaon());
                                        domotic.setHoraoff(data.getC_horaoff());
                                        domotic.setMinutoon(data.getC_minutoon());
                                        domotic.setMinutooff(data.getC_minutooff());
                                        domotic.setRepite(data.getC_repite());
                                        domotic.setRelacion(data.getC_relacion());
                                        domotic.setDescripcion(data.getC_descripcion());
                                        domotic.setEstadoRegistro(data.getC_estadoregistro());
                                        domotic.setImgsalida(data.getC_imgsalida());
                                        // The output state arrives as a numeric string. A value of
                                        // 1 or more marks the output as on, and the raw integer is
                                        // also kept as estadoconect. For example, "2" gives true
                                        // and 2, and "0" gives false and 0.
                                        domotic.setEstadoSalida(Integer.parseInt(data.getC_estadosalida()) >= 1);
                                        domotic.setEstadoconect(Integer.parseInt(data.getC_estadosalida()));
                                        domotic.setIcono(data.getC_icono());
                                        domotics.add(domotic);
                                    }
                                }
                                // An empty list still reaches successGetDomotics, so "no outputs"
                                // is shown as a success.
                                view.successGetDomotics(domotics);
                            } else {
                                view.failedGetDomotics(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedGetDomotics(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<AbonadoSalidasResponse> call, Throwable t) {
                        view.failedGetDomotics(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Switches the state of one output identified by subscriber id, MAC and output id. No
     * credentials or origin value are sent here, unlike add, edit and actionGarage.
     */
    public void action(int idabonado, String idmacabonado, int idabonadosalida, int estadosalida){
        HelperWs.getAbonadoSalida().create(MethodWs.class)
                .ihagroy_actualizar_accion_salida(idabonado, idmacabonado, idabonadosalida, estadosalida)
                .enqueue(new Callback<AccionSalidaResponse>() {
                    @Override
                    public void onResponse(Call<AccionSalidaResponse> call, Response<AccionSalidaResponse> response) {
                        // The whole handler is wrapped so that a Gson parse error or an unexpected
                        // error body becomes common_4 instead of escaping the callback.
                        try {
                            if (response.body() != null){
                                // AccionSalidaResponse reports success as a boolean flag rather
                                // than the integer counter used by getDomotics and editIcon.
                                if (response.body().isSuccess()){
                                    view.successAction();
                                } else {
                                    view.failedAction(getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                                }
                            } else {
                                // Retrofit leaves body null for non-2xx replies, so the error body
                                // is read as an HttpResponse to get the server's cod and message.
                                if (response.errorBody() != null){
                                    HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                                    view.failedAction(getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                                } else {
                                    view.failedAction(activity.getResources().getString(R.string.common_4));
                                }
                            }
                        } catch (Exception e) {
                            view.failedAction(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<AccionSalidaResponse> call, Throwable t) {
                        view.failedAction(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Syncs a new output for the team's subscriber and MAC with its name, relation, on time, off
     * hour and repeat flag. On success the view gets the id from the reply.
     */
    public void add(ItemTeam team, int idabonadosalida, String nombre, int relacion, int horaon, int minutoon,
                    int horaoff, boolean repite, String usuario, String clave){
        // Besides the user and password, the fixed origin value "APK" is sent with the request.
        HelperWs.getAbonadoSalida().create(MethodWs.class).ihagroy_sincronizarSalida(team.getIdabonado(),
                team.getMacabonado(), idabonadosalida, usuario, clave, "APK", nombre, relacion, horaon, minutoon,
                horaoff, repite).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    if (response.body().isSuccess()){
                        // The id returned by the server is handed to the view, which can use it to
                        // follow up on the synced output.
                        view.successAdd(response.body().getId());
                    } else {
                        view.failedAdd(getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // This branch runs on a null body or a non-2xx status. errorBody is
                    // checked for null here, as in action and actionGarage.
                    if (response.errorBody() != null){
                        HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedAdd(getMessageService(activity, httpResponse.getCod(),httpResponse.getMessage()));
                    } else {
                        view.failedAdd(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedAdd(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Updates an existing output. The name, day flags and group id come from the arguments, while
     * mode, on and off times, relation and a second output id are read from the given Domotics.
     * Both the idabonadosalida argument and domotics.getIdabonadosalida() are sent.
     */
    public void edit(ItemTeam team, int idabonadosalida, String nombre, Domotics domotics, boolean diaLunes,
                     boolean diaMartes, boolean diaMiercoles, boolean diaJueves, boolean diaViernes, boolean diaSabado,
                     boolean diaDomingo, int idGrupoSalida, String usuario, String clave){
        HelperWs.getAbonadoSalida().create(MethodWs.class).ihagroy_actualizarSalida(team.getIdabonado(),
                team.getMacabonado(), idabonadosalida, usuario, clave, "APK", nombre, domotics.getIdabonadosalida(),
                domotics.getModo(), domotics.getHoraon(), domotics.getMinutoon(), domotics.getHoraoff(),
                domotics.getMinutooff(), diaLunes, diaMartes, diaMiercoles, diaJueves, diaViernes, diaSabado,
                diaDomingo, domotics.getRelacion(), idGrupoSalida).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    if (response.body().isSuccess()){
                        // Uses the same successEdit that editIcon calls; here it receives the id
                        // from the reply.
                        view.successEdit(response.body().getId());
                    } else {
                        view.failedEdit(getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    if (response.errorBody() != null){
                        HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedEdit(getMessageService(activity, httpResponse.getCod(),httpResponse.getMessage()));
                    } else {
                        view.failedEdit(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedEdit(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Changes an output's description and icon through a different HelperWs service. The call
     * passes the subscriber id first and the output id second, the reverse of this method's
     * parameter order. It shares edit's callbacks, sending common_35 on success instead of a
     * server id.
     */
    public void editIcon(int idSalida, int idAbonado, String descripcion, int icono){
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).updateNombreSalida(idAbonado, idSalida,
                descripcion, icono).enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if (response.body() != null){
                    // This reply uses an integer success counter; zero or less shows common_4, and
                    // the server message is not read.
                    if (response.body().getSuccess() > 0){
                        view.successEdit(activity.getResources().getString(R.string.common_35));
                    } else {
                        view.failedEdit(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedEdit(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateAbonadoResponse> call, Throwable t) {
                view.failedEdit(activity.getResources().getString(R.string.common_3));
            }
        });
    }
    /**
     * Sets the state of a garage-type output using the credentials, the origin "APK", the target
     * state and the tiposalida flag. On success the view gets the id returned by the server.
     */
    public void actionGarage(int idAbonado, String macAbonado, int idAbonadoSalida, int estadoSalida,
                             boolean tiposalida, String usuario, String clave){
        HelperWs.getAbonadoSalida().create(MethodWs.class).updateStateOutput(idAbonado, macAbonado,
                idAbonadoSalida, usuario,clave, "APK",estadoSalida, tiposalida).enqueue(new Callback<AccionSalidaResponse>() {
                    @Override
                    public void onResponse(Call<AccionSalidaResponse> call, Response<AccionSalidaResponse> response) {
                        // A reply needs both a body and a 2xx status to be read as a normal
                        // result; anything else goes to the error-body branch.
                        if (response.body() != null && response.isSuccessful()){
                            if (response.body().isSuccess()){
                                view.successActionGarage(response.body().getId());
                            } else {
                                view.failedActionGarage(getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                            }
                        } else {
                            if (response.errorBody() != null){
                                HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                                view.failedActionGarage(getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                            } else {
                                // When there is neither a body nor an error body, this method
                                // shows common_15, whereas the other methods show common_4.
                                view.failedActionGarage(activity.getResources().getString(R.string.common_15));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AccionSalidaResponse> call, Throwable t) {
                        view.failedActionGarage(activity.getResources().getString(R.string.common_3));
                    }
                });
    }
}
