/*
 * Both clients reuse the shared client and main-thread callbacks of HelperWs; each call returns a
 * new Retrofit instance.
 */
package seldetro.com.ihagroy.networks;

import retrofit2.Retrofit;

/**
 * Clientes Retrofit de la pasarela de pagos Niubiz (MethodWsNiubiz): token de seguridad y
 * certificado (pin hash). URL base: ajustes "ihagroy.niubiz.url" y "ihagroy.niubiz.jobs.url".
 */
public class HelperWsNiubiz {

    /**
     * Read once when the class loads; since build adds no slash, each value must end with "/".
     */
    public static final String URL_SERVICE = System.getProperty("ihagroy.niubiz.url", "https://api.niubiz.example/");
    public static final String URL_JOBS = System.getProperty("ihagroy.niubiz.jobs.url", "https://jobs.niubiz.example/");

    public static Retrofit getServiceNiubiz() {
        return HelperWs.build(URL_SERVICE, HelperWs.getClient());
    }

    public static Retrofit getJobsNiubiz() {
        return HelperWs.build(URL_JOBS, HelperWs.getClient());
    }
}
