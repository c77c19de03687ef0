/*
 * Lists, filters, cancels and renames a person's subscriptions through the payment web service,
 * and reports each outcome to a SubscriptionAllPayView. Each method enqueues one Retrofit call
 * from HelperWs.getPay(), and its callback calls exactly one view method. Listing, filtering and
 * cancelling show the generic common_4 text for every failure that has a response. updateAlias
 * instead turns the service's cod and message into text through
 * Functions.getMessageServicePayment. A transport failure in any method shows common_3.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.SubscriptionAllPayResponse;
import seldetro.com.ihagroy.views.payment.SubscriptionAllPayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no state besides the view and activity, so the list, filter, cancel and alias calls may be
 * made in any order.
 */
public class SubscriptionAllPayController {
    private SubscriptionAllPayView view;
    private Activity activity;

    public SubscriptionAllPayController(SubscriptionAllPayView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Lists all subscriptions of a person, passing the fixed value 2 after the id.
     */
    public void geSubscriptionAll(int IdPersona){
        Call<SubscriptionAllPayResponse> request = HelperWs.getPay().create(MethodPayWs.class).geSubscriptionAll(IdPersona,2);
        request.enqueue(new Callback<SubscriptionAllPayResponse>() {
            @Override
            public void onResponse(Call<SubscriptionAllPayResponse> call, Response<SubscriptionAllPayResponse> response) {
                // A result reaches the view only if the response is 2xx, has a body, has success
                // above zero and has non-null data. Failing any of these gives common_4.
                if ((response.body() != null) && (response.isSuccessful())){
                    if (response.body().getSuccess() > 0) {
                        if (response.body().getData() != null){
                            view.successGetSubscriptionAll(response.body().getData());
                        }else {
                            view.failedGetSubscriptionAll(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedGetSubscriptionAll(activity.getResources().getString(R.string.common_4));
                    }
                }
                else{
                    view.failedGetSubscriptionAll(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<SubscriptionAllPayResponse> call, Throwable throwable) {
                view.failedGetSubscriptionAll(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Filters a person's subscriptions by category. Unlike geSubscriptionAll, it does not check
     * data, so successGetSubscriptionCategory gets whatever data the body holds, null included.
     */
    public void getSubscriptionCategory(int IdPersona, int idCategoria){
        Call<SubscriptionAllPayResponse> request = HelperWs.getPay().create(MethodPayWs.class).getSubscriptionCategory(IdPersona,idCategoria,2);
        request.enqueue(new Callback<SubscriptionAllPayResponse>() {
            @Override
            public void onResponse(Call<SubscriptionAllPayResponse> call, Response<SubscriptionAllPayResponse> response) {
                if ((response.body() != null) && (response.isSuccessful())){
                    if (response.body().getSuccess() > 0) {
                        view.successGetSubscriptionCategory(response.body().getData());
                    }else {
                        view.failedGetSubscriptionCategory(activity.getResources().getString(R.string.common_4));
                    }
                }
                else{
                    view.failedGetSubscriptionCategory(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<SubscriptionAllPayResponse> call, Throwable throwable) {
                view.failedGetSubscriptionCategory(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Cancels a subscription by id. On failure the service's own message is not shown, only
     * common_4.
     */
    public void cancelSubscription(int idSuscripcion){
        Call<ResultadoResponse> request = HelperWs.getPay().create(MethodPayWs.class).cancelSubscription(idSuscripcion);
        request.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if ((response.body() != null) && (response.isSuccessful())){
                    if (response.body().getSuccess() > 0){
                        // No data comes back on success; the view is only told the cancel went
                        // through.
                        view.successCancelSubsription();
                    }else {
                        view.failedCancelSubsription(activity.getResources().getString(R.string.common_4));
                    }
                }
                else{
                    view.failedCancelSubsription(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable throwable) {
                view.failedCancelSubsription(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Renames a subscription, sending its id and the new alias.
     */
    public void updateAlias(int idSuscripcion, String alias){
        Call<ResultadoResponse> request = HelperWs.getPay().create(MethodPayWs.class).updateAlias(idSuscripcion,alias);
        request.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        // The alias given to the view, together with the common_35 text, is the
                        // method argument captured by the callback, not a value echoed by the
                        // service.
                        view.successUpdateAlias(activity.getResources().getString(R.string.common_35),alias);
                    }else {
                        view.failedUpdateAlias(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    // A 404 or a missing error body leaves nothing to parse, so common_4 is shown.
                    // Otherwise the error body is parsed for a cod and message.
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedUpdateAlias(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError != null) {
                            view.failedUpdateAlias(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                        } else {
                            // parseErrorBody gave null because the error body did not match
                            // HttpResponse, so the generic text is used.
                            view.failedUpdateAlias(activity.getResources().getString(R.string.common_4));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable throwable) {
                // Reached only when no HTTP response arrived.
                view.failedUpdateAlias(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
