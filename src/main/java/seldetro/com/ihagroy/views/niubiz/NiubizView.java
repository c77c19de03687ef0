/*
 * Callbacks for a security token fetch and for a PIN hash fetch, which also returns a gateway id.
 */
package seldetro.com.ihagroy.views.niubiz;

public interface NiubizView {

    void successGetTokenSecurity(String token);

    void failedGetTokenSecurity(String message);

    void successGetPinHash(String pinHash, String gatewayId);

    void failedGetPinHash(String message);

}
