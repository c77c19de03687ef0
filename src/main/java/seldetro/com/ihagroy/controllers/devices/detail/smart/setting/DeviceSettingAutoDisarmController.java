/*
 * Reads and writes the auto-disarm settings of one subscriber through the remote service and
 * reports every outcome to a DeviceSettingAutoDisarmView. list asks getAutoDisarm for the settings
 * and builds an AdvancedConfiguration from the first data entry, holding its id and two partition
 * objects. updateAutoDisarm sends one partition's hour, minute and enable flag, and on success
 * hands the caller's AdvancedConfiguration back. Both requests are enqueued, so results arrive
 * later through the view callbacks rather than as return values. Each response is checked first
 * for the service's success flag, then for a parsed error body, then falls back to string resource
 * common_15, with common_3 for transport failures.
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
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingAutoDisarmView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingAutoDisarmController {

    /**
     * Used to build the messages shown to the user, both from string resources and through
     * Functions.getMessageService.
     */
    private Activity activity;
    private DeviceSettingAutoDisarmView view;

    public DeviceSettingAutoDisarmController(DeviceSettingAutoDisarmView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }


    public void list(int mIdAbonado){

        HelperWs.getAbonadoZona().create(MethodWs.class).getAutoDisarm(mIdAbonado).enqueue(new Callback<AdvancedConfigurationResponse>() {
            @Override
            public void onResponse(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Response<AdvancedConfigurationResponse> response) {
                // Retrofit gives a body only for 2xx replies, so a non-null body with isSuccessful
                // means the service answered; its own isSuccess flag then decides success or
                // failure.
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        AdvancedConfiguration mAdvancedConfik = new AdvancedConfiguration();
                        // Only the first data entry is read; with an empty list the view still
                        // receives a configuration, with new partition objects and no id.
                        if(response.body().getData().size()>0)
                        {
                            Gson gson = new Gson();
                            mAdvancedConfik.setIdconfiguracionavanzada(response.body().getData().get(0).getIdconfiguracionavanzada());
                            // Gson writes a null autodesarmado as the text null, which the check
                            // below detects; otherwise the value is serialised and parsed back as
                            // AdvancedConfiguration so particion1 and particion2 can be read.
                            String partition = gson.toJson(response.body().getData().get(0).getAutodesarmado());
                            if(!partition.equals("null")) {
                                // Either partition can come back null if that key is absent from
                                // the JSON.
                                AdvancedConfiguration.Particion mParticion1 = gson.fromJson(partition, AdvancedConfiguration.class).getParticion1();
                                AdvancedConfiguration.Particion mParticion2 = gson.fromJson(partition, AdvancedConfiguration.class).getParticion2();

                                mAdvancedConfik.setParticion1(mParticion1);
                                mAdvancedConfik.setParticion2(mParticion2);
                            }
                            else{
                                // Without auto-disarm data, new default Particion objects are set
                                // so the view receives partition objects rather than null.
                                AdvancedConfiguration.Particion mParticion1 = new AdvancedConfiguration.Particion();
                                AdvancedConfiguration.Particion mParticion2 = new AdvancedConfiguration.Particion();

                                mAdvancedConfik.setParticion1(mParticion1);
                                mAdvancedConfik.setParticion2(mParticion2);
                            }
                        }
                        else
                        {
                            AdvancedConfiguration.Particion mParticion1 = new AdvancedConfiguration.Particion();
                            AdvancedConfiguration.Particion mParticion2 = new AdvancedConfiguration.Particion();

                            mAdvancedConfik.setParticion1(mParticion1);
                            mAdvancedConfik.setParticion2(mParticion2);
                        }

                        view.successGetAutoDisarm(mAdvancedConfik);
                    }
                    else
                        view.failedGetAutoDisarm(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    // For a non-2xx reply, Functions.parseErrorBody extracts the service code and
                    // message when it can; a null result or a missing error body falls back to
                    // common_15.
                    if(response.errorBody()!=null)
                    {
                        HttpResponse item = Functions.parseErrorBody(response);
                        if(item!=null)
                            view.failedGetAutoDisarm(Functions.getMessageService(activity,item.getCod(),item.getMessage()));
                        else
                            view.failedGetAutoDisarm(activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedGetAutoDisarm(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Throwable t) {
                // Reached when no HTTP response was obtained at all, such as on a network error.
                view.failedGetAutoDisarm(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Changes one partition's auto-disarm time and enable flag. mAutodisarm is not sent; it is
     * only passed to successUpdateAutoDisarm so the view receives the configuration the caller
     * supplied.
     */
    public void updateAutoDisarm(final ItemTeam mItem, int idpartition, int hora, int minuto, int habilita, final AdvancedConfiguration mAutodisarm, int mIdAdvancedConfiguration, String email, String pass, String mcc){
        // The subscriber id and MAC come from mItem and the credentials and mcc from the caller;
        // the literals APK and 2 go out unchanged with every update.
        HelperWs.getAbonadoZona().create(MethodWs.class).updateAutoDisarm(mItem.getIdabonado(), mItem.getMacabonado(), email, pass, mcc, "APK", 2, mIdAdvancedConfiguration, idpartition, hora, minuto, habilita).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        // On success the view gets common_35 and the unchanged mAutodisarm; the
                        // settings are not listed again here.
                        view.successUpdateAutoDisarm(activity.getResources().getString(R.string.common_35), mAutodisarm);
                    }
                    else
                        view.failedUpdateAutoDisarm(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        HttpResponse item = Functions.parseErrorBody(response);
                        if(item!=null)
                            view.failedUpdateAutoDisarm(Functions.getMessageService(activity,item.getCod(),item.getMessage()));
                        else
                            view.failedUpdateAutoDisarm(activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedUpdateAutoDisarm(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedUpdateAutoDisarm(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
