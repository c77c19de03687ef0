/*
 * Requests a session token through a Retrofit client and reports the result to a handler. The
 * constructor fixes the base URL and HTTP client once. createSessionToken reads the stored token
 * and merchant id on every call and sends them with the request body. Results end in onSuccess
 * with the SessionTokenResponse or in onError with a VisaNetError, and this class does not store
 * the returned session token itself.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetCreateSessionTokenRestImpl implements VisaNetCreateSessionTokenAPI {

    private static final String TAG = "VisaNetCreateSessionTok";
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;

    public VisaNetCreateSessionTokenRestImpl(Context mContext) {
        String urlEndpoint;

        // Only an empty stored endpoint selects the fixed fallback, and Retrofit requires any base
        // URL to end in a slash.
        if (!VisaNetParameters.getEndpoint(mContext).equals(""))
            urlEndpoint = VisaNetParameters.getEndpoint(mContext);
        else
            urlEndpoint = "https://apitestenv.vnforapps.com/";

        // The OkHttp client comes from VisaNetHttpConfiguration, so any client settings made there
        // apply to this class's calls.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(urlEndpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(mContext).buildCustomHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // callbacks on the main thread, as Retrofit does on a device
                .build();
        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
    }

    @Override
    public void createSessionToken(Context mContext, SessionTokenRequest sessionTokenRequest, final NiubizObjectResponseHandler niubizObjectResponseHandler) {

        // The Authorization header takes the stored token, not the stored session token;
        // VisaNetCreateTransactionRestImpl is the class that sends getSessionToken.
        Call<SessionTokenResponse> call = mNiubizAPI.callCreateSessionToken(VisaNetStorage.getToken(mContext),
                VisaNetParameters.getMerchantId(mContext), sessionTokenRequest);

        // enqueue returns immediately and the handler is called when the request completes.
        call.enqueue(new Callback<SessionTokenResponse>() {
            @Override
            public void onResponse(Call<SessionTokenResponse> call, Response<SessionTokenResponse> response) {
                if (response.isSuccessful()) {
                    // Reached only on a 2xx status; the parsed body may be null if the response
                    // had no content.
                    niubizObjectResponseHandler.onSuccess(response.body());
                } else {
                    try {
                        // For a non-2xx status, the status code and raw error text are passed on
                        // together.
                        VisaNetError error = new VisaNetError(response.code(), response.errorBody().string());
                        niubizObjectResponseHandler.onError(error);

                    } catch (IOException e) {
                        // If the error body cannot be read, the exception message stands in for
                        // it.
                        VisaNetError error = new VisaNetError(response.code(), e.getMessage());
                        niubizObjectResponseHandler.onError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<SessionTokenResponse> call, Throwable t) {
                t.printStackTrace();
                // A transport failure carries no HTTP status, so 0 is used.
                VisaNetError error = new VisaNetError(0, t.getMessage());
                niubizObjectResponseHandler.onError(error);
            }
        });

    }

    @Override
    public void cancel() {

    }
}
