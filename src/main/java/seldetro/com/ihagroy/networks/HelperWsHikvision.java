/*
 * Both clients reuse the shared client and main-thread callbacks of HelperWs; only the base URL
 * differs.
 */
package seldetro.com.ihagroy.networks;

import retrofit2.Retrofit;

/**
 * Clientes Retrofit del servicio de camaras Hikvision (MethodWsHikvision). El servicio de token
 * tiene URL fija (ajuste "ihagroy.hikvision.url"); las demas llamadas van al areaDomain que
 * devuelve ese token.
 */
public class HelperWsHikvision {

    public static final String URL_SERVICE = System.getProperty("ihagroy.hikvision.url", "https://hikvision.ihagroy.example/");

    public static Retrofit getServiceHikvision() {
        return HelperWs.build(URL_SERVICE, HelperWs.getClient());
    }

    /**
     * A null areaDomain throws NullPointerException at endsWith; a domain without the slash gets
     * one appended, and one with it is used as is.
     */
    public static Retrofit getServiceHikvisionUrl(String areaDomain) {
        // Retrofit exige que la URL base termine en "/".
        return HelperWs.build(areaDomain.endsWith("/") ? areaDomain : areaDomain + "/", HelperWs.getClient());
    }
}
