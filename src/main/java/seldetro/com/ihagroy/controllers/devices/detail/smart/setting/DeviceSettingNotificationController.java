/*
 * Loads and saves the notification-related advanced settings of one subscriber and passes each
 * result to a DeviceSettingNotificationView. list reads getNotifications and copies into a new
 * AdvancedConfiguration four values from the notificaciones object, plus biparmadodesarmado and
 * reporteparalelo from the first data entry. Each of the three update methods pushes one group of
 * values: update sends the four notification values held in an AdvancedConfiguration, while
 * updateBipArmDisarm and updateReportParallel each send one integer. Every success callback hands
 * back the value that was sent, so the view can refresh without calling list again. Error bodies
 * here are parsed directly with Gson.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.setting;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.AdvancedConfiguration;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AdvancedConfigurationResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingNotificationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingNotificationController {

    private Activity activity;
    private DeviceSettingNotificationView view;

    public DeviceSettingNotificationController(DeviceSettingNotificationView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    public void list(int mIdAbonado){

        HelperWs.getAbonadoZona().create(MethodWs.class).getNotifications(mIdAbonado).enqueue(new Callback<AdvancedConfigurationResponse>() {
            @Override
            public void onResponse(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Response<AdvancedConfigurationResponse> response) {
                // A non-null body with isSuccessful means the service answered; its isSuccess flag
                // then decides between successList and failedList.
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        AdvancedConfiguration mAdvancedConfik = new AdvancedConfiguration();
                        // Only the first data entry is used; getData is expected to be non-null
                        // whenever the reply is marked successful.
                        if(response.body().getData().size()>0)
                        {
                            Gson gson = new Gson();

                            mAdvancedConfik.setIdconfiguracionavanzada(response.body().getData().get(0).getIdconfiguracionavanzada());
                            // A null notificaciones serialises to the text null, which selects the
                            // default branch below.
                            String report = gson.toJson(response.body().getData().get(0).getNotificaciones());


                            // When notificaciones is null only reporteacbat is set, to 1; the
                            // other three notification values keep their AdvancedConfiguration
                            // defaults.
                            if(!report.equals("null")) {

                                // Every parse reads the same notificaciones JSON, and each result
                                // contributes one field; a key missing from that JSON leaves the
                                // copied value at its default.
                                AdvancedConfiguration notificacion1 = gson.fromJson(gson.toJson(response.body().getData().get(0).getNotificaciones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setReportesirena(notificacion1.getReportesirena());

                                AdvancedConfiguration notificacion2 = gson.fromJson(gson.toJson(response.body().getData().get(0).getNotificaciones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setReporteacbat(notificacion2.getReporteacbat());

                                AdvancedConfiguration notificacion3 = gson.fromJson(gson.toJson(response.body().getData().get(0).getNotificaciones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setReintentosms(notificacion3.getReintentosms());

                                AdvancedConfiguration notificacion4 = gson.fromJson(gson.toJson(response.body().getData().get(0).getNotificaciones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setReintentoethernet(notificacion4.getReintentoethernet());

                            }
                            else
                                mAdvancedConfik.setReporteacbat(1);

                            // These two values sit on the data entry itself, outside
                            // notificaciones, so they are copied whether or not notificaciones was
                            // present.
                            mAdvancedConfik.setBiparmadodesarmado(response.body().getData().get(0).getBiparmadodesarmado());
                            mAdvancedConfik.setReporteparalelo(response.body().getData().get(0).getReporteparalelo());
                        }
                        else
                            mAdvancedConfik.setReporteacbat(1);

                        // With an empty data list the view receives a configuration carrying only
                        // reporteacbat set to 1, with no id, biparmadodesarmado or
                        // reporteparalelo.
                        view.successList(mAdvancedConfik);
                    }
                    else
                        view.failedList(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        Gson gson = new Gson();
                        // Gson reads the error body stream directly. An empty body yields null and
                        // falls back to common_15, while text that is not valid JSON makes
                        // fromJson throw inside this callback.
                        HttpResponse item = gson.fromJson(response.errorBody().charStream(),HttpResponse.class);
                        view.failedList(item!=null ? Functions.getMessageService(activity,item.getCod(),item.getMessage()) : activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedList(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Throwable t) {
                // No HTTP response at all, such as on a network error, is reported with common_3.
                view.failedList(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends all four notification values from mItem in one request; mItem is effectively final, so
     * the callback can hand the same object to successUpdateNotification.
     */
    public void update(final ItemTeam mInfoTeamDetail, AdvancedConfiguration mItem, int idConf, String mEmail, String mPassword, String mMcc){

        // The subscriber id and MAC come from mInfoTeamDetail; the caller's email, password and
        // mcc and the literals APK and 2 are sent unchanged, in the same order as in the other
        // update calls.
        HelperWs.getAbonadoZona().create(MethodWs.class).updateNotification(mInfoTeamDetail.getIdabonado(), mInfoTeamDetail.getMacabonado(), mEmail, mPassword, mMcc, "APK", 2, idConf,
                mItem.getReportesirena(), mItem.getReporteacbat(), mItem.getReintentosms(), mItem.getReintentoethernet() ).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        // The view gets common_35 and the configuration that was sent, not a fresh
                        // copy from the server.
                        view.successUpdateNotification(activity.getResources().getString(R.string.common_35),mItem);
                    }
                    else
                        view.failedUpdateNotification(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        Gson gson = new Gson();
                        // Error-body handling here is the same as in list: a null parse falls back
                        // to common_15.
                        HttpResponse item = gson.fromJson(response.errorBody().charStream(),HttpResponse.class);
                        view.failedUpdateNotification(item!=null ? Functions.getMessageService(activity,item.getCod(),item.getMessage()) : activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedUpdateNotification(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedUpdateNotification(activity.getResources().getString(R.string.common_3));
            }
        });

    }


    /**
     * Updates only the biparmadodesarmado flag; the value is final so the success callback can
     * report exactly what was sent.
     */
    public void updateBipArmDisarm(final ItemTeam mInfoTeamDetail, final int biparmadodesarmado, int idConf, String mEmail, String mPassword, String mMcc){

        HelperWs.getAbonadoZona().create(MethodWs.class).updateBipArmDisarm(mInfoTeamDetail.getIdabonado(), mInfoTeamDetail.getMacabonado(), mEmail, mPassword, mMcc, "APK", 2, idConf,
                biparmadodesarmado).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        // Passing the sent value back lets the view update its switch state
                        // without another list call.
                        view.successUpdateNotificationBipArmDisarm(activity.getResources().getString(R.string.common_35),biparmadodesarmado);
                    }
                    else
                        view.failedUpdateNotificationBipArmDisarm(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        Gson gson = new Gson();
                        HttpResponse item = gson.fromJson(response.errorBody().charStream(),HttpResponse.class);
                        view.failedUpdateNotificationBipArmDisarm(item!=null ? Functions.getMessageService(activity,item.getCod(),item.getMessage()) : activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedUpdateNotificationBipArmDisarm(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedUpdateNotificationBipArmDisarm(activity.getResources().getString(R.string.common_3));
            }
        });

    }

    /**
     * Updates only reporteparalelo, using the same request shape and response checks as
     * updateBipArmDisarm.
     */
    public void updateReportParallel(final ItemTeam mInfoTeamDetail, final int reportparalelo, int idConf, String mEmail, String mPassword, String mMcc){

        HelperWs.getAbonadoZona().create(MethodWs.class).updateReportParallel(mInfoTeamDetail.getIdabonado(), mInfoTeamDetail.getMacabonado(), mEmail, mPassword, mMcc, "APK", 2, idConf,
                reportparalelo).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        view.successUpdateNotificationReportParallel(activity.getResources().getString(R.string.common_35),reportparalelo);
                    }
                    else
                        view.failedUpdateNotificationReportParallel(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        Gson gson = new Gson();
                        HttpResponse item = gson.fromJson(response.errorBody().charStream(),HttpResponse.class);
                        // An empty error body yields a null item here and the message falls back
                        // to common_15.
                        view.failedUpdateNotificationReportParallel(item!=null ? Functions.getMessageService(activity,item.getCod(),item.getMessage()) : activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedUpdateNotificationReportParallel(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedUpdateNotificationReportParallel(activity.getResources().getString(R.string.common_3));
            }
        });

    }



}
