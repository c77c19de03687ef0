/*
 * Fetches, through Retrofit, a user's device list and that user's admin rights on one device, and
 * hands each result to a DevicesView. Each public method enqueues one asynchronous call. Its
 * callback either maps the reply into entity objects and calls a success method on the view, or
 * calls the matching failure method with a localized string read through the Activity. common_4 is
 * shown when the server answers without a usable payload, and common_3 when the call itself fails.
 * The two methods share only the view and activity fields and do not depend on each other's order.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.setting;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.TeamAbonadoResponse;
import seldetro.com.ihagroy.responses.UserPermisoResponse;
import seldetro.com.ihagroy.views.devices.DevicesView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevicesController {
    /**
     * Receives every outcome. Callbacks reach it after the calling method has returned, so it must
     * stay able to take results for as long as a call is pending.
     */
    private DevicesView view;
    /**
     * Used only to read the string resources for failure messages.
     */
    private Activity activity;

    public DevicesController(DevicesView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Requests the device list for id_user, passing the literal 2 as the second argument, and
     * returns at once. The outcome arrives later through successGetDevices or failedGetDevices.
     */
    public void getDevices(int id_user) {
        HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).getListTeams(id_user, 2).enqueue(new Callback<TeamAbonadoResponse>() {
            @Override
            public void onResponse(Call<TeamAbonadoResponse> call, Response<TeamAbonadoResponse> response) {
                // Three checks run in turn: body present, HTTP success, then a success count above
                // zero. Failing any of them reports the same common_4 message, so the view cannot
                // tell them apart.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() > 0) {
                            // The list is built before the size check, so a successful reply with
                            // no data still calls successGetDevices, with an empty list, rather
                            // than a failure.
                            List<ItemTeam> listItemTeam = new ArrayList<>();
                            if (response.body().getData().size() > 0) {
                                for (TeamAbonadoResponse.Data item :
                                        response.body().getData()) {
                                    // Each reply item becomes one ItemTeam by copying its fields
                                    // one to one; only the subscriber id is converted.
                                    ItemTeam itemTeam = new ItemTeam();
                                    // The id arrives as text and is parsed to int. A non-numeric
                                    // value throws NumberFormatException inside the callback, and
                                    // neither view method is then called.
                                    itemTeam.setIdabonado(Integer.parseInt(item.getC_idabonado()));
                                    itemTeam.setNombre(item.getC_nombre());
                                    itemTeam.setIdmodelo(item.getC_idmodelo());
                                    itemTeam.setModelo(item.getC_nombremodelo());
                                    itemTeam.setMacabonado(item.getC_macabonado());
                                    itemTeam.setIdabonadopersona(item.getC_idabonadopersona());
                                    itemTeam.setAlias(item.getC_alias());
                                    itemTeam.setIdcomunidad(item.getC_idcomunidad());
                                    itemTeam.setNusec(item.getC_nusec());
                                    itemTeam.setLatidud(item.getC_latitud());
                                    itemTeam.setLongitud(item.getC_longitud());
                                    itemTeam.setAmbasparticiones(item.getC_ambasparticiones());
                                    itemTeam.setVersionequipo(item.getC_versionequipo());
                                    itemTeam.setTiemposirena(item.getC_tiemposirena());
                                    itemTeam.setMaximozonas(item.getC_maximozonas());
                                    itemTeam.setMaximosalidas(item.getC_maximosalidas());
                                    itemTeam.setCompilacionestable(item.getC_compilacionestable());
                                    itemTeam.setCompilacion(item.getC_compilacion());
                                    itemTeam.setTotaluser(item.getC_totaluser());
                                    itemTeam.setIdmodo(item.getC_idmodo());
                                    itemTeam.setSupervisionzona(item.isC_supervisionzona());
                                    itemTeam.setSupervisionsirena(item.isC_supervisionsirena());
                                    itemTeam.setBoot(item.isC_boot());
                                    itemTeam.setIdversionabonado(item.getC_idversionabonado());
                                    itemTeam.setValidapeticion(item.getC_validapeticion());
                                    itemTeam.setTransmisor1(item.getC_transmisor1());
                                    itemTeam.setNumerosimcard(item.getC_numerosimcard());
                                    itemTeam.setTiempocaidatierra(item.getC_tiempocaidatierra());
                                    itemTeam.setTiempoarcotierra(item.getC_tiempoarcotierra());
                                    listItemTeam.add(itemTeam);
                                }
                            }

                            // Reached for every reply that passes the three checks, whatever the
                            // number of items.
                            view.successGetDevices(listItemTeam);
                        } else {
                            // A success count of zero or below, for example 0, is reported as a
                            // failure even though a body arrived.
                            view.failedGetDevices(activity.getResources().getString(R.string.common_4));
                        }
                    } else {
                        view.failedGetDevices(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetDevices(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<TeamAbonadoResponse> call, Throwable t) {
                // Network errors, or a reply that cannot be converted, land here and show common_3
                // instead of common_4.
                view.failedGetDevices(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Looks up the permission record of id_user on device id_abonado, through a different HelperWs
     * accessor than getDevices, and reports it as an ActionUser.
     */
    public void getAdminDevice(int id_user, int id_abonado) {
        HelperWs.getRegistrarUsuario().create(MethodWs.class).getUserAdmin(id_user, id_abonado).enqueue(new Callback<UserPermisoResponse>() {
            @Override
            public void onResponse(Call<UserPermisoResponse> call, Response<UserPermisoResponse> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() > 0) {
                            // Only the first data item is read; any further items are ignored.
                            if (response.body().getData().size() > 0) {
                                ActionUser actionUser = new ActionUser();
                                // c_admin is mapped strictly: 1 gives true, and any other value,
                                // such as 0 or 2, gives false.
                                boolean user_admin = response.body().getData().get(0).getC_admin() == 1 ? true : false;
                                actionUser.setIdabonadopermiso(response.body().getData().get(0).getC_idabonadopermiso());
                                actionUser.setAdmin(user_admin);
                                actionUser.setTotaladmin(response.body().getData().get(0).getC_totaladmin());
                                actionUser.setTotalusuario(response.body().getData().get(0).getC_totalusuario());

                                view.successGetAdminDevice(actionUser);
                            } else {
                                // Having no permission record still counts as success: the view
                                // gets a non-admin ActionUser with the permission id and both
                                // counts set to 0.
                                ActionUser actionUser = new ActionUser();
                                actionUser.setAdmin(false);
                                actionUser.setIdabonadopermiso(0);
                                actionUser.setTotaladmin(0);
                                actionUser.setTotalusuario(0);

                                view.successGetAdminDevice(actionUser);

                            }
                        } else {
                            // A success count of zero or below is a failure, unlike an empty data
                            // list, which is handled above as success.
                            view.failedGetAdminDevice(activity.getResources().getString(R.string.common_4));
                        }
                    } else {
                        view.failedGetAdminDevice(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetAdminDevice(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UserPermisoResponse> call, Throwable t) {
                // A transport or conversion failure shows common_3.
                view.failedGetAdminDevice(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
