/*
 * Loads the on/off permission of each camera for an id and mode from the web service, and later
 * decides whether the current user may open a given camera. getCameraActions copies each returned
 * item into a CameraAction, appends it to the cameras field and hands the new batch to
 * CamerasPermissionView. validatePermissionCamera searches that same field, so it can only deny a
 * camera after a successful load. Each denial shows an alert through Functions.showAlert before
 * returning false.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.setting;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.CameraAction;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.CameraActionResponse;
import seldetro.com.ihagroy.views.common.CamerasPermissionView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CamerasPermissionController {
    /**
     * Written by the getCameraActions callback and read by validatePermissionCamera; each
     * successful load appends to it, so entries from earlier loads remain.
     */
    private List<CameraAction> cameras = new ArrayList<>();
    private CamerasPermissionView view;
    private Activity activity;
    public CamerasPermissionController(CamerasPermissionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Returns at once; id and mode are sent unchanged and the outcome reaches the view later.
     */
    public void getCameraActions(int id, int mode) {
        HelperWs.getRegistrarUsuario().create(MethodWs.class).getCameraAction(id,mode).enqueue(new Callback <CameraActionResponse>() {
            @Override
            public void onResponse(Call<CameraActionResponse> call, Response<CameraActionResponse> response) {
                if(response.body()!=null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        List<CameraAction> cAL = new ArrayList<>();
                        // An empty data list still counts as success and gives the view an empty
                        // list.
                        if(response.body().getData().size()>0) {
                            for (CameraActionResponse.Data item : response.body().getData()) {
                                CameraAction c= new CameraAction();
                                c.setIdcamaraip(item.getC_idcamaraip());
                                c.setCodigocamara(item.getC_codigocamara());
                                c.setOnoff(item.getC_onoff());
                                c.setNombre(item.getC_nombre());
                                c.setDescripcion(item.getC_descripcion());
                                cAL.add(c);
                            }
                        }
                        // The view gets only this call's batch, while the field keeps every batch
                        // for the permission check.
                        cameras.addAll(cAL);
                        view.successGetCameraActions(cAL);
                    }else{
                        // A refusal in the body is turned into text from its code and message by
                        // Functions.getMessageService.
                        view.failedGetCameraActions(Functions.getMessageService(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }else {
                    // A 404, a missing error body or one that cannot be read as HttpResponse gets
                    // the generic common_4 message; otherwise the error body is parsed as
                    // HttpResponse to show the server's code and message.
                    if (response.code() == 404 || response.errorBody() == null)
                        view.failedGetCameraActions(activity.getResources().getString(R.string.common_4));
                    else {
                        HttpResponse hr = Functions.parseErrorBody(response);
                        if (hr == null)
                            view.failedGetCameraActions(activity.getResources().getString(R.string.common_4));
                        else
                            view.failedGetCameraActions(Functions.getMessageService(activity,hr.getCod(),hr.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraActionResponse> call, Throwable t) {
                // Network or conversion failures get common_3.
                view.failedGetCameraActions(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Returns true for an admin, when usersA is empty, or when camera is not among the loaded
     * cameras. It returns false after an alert when actionUser is null or the matching camera's
     * onoff is 0 or less. usersA is only checked for size. Example: with camera 5 loaded with
     * onoff 0, a non-admin user and a non-empty usersA, camera 5 shows the user_admin_15 alert and
     * returns false.
     */
    public boolean validatePermissionCamera (ActionUser actionUser, int camera, List<ActionUser> usersA){
        boolean permiso=false;
        if(actionUser!=null) {
            if (actionUser.isAdmin())
                permiso=true;
            else
                if(usersA.size()>0) {
                    CameraAction cameraAction=null;
                    // There is no break, so if two entries share the id, the last one decides.
                    for (CameraAction item:this.cameras) {
                        if(item.getIdcamaraip()==camera){
                            cameraAction=item;
                        }
                    }

                    if(cameraAction!=null){
                        if(cameraAction.getOnoff()>0){
                            permiso=true;
                        }else {
                            Functions.showAlert(activity.getResources().getString(R.string.common_9),activity.getResources().getString(R.string.user_admin_15),activity);
                        }
                    }else {
                        permiso=true;
                    }
                }else {
                    permiso=true;
                }
        }else{
            Functions.showAlert(activity.getResources().getString(R.string.common_7),activity.getResources().getString(R.string.user_admin_5),activity);
        }
        return permiso;
    }
}
