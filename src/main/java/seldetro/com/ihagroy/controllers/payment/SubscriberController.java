/*
 * Registers, updates and fetches the subscriber profile of a system user through the payment web
 * service, passing each result to a SubscriberView. Each method enqueues one Retrofit call built
 * from HelperWs.getPay(), and its callback picks one view method. The success method is used when
 * the body's success flag is above zero. A message from Functions.getMessageServicePayment is used
 * when the body or a parsed error body carries a cod and message. Otherwise common_4 is shown, or
 * common_3 when the request never got a response. Registering passes an id to the view, updating
 * passes nothing, and fetching passes the stored data.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.payment.Subscriber;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.SubscriberResponse;
import seldetro.com.ihagroy.views.payment.SubscriberView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only the view and activity given at construction, so one instance can run several
 * requests, each reporting on its own.
 */
public class SubscriberController {
    private SubscriberView view;
    private Activity activity;

    public SubscriberController(SubscriberView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Registers a new subscriber from the given Subscriber's fields plus the fixed trailing value
     * 2. The argument order must match MethodPayWs.registerSubscriber, because same-typed values
     * swapped here would still compile.
     */
    public void subscriberAdd(Subscriber suscrito){
        Call<ResultadoResponse> request = HelperWs.getPay().create(MethodPayWs.class).registerSubscriber(suscrito.getIdusuariosistema(),suscrito.getNombre(),suscrito.getApepaterno(),suscrito.getApematerno(),suscrito.getNrodocumento(),suscrito.getCorreo(),suscrito.getNromovil(),suscrito.getNrotelefono(),suscrito.getPais(),suscrito.getDireccion(),suscrito.getLatitud(),suscrito.getLongitud(),suscrito.getCodigopostal(),suscrito.getEstadocivil(),2);
        request.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        // The view gets the id the service returned; the Subscriber passed in is
                        // not changed here.
                        view.successSubscriberAdd(response.body().getId());
                    }else {
                        view.failedSubscriberAdd(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    // With a 404 or no error body there is nothing to parse, so the generic
                    // common_4 text is shown.
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedSubscriberAdd(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        // Expects a JSON error body in the HttpResponse shape; any other body
                        // gets common_4.
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError == null) {
                            view.failedSubscriberAdd(activity.getResources().getString(R.string.common_4));
                            // Returning here stops the line below from reading cod and message
                            // from a null error object.
                            return;
                        }
                        view.failedSubscriberAdd(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable throwable) {
                view.failedSubscriberAdd(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Unlike subscriberAdd, the update sends getIdsuscriptor first and has no trailing 2, so the
     * Subscriber must already carry the id of an existing record.
     */
    public void subscriberUpdate(Subscriber suscrito){
        Call<ResultadoResponse> request = HelperWs.getPay().create(MethodPayWs.class).updateSubscriber(suscrito.getIdsuscriptor(),suscrito.getIdusuariosistema(),suscrito.getNombre(),suscrito.getApepaterno(),suscrito.getApematerno(),suscrito.getNrodocumento(),suscrito.getCorreo(),suscrito.getNromovil(),suscrito.getNrotelefono(),suscrito.getPais(),suscrito.getDireccion(),suscrito.getLatitud(),suscrito.getLongitud(),suscrito.getCodigopostal(),suscrito.getEstadocivil());
        request.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        // A successful update passes no data back to the view.
                        view.successSubscriberUpdate();
                    }else {
                        view.failedSubscriberUpdate(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedSubscriberUpdate(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        // parseErrorBody gives null when the error body is not in the HttpResponse
                        // shape, and the check below then falls back to common_4.
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError == null) {
                            view.failedSubscriberUpdate(activity.getResources().getString(R.string.common_4));
                            return;
                        }
                        view.failedSubscriberUpdate(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable throwable) {
                view.failedSubscriberUpdate(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Fetches the subscriber of a system user id, again with the fixed value 2. The body's data
     * goes to successGetSubscriber without a null check.
     */
    public void getSubscriber(int idUsuariosistema){
        Call<SubscriberResponse> request = HelperWs.getPay().create(MethodPayWs.class).getSubscriber(idUsuariosistema,2);
        request.enqueue(new Callback<SubscriberResponse>() {
            @Override
            public void onResponse(Call<SubscriberResponse> call, Response<SubscriberResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        view.successGetSubscriber(response.body().getData());
                    }else {
                        view.failedGetSubscriber(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedGetSubscriber(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError == null) {
                            view.failedGetSubscriber(activity.getResources().getString(R.string.common_4));
                            return;
                        }
                        view.failedGetSubscriber(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscriberResponse> call, Throwable throwable) {
                // Reached when the call could not complete, for example without network, and uses
                // common_3 rather than common_4.
                view.failedGetSubscriber(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
