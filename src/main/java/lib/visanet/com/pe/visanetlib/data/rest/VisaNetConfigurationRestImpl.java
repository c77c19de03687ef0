/*
 * Fetches the merchant configuration through a Retrofit client and reports it to a handler. It
 * first picks the credential: the stored session token by default, or the access token when the
 * security-keys flag is set and the stored token parses as a SecurityKeysResponse. The parsed
 * object is kept in a field that each such call replaces. A successful call ends in onSuccess with
 * the Merchant body, and an error or failure ends in onError with a VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetConfigurationRestImpl implements VisaNetConfigurationAPI {

    private static final String TAG = "VisaNetConfigurationRes";
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;
    /**
     * Assigned only when the security-keys flag is on; a later call with the flag off leaves the
     * old value in place.
     */
    private SecurityKeysResponse response;

    public VisaNetConfigurationRestImpl(Context mContext) {
        String urlEndpoint;

        // Only an empty stored endpoint selects the fixed fallback, and Retrofit requires any base
        // URL to end in a slash.
        if (!VisaNetParameters.getEndpoint(mContext).equals(""))
            urlEndpoint = VisaNetParameters.getEndpoint(mContext);
        else
            urlEndpoint = "https://apitestenv.vnforapps.com/";

        // The OkHttp client comes from VisaNetHttpConfiguration, so its settings apply to this
        // class's calls.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(urlEndpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(mContext).buildCustomHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // callbacks on the main thread, as Retrofit does on a device
                .build();
        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
    }

    @Override
    public void configurationMerchant(Context mContext, final NiubizObjectResponseHandler niubizObjectResponseHandler) {

        // This is the default credential, replaced below only when an access token has been
        // parsed.
        String tokenHolder = VisaNetStorage.getSessionToken(mContext);

        if (VisaNetParameters.getSecurityKeys(mContext)) {

            // Here the stored token is read as JSON text, while the other REST classes send it
            // directly as a header value.
            String token = VisaNetStorage.getToken(mContext);
            Gson gson = new Gson();
            // If the stored token is null or empty, Gson returns null and the session token is
            // kept.
            response = gson.fromJson(token, SecurityKeysResponse.class);
            if (response != null) {
                Log.i(TAG, "configurationMerchant: " + response.toString());
                // A parsed response still replaces tokenHolder even when its access token is null.
                tokenHolder = response.getAccessToken();
            }
        }
        // The chosen credential goes in the VisaNet-Session-Key header and the merchant id in the
        // path, both read at call time.
        Call<Merchant> merchantCall = mNiubizAPI.callConfiguration(tokenHolder, VisaNetParameters.getMerchantId(mContext));

        merchantCall.enqueue(new Callback<Merchant>() {
            @Override
            public void onResponse(Call<Merchant> call, Response<Merchant> response) {
                // Inside this callback, response is the Retrofit parameter, which hides the
                // SecurityKeysResponse field of the same name.
                if (response.isSuccessful()) {
                    niubizObjectResponseHandler.onSuccess(response.body());
                } else {
                    try {
                        // For a non-2xx status, the status code and the error body text form the
                        // error; if reading that text throws, the exception message is used
                        // instead.
                        VisaNetError error = new VisaNetError(response.code(), response.errorBody().string());
                        niubizObjectResponseHandler.onError(error);
                    } catch (IOException e) {
                        VisaNetError error = new VisaNetError(response.code(), e.getMessage());
                        niubizObjectResponseHandler.onError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<Merchant> call, Throwable t) {
                t.printStackTrace();
                // A transport failure has no HTTP status, hence code 0.
                VisaNetError error = new VisaNetError(0, t.getMessage());
                niubizObjectResponseHandler.onError(error);
            }
        });

    }

    @Override
    public void cancel() {

    }
}
