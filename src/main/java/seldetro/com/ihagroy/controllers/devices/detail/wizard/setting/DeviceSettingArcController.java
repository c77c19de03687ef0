/*
 * Sends two timed settings of a device, one through updateTimeFallEarth and one through
 * updateTimeArcEarth, each with a value in seconds, and reports the outcome to a
 * DeviceSettingArcView. Both methods take the same arguments, add the literals "APK" and 2, and
 * handle replies the same way. On success the requested seconds are passed back, a refusal with a
 * code and message is turned into text by Functions.getMessageService, and an unreadable reply or
 * a failed call shows common_3. Error bodies are parsed with Gson into HttpResponse.
 */
package seldetro.com.ihagroy.controllers.devices.detail.wizard.setting;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingArcView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingArcController {
    private DeviceSettingArcView view;
    private Activity activity;

    public DeviceSettingArcController(DeviceSettingArcView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * segundos is sent last, after the literal 2, and is captured by the callback for the success
     * report.
     */
    public void updateTime(int id_abonado, int id_user, int id_modo, String mac_abonado, int segundos, String pin_equipo, String passcode) {
        HelperWs.getAbonadoZona().create(MethodWs.class).updateTimeFallEarth(id_abonado, id_user, id_modo, mac_abonado,
                pin_equipo, passcode, "APK", 2, segundos).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            // The view gets the value that was requested, not one read from the
                            // reply.
                            view.successUpdateTime(segundos);
                        } else {
                            view.failedUpdateTime(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                        }
                    } else {
                        // For a non-2xx status, the code and message are read from the error body
                        // rather than from the body.
                        HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedUpdateTime(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    }
                } else {
                    // A null body usually comes with an error body; when there is none, or it is
                    // empty, the generic message is shown.
                    HttpResponse httpResponse = response.errorBody() != null ? new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class) : null;
                    if (httpResponse != null) {
                        view.failedUpdateTime(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        // Without a readable error body the message is common_3, the same text
                        // shown for a failed call.
                        view.failedUpdateTime(activity.getResources().getString(R.string.common_3));
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedUpdateTime(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Same flow as updateTime, with updateTimeArcEarth as the endpoint and the arc callbacks of
     * the view.
     */
    public void updateArc(int id_abonado, int id_user, int id_modo, String mac_abonado, int segundos, String pin_equipo, String passcode) {
        HelperWs.getAbonadoZona().create(MethodWs.class).updateTimeArcEarth(id_abonado, id_user, id_modo, mac_abonado,
                pin_equipo, passcode, "APK", 2, segundos).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            // As in updateTime, the requested seconds are echoed back.
                            view.successUpdateArc(segundos);
                        } else {
                            view.failedUpdateArc(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                        }
                    } else {
                        HttpResponse httpResponse = new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedUpdateArc(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    }
                } else {
                    // Same error-body fallback as updateTime: no error body, or one that Gson
                    // reads as null, gives common_3.
                    HttpResponse httpResponse = response.errorBody() != null ? new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class) : null;
                    if (httpResponse != null) {
                        view.failedUpdateArc(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedUpdateArc(activity.getResources().getString(R.string.common_3));
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                // A network or conversion failure shows common_3.
                view.failedUpdateArc(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
