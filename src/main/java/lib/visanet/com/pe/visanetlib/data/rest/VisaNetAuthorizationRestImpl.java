/*
 * Sends an authorization request through a Retrofit client and reports the outcome to a handler.
 * The constructor fixes the base URL and HTTP client once, while authorization reads the stored
 * token and merchant id at call time. A successful call ends in onSuccess with the parsed body,
 * and an HTTP error or transport failure ends in onError with a VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.AuthorizationResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetAuthorizationRestImpl implements VisaNetAuthorizationAPI {

    private static final String TAG = "VisaNetAuthorizationRes";
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;

    public VisaNetAuthorizationRestImpl(Context mContext) {
        String urlEndpoint;

        // Only an empty stored endpoint selects the fixed fallback. Any base URL must end in a
        // slash, or Retrofit's baseUrl rejects it.
        if (!VisaNetParameters.getEndpoint(mContext).equals(""))
            urlEndpoint = VisaNetParameters.getEndpoint(mContext);
        else
            urlEndpoint = "https://apitestenv.vnforapps.com/";
        // The OkHttp client comes from VisaNetHttpConfiguration, so any client settings made there
        // apply to every call from this class.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(urlEndpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(mContext).buildCustomHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // callbacks on the main thread, as Retrofit does on a device
                .build();
        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
    }

    @Override
    public void authorization(Context mContext, AuthorizationRequest authorizationRequest, final NiubizObjectResponseHandler niubizObjectResponseHandler) {

        // Storage is read on every call, so a token or merchant id saved after construction is
        // used here.
        Call<AuthorizationResponse> call = mNiubizAPI.callAuthorization(VisaNetStorage.getToken(mContext),
                VisaNetParameters.getMerchantId(mContext), authorizationRequest);

        // enqueue returns at once and the request runs in the background; the handler is called
        // later.
        call.enqueue(new Callback<AuthorizationResponse>() {
            @Override
            public void onResponse(Call<AuthorizationResponse> call, Response<AuthorizationResponse> response) {
                // isSuccessful means a 2xx status. The body is passed as Gson parsed it and can be
                // null, for example on a 204.
                if (response.isSuccessful()) {
                    niubizObjectResponseHandler.onSuccess(response.body());
                } else {
                    try {
                        // For a non-2xx status, the raw error text becomes the message, so a 401
                        // gives VisaNetError(401, body text).
                        VisaNetError error = new VisaNetError(response.code(), response.errorBody().string());
                        niubizObjectResponseHandler.onError(error);

                    } catch (IOException e) {
                        // If reading the error body fails, the status code is kept and the
                        // exception message replaces the body text.
                        VisaNetError error = new VisaNetError(response.code(), e.getMessage());
                        niubizObjectResponseHandler.onError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthorizationResponse> call, Throwable t) {
                t.printStackTrace();
                // A transport failure has no HTTP status, so 0 marks its absence.
                VisaNetError error = new VisaNetError(0, t.getMessage());
                niubizObjectResponseHandler.onError(error);
            }
        });
    }

    @Override
    public void cancel() {

    }
}
