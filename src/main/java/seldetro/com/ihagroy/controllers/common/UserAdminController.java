/*
 * Loads a user's permissions for an account and answers whether a named action is allowed.
 * getUserAdmin asks the server whether the user is an administrator. An administrator is reported
 * to the view at once; a non-administrator triggers getActions, which fetches the per-action
 * on/off list and reports only when it arrives. Both paths fill dataAdmin and the shared resp
 * object, and getActions also appends to arrayActions. getAction has to be called after a load has
 * completed, since it reads those fields and shows an alert through Functions when access is
 * denied.
 */
package seldetro.com.ihagroy.controllers.common;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.UserActionResponse;
import seldetro.com.ihagroy.responses.UserPermisoResponse;
import seldetro.com.ihagroy.views.common.UserAdminView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserAdminController {
    private UserAdminView view;
    private Activity activity;

    /**
     * Stays null until getUserAdmin gets a successful answer; getAction treats null as not loaded
     * and refuses every action.
     */
    public  ActionUser dataAdmin = null;

    /**
     * Never cleared in this class, so every successful getActions adds its entries after any left
     * from earlier loads.
     */
    public List<ActionUser> arrayActions = new ArrayList<>();
    /**
     * One object reused across loads and passed to the view; for non-administrators it gets its
     * admin part before the actions request and its actions afterward.
     */
    private UserAdmin resp = new UserAdmin();

    public UserAdminController(UserAdminView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * servicio is not sent in this first request; it is only forwarded to getActions for
     * non-administrators, which takes pusuariosistema before servicio.
     */
    public void getUserAdmin(int cuenta, int servicio, int pusuariosistema){
        Retrofit helper = HelperWs.getRegistrarUsuario();
        MethodWs methodWs = helper.create(MethodWs.class);

        methodWs.getUserAdmin(cuenta,pusuariosistema).enqueue(new Callback<UserPermisoResponse>() {
            @Override
            public void onResponse(Call<UserPermisoResponse> call, Response<UserPermisoResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    if (response.body().getSuccess() > 0){
                        ActionUser admin;
                        admin = new ActionUser();

                        if (response.body().getData().size() > 0){
                            // Only the first data row is examined; a c_admin value of 1 marks an
                            // administrator and any other value does not.
                            Boolean isUsr =(response.body().getData().get(0).getC_admin() == 1) ? true : false;

                            if (isUsr){
                                admin.setIdabonadopermiso(response.body().getData().get(0).getC_idabonadopermiso());
                                admin.setAdmin(true);
                                admin.setTotaladmin(response.body().getData().get(0).getC_totaladmin());
                                // idadmin comes from the response root, not from the data row.
                                admin.setIdadmin(response.body().getIdadmin());

                                dataAdmin = admin;

                                resp.setSuccess(true);
                                resp.setAdmin(admin);

                                // Administrators skip the actions request, so resp keeps whatever
                                // actions it held from an earlier load, if any.
                                view.successGetUserAdmin(resp);
                            }else {
                                admin.setAdmin(false);
                                admin.setIdabonadopermiso(0);
                                admin.setTotaladmin(0);
                                admin.setIdadmin(response.body().getIdadmin());

                                dataAdmin = admin;

                                resp.setAdmin(admin);

                                // The view hears nothing yet; successGetUserAdmin or
                                // failedGetUserAdmin comes later from the getActions callback.
                                getActions(cuenta,pusuariosistema, servicio);
                            }
                        }else {
                            // With no rows the user is treated as a non-administrator; unlike the
                            // branch above, totaladmin is left at the ActionUser default.
                            admin.setAdmin(false);
                            admin.setIdabonadopermiso(0);
                            admin.setIdadmin(response.body().getIdadmin());
                            dataAdmin = admin;

                            resp.setAdmin(admin);
                            getActions(cuenta,pusuariosistema,servicio);
                        }
                    }else {
                        // A success value of zero or less uses the same user_admin_5 message as a
                        // missing body.
                        view.failedGetUserAdmin(activity.getResources().getString(R.string.user_admin_5));
                    }
                }else {
                    view.failedGetUserAdmin(activity.getResources().getString(R.string.user_admin_5));
                }
            }

            @Override
            public void onFailure(Call<UserPermisoResponse> call, Throwable t) {
                view.failedGetUserAdmin(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    private void getActions(int cuenta, int pusuariosistema, int servicio){
        Retrofit helper = HelperWs.getRegistrarUsuario();
        MethodWs methodWs = helper.create(MethodWs.class);

        // The arguments go out in the order account, user, service.
        methodWs.getActionUser(cuenta,pusuariosistema,servicio).enqueue(new Callback<UserActionResponse>() {
            @Override
            public void onResponse(Call<UserActionResponse> call, Response<UserActionResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    if (response.body().getSuccess() > 0){
                        List<ActionUser> actions = new ArrayList<>();

                        // An empty list still counts as success, leaving the view with no actions
                        // and getAction allowing every action because none is listed.
                        if (response.body().getData().size() > 0){
                            for(UserActionResponse.Data item : response.body().getData()){
                                ActionUser action = new ActionUser();
                                action.setIdaccion(item.getC_idaccion());
                                action.setAccion(item.getC_accion());
                                action.setOnoff(item.getC_onoff());
                                actions.add(action);
                            }
                        }

                        // The same new list goes into resp, while arrayActions accumulates across
                        // loads.
                        arrayActions.addAll(actions);
                        resp.setActions(actions);

                        view.successGetUserAdmin(resp);
                    }else {
                        // Here the failure message is user_admin_2, distinguishing a failed
                        // actions request from a failed admin request.
                        view.failedGetUserAdmin(activity.getResources().getString(R.string.user_admin_2));
                    }
                }else {
                    view.failedGetUserAdmin(activity.getResources().getString(R.string.user_admin_2));
                }
            }

            @Override
            public void onFailure(Call<UserActionResponse> call, Throwable t) {
                view.failedGetUserAdmin(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Returns true for an administrator, for an action whose last matching entry has onoff above
     * zero, and for an action with no entry at all. For example, with entries EDITAR SENSOR at
     * onoff 0 and VER CAMARA at 1, EDITAR SENSOR shows the user_admin_21 alert and returns false,
     * VER CAMARA returns true, and AGREGAR SALIDA returns true because it is not listed.
     */
    public boolean getAction(String action){

        if (dataAdmin != null){
            if (dataAdmin.isAdmin() == true)
                return true;


            ActionUser status = null;
            // The loop does not stop at the first match, so when repeated loads leave duplicates
            // the latest entry decides.
            for (ActionUser item : arrayActions){
                if (item.getAccion().equals(action))
                    status = item;
            }

            if (status != null){
                if (status.getOnoff() >0 )
                    return true;

                Functions.showAlert(activity.getResources().getString(R.string.common_9),getMessageError(action),activity);
                return false;
            }
            return true;

        }else {
            // Before any successful load, every check fails with the user_admin_5 alert.
            Functions.showAlert(activity.getResources().getString(R.string.common_7),activity.getResources().getString(R.string.user_admin_5),activity);
            return false;
        }
    }

    /**
     * Maps an action name to its denial message. The names must match exactly, including case,
     * spaces and the Ñ, and any other name falls back to user_admin_1.
     */
    private String getMessageError(String action){
        switch (action){
            case "AGREGAR PLANO":
                return activity.getResources().getString(R.string.user_admin_4);
            case "EDITAR PLANO":
                return activity.getResources().getString(R.string.user_admin_3);
            case "ARMAR DESARMAR":
                return activity.getResources().getString(R.string.user_admin_7);
            case "AGREGAR PULSADOR":
                return activity.getResources().getString(R.string.user_admin_8);
            case "AGREGAR SIRENA INALAMBRICA":
                return activity.getResources().getString(R.string.user_admin_9);
            case "DESACTIVAR SIRENA INALAMBRICA":
                return activity.getResources().getString(R.string.user_admin_10);
            case "DEFINIR TIEMPO SIRENA INALAMBRICA":
                return activity.getResources().getString(R.string.user_admin_11);
            case "EDITAR DATOS EQUIPO":
                return activity.getResources().getString(R.string.user_admin_12);
            case "EDITAR NOMBRE GRUPO":
                return activity.getResources().getString(R.string.user_admin_13);
            case "AGREGAR SENSOR":
                return activity.getResources().getString(R.string.user_admin_14);
            case "VER CAMARA":
                return activity.getResources().getString(R.string.user_admin_15);
            case "DESVINCULAR CAMARA SENSOR":
                return activity.getResources().getString(R.string.user_admin_16);
            case "AGREGAR IMAGEN SENSOR":
                return activity.getResources().getString(R.string.user_admin_17);
            case "ELIMINAR IMAGEN SENSOR":
                return activity.getResources().getString(R.string.user_admin_18);
            case "ASOCIAR CAMARA SENSOR":
                return activity.getResources().getString(R.string.user_admin_19);
            case "ANULAR SENSOR":
                return activity.getResources().getString(R.string.user_admin_20);
            case  "EDITAR SENSOR":
                return activity.getResources().getString(R.string.user_admin_21);
            case "AGREGAR SALIDA":
                return activity.getResources().getString(R.string.user_admin_22);
            case "ACCIONAR SALIDA":
                return activity.getResources().getString(R.string.user_admin_23);
            case "EDITAR SALIDA":
                return activity.getResources().getString(R.string.user_admin_24);
            case "ELIMINAR CAMARA":
                return activity.getResources().getString(R.string.user_admin_25);
            case "AGREGAR CAMARA":
                return activity.getResources().getString(R.string.user_admin_26);
            case "ACTUALIZAR SUPERVISION SIRENA":
                return activity.getResources().getString(R.string.user_admin_34);
            case "ACTUALIZAR SUPERVISION ZONA":
                return activity.getResources().getString(R.string.user_admin_35);
            case "ACTUALIZAR CONTRASEÑA":
                return activity.getResources().getString(R.string.user_admin_36);
            case "ACTUALIZAR MODO ACTIVACION":
                return activity.getResources().getString(R.string.user_admin_37);
            case "ACTUALIZAR FIRMWARE":
                return activity.getResources().getString(R.string.user_admin_38);
            case "EDITAR CAMARA":
                return  activity.getResources().getString(R.string.user_admin_39);
            case "TIEMPO CAIDA TIERRA":
                return activity.getResources().getString(R.string.user_admin_40);
            case "TIEMPO ARCO TIERRA":
                return activity.getResources().getString(R.string.user_admin_41);
            case "ACTUALIZAR PARTICIONES":
                return activity.getResources().getString(R.string.user_admin_44);
            case "ACTUALIZAR NOTIFICACIONES":
                return activity.getResources().getString(R.string.user_admin_43);
            case "ACTUALIZAR AUTO ARMADO":
                return activity.getResources().getString(R.string.user_admin_45);
            case "ACTUALIZAR AUTO DESARMADO":
                return activity.getResources().getString(R.string.user_admin_46);
        }
        return activity.getResources().getString(R.string.user_admin_1);
    }
}
