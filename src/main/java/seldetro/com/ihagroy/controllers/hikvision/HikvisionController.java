/*
 * Drives a camera cloud service: it obtains access credentials, registers a camera, reads a
 * camera's online state and removes a camera. getCredentialsServer uses a fixed service client.
 * The other three methods build a client for the area domain in credentialsAccess and call the
 * path given as urlService. Those three read the raw body as JSON by hand and check errorCode,
 * where the string "0" means success. Every call is asynchronous and reports only through
 * HikvisionView callbacks, and credentialsAccess is passed back with register and state results.
 */
package seldetro.com.ihagroy.controllers.hikvision;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.hikvision.CredentialsRequest;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.networks.HelperWsHikvision;
import seldetro.com.ihagroy.networks.MethodWsHikvision;
import seldetro.com.ihagroy.responses.hikvision.ServiceHikvisionResponse;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HikvisionController {

    private HikvisionView view;
    private Activity activity;

    public HikvisionController(HikvisionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Requests access credentials with the app key and secret held here. On errorCode "0", the
     * response data goes to successGetCredentialsServer. Any other code is mapped to text by
     * Functions.getMessageServiceHikvision.
     */
    public void getCredentialsServer() {
        String APP_KEY = "YOUR_APP_KEY";
        String APP_SECRET = "YOUR_APP_SECRET";
        CredentialsRequest credentials = new CredentialsRequest(APP_KEY, APP_SECRET);
        Call<ServiceHikvisionResponse> call = HelperWsHikvision.getServiceHikvision().create(MethodWsHikvision.class).getCredentialService(credentials);
        call.enqueue(new Callback<ServiceHikvisionResponse>() {
            @Override
            public void onResponse(Call<ServiceHikvisionResponse> call, Response<ServiceHikvisionResponse> response) {
                if (response.body() != null) {
                    ServiceHikvisionResponse hik = response.body();
                    // Only the exact string "0" counts as success. The HTTP status is not checked;
                    // a non-null body is all this branch requires.
                    if (hik.getErrorCode().equals("0")) {
                        view.successGetCredentialsServer(hik.getData());
                    } else {
                        view.failedGetCredentialsServer(Functions.getMessageServiceHikvision(hik.getErrorCode(), activity));
                    }
                } else {
                    view.failedGetCredentialsServer(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ServiceHikvisionResponse> call, Throwable t) {
                view.failedGetCredentialsServer(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Registers the camera described by register at urlService, on the host for the area domain in
     * credentialsAccess. On success, the first entry of data.addSuccessList supplies
     * deviceCategory and deviceId, which are passed with credentialsAccess to
     * successRegisterCameraHikvision.
     */
    public void registerCamera(String urlService, RequestHikvision register, RequestHikvision credentialsAccess) {
        Call<ResponseBody> call = HelperWsHikvision.getServiceHikvisionUrl(credentialsAccess.getAreaDomain()).create(MethodWsHikvision.class).registerCamera(urlService, register);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // The body is read as a raw string and parsed with org.json. string()
                        // consumes the body, so it can be read only once.
                        JSONObject res = new JSONObject(response.body().string());
                        String errorCode = res.getString("errorCode");
                        if (errorCode.equals("0")) {
                            JSONObject data = res.getJSONObject("data");
                            JSONArray addSuccessList = data.getJSONArray("addSuccessList");
                            // Only the first added device is used. An empty addSuccessList makes
                            // get(0) throw JSONException, which lands in the catch and gives
                            // common_4.
                            JSONObject array = (JSONObject) addSuccessList.get(0);
                            int deviceCategory = array.getInt("deviceCategory");
                            String idDevice = array.getString("deviceId");
                            view.successRegisterCameraHikvision(deviceCategory, idDevice, credentialsAccess);
                        } else if (errorCode.equals("LAP034000")) {
                            view.failedRegisterCameraHikvision(Functions.getMessageServiceHikvision(errorCode, activity));
                        } else {
                            view.failedRegisterCameraHikvision(Functions.getMessageServiceHikvision(errorCode, activity));
                        }
                    } catch (IOException | JSONException e) {
                        view.failedRegisterCameraHikvision(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedRegisterCameraHikvision(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.failedRegisterCameraHikvision(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Reads the state of the camera described by data. Unlike the other calls, a non-zero
     * errorCode is still reported through successGetStateCamera, with a null device and the code,
     * leaving the view to interpret it. Only missing or unreadable bodies and transport errors use
     * failedGetStateCamera.
     */
    public void getStateCamera(String urlService, RequestHikvision.Data data, RequestHikvision credentialsAccess) {
        Call<ResponseBody> call = HelperWsHikvision.getServiceHikvisionUrl(credentialsAccess.getAreaDomain()).create(MethodWsHikvision.class).getStateCamera(urlService, data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        String errorCode = res.getString("errorCode");
                        if (errorCode.equals("0")) {
                            JSONObject dataR = res.getJSONObject("data");
                            int total = dataR.getInt("total");
                            // A total of zero is reported as code LAP034000 with no device, the
                            // same code that registerCamera checks for. With a positive total, for
                            // example 2, only rows[0] is read.
                            if (total > 0) {
                                JSONArray rows = dataR.getJSONArray("rows");
                                JSONObject array = (JSONObject) rows.get(0);
                                // The first row is mapped into a Device: id, deviceCategory as the
                                // device type and deviceOnlineStatus as the state. It is sent with
                                // a null error code.
                                RequestHikvision.Device deviceResult = new RequestHikvision.Device();
                                deviceResult.setId(array.getString("id"));
                                deviceResult.setDevicetype(array.getInt("deviceCategory"));
                                deviceResult.setState(array.getInt("deviceOnlineStatus"));
                                view.successGetStateCamera(deviceResult, null, credentialsAccess);
                            } else {
                                view.successGetStateCamera(null, "LAP034000", credentialsAccess);
                            }
                        } else {
                            view.successGetStateCamera(null, errorCode, credentialsAccess);
                        }
                    } catch (IOException | JSONException e) {
                        view.failedGetStateCamera(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetStateCamera(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.failedGetStateCamera(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Removes the device at urlService. errorCode "0" calls successDeleteCamera, and any other
     * code becomes text through getMessageServiceHikvision.
     */
    public void deleteCamera(String urlService, RequestHikvision.Device device, RequestHikvision credentialsAccess) {
        Call<ResponseBody> call = HelperWsHikvision.getServiceHikvisionUrl(credentialsAccess.getAreaDomain()).create(MethodWsHikvision.class).removeCamera(urlService, device);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        String errorCode = res.getString("errorCode");
                        if (errorCode.equals("0")) {
                            view.successDeleteCamera();
                        } else {
                            view.failedDeleteCamera(Functions.getMessageServiceHikvision(errorCode, activity));
                        }
                    } catch (IOException | JSONException e) {
                        view.failedDeleteCamera(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedDeleteCamera(activity.getResources().getString(R.string.common_4));
                }
            }

            // As in the other methods, transport errors get common_3, while missing or unreadable
            // replies get common_4.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.failedDeleteCamera(activity.getResources().getString(R.string.common_3));
            }
        });
    }



}
