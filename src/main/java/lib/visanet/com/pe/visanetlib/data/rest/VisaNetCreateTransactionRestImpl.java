/*
 * Submits a transaction request through a Retrofit client and reports the result to a handler.
 * Unlike the session-token call, it sends the stored session token in the VisaNet-Session-Key
 * header and no merchant id, because its endpoint path has none. The session token is read at call
 * time, not at construction, so the value stored most recently is the one sent. Results end in
 * onSuccess with the TransactionResponse or in onError with a VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import java.io.IOException;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetCreateTransactionRestImpl implements VisaNetCreateTransactionAPI {

    private static final String TAG = "VisaNetCreateTransactio";
    private Retrofit mRetrofit;
    private NiubizAPI mNiubizAPI;

    public VisaNetCreateTransactionRestImpl(Context mContext) {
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
    public void createTransaction(Context mContext, final TransactionRequest transactionRequest, final NiubizObjectResponseHandler niubizObjectResponseHandler) {

        // The request object becomes the whole JSON body; the only credential is the session token
        // header.
        Call<TransactionResponse> call = mNiubizAPI.callCreateTransaction(VisaNetStorage.getSessionToken(mContext),
                transactionRequest);

        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                // A 2xx status passes the parsed body through, and that body may be null when the
                // response has no content.
                if (response.isSuccessful()) {
                    niubizObjectResponseHandler.onSuccess(response.body());
                } else {
                    try {
                        // For a non-2xx status, the error combines the status code with the raw
                        // error text, for example VisaNetError(400, body text).
                        VisaNetError error = new VisaNetError(response.code(), response.errorBody().string());
                        niubizObjectResponseHandler.onError(error);

                    } catch (IOException e) {
                        // If reading the error body throws, the code is kept and the exception
                        // message replaces the text.
                        VisaNetError error = new VisaNetError(response.code(), e.getMessage());
                        niubizObjectResponseHandler.onError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                t.printStackTrace();
                // A transport failure has no HTTP status, so the error uses code 0 with the
                // throwable's message.
                VisaNetError error = new VisaNetError(0, t.getMessage());
                niubizObjectResponseHandler.onError(error);
            }
        });

    }

    @Override
    public void cancel() {

    }
}
