/*
 * Drives the zone-group screen of a security device. Each public method builds a MethodWs service
 * from HelperWs.getAbonadoZona(), starts one asynchronous Retrofit call and sends the outcome to
 * exactly one success or failure callback on the GroupView given to the constructor. The held
 * Activity is used only to look up localized strings for those callbacks. In every method a
 * transport failure (onFailure) reports common_3. A response that arrives but can't be used
 * reports common_4, common_15 or a message built by Functions.getMessageService, depending on the
 * method. The methods share only view and activity, so they may be called in any order, and
 * several calls can be in flight at once.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.security;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Group;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AbonadoGrupoZonasResponse;
import seldetro.com.ihagroy.responses.ReinicioAbonadoResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.responses.UpdateZoneActionResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.security.GroupView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state, so one instance can serve every request made from the screen.
 */
public class GroupController {

    /**
     * Receives every result; each request ends in exactly one of its success or failure methods.
     */
    private GroupView view;
    /**
     * Used only for getResources() to turn R.string ids into user-visible messages.
     */
    private Activity activity;

    public GroupController (GroupView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * Success is only reported when the body is present and getSuccess() is above zero. A null
     * body or a success value of zero or below reports the generic failure common_4.
     */
    public void getGroups(int ciAbonado){

        // Maps each returned row to a Group and skips rows whose c_nusec is 3. An empty data list
        // still counts as success and passes an empty list to the view.
        HelperWs.getAbonadoZona().create(MethodWs.class).getGrupoZonasByAbonado(ciAbonado).enqueue(new Callback<AbonadoGrupoZonasResponse>() {
            @Override
            public void onResponse(Call<AbonadoGrupoZonasResponse> call, Response<AbonadoGrupoZonasResponse> response) {
                if(response.body()!=null){
                    if(response.body().getSuccess()>0){
                        List<Group> groups=new ArrayList<Group>();
                        if(response.body().getData().size()>0){
                            for(AbonadoGrupoZonasResponse.Data data : response.body().getData()){
                                if(data.getC_nusec()!=3){
                                    Group group = new Group();
                                    group.setIdgrupo(data.getC_idgrupozona());
                                    group.setIdabonado(data.getC_idabonado());
                                    group.setNusec(data.getC_nusec());
                                    group.setNombre(data.getC_nombre());
                                    group.setDescripcion(data.getC_descripcion());
                                    group.setCantidad(data.getC_cantidad());
                                    // Each kept group gets the size of the whole data list,
                                    // skipped rows included. For example, with 5 rows of which one
                                    // has c_nusec 3, four groups are built and each has
                                    // totalsensor 5.
                                    group.setTotalsensor(response.body().getData().size());
                                    group.setIdplano(data.getC_idplano());
                                    group.setUrlPlano(data.getC_url());
                                    group.setParticion(data.getC_particion());
                                    // Turns a decimal comma into a dot so the plan size reads as a
                                    // dot-decimal number, e.g. "12,5" becomes "12.5". The width on
                                    // the next line is handled the same way.
                                    group.setAltoPlano(data.getC_alto().replace(",","."));
                                    group.setAnchoPlano(data.getC_ancho().replace(",","."));
                                    group.setDetalle(data.getDetalle());
                                    groups.add(group);
                                }
                            }
                        }
                        // Reached whenever the body reports success, even if the filter removed
                        // every row.
                        view.successGetGroups(groups);
                    }else{
                        view.failedGetGroups(activity.getResources().getString(R.string.common_4));
                    }
                }else{
                    view.failedGetGroups(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<AbonadoGrupoZonasResponse> call, Throwable t) {
                view.failedGetGroups(activity.getResources().getString(R.string.common_3));
            }
        });
    }



    public void actionGroup(int ciAbonado,int tipoAbonado,String nombreUsuario,int IdCentral,int numeroCentral,String numeroZona,String clave){
        // The service takes numeroCentral and numeroZona first, so the arguments are passed in a
        // different order from this method's parameters.
        HelperWs.getAbonadoZona().create(MethodWs.class).updateZoneAction(numeroCentral,numeroZona,ciAbonado,nombreUsuario,IdCentral,tipoAbonado,clave).enqueue(new Callback<UpdateZoneActionResponse>() {
            @Override
            public void onResponse(Call<UpdateZoneActionResponse> call, Response<UpdateZoneActionResponse> response) {
                if(response.body()!=null){
                    // A body that reports failure gives common_15, while a missing body gives
                    // common_4. On success the id from the body is handed to the view.
                    if(response.body().isSuccess()){
                        view.successActionGroup(response.body().getId());
                    }else{
                        view.failedActionGroup(activity.getResources().getString(R.string.common_15));
                    }
                }else{
                    view.failedActionGroup(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateZoneActionResponse> call, Throwable t) {
                view.failedActionGroup(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void actionGroupP8ST(Group zone,int ciAbonado,int tipoAbonado,int IdCentral,String nombreUsuario,String mac,String clave,int tipoAccion,int numCentral){
        // Besides the caller's values, it always sends the fixed "APK" and 2, plus the zone's
        // idgrupo and nusec taken from the Group.
        HelperWs.getAbonadoZona().create(MethodWs.class).updateActionSiegeYanex(ciAbonado,tipoAbonado,IdCentral,nombreUsuario,mac,clave,"APK",2,zone.getIdgrupo(),zone.getNusec(),numCentral,tipoAccion).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                // The whole handler sits in a try, so any runtime exception, such as null data
                // under code 45 or an unreadable error body, ends in common_4 and doesn't escape
                // the callback.
                try{
                    if(response.body()!=null){
                        if(response.body().isSuccess()){
                            // The message starts empty, so any code other than 45 and 48 reports
                            // success with an empty message.
                            String message="";
                            int cod=response.body().getCod();
                            switch (cod){
                                case 45:
                                    // Puts the zone number between two localized strings. For zone
                                    // 3 the message reads y_security_1, then " 3 ", then
                                    // y_security_2.
                                    int zone=response.body().getData().getZone();
                                    message=activity.getResources().getString(R.string.y_security_1)+" "+zone+" "+activity.getResources().getString(R.string.y_security_2);
                                    break;
                                case 48:
                                    // The server's code and text are passed through
                                    // getMessageService to produce the shown text.
                                    message= Functions.getMessageService(activity,cod,response.body().getMessage());
                                    break;
                                case 49:
                                    message="";
                                    int id=response.body().getData().getId();
                                    int timer=response.body().getData().getTimer();
                                    break;
                            }
                            view.successActionGroupP8ST(message);
                        }else{
                            // A body that reports failure has its code and text turned into a
                            // message, not a fixed string.
                            view.failedActionGroupP8ST(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                        }
                    }else{
                        // A 404 or a missing error body gets the generic message. Any other error
                        // body is read as JSON into HttpResponse.
                        if(response.code()==404||response.errorBody()==null){
                            view.failedActionGroupP8ST(activity.getResources().getString(R.string.common_4));
                        }else{
                            Gson gson=new Gson();
                            // Malformed JSON makes Gson throw, and the catch below turns that into
                            // common_4.
                            HttpResponse httpResponse=gson.fromJson(response.errorBody().charStream(), HttpResponse.class);
                            view.failedActionGroupP8ST(Functions.getMessageService(activity,httpResponse.getCod(),httpResponse.getMessage()));
                        }
                    }
                }catch(Exception e){
                    view.failedActionGroupP8ST(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedActionGroupP8ST(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void restartPF8V2(Group zone, int idUsuario, int idTipoUsuario, int idCentral, String idMac, String User, String Password,int tiempo) {
        // Sends the same fixed "APK" and 2 as actionGroupP8ST and also passes the zone's name and
        // the tiempo value.
        HelperWs.getAbonadoZona().create(MethodWs.class).restartProtecFire8V2(idUsuario, idTipoUsuario, idCentral, idMac, User, Password, "APK", 2,zone.getIdgrupo(),zone.getNusec(),zone.getNombre(),tiempo).enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                try{
                    if(response.body()!=null){
                        if(response.body().isSuccess()){
                            view.successRestartPF8V2();
                        }else{
                            view.failedRestartPF8V2(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                        }
                    }else{
                        // Unlike actionGroupP8ST there is no 404 check here: any error body that
                        // is present is parsed. The try around the handler still catches parse
                        // failures.
                        if(response.errorBody()!=null){
                            Gson gson=new Gson();
                            HttpResponse httpResponse=gson.fromJson(response.errorBody().charStream(), HttpResponse.class);
                            view.failedRestartPF8V2(Functions.getMessageService(activity,httpResponse.getCod(),httpResponse.getMessage()));
                        }else{
                            view.failedRestartPF8V2(activity.getResources().getString(R.string.common_4));
                        }
                    }
                }catch(Exception e){
                    view.failedRestartPF8V2(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedRestartPF8V2(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void restartPF8(int ciAbonado, String mac, int idtipo, String clave){
        // The service takes the mac first, so the arguments are reordered relative to this
        // method's parameters.
        HelperWs.getAbonadoZona().create(MethodWs.class).reiniciarEquipo(mac, ciAbonado, idtipo, clave).enqueue(new Callback<ReinicioAbonadoResponse>() {
            @Override
            public void onResponse(Call<ReinicioAbonadoResponse> call, Response<ReinicioAbonadoResponse> response) {
                if(response.body()!=null){
                    if(response.body().isSuccess()){
                        view.successRestartPF8();
                    }else{
                        view.failedRestartPF8(activity.getResources().getString(R.string.common_15));
                    }
                }else{
                    // A missing body reports common_15, the same text as a rejected restart,
                    // rather than the common_4 that the other methods use.
                    view.failedRestartPF8(activity.getResources().getString(R.string.common_15));
                }
            }

            @Override
            public void onFailure(Call<ReinicioAbonadoResponse> call, Throwable t) {
                view.failedRestartPF8(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void changeNameGroup(int ciAbonado, int idGrupo, String nombre){
        HelperWs.getAbonadoZona().create(MethodWs.class).updateNombreGrupoZona(ciAbonado, idGrupo, nombre).enqueue(new Callback<UpdateAbonadoResponse>() {
            @Override
            public void onResponse(Call<UpdateAbonadoResponse> call, Response<UpdateAbonadoResponse> response) {
                if(response.body()!=null){
                    if(response.body().getSuccess()>0){
                        // Echoes the name that was requested back to the view, not a value read
                        // from the response, together with the common_35 confirmation text.
                        view.successChangeNameGroup(nombre,activity.getResources().getString(R.string.common_35));
                    }else{
                        view.failedChangeNameGroup(activity.getResources().getString(R.string.common_4));
                    }
                }else{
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
