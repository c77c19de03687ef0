/*
 * Reads and writes the entry and exit times of two partitions for one subscriber, reporting
 * results to a DeviceSettingPartitionView. list reads getPartitions and copies tiempoentrada1,
 * tiemposalida1, tiempoentrada2 and tiemposalida2 from the particiones object of the first data
 * entry into a new AdvancedConfiguration. updatePartition sends one changed time for one partition
 * together with all four times held in its AdvancedConfiguration, and on success returns that time
 * and object to the view. Both requests are enqueued and answer only through the view callbacks.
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
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingPartitionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingPartitionController {

    private Activity activity;
    private DeviceSettingPartitionView view;

    public DeviceSettingPartitionController(DeviceSettingPartitionView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }


    public void list(int mIdAbonado){

        HelperWs.getAbonadoZona().create(MethodWs.class).getPartitions(mIdAbonado).enqueue(new Callback<AdvancedConfigurationResponse>() {
            @Override
            public void onResponse(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Response<AdvancedConfigurationResponse> response) {
                // A body exists only for 2xx replies; the service's isSuccess flag then decides
                // between successGetPartition and failedGetPartition.
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        AdvancedConfiguration mAdvancedConfik = new AdvancedConfiguration();
                        // No defaults are filled in here: an empty data list gives the view a
                        // configuration with only its field defaults and no id.
                        if(response.body().getData().size()>0)
                        {
                            Gson gson = new Gson();

                            mAdvancedConfik.setIdconfiguracionavanzada(response.body().getData().get(0).getIdconfiguracionavanzada());
                            // A null particiones serialises to the text null; in that case the id
                            // is kept but all four times stay at their defaults.
                            String partition = gson.toJson(response.body().getData().get(0).getParticiones());
                            if(!partition.equals("null")) {

                                // Each parse reads the same particiones JSON and one time is taken
                                // from each result; a key absent from the JSON leaves that time at
                                // its default.
                                AdvancedConfiguration mParticion1 = gson.fromJson(gson.toJson(response.body().getData().get(0).getParticiones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setTiempoentrada1(mParticion1.getTiempoentrada1());

                                AdvancedConfiguration mParticion2 = gson.fromJson(gson.toJson(response.body().getData().get(0).getParticiones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setTiemposalida1(mParticion2.getTiemposalida1());

                                AdvancedConfiguration mParticion3 = gson.fromJson(gson.toJson(response.body().getData().get(0).getParticiones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setTiempoentrada2(mParticion3.getTiempoentrada2());

                                AdvancedConfiguration mParticion4 = gson.fromJson(gson.toJson(response.body().getData().get(0).getParticiones()), AdvancedConfiguration.class);
                                mAdvancedConfik.setTiemposalida2(mParticion4.getTiemposalida2());

                            }
                        }

                        view.successGetPartition(mAdvancedConfik);
                    }
                    else
                        view.failedGetPartition(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    // Functions.parseErrorBody extracts the service code and message from a
                    // non-2xx reply; when it returns null, or there is no error body, the message
                    // is common_15.
                    if(response.errorBody()!=null)
                    {
                        HttpResponse item = Functions.parseErrorBody(response);
                        if(item!=null)
                            view.failedGetPartition(Functions.getMessageService(activity,item.getCod(),item.getMessage()));
                        else
                            view.failedGetPartition(activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedGetPartition(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdvancedConfigurationResponse> call, @NonNull Throwable t) {
                // Transport failures with no HTTP response are reported with common_3.
                view.failedGetPartition(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends one partition change, described by time and particion, with the four current times
     * from mItem sent alongside. On success time and mItem are handed back, so the view receives
     * the values it supplied rather than a fresh read.
     */
    public void updatePartition(final ItemTeam mInfoTeamDetail, int time, int particion, final AdvancedConfiguration mItem, int idConf, String mEmail, String mPassword, String mMcc){

        // The subscriber id and MAC come from mInfoTeamDetail; the credentials, mcc and the
        // literals APK and 2 are passed unchanged.
        HelperWs.getAbonadoZona().create(MethodWs.class).updatePartition(mInfoTeamDetail.getIdabonado(), mInfoTeamDetail.getMacabonado(), mEmail, mPassword, mMcc, "APK", 2, idConf,
                time, particion, mItem.getTiempoentrada1(), mItem.getTiemposalida1(), mItem.getTiempoentrada2(), mItem.getTiemposalida2() ).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultadoP2PResponse> call, @NonNull Response<ResultadoP2PResponse> response) {
                if(response.body()!=null && response.isSuccessful())
                {
                    if(response.body().isSuccess())
                    {
                        // time is an effectively final parameter, which lets this anonymous
                        // callback read it after the request completes.
                        view.successUpdatePartition(activity.getResources().getString(R.string.common_35), time, mItem);
                    }
                    else
                        view.failedUpdatePartition(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                }
                else
                {
                    if(response.errorBody()!=null)
                    {
                        HttpResponse item = Functions.parseErrorBody(response);
                        if(item!=null)
                            view.failedUpdatePartition(Functions.getMessageService(activity,item.getCod(),item.getMessage()));
                        else
                            view.failedUpdatePartition(activity.getResources().getString(R.string.common_15));
                    }
                    else
                        view.failedUpdatePartition(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResultadoP2PResponse> call, @NonNull Throwable t) {
                view.failedUpdatePartition(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
