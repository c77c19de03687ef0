/*
 * Builds every Retrofit client through build on two shared OkHttpClient instances. Base URLs are
 * read once from system properties when the class loads, so later property changes have no effect.
 * Each getter returns a new Retrofit that reuses the same client and connection pool.
 */
package seldetro.com.ihagroy.networks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Clientes Retrofit del backend de la aplicacion (MethodWs) y del backend de pagos (MethodPayWs).
 * Las URL base son ajustes: "ihagroy.ws.url" y "ihagroy.pay.url".
 */
public class HelperWs {

    /**
     * Unlike HelperWsHikvision, build adds no trailing slash, so a property value must end with
     * "/" or Retrofit rejects it with an IllegalArgumentException.
     */
    public static final String IP_SERVICE = System.getProperty("ihagroy.ws.url", "https://ws.ihagroy.example/");
    public static final String IP_SERVICE_PAY = System.getProperty("ihagroy.pay.url", "https://pay.ihagroy.example/");

    /**
     * Logs the full request and response bodies of every call made through this client.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build();

    /**
     * Shares the connection pool and logging interceptor of client; only the three timeouts rise
     * to 60 s from OkHttp's default of 10 s.
     */
    private static final OkHttpClient client60 = client.newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Creates a new Handler for each callback, bound to the main looper whichever thread runs the
     * call.
     */
    static Retrofit build(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                // callbacks on the main thread, as Retrofit does by itself on a device (not under Robolectric)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * These getters differ only in name and return identical setups.
     */
    public static Retrofit getAutenticarUsuario() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getRegistrarUsuario() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getVerificarEstadoAbonado() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getAbonadoZona() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getAbonadoSalida() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getRegistrarAlarma() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getInstalador() {
        return build(IP_SERVICE, client);
    }

    public static Retrofit getPay() {
        return build(IP_SERVICE_PAY, client);
    }

    /** Pagos con 60 s de espera (registro de suscripcion). */
    public static Retrofit getPay60Sec() {
        return build(IP_SERVICE_PAY, client60);
    }

    static OkHttpClient getClient() {
        return client;
    }
}
