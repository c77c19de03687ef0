/*
 * Loads the zone groups of one device and sends an action on one group, reporting each outcome to
 * a WizardSecurityView. getGroup drops groups whose nusec is 3 and maps the rest to Group
 * entities. actionGroup builds its request from fields of a Group and an ItemTeam plus user
 * credentials. A server refusal is turned into text by Functions.getMessageService from the
 * reply's code and message, an unusable reply shows common_15, and a failed call shows common_3.
 */
package seldetro.com.ihagroy.controllers.devices.detail.wizard.security;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoGrupoZonasResponse;
import seldetro.com.ihagroy.responses.UpdateZoneActionResponse;
import seldetro.com.ihagroy.views.devices.detail.wizard.security.WizardSecurityView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WizardSecurityController {
    private WizardSecurityView view;
    private Activity activity;

    public WizardSecurityController(WizardSecurityView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Requests the zone groups of id_abonado. Unlike the list call in DevicesController, the HTTP
     * status is not checked, only whether a body is present.
     */
    public void getGroup(int id_abonado) {
        HelperWs.getAbonadoZona().create(MethodWs.class).getGrupoZonasByAbonado(id_abonado).enqueue(new Callback<AbonadoGrupoZonasResponse>() {
            @Override
            public void onResponse(Call<AbonadoGrupoZonasResponse> call, Response<AbonadoGrupoZonasResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        // An empty group list is a failure here, shown as common_15, not an empty
                        // success.
                        if (response.body().getData().size() > 0) {
                            List<Group> listGroup = new ArrayList<>();

                            for (AbonadoGrupoZonasResponse.Data item :
                                    response.body().getData()) {
                                // Groups with nusec 3 are left out, so the list passed on can be
                                // empty. Data with nusec values 1, 3 and 2 yields two groups. Data
                                // in which every nusec is 3 yields an empty list, which is still
                                // reported as success.
                                if(item.getC_nusec() != 3){
                                    Group group = new Group();
                                    group.setIdgrupo(item.getC_idgrupozona());
                                    group.setIdabonado(item.getC_idabonado());
                                    group.setNusec(item.getC_nusec());
                                    group.setNombre(item.getC_nombre());
                                    group.setDescripcion(item.getC_descripcion());
                                    group.setAction(item.getC_accion());
                                    group.setCantidad(item.getC_cantidad());
                                    group.setIdplano(item.getC_idplano());
                                    group.setUrlPlano(item.getC_url());
                                    group.setAltoPlano(item.getC_alto());
                                    group.setAnchoPlano(item.getC_ancho());
                                    group.setParticion(item.getC_particion());
                                    // The detail is passed on as returned, not converted.
                                    group.setDetalle(item.getDetalle());
                                    listGroup.add(group);
                                }
                            }

                            view.successGetGroups(listGroup);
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
     * Sends action for the group, taking its id, device id and nusec from group and the MAC and
     * mode from itemTeam. inter, the pin, passcode and email are forwarded unchanged, along with
     * the literal "APK".
     */
    public void actionGroup(Group group, ItemTeam itemTeam, String action, boolean inter, int id_user, String pin_equipment, String passcode, String email) {
        HelperWs.getAbonadoZona().create(MethodWs.class).updateZoneActionWizard_john(id_user, pin_equipment, group.getIdgrupo(), itemTeam.getMacabonado(),
                group.getIdabonado(), group.getNusec(), itemTeam.getIdmodo(), inter, action,
                passcode, email, "APK").enqueue(new Callback<UpdateZoneActionResponse>() {
            @Override
            public void onResponse(Call<UpdateZoneActionResponse> call, Response<UpdateZoneActionResponse> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        // The requested action string is handed back to the view alongside the id
                        // returned by the server.
                        view.successActionGroup(response.body().getId(), action);
                    } else {
                        // A body that reports failure carries its own code and message, which
                        // Functions.getMessageService turns into the text shown.
                        view.failedActionGroup(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // With no body, the error body is parsed for a code and message so the text
                    // shown matches the server's reason; common_15 is used when there is no
                    // error body or it cannot be read.
                    if (response.errorBody() != null) {
                        // An empty or malformed error body falls back to common_15.
                        HttpResponse httpResponse = Functions.parseErrorBody(response);
                        if (httpResponse != null) {
                            view.failedActionGroup(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                        } else {
                            view.failedActionGroup(activity.getResources().getString(R.string.common_15));
                        }
                    } else {
                        view.failedActionGroup(activity.getResources().getString(R.string.common_15));
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateZoneActionResponse> call, Throwable t) {
                // A network or conversion failure shows common_3, not common_15.
                view.failedActionGroup(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
