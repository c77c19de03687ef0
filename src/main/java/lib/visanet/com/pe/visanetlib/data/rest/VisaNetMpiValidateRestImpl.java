/*
 * Posts an MPI validate request through Retrofit and hands the outcome to a
 * NiubizObjectResponseHandler, using the same pattern as the check client. The constructor
 * resolves the base URL from VisaNetParameters, falling back to a built-in host when the stored
 * endpoint is empty, and attaches the custom HTTP client from VisaNetHttpConfiguration.
 * mpiValidate queues the call, and its callback turns each result into one handler call: onSuccess
 * with the ValidateResponse body, or onError with a VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetMpiValidateRestImpl implements VisaNetMpiValidateAPI {

    private static final String TAG = "VisaNetMpiInitRestImpl";

    private NiubizAPI mNiubizAPI;
    private Retrofit mRetrofit;

    public VisaNetMpiValidateRestImpl(Context context) {

        // The base URL is fixed when the object is built, so changing the endpoint setting later
        // has no effect on this instance.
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
    public void mpiValidate(Context context, ValidateRequest validateRequest, final NiubizObjectResponseHandler handler) {

        // The request object is serialized by the Gson converter; the response is parsed into
        // ValidateResponse before onResponse runs.
        mNiubizAPI.callMpiValidate(validateRequest).enqueue(new Callback<ValidateResponse>() {
            @Override
            public void onResponse(Call<ValidateResponse> call, Response<ValidateResponse> response) {

                if (response.isSuccessful()) {

                    // A 2xx status counts as success even if the body is null, and the body is
                    // passed on unchanged.
                    handler.onSuccess(response.body());

                } else {

                    try {
                        // string() reads the whole error body stream. For example, a 400 with body
                        // text X yields VisaNetError(400, X).
                        VisaNetError visaNetError = new VisaNetError(response.code(), response.errorBody().string());
                        handler.onError(visaNetError);
                    } catch (IOException e) {
                        VisaNetError visaNetError = new VisaNetError(response.code(), e.getMessage());
                        handler.onError(visaNetError);
                    }
                }
            }

            @Override
            public void onFailure(Call<ValidateResponse> call, Throwable t) {

                t.printStackTrace();
                // Status 0 is used because no HTTP response exists; the message comes from the
                // Throwable and may be null.
                VisaNetError visaNetError = new VisaNetError(0, t.getMessage());
                handler.onError(visaNetError);
            }
        });
    }
}
