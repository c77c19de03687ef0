/*
 * Connects a camera screen to remote web service calls. Each public method gets a Retrofit service
 * from HelperWs and enqueues one asynchronous request. It reports the outcome through a matching
 * success or failure method on the CamerasView given at construction. Replies are turned into
 * values the view can use before they reach it: a Camera list, a supplier URL and id, or a total
 * count. Transport failures pass the common_3 string, while rejected or unreadable replies pass
 * common_4 or a server message resolved by getMessageService. No state is kept between calls, so
 * each result arrives on its own callback.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.cameras;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.CamerasReponse;
import seldetro.com.ihagroy.responses.EliminarCamaraResponse;
import seldetro.com.ihagroy.responses.ProveedorCamaraResponse;
import seldetro.com.ihagroy.responses.RegisterCamaraResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.cameras.CamerasView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static seldetro.com.ihagroy.common.Functions.getMessageService;

/**
 * Holds only the view to notify and the Activity used for string resources, so one instance can
 * serve repeated requests.
 */
public class CamerasController {

    private CamerasView view;
    /**
     * Used only to read string resources and as the context handed to getMessageService.
     */
    private Activity activity;

    public CamerasController(CamerasView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * Fetches the cameras for a subscriber and user pair and copies each returned entry, field by
     * field, into a new Camera. Only a missing body or a success value of zero or less counts as
     * rejection here; the HTTP status itself is not checked.
     */
    public void getCameras(int idAbonado, int idUsuario){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).getCameraTeam(idAbonado, idUsuario)
                .enqueue(new Callback<CamerasReponse>() {
                    @Override
                    public void onResponse(Call<CamerasReponse> call, Response<CamerasReponse> response) {
                        if (response.body() != null){
                            // Success is an integer counter rather than a flag. For example,
                            // success 1 with an empty camara list still reaches successGetCameras,
                            // with an empty list.
                            if (response.body().getSuccess() > 0){
                                List<Camera> cameras = new ArrayList<>();
                                if (response.body().getCamara().size()>0){
                                    for (CamerasReponse.Camara camaraResponse : response.body().getCamara()){
                                        Camera camera = new Camera();
                                        camera.setNombre(camaraResponse.getC_nombrecamara());
                                        camera.setClave(camaraResponse.getC_clave());
                                        camera.setCodigo(camaraResponse.getC_codigocamara());
                                        camera.setDescripcion(camaraResponse.getC_descripcion());
                                        camera.setEmail(camaraResponse.getC_email());
                                        camera.setIdcamaraip(camaraResponse.getC_idcamaraip());
                                        camera.setUsuario(camaraResponse.getC_usuario());
                                        // The server's device type field is stored as the camera's
                                        // tipo, which cameraAdd later sends back as the type.
                                        camera.setTipo(camaraResponse.getC_devicetype());
                                        camera.setChannel(camaraResponse.getC_channel());
                                        camera.setIdproveedorcamara(camaraResponse.getC_idproveedorcamara());
                                        camera.setUrlconect(camaraResponse.getC_url_conect());
                                        camera.setPredeterminado(camaraResponse.getC_predeterminado());
                                        camera.setIdusuariosistema(camaraResponse.getC_idusuariosistema());
                                        cameras.add(camera);
                                    }
                                }
                                // The view receives the list even when it is empty, so an empty
                                // result shows as a success and not as an error.
                                view.successGetCameras(cameras);
                            } else {
                                // A rejection from the server shows the generic common_4 text; the
                                // server's own message is not read in this method.
                                view.failedGetCameras(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedGetCameras(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<CamerasReponse> call, Throwable t) {
                        // Reached when the request could not complete at all, for example with no
                        // network, as opposed to a rejected reply.
                        view.failedGetCameras(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Looks up the provider for a camera code. On success it passes the connection URL and the
     * provider id to the view. The id arrives as a string and is parsed to an int, so "3" becomes
     * 3.
     */
    public void getSupplier(String codigocamara){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).getproveedorcamra(codigocamara)
                .enqueue(new Callback<ProveedorCamaraResponse>() {
                    @Override
                    public void onResponse(Call<ProveedorCamaraResponse> call, Response<ProveedorCamaraResponse> response) {
                        // Requires both a body and a 2xx status, so a non-2xx reply that still
                        // carries a body is treated as a failure.
                        if (response.body() != null && response.isSuccessful()){
                            if (response.body().getSuccess() > 0){
                                view.successGetSupplier(response.body().getCamara().getC_url_conect(),Integer.parseInt(response.body().getCamara().getC_idproveedorcamara()));
                            } else {
                                view.failedGetSupplier(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedGetSupplier(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<ProveedorCamaraResponse> call, Throwable t) {
                        view.failedGetSupplier(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Registers a camera from a template for a subscriber. tipo and canal are not sent to the
     * server; they are handed back to successCameraAddNotExistent so the view can carry on with
     * them.
     */
    public void cameraAddNotExistent(String idPlantilla, int idAbonado, String tipo, int canal){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).registerCameraNotExist(idPlantilla, idAbonado)
                .enqueue(new Callback<RegisterCamaraResponse>() {
                    @Override
                    public void onResponse(Call<RegisterCamaraResponse> call, Response<RegisterCamaraResponse> response) {
                        if (response.body() != null && response.isSuccessful()){
                            // This response type reports its counter through getC_success rather
                            // than getSuccess.
                            if (response.body().getC_success() > 0){
                                view.successCameraAddNotExistent(tipo, canal);
                            } else {
                                // For a rejected reply the shown text comes from
                                // getMessageService, which resolves it from the server's cod and
                                // message.
                                view.failedCameraAddNotExistent(getMessageService(activity, response.body().getCod(),response.body().getMessage()));
                            }
                        } else {
                            // The shared progress dialog is hidden only on this branch; the
                            // success, rejection and failure branches leave it alone.
                            Functions.hideProgressDialog();
                            HttpResponse httpResponse = Functions.parseErrorBody(response);
                            // When parseErrorBody yields null, the generic common_4 text is shown
                            // instead of a server message.
                            view.failedCameraAddNotExistent(httpResponse != null ? getMessageService(activity, httpResponse.getCod(),httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                        }
                    }
                    @Override
                    public void onFailure(Call<RegisterCamaraResponse> call, Throwable t) {
                        view.failedCameraAddNotExistent(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Sends every field of the given Camera to the add service. The system user id and subscriber
     * id are converted to strings first; an id of 12 is sent as "12".
     */
    public void cameraAdd(Camera camera){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).addCameraTeam(String.valueOf(camera.getIdusuariosistema()),
                camera.getEmail(), camera.getUsuario(), camera.getClave(), camera.getCodigo(), camera.getNombre(), camera.getDescripcion(),
                String.valueOf(camera.getIdabonado()), camera.getTipo(), camera.getChannel(), camera.getIdproveedorcamara())
                .enqueue(new Callback<RegisterCamaraResponse>() {
                    @Override
                    public void onResponse(Call<RegisterCamaraResponse> call, Response<RegisterCamaraResponse> response) {
                        // Only the body is checked here, not the status, so any reply without a
                        // body goes to the error-body branch.
                        if (response.body() != null){
                            if (response.body().getC_success() > 0){
                                view.successCameraAdd();
                            } else {
                                view.failedCameraAdd(getMessageService(activity, response.body().getCod(),response.body().getMessage()));
                            }
                        } else {
                            // As in cameraAddNotExistent, the progress dialog is hidden only when
                            // the error body is being handled.
                            Functions.hideProgressDialog();
                            HttpResponse httpResponse = Functions.parseErrorBody(response);
                            view.failedCameraAdd(httpResponse != null ? getMessageService(activity, httpResponse.getCod(),httpResponse.getMessage()) : activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterCamaraResponse> call, Throwable t) {
                        view.failedCameraAdd(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Deletes one camera for a user by its IP camera id. The success counter on this response is
     * read through getC_succes.
     */
    public void remove(int idUsuario, String idcamaraip){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).deleteCameraTeam(idUsuario, idcamaraip)
                .enqueue(new Callback<EliminarCamaraResponse>() {
                    @Override
                    public void onResponse(Call<EliminarCamaraResponse> call, Response<EliminarCamaraResponse> response) {
                        if (response.body() != null && response.isSuccessful()){
                            if (response.body().getC_succes() > 0){
                                view.successRemove();
                            } else {
                                // A rejection here shows common_4; the server's message is not
                                // used.
                                view.failedRemove(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedRemove(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<EliminarCamaraResponse> call, Throwable t) {
                        view.failedRemove(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Reads the raw ResponseBody and parses the JSON by hand. It expects an int success, an int
     * data holding the total, and cod and message on rejection. For example,
     * {"success":1,"data":4} leads to successGetCameraTotalUser(4).
     */
    public void getCameraTotalUser(String idAbonado){
        HelperWs.getRegistrarUsuario().create(MethodWs.class).getCameraTotalUser(idAbonado)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null){
                            try {
                                // ResponseBody.string() consumes the stream, so the body can be
                                // read only once; it is parsed straight into a JSONObject.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getInt("success") > 0){
                                    int total = jsonObject.getInt("data");
                                    view.successGetCameraTotalUser(total);
                                } else {
                                    // On rejection the server's cod and message are resolved
                                    // through getMessageService, like the add methods.
                                    view.failedGetCameraTotalUser(getMessageService(activity, jsonObject.getInt("cod"), jsonObject.getString("message")));
                                }
                            } catch (IOException | JSONException e) {
                                view.failedGetCameraTotalUser(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedGetCameraTotalUser(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        view.failedGetCameraTotalUser(activity.getResources().getString(R.string.common_3));
                    }
                });
    }
}
