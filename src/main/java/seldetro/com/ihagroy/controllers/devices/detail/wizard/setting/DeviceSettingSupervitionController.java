/*
 * Sends a supervision update for one device, setting its zone and siren flags, and reports the
 * outcome to a DeviceSettingSupervitionView. Server refusals become text through
 * Functions.getMessageService, and unreadable replies or failed calls show common_3.
 */
package seldetro.com.ihagroy.controllers.devices.detail.wizard.setting;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingSupervitionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingSupervitionController {
    private DeviceSettingSupervitionView view;
    private Activity activity;

    public DeviceSettingSupervitionController(DeviceSettingSupervitionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Device id, MAC and mode come from itemTeam. The two literal false values come before the
     * flags, and sirena is passed ahead of zona, the reverse of this method's own parameter order.
     */
    public void updateSupervition(ItemTeam itemTeam, int id_user, boolean zona, boolean sirena, String pin_equipo, String passcode) {
        HelperWs.getAbonadoZona().create(MethodWs.class).petitionSupervitionWizard(itemTeam.getIdabonado(), itemTeam.getMacabonado(),
                id_user, pin_equipo, passcode, "APK", itemTeam.getIdmodo(), false, false, sirena, zona).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null) {
                    // Only the presence of a body and its success flag are checked, not the HTTP
                    // status.
                    if (response.body().isSuccess()) {
                        // The server's id and the requested flags are passed back, in zona, sirena
                        // order.
                        view.successUpdateSupervition(response.body().getId(), zona, sirena);
                    } else {
                        view.failedUpdateSupervition(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // A reply with neither body nor a readable error body falls back to the
                    // generic message.
                    HttpResponse httpResponse = response.errorBody() != null
                            ? new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class) : null;
                    if (httpResponse != null) {
                        view.failedUpdateSupervition(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedUpdateSupervition(activity.getResources().getString(R.string.common_3));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                // A network or conversion failure shows common_3.
                view.failedUpdateSupervition(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
