/*
 * Loads, renames and deletes a user's IP cameras and fetches their total count, all through
 * MethodWs calls on the getRegistrarUsuario client. Each method reports to CamerasAllView through
 * a matching success or failure callback. A transport failure always shows common_3. Server-side
 * failures show the server's code and message, mapped by Functions.getMessageService, where the
 * reply carries them, and otherwise show common_4. getCameraAll copies each server record into a
 * Camera entity. getCameraTotalUser parses raw JSON by hand instead of using a typed response.
 */
package seldetro.com.ihagroy.controllers.cameras;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.CamerasReponse;
import seldetro.com.ihagroy.responses.EliminarCamaraResponse;
import seldetro.com.ihagroy.views.cameras.CamerasAllView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CamerasAllController {

    private CamerasAllView view;
    private Activity activity;

    public CamerasAllController(CamerasAllView view, Activity activity) {

        this.view = view;
        this.activity = activity;

    }

    /**
     * Requests the user's cameras with a fixed second argument of 2 and keeps them in the order
     * the server sends.
     */
    public void getCameraAll(int idUsuario) {

        HelperWs.getRegistrarUsuario().create(MethodWs.class).getAllCameras(idUsuario, 2).enqueue(new Callback<CamerasReponse>() {
            @Override
            public void onResponse(Call<CamerasReponse> call, Response<CamerasReponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {

                        List<Camera> lstCamera = new ArrayList<>();

                        // getCamara must not be null. A success reply with zero cameras still
                        // calls successGetCameraAll, with an empty list.
                        if (response.body().getCamara().size() > 0) {
                            // Copies each field one for one with no conversion, for example
                            // c_devicetype into tipo and c_url_conect into urlconect.
                            for (CamerasReponse.Camara camara : response.body().getCamara()) {
                                Camera c = new Camera();
                                c.setNombre(camara.getC_nombrecamara());
                                c.setClave(camara.getC_clave());
                                c.setCodigo(camara.getC_codigocamara());
                                c.setDescripcion(camara.getC_descripcion());
                                c.setIdcamaraip(camara.getC_idcamaraip());
                                c.setUsuario(camara.getC_usuario());
                                c.setTipo(camara.getC_devicetype());
                                c.setChannel(camara.getC_channel());
                                c.setIdproveedorcamara(camara.getC_idproveedorcamara());
                                c.setUrlconect(camara.getC_url_conect());
                                c.setIdusuariosistema(camara.getC_idusuariosistema());
                                c.setIdabonado(camara.getC_idabonado());
                                c.setIdmodelo(camara.getC_idmodelo());
                                lstCamera.add(c);
                            }
                        }

                        view.successGetCameraAll(lstCamera);
                    } else {
                        view.failedGetCameraAll(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetCameraAll(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<CamerasReponse> call, Throwable t) {
                view.failedGetCameraAll(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * On success the view gets common_35 with the nombre and descripcion that were sent, not
     * values read back from the server.
     */
    public void updateCamera(int idCamera, final String nombre, final String descripcion) {

        HelperWs.getRegistrarUsuario().create(MethodWs.class).updateCamera(idCamera, nombre, descripcion).enqueue(new Callback<CamerasReponse>() {
            @Override
            public void onResponse(Call<CamerasReponse> call, Response<CamerasReponse> response) {
                // When the body is absent, the error body is read as JSON. If it is missing or
                // unreadable, the generic error is shown.
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {

                        view.successUpdateCamera(activity.getResources().getString(R.string.common_35), nombre, descripcion);
                    } else {
                        view.failedUpdateCamera(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    HttpResponse httpResponse = Functions.parseErrorBody(response);
                    if (httpResponse != null) {
                        view.failedUpdateCamera(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                    } else {
                        view.failedUpdateCamera(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<CamerasReponse> call, Throwable t) {
                view.failedUpdateCamera(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * codigo must be a decimal integer string. "12" becomes 12, while "abc" throws
     * NumberFormatException on the calling thread before any request is made.
     */
    public void removeCamera(String codigo, String team) {

        HelperWs.getRegistrarUsuario().create(MethodWs.class).deleteCameraTeam(Integer.parseInt(codigo), team).enqueue(new Callback<EliminarCamaraResponse>() {
            @Override
            public void onResponse(Call<EliminarCamaraResponse> call, Response<EliminarCamaraResponse> response) {
                if (response.body() != null && response.isSuccessful()) {

                    // The success flag of this response is read through getC_succes.
                    if (response.body().getC_succes() > 0) {
                        view.successRemoveCamera();
                    } else {
                        view.failedRemoveCamera(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedRemoveCamera(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<EliminarCamaraResponse> call, Throwable t) {
                view.failedRemoveCamera(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Fetches the total camera count for the user and passes it to the view as an int.
     */
    public void getCameraTotalUser(String user) {

        HelperWs.getRegistrarUsuario().create(MethodWs.class).getCameraTotalUser(user).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // The body stream can be read only once. Invalid JSON, an I/O error or a
                        // missing "success" or "data" key ends in the catch and shows common_4.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int success = jsonObject.getInt("success");

                        if (success > 0) {
                            int totalCamera = jsonObject.getInt("data");
                            view.successGetCameraTotalUser(totalCamera);
                        } else {
                            // The "cod" and "message" keys are read only on this rejection path.
                            // If either is absent, the JSONException is also handled by the catch
                            // below.
                            view.failedGetCameraTotalUser(Functions.getMessageService(activity, jsonObject.getInt("cod"), jsonObject.getString("message")));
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
