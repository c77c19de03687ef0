/*
 * Declares sign-in callbacks. A successful entry delivers the Usuario and Usuariomovil records
 * nested in AuthenticateResponse. Session checks, session closing and subscriber id lookup have
 * their own result methods.
 */
package seldetro.com.ihagroy.views.account;

import seldetro.com.ihagroy.responses.AuthenticateResponse;

public interface LoginView {
    void successEnter(AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil);

    void successSessionUserActive();

    void successCloseSessionActive();

    void successGetIdSubscriber(int user_id);


    void failedEnter(String message);

    void failedRegisterNewSession(String message);

    void failedCloseSessionActive(String message);

    void failedGetIdSubscriber(String communicationError);

}
