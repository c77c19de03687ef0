/*
 * AccountController runs the account web-service calls and reports each outcome to an AccountView.
 * Every public method builds a Retrofit call from a MethodWs proxy, taken from one of two HelperWs
 * clients (getRegistrarUsuario or getAutenticarUsuario), and enqueues it asynchronously, so
 * results reach the view only through its success/failure callbacks. Outcomes fall into tiers: a
 * body whose success flag passes, a body whose flag fails (a specific string or the server's own
 * code/message), no body (common_4) and a transport failure in onFailure (common_3). The only
 * shared state is the view and the activity, which every callback reads after the request returns.
 */
package seldetro.com.ihagroy.controllers.account;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.Usuario;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.responses.GeneratePasswordResponse;
import seldetro.com.ihagroy.responses.RegisterEmailResponse;
import seldetro.com.ihagroy.responses.RegisterUserResponse;
import seldetro.com.ihagroy.responses.ResetClaveResponse;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.ValidarAccionResponse;
import seldetro.com.ihagroy.responses.ValidarCodigoResponse;
import seldetro.com.ihagroy.responses.ValidarCorreoResponse;
import seldetro.com.ihagroy.views.account.AccountView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountController {
    /**
     * Receiver of every outcome; set once in the constructor and never reassigned, so all requests
     * started by this controller report to the same view.
     */
    private AccountView view;
    /**
     * Used only to resolve R.string ids into text through getResources(), which happens inside the
     * asynchronous callbacks, after the request has returned.
     */
    private Activity activity;

    public AccountController(AccountView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Both branches of a readable body call successValidateEmail; the int argument tells the view
     * which one happened: 0 with the account_code_send_10 text when c_succes > 0, otherwise 1 with
     * the email that was checked.
     */
    public void validateEmailExisting(String email) {

        // A new MethodWs proxy is created on every call from the registration client; no proxy or
        // call object is kept between requests.
        Call<ValidarCorreoResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).validateEmail(email);
        call.enqueue(new Callback<ValidarCorreoResponse>() {
            @Override
            public void onResponse(Call<ValidarCorreoResponse> call, Response<ValidarCorreoResponse> response) {
                // Retrofit leaves body() null for non-2xx responses and for empty bodies, so this
                // check also stands in for an HTTP status check here.
                if (response.body() != null) {
                    if (response.body().getC_succes() > 0) {
                        view.successValidateEmail(activity.getResources().getString(R.string.account_code_send_10), 0);
                    } else {
                        // Here the email itself is passed instead of a message, and the failure
                        // callback is not used even though the flag did not pass.
                        view.successValidateEmail(email, 1);
                    }
                } else {
                    view.failedValidateEmail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ValidarCorreoResponse> call, Throwable t) {
                // Transport errors (no connection, timeout, unreadable response) get common_3,
                // kept apart from common_4, which is used when the server answered without a
                // usable body.
                view.failedValidateEmail(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends the email and the language to the reset-password endpoint; a positive success flag
     * gives a no-argument success callback, and a non-positive one gives the fixed
     * account_code_send_11 text rather than a server message.
     */
    public void validateEmailRecover(String email, String language) {

        Call<ResetClaveResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).sendResetPassword(email, language);
        call.enqueue(new Callback<ResetClaveResponse>() {
            @Override
            public void onResponse(Call<ResetClaveResponse> call, Response<ResetClaveResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successValidateEmailRecover();
                    } else {
                        view.failedValidateEmailRecover(activity.getResources().getString(R.string.account_code_send_11));
                    }
                } else {
                    view.failedValidateEmailRecover(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResetClaveResponse> call, Throwable t) {
                view.failedValidateEmailRecover(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * On success the view receives c_codigo exactly as the server returned it; this controller
     * does not store it, so any later comparison depends on what the view does with it.
     */
    public void sendCode(String email) {

        Call<RegisterEmailResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).sendCodeCorreo(email);
        call.enqueue(new Callback<RegisterEmailResponse>() {
            @Override
            public void onResponse(Call<RegisterEmailResponse> call, Response<RegisterEmailResponse> response) {
                if (response.body() != null) {
                    if (response.body().getC_succes() > 0) {
                        view.successSendCode(response.body().getC_codigo());
                    } else {
                        view.failedSendCode(activity.getResources().getString(R.string.account_code_send_9));
                    }
                } else {
                    view.failedSendCode(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<RegisterEmailResponse> call, Throwable t) {
                view.failedSendCode(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * The method takes (code, email) but validarcodigoemail receives (email, code); callers must
     * keep this order, since both are Strings and a swap would not fail at compile time.
     */
    public void validateCode(String code, String email) {
        Call<ValidarCodigoResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).validarcodigoemail(email, code);

        call.enqueue(new Callback<ValidarCodigoResponse>() {
            @Override
            public void onResponse(Call<ValidarCodigoResponse> call, Response<ValidarCodigoResponse> response) {

                if (response.body() != null) {
                    if (response.body().getC_succes() > 0) {
                        view.successValidateCode();
                    } else {
                        view.failedValidateCode(activity.getResources().getString(R.string.account_code_validate_9));
                    }
                } else {
                    view.failedValidateCode(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ValidarCodigoResponse> call, Throwable t) {
                view.failedValidateCode(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Same argument swap as validateCode. This is the only method that reads errorBody: a failed
     * flag maps the body's cod/message through Functions.getMessageService, and a non-2xx reply is
     * parsed for the same fields.
     */
    public void validateCodeRecover(String code, String email) {
        Call<ResultadoResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).validateCodeRecover(email, code);

        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successValidateCodeRecover();
                    } else {
                        view.failedValidateCodeRecover(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // A 404 is never parsed and goes straight to common_4. For example, a 400
                    // whose error body parses into an HttpResponse shows that response's own
                    // cod/message; if parseErrorBody returns null, the view gets common_4 as well.
                    if (response.code() != 404 && response.errorBody() != null) {
                        HttpResponse httpResponse = Functions.parseErrorBody(response);
                        if (httpResponse != null) {
                            view.failedValidateCodeRecover(Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage()));
                        } else {
                            view.failedValidateCodeRecover(activity.getResources().getString(R.string.common_4));
                        }
                    } else {
                        view.failedValidateCodeRecover(activity.getResources().getString(R.string.common_4));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedValidateCodeRecover(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Queries the authentication client with the email and a fixed second argument of 2. Only
     * success values 1 and 2 count as success; any other value shows the server message resolved
     * through getMessageService.
     */
    public void getAccountState(String email) {
        Call<AuthenticateResponse> call =
                HelperWs.getAutenticarUsuario().create(MethodWs.class).getAccountState(email, 2);
        call.enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(Call<AuthenticateResponse> call, Response<AuthenticateResponse> response) {
                // isSuccessful is checked together with the body, so a 2xx reply with an empty
                // body and a non-2xx reply both end in common_4.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        view.successGetAccountState(response.body().getState());
                    } else if (response.body().getSuccess() == 2) {
                        // When success is 2 the view gets the constant 2 as the state, whatever
                        // getState() holds; with success 1 the state comes from the body, so a
                        // body with success 1 and state 0 reports 0.
                        view.successGetAccountState(2);
                    } else {
                        view.failedGetAccountState(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    view.failedGetAccountState(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                view.failedGetAccountState(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Arguments are positional and must match MethodWs.activateAccount exactly. The order differs
     * from registerUser (here email and clave come before nrodocumento), and this call sends no
     * token.
     */
    public void activateAccount(Usuario usuario) {
        Call<ResultadoResponse> call = HelperWs.getAutenticarUsuario().create(MethodWs.class)
                .activateAccount(usuario.getNombre(), usuario.getApepaterno(), usuario.getApematerno(),
                        usuario.getEmail(), usuario.getClave(), usuario.getNrodocumento(),
                        usuario.getNrotelefono(), usuario.getNromovil(), usuario.getLatitud(),
                        usuario.getLongitud(), usuario.getDireccion(), usuario.getReferencia(),
                        usuario.getIdorigen(), usuario.getIdubigeo(), usuario.getIdzonahoraria(),
                        usuario.getPinsecurity(), usuario.getIdapp());

        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        view.successActivateAccount();
                    } else if (response.body().getSuccess() == 2) {
                        // Success values 2 and any other non-1 value both end in
                        // failedActivateAccount with the server's cod/message, so only success ==
                        // 1 activates.
                        view.failedActivateAccount(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    } else {
                        view.failedActivateAccount(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    view.failedActivateAccount(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedActivateAccount(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends the Usuario fields, including the token, to the registration client in the positional
     * order MethodWs.registerUser expects. Success needs both success > 0 and idmessage == 1.
     */
    public void registerUser(Usuario usuario) {
        Call<RegisterUserResponse> callUser =
                HelperWs.getRegistrarUsuario().create(MethodWs.class)
                        .registerUser(usuario.getNombre(), usuario.getApepaterno(), usuario.getApematerno(),
                                usuario.getNrodocumento(), usuario.getClave(), usuario.getEmail(),
                                usuario.getNromovil(), usuario.getNrotelefono(), usuario.getDireccion(),
                                usuario.getReferencia(), usuario.getLatitud(), usuario.getLongitud(),
                                usuario.getIdorigen(), usuario.getToken(), usuario.getIdubigeo(),
                                usuario.getIdzonahoraria(), usuario.getPinsecurity(), usuario.getIdapp());

        callUser.enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call, Response<RegisterUserResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        // Traced by idmessage when success > 0: 1 gives successRegister, 2 gives
                        // account_password_finish_9, 0 gives common_4. Any other value, such as 3,
                        // passes the outer test but not the inner one, so no view callback runs at
                        // all.
                        if (response.body().getIdmessage() != 0 && response.body().getIdmessage() != 2) {
                            if (response.body().getIdmessage() == 1) {
                                view.successRegister();
                            }
                        } else {
                            if (response.body().getIdmessage() == 2) {
                                view.failedRegister(activity.getResources().getString(R.string.account_password_finish_9));
                            } else {
                                view.failedRegister(activity.getResources().getString(R.string.common_4));
                            }
                        }

                    } else {
                        // A non-positive success flag shows the generic common_4, not a server
                        // message, so server-side reasons for a refused registration do not reach
                        // the user here.
                        view.failedRegister(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedRegister(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
                view.failedRegister(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Parameters arrive as (email, clave, cid, documento) but updatePasswordUser takes (email,
     * documento, clave, cid); all four are Strings, so a caller that reorders them compiles but
     * sends the wrong values.
     */
    public void restorePassword(String email, String clave, String cid, String documento) {
        Call<GeneratePasswordResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).updatePasswordUser(email, documento, clave, cid);
        call.enqueue(new Callback<GeneratePasswordResponse>() {
            @Override
            public void onResponse(Call<GeneratePasswordResponse> call, Response<GeneratePasswordResponse> response) {
                if (response.body() != null) {
                    // This response type names its flag getC_success, unlike the getC_succes and
                    // getSuccess accessors used by the other response classes, so a flag check
                    // copied between methods must be renamed.
                    if (response.body().getC_success() > 0) {
                        view.successRestorePassword();
                    } else {
                        view.failedRestorePassword(activity.getResources().getString(R.string.account_change_password_12));
                    }
                } else {
                    view.failedRestorePassword(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<GeneratePasswordResponse> call, Throwable t) {
                view.failedRestorePassword(activity.getResources().getString(R.string.common_3));
            }

        });
    }

    /**
     * On success the view receives the common_35 text rather than anything from the response, and
     * a failed flag always shows account_change_password_11 whatever the server's reason.
     */
    public void changePassword(String email, String clave, String cid) {
        Call<ResetClaveResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).changePassword(email, clave, cid);

        call.enqueue(new Callback<ResetClaveResponse>() {
            @Override
            public void onResponse(Call<ResetClaveResponse> call, Response<ResetClaveResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successChangePassword(activity.getResources().getString(R.string.common_35));
                    } else {
                        view.failedChangePassword(activity.getResources().getString(R.string.account_change_password_11));
                    }
                } else {
                    view.failedChangePassword(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResetClaveResponse> call, Throwable t) {
                view.failedChangePassword(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends the email and password for checking; a positive success flag gives
     * successValidatePassword, and any other flag shows account_change_pinaction_password_6.
     */
    public void validatePassword(String email, String clave) {
        Call<ResetClaveResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).validPassword(email, clave);
        call.enqueue(new Callback<ResetClaveResponse>() {
            @Override
            public void onResponse(Call<ResetClaveResponse> call, Response<ResetClaveResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successValidatePassword();
                    } else {
                        view.failedValidatePassword(activity.getResources().getString(R.string.account_change_pinaction_password_6));
                    }
                } else {
                    view.failedValidatePassword(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResetClaveResponse> call, Throwable t) {
                view.failedValidatePassword(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Goes through the authentication client, like getAccountState and activateAccount. Only
     * success == 1 counts as deleted; values 2 and above share the same server-message failure
     * path.
     */
    public void accountDelete(String email, String clave) {
        Call<ResultadoResponse> call = HelperWs.getAutenticarUsuario().create(MethodWs.class).deleteAccount(email, clave);

        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                // Without a usable 2xx body the server's reason is not read, and the view gets
                // common_4.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() == 1) {
                        view.successAccountDelete();
                    } else if (response.body().getSuccess() == 2) {
                        view.failedAccountDelete(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    } else {
                        view.failedAccountDelete(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    view.failedAccountDelete(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                view.failedAccountDelete(activity.getResources().getString(R.string.common_3));

            }
        });
    }

    /**
     * Sends only the pin and the action value, with no email or credentials, so which account is
     * changed depends wholly on the HelperWs client and the endpoint.
     */
    public void changePinAction(int pin, int accion) {
        Call<ValidarAccionResponse> call =
                HelperWs.getRegistrarUsuario().create(MethodWs.class).updatePinSecurity(pin, accion);

        call.enqueue(new Callback<ValidarAccionResponse>() {
            @Override
            public void onResponse(Call<ValidarAccionResponse> call, Response<ValidarAccionResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getC_succes() > 0) {
                        // The confirmation text is the same common_35 that changePassword shows on
                        // success.
                        view.successChangePinAction(activity.getResources().getString(R.string.common_35));
                    } else {
                        // A failed flag gives the generic common_4, so the user cannot tell a
                        // refused change from a missing body.
                        view.failedChangePinAction(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedChangePinAction(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ValidarAccionResponse> call, Throwable t) {
                view.failedChangePinAction(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
