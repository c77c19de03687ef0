/*
 * Asks a separate service, built from HelperWs.getVerificarEstadoAbonado() with MethodWs, for the
 * version data of the device identified by vc, and reports whether it qualifies. getVersionDevice
 * enqueues the call. The Callback ends in successGetVersion or in failedGetVersion with one of
 * four messages.
 */
package seldetro.com.ihagroy.controllers.settingfast;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoVersionResponse;
import seldetro.com.ihagroy.views.settingfast.SettingFastDevicesView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFastDevicesController {

    private SettingFastDevicesView view;
    private Activity activity;

    public SettingFastDevicesController(SettingFastDevicesView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void getVersionDevice(String vc) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class)
                .ihagroy_obtener_versionabonado(vc)
                .enqueue(new Callback<AbonadoVersionResponse>() {
                    @Override
                    public void onResponse(Call<AbonadoVersionResponse> call, Response<AbonadoVersionResponse> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            if (response.body().getSuccess() > 0) {
                                // Success needs a positive success count and a positive
                                // getC_ambasparticiones() in the data. For example, success 1 with
                                // that field at 0 gives common_19, while success 0 gives
                                // list_team_cloud_4 without reading the data.
                                if (response.body().getData().getC_ambasparticiones() > 0) {
                                    view.successGetVersion();
                                } else {
                                    view.failedGetVersion(activity.getResources().getString(R.string.common_19));
                                }
                            } else {
                                view.failedGetVersion(activity.getResources().getString(R.string.list_team_cloud_4));
                            }
                        } else {
                            // An empty body or a non-2xx status gives common_4; the error body is
                            // not inspected.
                            view.failedGetVersion(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<AbonadoVersionResponse> call, Throwable t) {
                        // common_3 marks the case where no response was processed.
                        view.failedGetVersion(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

}
