/*
 * Runs a two-step exchange with a payment service: first a security token is obtained with HTTP
 * Basic credentials, then that token and a cryptogram are sent to get a pin hash. getPinHash needs
 * the token string that getTokenSecurity hands to the view, so the view calls the steps in that
 * order. Each step checks specific HTTP status codes rather than a body flag. The pin-hash success
 * callback returns the token alongside the hash, so the view holds both together.
 */
package seldetro.com.ihagroy.controllers.niubiz;

import android.app.Activity;
import android.util.Base64;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.networks.HelperWsNiubiz;
import seldetro.com.ihagroy.networks.MethodWsNiubiz;
import seldetro.com.ihagroy.views.niubiz.NiubizView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NiubizController {

    private Activity activity;
    private NiubizView view;

    public NiubizController(NiubizView view, Activity activity){

        this.view = view;
        this.activity = activity;

    }


    public void getTokenSecurity(String user, String password ){

        // Builds a standard Basic header: user "a" and password "b" give "a:b", which encodes to
        // "Basic YTpi". NO_WRAP keeps line breaks out of the header value.
        String credentials = user + ":" + password;
        String authHeader = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        Call<ResponseBody> call = HelperWsNiubiz.getServiceNiubiz().create(MethodWsNiubiz.class).getTokenSecurity(authHeader);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only 201 counts as success here; a 200 falls into the generic else branch. The
                // raw body text is passed to the view without parsing.
                if ( response.code() == 201) {

                    try {
                        String data = response.body().string();
                        view.successGetTokenSecurity(data);
                    } catch (IOException e) {
                        view.failedGetTokenSecurity(activity.getResources().getString(R.string.common_4));
                    }

                }else if ( response.code() == 401) {

                    try {
                        String error = response.errorBody().string();
                        view.failedGetTokenSecurity(error);
                    } catch (Exception e) {
                        view.failedGetTokenSecurity(activity.getResources().getString(R.string.common_4));
                    }

                }else {
                    view.failedGetTokenSecurity(activity.getResources().getString(R.string.common_4));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // No HTTP response arrived, so the view gets common_3.
                view.failedGetTokenSecurity(activity.getResources().getString(R.string.common_3));

            }
        });

    }


    public void getPinHash(String tokenSecurity, String cryptogram){

        // This uses a different base from getTokenSecurity (getJobsNiubiz), and the cryptogram
        // comes before the token in the argument order that getPinHash takes.
        Call<ResponseBody> call = HelperWsNiubiz.getJobsNiubiz().create(MethodWsNiubiz.class).getPinHash(cryptogram, tokenSecurity);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Here success is 200, not 201. The body must be JSON with a "pinHash" string; a
                // missing key or unreadable body throws and is reported as card_add_11.
                if ( response.code() == 200) {

                    try {
                        String resJSON = response.body().string();
                        JSONObject result = new JSONObject(resJSON);
                        String pinHash = result.getString("pinHash");
                        view.successGetPinHash(pinHash,tokenSecurity);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        view.failedGetPinHash(activity.getResources().getString(R.string.card_add_11));
                    }

                }else if ( response.code() == 400) {

                    view.failedGetPinHash(activity.getResources().getString(R.string.card_add_12));

                }else if ( response.code() == 401) {

                    view.failedGetPinHash(activity.getResources().getString(R.string.card_add_13));

                }else if ( response.code() == 403) {

                    view.failedGetPinHash(activity.getResources().getString(R.string.common_4));

                }else {
                    view.failedGetPinHash(activity.getResources().getString(R.string.common_4));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                view.failedGetPinHash(activity.getResources().getString(R.string.common_3));

            }
        });

    }

}
