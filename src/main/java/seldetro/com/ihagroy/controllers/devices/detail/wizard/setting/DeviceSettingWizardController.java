/*
 * Sends asynchronous Retrofit calls for a device-setting wizard and reports each outcome to the
 * view through a matching success or failed callback. getDomotics fetches a subscriber's outputs
 * and maps each record into a Domotics list. The other four methods each send one command tagged
 * "APK" and decode a ResultadoP2PResponse. Network failures become the common_3 string, while
 * missing bodies become common_4 and rejected ones become text built by
 * Functions.getMessageService from the server's cod and message. Both fields are set only in the
 * constructor and read inside the callbacks, where the activity resolves the message strings.
 */
package seldetro.com.ihagroy.controllers.devices.detail.wizard.setting;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoSalidasResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingWizardView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingWizardController {

    /**
     * Receives every result; no method returns a value, so this callback interface is the only way
     * outcomes leave the controller.
     */
    private DeviceSettingWizardView view;
    /**
     * Used only for getResources(), to turn string ids into user-facing messages inside the
     * callbacks.
     */
    private Activity activity;

    public DeviceSettingWizardController(DeviceSettingWizardView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Fetches the outputs for idabonado and hands the view a list with one Domotics per returned
     * record.
     */
    public void getDomotics(int idabonado) {
        Call<AbonadoSalidasResponse> call = HelperWs.getAbonadoSalida().create(MethodWs.class).
                getCategoriaSalidaByAbonadoAndGrupo_v2(idabonado);

        call.enqueue(new Callback<AbonadoSalidasResponse>() {
            @Override
            public void onResponse(Call<AbonadoSalidasResponse> call, Response<AbonadoSalidasResponse> response) {
                // Retrofit leaves the body null for a non-2xx status or an unreadable payload, so
                // both cases end in common_4 here, the same as a zero success flag.
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        List<Domotics> domoticsList = new ArrayList<>();
                        // An empty data list skips the loop, and the view still receives
                        // successGetDomotics with an empty list rather than a failure.
                        if (response.body().getData().size() > 0) {
                            for (AbonadoSalidasResponse.Data data : response.body().getData()) {
                                Domotics item = new Domotics();
                                item.setIdabonadosalida(data.getC_idabonadosalida());
                                item.setMacabonado(data.getC_macabonado());
                                item.setIdabonado(data.getC_idabonado());
                                item.setTipoSalida(data.getC_tiposalida());
                                item.setNumerosalida(data.getC_numerosalida());
                                item.setSalidaalambrica(data.getC_salidaalambrica());
                                item.setIdGrupoSalida(data.getC_idgruposalida());
                                item.setNombre(data.getC_nombre());
                                item.setDefinicion(data.getC_definicion());
                                item.setModo(data.getC_modo());
                                item.setModelo(data.getC_modelo());
                                item.setTiempo(data.getC_tiempo());
                                item.setHoraon(data.getC_horaon());
                                item.setHoraoff(data.getC_horaoff());
                                item.setMinutoon(data.getC_minutoon());
                                item.setMinutooff(data.getC_minutooff());
                                item.setRepite(data.getC_repite());
                                item.setRelacion(data.getC_relacion());
                                item.setDescripcion(data.getC_descripcion());
                                item.setEstadoRegistro(data.getC_estadoregistro());
                                item.setImgsalida(data.getC_imgsalida());
                                // Values below 1 mean off and anything from 1 upward means on: "0"
                                // gives false, "2" gives true. A non-numeric string makes parseInt
                                // throw inside the callback, and no view method is called.
                                boolean estado = Integer.parseInt(data.getC_estadosalida()) < 1 ? false : true;
                                item.setEstadoSalida(estado);
                                // The same string is also kept as the raw number, so "2" gives
                                // estadoSalida true and estadoconect 2.
                                item.setEstadoconect(Integer.parseInt(data.getC_estadosalida()));
                                item.setIcono(data.getC_icono());
                                domoticsList.add(item);
                            }
                        }
                        view.successGetDomotics(domoticsList);
                    } else {
                        view.failedGetDomotics(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetDomotics(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<AbonadoSalidasResponse> call, Throwable t) {
                // Reached on transport errors such as no connection or a timeout, which are kept
                // apart from server rejections by using common_3 instead of common_4.
                view.failedGetDomotics(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends a transmitter sync for the subscriber through the registrar-user service; accion is
     * both sent and echoed back to the view on success, so the view knows which action the
     * returned id belongs to.
     */
    public void addTransmitter(int idUsuario, String codigoUsuario, int nusec, boolean accion, String idabonado, String dns) {
        Call<ResultadoP2PResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).
                ihagroy_sincronizarPulsador(idUsuario, codigoUsuario, nusec, accion, idabonado,
                        dns, "APK");

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // Both a body and a 2xx status are required before the result flag is read.
                if (response.body() != null && response.isSuccessful()) {
                    // A false flag means the server answered but refused, so its own cod and
                    // message are turned into the shown text.
                    if (response.body().isSuccess() == true) {
                        view.successAddTransmitter(response.body().getId(), accion);
                    } else {
                        view.failedAddTransmitter(Functions.getMessageService(
                                activity, response.body().getCod(), response.body().getMessage()));
                    }

                } else if (response.errorBody() == null) {
                    // With nothing to decode, the generic common_4 message is used.
                    view.failedAddTransmitter(activity.getResources().getString(R.string.common_4));
                } else {
                    // This branch runs for a null body or a non-2xx status, and the error body is
                    // read as an HttpResponse carrying cod and message. An unparsable error body
                    // would throw inside the callback.
                    Gson gson = new Gson();
                    HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(),
                            HttpResponse.class);
                    view.failedAddTransmitter(Functions.getMessageService(activity,
                            httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedAddTransmitter(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sets the siren time through the zone service; timer is sent after the "APK" tag and handed
     * back to the view on success, so the view can show the value it requested.
     */
    public void updateTimeSiren(int idUsuario, String codigoUsuario, int nusec, int timer, String idabonado, String dns) {
        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).
                ihagroy_definirTiempoSirena(idUsuario, codigoUsuario, nusec, idabonado,
                        dns, "APK", timer);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // Same decision order as addTransmitter: a usable 2xx body, then no error body,
                // then a decoded error body.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess() == true) {
                        view.successUpdateTimeSiren(response.body().getId(), timer);
                    } else {
                        view.failedUpdateTimeSiren(Functions.getMessageService(
                                activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else if (response.errorBody() == null) {
                    view.failedUpdateTimeSiren(activity.getResources().getString(R.string.common_4));
                } else {
                    Gson gson = new Gson();
                    HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(),
                            HttpResponse.class);
                    view.failedUpdateTimeSiren(Functions.getMessageService(activity,
                            httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateTimeSiren(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends the activation mode through the output service; modo and definition are both sent, but
     * only definition is echoed to the view on success.
     */
    public void updateModeActivation(int idUsuario, String codigoUsuario, int nusec, int modo, int definition, String idabonado, String dns) {
        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoSalida().create(MethodWs.class).
                updateModeActivation(idUsuario, codigoUsuario, nusec, idabonado,
                        dns, "APK", modo, definition);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // Only the body is checked here, but since Retrofit gives a body only for 2xx
                // responses, non-2xx replies still fall through to the error-body branches below.
                if (response.body() != null) {
                    if (response.body().isSuccess() == true) {
                        view.successUpdateModeActivation(response.body().getId(), definition);
                    } else {
                        view.failedUpdateModeActivation(Functions.getMessageService(
                                activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else if (response.errorBody() == null) {
                    view.failedUpdateModeActivation(activity.getResources().getString(R.string.common_4));
                } else {
                    // The error body is expected to carry cod and message in the HttpResponse
                    // shape, as in the other command methods.
                    Gson gson = new Gson();
                    HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(),
                            HttpResponse.class);
                    view.failedUpdateModeActivation(Functions.getMessageService(activity,
                            httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateModeActivation(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends a new password (clave) for the subscriber's device through the registrar-user service;
     * on success the view gets only the returned id, not the password.
     */
    public void updatePassword(int idUsuario, String codigoUsuario, int nusec, String clave, String idabonado, String dns) {
        Call<ResultadoP2PResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).
                updatePasswordTeamWizard(idUsuario, codigoUsuario, nusec, idabonado,
                        dns, "APK", clave);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // Same three-way split as the other commands: accepted or refused body, empty
                // error, or decoded error body.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().isSuccess() == true) {
                        view.successUpdatePassword(response.body().getId());
                    } else {
                        view.failedUpdatePassword(Functions.getMessageService(
                                activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else if (response.errorBody() == null) {
                    view.failedUpdatePassword(activity.getResources().getString(R.string.common_4));
                } else {
                    Gson gson = new Gson();
                    HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(),
                            HttpResponse.class);
                    view.failedUpdatePassword(Functions.getMessageService(activity,
                            httpResponse.getCod(), httpResponse.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdatePassword(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
