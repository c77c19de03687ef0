/*
 * Reads the stored host and pin on each build, so a new client reflects the latest stored values;
 * without both, the client keeps OkHttp's default certificate checks.
 */
package lib.visanet.com.pe.visanetlib.data.config;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Builds the HTTP client shared by the REST clients: the certificate host and pin stored from the
 * caller's parameters are pinned when both are given.
 */
public class VisaNetHttpConfiguration {

    private final Context context;

    private VisaNetHttpConfiguration(Context context) {
        // Holds the application context, so the instance keeps no Activity alive.
        this.context = context.getApplicationContext();
    }

    public static VisaNetHttpConfiguration getInstance(Context context) {
        // Not a singleton: each call returns a fresh instance.
        return new VisaNetHttpConfiguration(context);
    }

    public OkHttpClient buildCustomHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String host = VisaNetParameters.getCertificateHost(context);
        String pin = VisaNetParameters.getCertificatePin(context);
        if (!host.equals("") && !pin.equals("")) {
            builder.certificatePinner(new CertificatePinner.Builder().add(host, pin).build());
        }
        return builder.build();
    }
}
