package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Callback for a web service call whose result is untyped; exactly one of the two methods reports
 * the outcome.
 */
public interface NiubizObjectResponseHandler {

    /**
     * Devuelve un Object en caso de que el webservice sea exitoso.
     *
     * @param object Object que fue formateado a algun tipo de objeto
     */
    void onSuccess(Object object);

    /**
     * Metodo llamado si ocurre un error al conectar al webservice
     *
     * @param throwable Exception producida por el servidor
     */
    void onError(VisaNetError throwable);
}
