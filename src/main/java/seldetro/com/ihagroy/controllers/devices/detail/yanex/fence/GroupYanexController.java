/*
 * Loads a subscriber's zone groups for a fence screen, sends an action for one group, and renames
 * groups, reporting each result to GroupYanexView. getGroups maps records into Group entities,
 * drops those with nusec 3, and rewrites decimal commas in the plan sizes. It reports success only
 * when more than one group is left. action turns the server's reply code into a message, and
 * reports its failures through failedGetGroups, so the view shows them the same way as load
 * errors. changeNameGroup echoes the requested name back on success.
 */
package seldetro.com.ihagroy.controllers.devices.detail.yanex.fence;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoGrupoZonasResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.views.devices.detail.yanex.fence.GroupYanexView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupYanexController {

    private GroupYanexView view;
    private Activity activity;

    public GroupYanexController(GroupYanexView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Every failure path here, whether an empty list, a zero flag, a null body or too few groups,
     * uses the same common_15 message; only transport errors differ.
     */
    public void getGroups(int idAbonado) {
        Call<AbonadoGrupoZonasResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).
                getGrupoZonasByAbonado(idAbonado);

        call.enqueue(new Callback<AbonadoGrupoZonasResponse>() {
            @Override
            public void onResponse(Call<AbonadoGrupoZonasResponse> call, Response<AbonadoGrupoZonasResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        if (response.body().getData().size() > 0) {
                            List<Group> groupList = new ArrayList<>();
                            for (AbonadoGrupoZonasResponse.Data data : response.body().getData()) {
                                // Records with nusec 3 are left out of the list.
                                if (data.getC_nusec() != 3 ) {
                                    Group item = new Group();
                                    item.setIdgrupo(data.getC_idgrupozona());
                                    item.setIdabonado(data.getC_idabonado());
                                    item.setNusec(data.getC_nusec());
                                    item.setNombre(data.getC_nombre());
                                    item.setDescripcion(data.getC_descripcion());
                                    item.setAction(data.getC_accion());
                                    item.setCantidad(data.getC_cantidad());
                                    item.setIdplano(data.getC_idplano());
                                    item.setUrlPlano(data.getC_url());
                                    // The sizes may arrive with a decimal comma, so "12,5" becomes
                                    // "12.5"; a null value would throw here.
                                    item.setAltoPlano(data.getC_alto().replace(",", "."));
                                    item.setAnchoPlano(data.getC_ancho().replace(",", "."));
                                    item.setParticion(data.getC_particion());
                                    item.setDetalle(data.getDetalle());
                                    // This counts every record in the response, skipped ones
                                    // included: four records with one at nusec 3 give three
                                    // groups, each with totalsensor 4.
                                    item.setTotalsensor(response.body().getData().size());
                                    // This replaces the value set from c_accion above, so every
                                    // group starts with "D" and a timeout of "0".
                                    item.setAction("D");
                                    item.setTimeout("0");

                                    groupList.add(item);
                                }
                            }
                            // At least two groups must remain. For example, two records where one
                            // has nusec 3 leave one group, and the view gets common_15 instead of
                            // a list.
                            if (groupList.size() > 1) {
                                view.successGetGroups(groupList);
                            } else {
                                view.failedGetGroups(activity.getResources().getString(R.string.common_15));
                            }
                        } else {
                            view.failedGetGroups(activity.getResources().getString(R.string.common_15));
                        }
                    } else {
                        view.failedGetGroups(activity.getResources().getString(R.string.common_15));
                    }
                } else {
                    view.failedGetGroups(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(Call<AbonadoGrupoZonasResponse> call, Throwable t) {
                view.failedGetGroups(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends accion for one group, taking the group id and nusec from group and adding the fixed
     * value 2 after the "APK" tag together with particion, eid and mac.
     */
    public void action(Group group, int idAbonado, int idUsuario, int eid, String mac, int particion, int accion, String codigoUsuario,
                       String dns) {
        Call<ResultadoP2PResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).
                updateActionSiegeYanex(idAbonado, idUsuario, eid, mac, codigoUsuario,
                        dns, "APK", 2, group.getIdgrupo(), group.getNusec(), accion, particion);

        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // Any exception in the handling below, such as an unparsable error body or missing
                // data, ends in common_4 instead of escaping the callback.
                try {
                    if (response.body() != null) {
                        if (response.body().isSuccess() == true) {
                            int codResponse = response.body().getCod();
                            // The reply code picks the message. 45 puts the zone number between
                            // y_security_1 and y_security_2, 48 uses the service message, and
                            // every other code, 49 included, reports success with an empty string.
                            switch (codResponse) {
                                case 45:
                                    int zona = response.body().getData().getZone();
                                    String message = activity.getResources().getString(R.string.y_security_1)+ " "+zona+" "+activity.getResources().getString(R.string.y_security_2);
                                    view.successAction(message);
                                    break;
                                case 48:
                                    view.successAction(Functions.getMessageService(activity,
                                            codResponse, response.body().getMessage()));
                                    break;
                                case 49:
                                    int id = response.body().getData().getId();
                                    int timer = response.body().getData().getTimer();
                                    view.successAction("");
                                    break;
                                default:
                                    view.successAction("");
                                    break;
                            }

                        } else {
                            // Refused actions go to failedGetGroups, the same callback used when
                            // loading fails.
                            view.failedGetGroups(Functions.getMessageService(
                                    activity, response.body().getCod(), response.body().getMessage()));
                        }
                    } else {
                        // A 404 is treated like a missing error body, so its payload is never
                        // parsed.
                        if (response.code() == 404 || response.errorBody() == null) {
                            view.failedGetGroups(activity.getResources().getString(R.string.common_4));
                        } else {
                            Gson gson = new Gson();
                            HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(),
                                    HttpResponse.class);
                            view.failedGetGroups(Functions.getMessageService(activity,
                                    httpResponse.getCod(), httpResponse.getMessage()));
                        }
                    }
                } catch (Exception ex) {
                    view.failedGetGroups(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                // Transport errors use common_3, the same as in getGroups.
                view.failedGetGroups(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Renames group idGrupo; the server returns only a success flag, so the view gets back the
     * name it sent plus the common_35 confirmation.
     */
    public void changeNameGroup(int nusec, int idGrupo, String name) {
        Call<UpdateAbonadoResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).
                updateNombreGrupoZona(nusec, idGrupo, name);

        call.enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if (response.body() != null) {
                    // A zero or negative flag and a missing body both give common_4; only network
                    // errors give common_3.
                    if (response.body().getSuccess() > 0) {
                        view.successChangeNameGroup(name, activity.getResources().getString(R.string.common_35));
                    } else {
                        view.failedChangeNameGroup(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedChangeNameGroup(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateAbonadoResponse> call, Throwable t) {
                view.failedChangeNameGroup(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
