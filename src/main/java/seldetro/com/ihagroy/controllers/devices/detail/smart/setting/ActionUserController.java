/*
 * Fetches from the web service the actions a subscriber's user may perform on a device, filters
 * them by device model and mode, and turns each action name into the label of the settings section
 * it belongs to. getActions sends idabonado, the given mode and idmodelo, runs the returned list
 * through validateData and reports to ActionUserView through successGetActionUser or
 * failedGetActionUser. validateModel is called separately for each action name and picks one of
 * five switch-based label tables from the model number. Every label table and every error message
 * reads string resources through the Activity given to the constructor.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.setting;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.UserActionResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.ActionUserView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActionUserController {

    /**
     * Receives the filtered action list or a failure message from the callbacks in getActions.
     */
    ActionUserView view;
    /**
     * Used only for string resources, in the failure messages and in every label table.
     */
    Activity activity;
    MethodWs methodWs;

    public ActionUserController(ActionUserView view, Activity activity) {
        this.view=view;
        this.activity=activity;
        methodWs = HelperWs.getRegistrarUsuario().create(MethodWs.class);
    }

    /**
     * Returns at once and reports later through the view. mode is sent to the server as given, but
     * validateData filters by item.getIdmodo() and not by this argument.
     */
    public void getActions(int mode, final ItemTeam item){

        //consigue los ids de los permisos para un abonado
            HelperWs.getRegistrarUsuario().create(MethodWs.class).getActions(item.getIdabonado(),mode,item.getIdmodelo())
                    .enqueue(new Callback <UserActionResponse>() {
                        @Override
                        public void onResponse(Call<UserActionResponse> call, Response <UserActionResponse> response) {
                            // body() is checked first because Retrofit gives a null body for
                            // non-2xx responses. A missing body and an unsuccessful code both end
                            // in the generic common_15 message.
                            if(response.body()!=null && response.isSuccessful()){
                                // A success value of 0 or less is reported with the same common_15
                                // text as an HTTP error, so the view gets the same message in both
                                // cases.
                                if(response.body().getSuccess()>0){
                                    // An empty list skips validateData and still counts as
                                    // success, so the view receives an empty list rather than a
                                    // failure.
                                    if(response.body().getData().size()>0) {
                                        view.successGetActionUser(validateData(item, response.body().getData()));
                                    }
                                    else{
                                        view.successGetActionUser(new ArrayList<>());
                                    }

                                }else {
                                    view.failedGetActionUser(activity.getResources().getString(R.string.common_15));
                                }

                            }else {
                                view.failedGetActionUser(activity.getResources().getString(R.string.common_15));
                            }

                        }

                        @Override
                        public void onFailure(Call<UserActionResponse> call, Throwable t) {
                            // Network or conversion failures get common_3 instead of common_15.
                            view.failedGetActionUser(activity.getResources().getString(R.string.common_3));
                        }
                    });
    }

    /**
     * For models 22 and 27, builds a new list with copies of the allowed actions only; which names
     * are hidden depends on item.getIdmodo(), with 0 to 3 handled separately and any other value
     * falling to the last branch. Each copy takes only the id, action name and on/off value from
     * its source. Every other model gets the server list back unfiltered, as the same object.
     * Example: model 27, idmodo 2, actions EDITAR SALIDA, ACTUALIZAR FIRMWARE, EDITAR SENSOR gives
     * a one-item list holding a copy of ACTUALIZAR FIRMWARE.
     */
    private List<UserActionResponse.Data> validateData(ItemTeam item, List<UserActionResponse.Data> datos){
        List<UserActionResponse.Data> dataFinal=new ArrayList<>();

        if(item.getIdmodelo()==22||item.getIdmodelo()==27) {//Wizard
            for (UserActionResponse.Data data : datos) {
                // Mode 0 drops EDITAR SALIDA, ACTUALIZAR SUPERVISION SIRENA and ACTUALIZAR MODO
                // ACTIVACION and keeps everything else, EDITAR SENSOR included.
                if (item.getIdmodo() == 0) {

                    // The empty then-branch is what drops a matching action; only the else branch
                    // adds a copy to dataFinal.
                    if (data.getC_accion().toString().equals("EDITAR SALIDA")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION SIRENA")
                            || data.getC_accion().toString().equals("ACTUALIZAR MODO ACTIVACION")) {
                    } else {
                        UserActionResponse.Data newAction = new UserActionResponse.Data();
                        newAction.setC_idaccion(data.getC_idaccion());
                        newAction.setC_accion(data.getC_accion());
                        newAction.setC_onoff(data.getC_onoff());
                        dataFinal.add(newAction);
                    }

                } else if (item.getIdmodo() == 1) {

                    // Mode 1 drops four names, EDITAR SENSOR and ACTUALIZAR SUPERVISION ZONA among
                    // them, but unlike mode 0 it keeps EDITAR SALIDA.
                    if (data.getC_accion().toString().equals("EDITAR SENSOR")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION ZONA")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION SIRENA")
                            || data.getC_accion().toString().equals("ACTUALIZAR MODO ACTIVACION")) {
                    } else {
                        UserActionResponse.Data newAction = new UserActionResponse.Data();
                        newAction.setC_idaccion(data.getC_idaccion());
                        newAction.setC_accion(data.getC_accion());
                        newAction.setC_onoff(data.getC_onoff());
                        dataFinal.add(newAction);
                    }

                } else if (item.getIdmodo() == 2) {

                    // Mode 2 drops only the two EDITAR actions and keeps all three ACTUALIZAR
                    // ones.
                    if (data.getC_accion().toString().equals("EDITAR SALIDA")
                            || data.getC_accion().toString().equals("EDITAR SENSOR")) {
                    } else {
                        UserActionResponse.Data newAction = new UserActionResponse.Data();
                        newAction.setC_idaccion(data.getC_idaccion());
                        newAction.setC_accion(data.getC_accion());
                        newAction.setC_onoff(data.getC_onoff());
                        dataFinal.add(newAction);
                    }

                } else if (item.getIdmodo() == 3) {

                    // Mode 3 drops all five names that the other modes filter, the union of their
                    // lists.
                    if (data.getC_accion().toString().equals("EDITAR SALIDA")
                            || data.getC_accion().toString().equals("EDITAR SENSOR")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION ZONA")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION SIRENA")
                            || data.getC_accion().toString().equals("ACTUALIZAR MODO ACTIVACION")) {
                    } else {

                        UserActionResponse.Data newAction = new UserActionResponse.Data();
                        newAction.setC_idaccion(data.getC_idaccion());
                        newAction.setC_accion(data.getC_accion());
                        newAction.setC_onoff(data.getC_onoff());
                        dataFinal.add(newAction);
                    }
                } else {
                    // Any other mode, negatives included, drops the same three names as mode 0.
                    if (data.getC_accion().toString().equals("EDITAR SALIDA")
                            || data.getC_accion().toString().equals("ACTUALIZAR SUPERVISION SIRENA")
                            || data.getC_accion().toString().equals("ACTUALIZAR MODO ACTIVACION")) {
                    } else {

                        UserActionResponse.Data newAction = new UserActionResponse.Data();
                        newAction.setC_idaccion(data.getC_idaccion());
                        newAction.setC_accion(data.getC_accion());
                        newAction.setC_onoff(data.getC_onoff());
                        dataFinal.add(newAction);
                    }
                }
            }
            // Matching is exact and case-sensitive, so an action whose name the server spells
            // differently passes through the filter.
            return dataFinal;
        }else if(item.getIdmodelo()==18||item.getIdmodelo()==38){
            return datos;
        }else if(item.getIdmodelo()==1||item.getIdmodelo()==0||item.getIdmodelo()==9||item.getIdmodelo()==8){
            return datos;
        }else if(item.getIdmodelo()==44){
            return datos;
        }else{
            return datos;
        }
    }

    /**
     * Chooses the label table by model: 22 and 27 go to setViewActionWizard, the only table that
     * also reads mode; 18, 38 and 44 to setViewActionProtecFire8; 28 to setViewActionYanexWifi;
     * 29, 32 and 33 to setViewActioWiSwitch; every other model to setViewAction. Example: model 32
     * with ACTUALIZAR FIRMWARE returns a fixed literal, while model 44 with the same action
     * returns device_setting_actions_18. An action the chosen table does not list gives an empty
     * string.
     */
    public String validateModel(int model, int mode, String action){
        String type;
        if(model == 22 || model == 27){
            type = setViewActionWizard(action, mode);
        }else if(model == 18 || model == 38 || model == 44){
            type = setViewActionProtecFire8(action);
        }else{
            if (model == 28) {
                type = setViewActionYanexWifi(action);
            } else if (model == 29 || model == 32 || model == 33) {
                type = setViewActioWiSwitch(action);
            } else {
                type = setViewAction(action);
            }
        }

        return type;
    }

    /**
     * Names ending in SENSOR and EDITAR NOMBRE GRUPO map to device_setting_actions_9, the four
     * plain CAMARA actions to _10, SALIDA actions to _8, PLANO actions to _7, adding or disabling
     * the SIRENA INALAMBRICA to _6 and its DEFINIR TIEMPO action to _17. Firmware, EDITAR DATOS
     * EQUIPO, both AUTO actions, notifications and partitions map to _18. Unlisted names, such as
     * ACTUALIZAR CONTRASEÑA, return the empty default. action must be non-null, because a switch
     * on a null String throws NullPointerException.
     */
    public String setViewAction(String action) {
        String label="";
        switch (action) {
            case "ASOCIAR CAMARA SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ELIMINAR IMAGEN SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "AGREGAR IMAGEN SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ACTUALIZAR FIRMWARE":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "DESACTIVAR SIRENA INALAMBRICA":
                label=activity.getResources().getString(R.string.device_setting_actions_6);
                break;
            case "AGREGAR SIRENA INALAMBRICA":
                label=activity.getResources().getString(R.string.device_setting_actions_6);
                break;
            case "DEFINIR TIEMPO SIRENA INALAMBRICA":
                label=activity.getResources().getString(R.string.device_setting_actions_17);
                break;
            case "DESVINCULAR CAMARA SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ELIMINAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "AGREGAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "AGREGAR SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "EDITAR NOMBRE GRUPO":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "AGREGAR PLANO":
                label=activity.getResources().getString(R.string.device_setting_actions_7);
                break;
            case "AGREGAR SALIDA":
                label=activity.getResources().getString(R.string.device_setting_actions_8);
                break;
            case "EDITAR SALIDA":
                label=activity.getResources().getString(R.string.device_setting_actions_8);
                break;
            case "EDITAR SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "VER CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR PLANO":
                label=activity.getResources().getString(R.string.device_setting_actions_7);
                break;
            case "EDITAR DATOS EQUIPO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR AUTO ARMADO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR AUTO DESARMADO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR NOTIFICACIONES":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR PARTICIONES":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
        }
        return label;
    }

    /**
     * Gives the same resource as setViewAction for every name both tables list. It lacks the three
     * SIRENA INALAMBRICA actions, AGREGAR SENSOR, AGREGAR SALIDA and both PLANO actions, which
     * therefore return an empty string for models 18, 38 and 44.
     */
    public String setViewActionProtecFire8(String action){
        String label="";
        switch (action) {
            case "ELIMINAR IMAGEN SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "AGREGAR IMAGEN SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ASOCIAR CAMARA SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "DESVINCULAR CAMARA SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ACTUALIZAR FIRMWARE":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "AGREGAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "ELIMINAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR NOMBRE GRUPO":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "EDITAR SALIDA":
                label=activity.getResources().getString(R.string.device_setting_actions_8);
                break;
            case "EDITAR SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "VER CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR DATOS EQUIPO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR AUTO ARMADO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR AUTO DESARMADO":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR NOTIFICACIONES":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
            case "ACTUALIZAR PARTICIONES":
                label=activity.getResources().getString(R.string.device_setting_actions_18);
                break;
        }
        return label;
    }

    /**
     * ACTUALIZAR FIRMWARE, EDITAR DATOS EQUIPO and ACTUALIZAR CONTRASEÑA return a fixed literal
     * instead of a string resource, so that label does not change with the app's language. This
     * table has no SALIDA, AUTO, notification or partition entries, and those names return an
     * empty string.
     */
    public String setViewActionYanexWifi(String action) {
        String label = "";
        switch (action) {
            case "ELIMINAR IMAGEN SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "AGREGAR IMAGEN SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ASOCIAR CAMARA SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ACTUALIZAR FIRMWARE":
                label = "YANEX WIFI";
                break;
            case "DEFINIR TIEMPO SIRENA INALAMBRICA":
                label = activity.getResources().getString(R.string.device_setting_actions_17);
                break;
            case "DESVINCULAR CAMARA SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "ELIMINAR CAMARA":
                label = activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "AGREGAR CAMARA":
                label = activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "AGREGAR SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "EDITAR NOMBRE GRUPO":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "AGREGAR PLANO":
                label = activity.getResources().getString(R.string.device_setting_actions_7);
                break;
            case "EDITAR SENSOR":
                label = activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "VER CAMARA":
                label = activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR CAMARA":
                label = activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR PLANO":
                label = activity.getResources().getString(R.string.device_setting_actions_7);
                break;
            case "EDITAR DATOS EQUIPO":
                label = "YANEX WIFI";
                break;
            case "ACTUALIZAR CONTRASEÑA":
                label = "YANEX WIFI";
                break;

            // The two TIEMPO ... TIERRA actions appear in no other table, so for any model other
            // than 28 they return an empty string.
            case "TIEMPO ARCO TIERRA":
                label = activity.getResources().getString(R.string.device_setting_actions_12);
                break;
            case "TIEMPO CAIDA TIERRA":
                label = activity.getResources().getString(R.string.device_setting_actions_12);
                break;
        }
        return label;

    }

    /**
     * Smallest table: the four CAMARA actions map to device_setting_actions_10, EDITAR SALIDA to
     * _8, and firmware, equipment-data and password actions to a fixed literal. Every sensor, plan
     * and siren action returns an empty string here.
     */
    public String setViewActioWiSwitch(String action) {
        String label="";
        switch (action) {
            case "ACTUALIZAR FIRMWARE":
                label="WI SWITCH";
                break;
            case "AGREGAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "ELIMINAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR SALIDA":
                label=activity.getResources().getString(R.string.device_setting_actions_8);
                break;
            case "VER CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR DATOS EQUIPO":
                label="WI SWITCH";
                break;
            case "ACTUALIZAR CONTRASEÑA":
                label="WI SWITCH";
                break;
        }
        return label;
    }

    /**
     * The only table whose result depends on mode, and only for EDITAR SALIDA: mode 0 gives
     * device_setting_actions_11, 1 gives _8, 2 gives _12, 3 gives _13. Here mode is the value the
     * caller passed to validateModel, not item.getIdmodo(). Both SUPERVISION actions share _15 and
     * ACTUALIZAR MODO ACTIVACION uses _16.
     */
    public String setViewActionWizard(String action, int mode){
        String label="";
        switch (action) {
            case "EDITAR SALIDA":
                switch (mode) {
                    case 0 : label=activity.getResources().getString(R.string.device_setting_actions_11); break;
                    case 1 : label=activity.getResources().getString(R.string.device_setting_actions_8); break;
                    case 2 : label=activity.getResources().getString(R.string.device_setting_actions_12); break;
                    case 3 : label=activity.getResources().getString(R.string.device_setting_actions_13); break;
                    // Any mode outside 0 to 3, negatives included, falls here; for example, mode 7
                    // gives device_setting_actions_14.
                    default: label=activity.getResources().getString(R.string.device_setting_actions_14); break;
                }
                break;
            // These three actions return a fixed literal rather than a translated resource.
            case "ACTUALIZAR CONTRASEÑA":
                label="WIZARD";
                break;
            case "ACTUALIZAR FIRMWARE":
                label="WIZARD";
                break;
            case "EDITAR DATOS EQUIPO":
                label="WIZARD";
                break;
            case "ACTUALIZAR MODO ACTIVACION":
                label=activity.getResources().getString(R.string.device_setting_actions_16);
                break;
            case "ACTUALIZAR SUPERVISION ZONA":
                label=activity.getResources().getString(R.string.device_setting_actions_15);
                break;
            case "ACTUALIZAR SUPERVISION SIRENA":
                label=activity.getResources().getString(R.string.device_setting_actions_15);
                break;
            case "AGREGAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "ELIMINAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR SENSOR":
                label=activity.getResources().getString(R.string.device_setting_actions_9);
                break;
            case "VER CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
            case "EDITAR CAMARA":
                label=activity.getResources().getString(R.string.device_setting_actions_10);
                break;
        }

        return label;
    }
}
