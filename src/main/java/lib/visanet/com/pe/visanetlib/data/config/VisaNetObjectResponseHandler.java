package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Typed form of the response callback: onSuccess receives the result already as T, and errors
 * arrive as VisaNetError.
 */
public interface VisaNetObjectResponseHandler<T> {

    /**
     * Devuelve un Object en caso de que el webservice sea exitoso.
     *
     * @param object Object que fue formateado a algun tipo de objeto
     */
    void onSuccess(T object);

    /**
     * Metodo llamado si ocurre un error al conectar al webservice
     *
     * @param throwable Exception producida por el servidor
     */
    void onError(VisaNetError throwable);
}
