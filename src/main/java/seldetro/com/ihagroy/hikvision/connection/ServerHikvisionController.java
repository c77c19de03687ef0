/*
 * Checks whether a camera, found by the code passed in, is reachable through a remote camera
 * service, and reports the result to the view. getCredentialsServer posts fixed app credentials to
 * get an access token. On success it hands the token data to getStateCamera, which queries the
 * device list on the regional domain returned with the token. validateStateCamera then turns the
 * answer into a success, warning or failure callback. Both calls are asynchronous, so the public
 * method returns at once, and view and activity are used later from the callbacks.
 */
package seldetro.com.ihagroy.hikvision.connection;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.hikvision.CredentialsRequest;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.networks.HelperWsHikvision;
import seldetro.com.ihagroy.networks.MethodWsHikvision;
import seldetro.com.ihagroy.responses.hikvision.ServiceHikvisionResponse;
import seldetro.com.ihagroy.views.hikvision.ServerHikvisionView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerHikvisionController {

    private ServerHikvisionView view;
    private Activity activity;

    public ServerHikvisionController(ServerHikvisionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * codecamera is captured by the callback and only used once the token request succeeds.
     */
    public void getCredentialsServer(final String codecamera) {

        CredentialsRequest credentialsRequest = new CredentialsRequest("YOUR_HIKVISION_APP_KEY", "YOUR_HIKVISION_SECRET_KEY");

        Call<ServiceHikvisionResponse> call = HelperWsHikvision.getServiceHikvision().create(MethodWsHikvision.class).getCredentialService(credentialsRequest);

        call.enqueue(new Callback<ServiceHikvisionResponse>() {

            @Override
            public void onResponse(Call<ServiceHikvisionResponse> call, Response<ServiceHikvisionResponse> response) {

                // Retrofit leaves body() null for unsuccessful HTTP statuses, so those also report
                // common_4.
                if(response.body() != null) {
                    ServiceHikvisionResponse obj = response.body();
                    // "0" means success. Any other code is turned into a message by Functions
                    // before it reaches the view.
                    if (obj.getErrorCode().equals("0")) {
                        getStateCamera(obj.getData(), codecamera);
                    } else {
                        view.failedServerHikvision(Functions.getMessageServiceHikvision(obj.getErrorCode(), activity));
                    }
                } else {
                    view.failedServerHikvision(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ServiceHikvisionResponse> call, Throwable t) {
                // Transport or conversion failures report common_3, which keeps them apart from
                // bad or empty answers (common_4).
                view.failedServerHikvision(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    private void getStateCamera(RequestHikvision data, String codecamera) {

        // The device API expects the token with a "Bearer " prefix in the Authorization header.
        String token = "Bearer " + data.getAccessToken();

        RequestHikvision.Data requestData = new RequestHikvision.Data();
        // Page 1 with page size 1 asks for at most one device, since only the first match is read.
        requestData.setPage(1);
        requestData.setPageSize(1);
        requestData.setSiteId("YOUR_HIKVISION_SITE_ID");
        // The serial is upper-cased first, e.g. "abc123" is sent as "ABC123".
        requestData.setDeviceSerial(codecamera.toUpperCase());

        // The base URL comes from the area domain returned with the token, not from the host that
        // issued it.
        Call<ResponseBody> call = HelperWsHikvision.getServiceHikvisionUrl(data.getAreaDomain()).create(MethodWsHikvision.class).getStateCamera(token, requestData);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.body() != null) {
                    try {

                        // The body is parsed by hand with org.json. A missing key or a non-numeric
                        // value throws JSONException, which lands in the catch below as common_4.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String errorCode = jsonObject.getString("errorCode");

                        // Non-zero codes are not failed here. They go to validateStateCamera with
                        // a null device, because one code counts as success.
                        if(errorCode.equals("0")) {

                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            // A total of 0 means no device matched the serial.
                            if(dataObject.getInt("total") > 0) {
                                JSONArray rowsArray = dataObject.getJSONArray("rows");
                                JSONObject obj = (JSONObject) rowsArray.get(0);

                                RequestHikvision.Device device = new RequestHikvision.Device();
                                device.setId(obj.getString("id"));
                                device.setDevicetype(obj.getInt("deviceCategory"));
                                device.setState(obj.getInt("deviceOnlineStatus"));

                                validateStateCamera(device, null, data);

                            } else {
                                view.failedServerHikvision(activity.getResources().getString(R.string.common_4));
                            }

                        } else {

                            validateStateCamera(null, errorCode, data);
                        }

                    } catch (IOException | JSONException e) {

                        view.failedServerHikvision(activity.getResources().getString(R.string.common_4));
                    }

                } else {
                    view.failedServerHikvision(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.failedServerHikvision(activity.getResources().getString(R.string.common_3));
            }
        });

    }

    /**
     * Each caller passes exactly one of device and errorCode as non-null, and errorCode is checked
     * first.
     */
    private void validateStateCamera(RequestHikvision.Device device, String errorCode, RequestHikvision data) {

        if(errorCode != null) {

            // LAP034000: device already known to the service
            if(errorCode.equals("LAP034000")) {
                // Result 2 is sent with device null in this branch, because no row was parsed.
                view.successServerHikvision(2, device, data);
            } else {
                view.failedServerHikvision(Functions.getMessageServiceHikvision(errorCode, activity));
            }

        } else {

            // Online status 0 gives a warning instead of success. Any other value gives result 1.
            if(device.getState() == 0) {
                view.warningServerHikvision(activity.getResources().getString(R.string.camera_add_sync_2));
            } else {
                view.successServerHikvision(1, device, data);
            }
        }

    }
}
