/*
 * Reads and updates the auto-arm settings of two partitions through the web service and reports
 * each outcome to DeviceSettingAutoArmView. list builds an AdvancedConfiguration from the first
 * returned record. updateAutoArm sends the new partition values and, on success, hands back the
 * configuration object its caller passed in. Both calls handle errors the same way: a refusal in
 * the body or a readable error body is turned into text with Functions.getMessageService, other
 * HTTP errors give common_15 and network failures common_3.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.setting;

import android.app.Activity;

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
import seldetro.com.ihagroy.views.devices.detail.smart.setting.DeviceSettingAutoArmView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingAutoArmController {

    private Activity activity;
    private DeviceSettingAutoArmView view;

    public DeviceSettingAutoArmController(DeviceSettingAutoArmView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Returns at once and reports later; only element 0 of the data list is read and any later
     * elements are ignored.
     */
    public void list(int id){
            HelperWs.getAbonadoZona().create(MethodWs.class).getAutoArm(id).enqueue(
                    new Callback <AdvancedConfigurationResponse>() {
                        @Override
                        public void onResponse(Call<AdvancedConfigurationResponse> call,
                                               Response<AdvancedConfigurationResponse> response) {
                            if(response.body()!=null&&response.isSuccessful()){
                                if(response.body().isSuccess()){

                                    AdvancedConfiguration advancedConfiguration=new AdvancedConfiguration();
                                    // With an empty data list the configuration gets no
                                    // idconfiguracionavanzada and two new Particion objects.
                                    if(response.body().getData().size()>0){

                                        Gson gson =new Gson();

                                        advancedConfiguration.setIdconfiguracionavanzada(response.body().getData().get(0).getIdconfiguracionavanzada());

                                        String autopartC="";
                                        // Gson writes a null autoarmado as the text "null", which
                                        // is what the next check tests for.
                                        autopartC= gson.toJson(response.body().getData().get(0).getAutoarmado());



                                        // A missing autoarmado gets the same two new Particion
                                        // objects as an empty list.
                                        if(!autopartC.equals("null")) {
                                            // el autoarmado se vuelve a leer como AdvancedConfiguration para obtener sus particiones

                                            AdvancedConfiguration.Particion autopart1=gson
                                                    .fromJson(autopartC,AdvancedConfiguration.class).getParticion1();

                                            // The same JSON is parsed a second time for the second
                                            // partition instead of reusing the first result; both
                                            // parses read the same text.
                                            AdvancedConfiguration.Particion autopart2=gson
                                                    .fromJson(autopartC,AdvancedConfiguration.class).getParticion2();

                                            advancedConfiguration.setParticion1(autopart1);
                                            advancedConfiguration.setParticion2(autopart2);
                                        }else{
                                            advancedConfiguration.setParticion1(new AdvancedConfiguration.Particion());
                                            advancedConfiguration.setParticion2(new AdvancedConfiguration.Particion());
                                        }
                                    }else{
                                        advancedConfiguration.setParticion1(new AdvancedConfiguration.Particion());
                                        advancedConfiguration.setParticion2(new AdvancedConfiguration.Particion());
                                    }


                                    // Reached whenever the success flag is set, with or without
                                    // data, so the view always receives a configuration object
                                    // here.
                                    view.successGetAutoArm(advancedConfiguration);
                                }else {
                                    view.failedGetAutoArm(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                                }
                            }else {
                                // A readable error body supplies the code and message; an
                                // unreadable or missing one falls back to common_15.
                                if(response.errorBody()!=null) {
                                    HttpResponse hr = Functions.parseErrorBody(response);
                                    if (hr != null) {
                                        view.failedGetAutoArm(Functions.getMessageService(activity,hr.getCod(),hr.getMessage()));
                                    } else {
                                        view.failedGetAutoArm(activity.getResources().getString(R.string.common_15));
                                    }
                                }else {
                                    view.failedGetAutoArm(activity.getResources().getString(R.string.common_15));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AdvancedConfigurationResponse> call, Throwable t) {
                            // Network or conversion failures get common_3.
                            view.failedGetAutoArm(activity.getResources().getString(R.string.common_3));
                        }
                    });
    }

    /**
     * Sends item's idabonado and macabonado, then the given macAbonado, direccion and idUsuario,
     * the fixed values "APK" and 2, then id, particion1, autoDis1, particion2 and autoDis2, in
     * that order. advancedConfiguration is not sent; on success it goes back to
     * successUpdateAutoArm unchanged, together with common_35, so the view gets the caller's
     * object and not one rebuilt from the response.
     */
    public void updateAutoArm (ItemTeam item, int particion1, int autoDis1, int particion2, int autoDis2, AdvancedConfiguration advancedConfiguration, int id, String macAbonado, String direccion, String idUsuario){
            HelperWs.getAbonadoZona().create(MethodWs.class).updateAutoArm(item.getIdabonado(),item.getMacabonado(), macAbonado, direccion, idUsuario, "APK", 2, id, particion1, autoDis1, particion2, autoDis2).enqueue(
                    new Callback <ResultadoP2PResponse>() {
                        @Override
                        public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                            if(response.body()!=null && response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    view.successUpdateAutoArm(activity.getResources().getString(R.string.common_35), advancedConfiguration);
                                } else {
                                    view.failedUpdateAutoArm(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                                }
                            }else{
                                // Same fallback as list: a readable error body gives the server's
                                // message, anything else gives common_15.
                                if(response.errorBody()!=null) {
                                    HttpResponse hr = Functions.parseErrorBody(response);
                                    if (hr != null) {
                                        view.failedUpdateAutoArm(Functions.getMessageService(activity,hr.getCod(),hr.getMessage()));
                                    } else {
                                        view.failedUpdateAutoArm(activity.getResources().getString(R.string.common_15));
                                    }
                                }else {
                                    view.failedUpdateAutoArm(activity.getResources().getString(R.string.common_15));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                            // Network or conversion failures get common_3.
                            view.failedUpdateAutoArm(activity.getResources().getString(R.string.common_3));
                        }
                    });
    }
}
