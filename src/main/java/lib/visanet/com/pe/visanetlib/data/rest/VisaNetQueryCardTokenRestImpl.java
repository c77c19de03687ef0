/*
 * Queries a card token from the gateway, sending the stored auth token and merchant id with a
 * caller-supplied request body. The constructor sets up Retrofit against the stored endpoint, or a
 * built-in default when that is empty, with Gson conversion and main-thread callbacks.
 * queryCardToken reads its credentials from VisaNetStorage and VisaNetParameters at call time, so
 * they must be saved before it runs. The result reaches the handler as a TransactionTokenResponse
 * through onSuccess, or as a VisaNetError through onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetQueryCardTokenRestImpl implements VisaNetQueryCardTokenAPI {

    private static final String TAG = "VisaNetQueryCardToken";

    private NiubizAPI mNiubizAPI;
    private Retrofit mRetrofit;
    private SecurityKeysResponse response;

    public VisaNetQueryCardTokenRestImpl(Context context) {

        // The endpoint is resolved once per instance; a non-empty value needs a trailing "/" for
        // Retrofit to accept it.
        String host = VisaNetParameters.getEndpoint(context).equals("") ? "https://api.payments.example/" : VisaNetParameters.getEndpoint(context);
        mRetrofit = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // callbacks on the main thread, as Retrofit does on a device
                .build();
        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void queryCardToken(Context context, String body, final NiubizObjectResponseHandler handler) {

        // This is null when VisaNetStorage.saveToken has not been called, because VisaNetStorage
        // returns null rather than an empty string for a missing token.
        String authToken = VisaNetStorage.getToken(context);

        // The merchant id is the empty string when none was stored, and the body string is
        // forwarded as given, so the caller builds its full content.
        mNiubizAPI.callCreateQueryCardToken(authToken, VisaNetParameters.getMerchantId(context), body).enqueue(new Callback<TransactionTokenResponse>() {
            @Override
            public void onResponse(Call<TransactionTokenResponse> call, Response<TransactionTokenResponse> response) {

                if (response.isSuccessful()) {

                    // Success covers any 2xx status; the parsed body is passed on as is.
                    handler.onSuccess(response.body());

                } else {

                    try {
                        // The server's error text and status go to onError together. A 403 with an
                        // error message becomes VisaNetError(403, that message).
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        handler.onError(visaNetError);
                    } catch (IOException e) {
                        // Only reached when reading the error body fails, so the status code is
                        // kept while the message comes from the exception.
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        handler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionTokenResponse> call, Throwable t) {

                t.printStackTrace();
                // Status 0 distinguishes transport or conversion failures from HTTP error
                // statuses.
                VisaNetError visaNetError = new VisaNetError(0, t.getMessage());
                handler.onError(visaNetError);
            }
        });
    }
}
