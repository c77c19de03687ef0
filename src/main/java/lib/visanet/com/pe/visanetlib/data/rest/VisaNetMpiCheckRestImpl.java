/*
 * Sends an MPI check request to the payment gateway in the background and reports the outcome to a
 * NiubizObjectResponseHandler. The constructor builds one Retrofit client from the stored
 * endpoint, or from a built-in default host when that setting is empty, and creates the NiubizAPI
 * proxy that mpiCheck uses later. On each call, the handler receives either onSuccess with the
 * parsed CheckResponse or onError with a VisaNetError that holds a status code and a message.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetMpiCheckRestImpl implements VisaNetMpiCheckAPI {
    private static final String TAG = VisaNetMpiCheckRestImpl.class.getSimpleName();

    private NiubizAPI mNiubizAPI;
    private Retrofit mRetrofit;

    public VisaNetMpiCheckRestImpl(Context context) {

        // getEndpoint is read twice here. A non-empty value must end in "/", because Retrofit's
        // baseUrl rejects a base URL whose path lacks a trailing slash.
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
    public void mpiCheck(Context context, CheckRequest checkRequest, final NiubizObjectResponseHandler handler) {

        // enqueue returns at once. The callbacks below run later on the main thread, because of
        // the callback executor set in the constructor.
        mNiubizAPI.callMpiCheck(checkRequest).enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {

                if (response.isSuccessful()) {

                    handler.onSuccess(response.body());

                } else {

                    try {
                        // A non-2xx status lands here, and the raw error body text becomes the
                        // message: a 401 with a JSON error body gives VisaNetError(401, that JSON
                        // text). If reading the body throws IOException, the catch still keeps the
                        // status code.
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        handler.onError(visaNetError);
                    } catch (IOException e) {
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        handler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {

                t.printStackTrace();
                // Code 0 marks a failure without an HTTP status, such as a network error or a
                // response Gson could not convert. This lets handlers tell it apart from server
                // errors.
                VisaNetError visaNetError = new VisaNetError(0, t.getMessage());
                handler.onError(visaNetError);
            }
        });
    }
}
