/*
 * Answers security requests from locally stored settings instead of the network: security reads
 * the token saved in VisaNetParameters and passes it to the handler. The constructor keeps the
 * Context for that lookup and also builds a Retrofit client with the same endpoint fallback as the
 * other REST classes. The handler is called synchronously on the caller's thread.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.NiubizObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisaNetSecurityRestImpl implements VisaNetSecurityAPI {

    private static final String TAG = VisaNetSecurityRestImpl.class.getSimpleName();

    private NiubizAPI mNiubizAPI;
    private Retrofit mRetrofit;
    private Context context;

    public VisaNetSecurityRestImpl(Context context) {

        // An empty stored endpoint selects the built-in default host; otherwise the stored value
        // must end in "/" for Retrofit.
        String host = VisaNetParameters.getEndpoint(context).equals("") ? "https://api.payments.example/" : VisaNetParameters.getEndpoint(context);
        mRetrofit = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .client(VisaNetHttpConfiguration.getInstance(context).buildCustomHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // callbacks on the main thread, as Retrofit does on a device
                .build();
        mNiubizAPI = mRetrofit.create(NiubizAPI.class);
        // security has no Context parameter, so it reads the stored token through this reference,
        // which lives as long as the object does.
        this.context = context;
    }

    @Override
    public void security(final NiubizObjectResponseHandler handler) {

            // Only a non-empty stored security token is delivered; without one the handler gets
            // an error.
            if( !VisaNetParameters.getSecurityToken(context).equals("")){
                // The token is read a second time here. Between the check and this read, another
                // writer could change the stored value.
                handler.onSuccess(VisaNetParameters.getSecurityToken(context));
            }else{
                // Status 0 marks a failure that has no HTTP status behind it.
                handler.onError(new VisaNetError(0, "Token de seguridad no encontrado"));
            }

    }

    @Override
    public void cancel() {

    }
}
