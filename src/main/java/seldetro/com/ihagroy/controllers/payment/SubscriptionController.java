/*
 * Fetches the user's subscription from the payment service asynchronously and reports it to the
 * view through successGetSubcription or failedGetSubcription. getSubscription builds the service
 * via HelperWs.getPay(), passes the fixed argument 2 and enqueues the call, so the result arrives
 * later in the Callback. The activity is used only to build failure text.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.payment.SubscriptionResponse;
import seldetro.com.ihagroy.views.payment.SubscriptionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionController {

    private SubscriptionView view;
    private Activity activity;

    public SubscriptionController(SubscriptionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * user_id goes straight into the request. The method returns before any result exists, and
     * each path of the Callback makes a single call to the view.
     */
    public void getSubscription(int user_id) {
        HelperWs.getPay().create(MethodPayWs.class)
                .getSubscriptionByid(user_id, 2)
                .enqueue(new Callback<SubscriptionResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() > 0) {
                                view.successGetSubcription(response.body().getData());
                            } else {
                                // When the body reports a non-positive success count, its own cod
                                // and message are mapped through
                                // Functions.getMessageServicePayment. The user then sees the
                                // server's reason rather than the generic common_4.
                                view.failedGetSubcription(Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage()));
                            }
                        } else {
                            // When there is no body, a non-404 error body is decoded as an
                            // HttpResponse so the server's code can still be mapped; a 404, or an
                            // error body that is empty or cannot be decoded, gets common_4.
                            if (response.code() != 404 && response.errorBody() != null) {
                                HttpResponse httpResponse = Functions.parseErrorBody(response);
                                if (httpResponse != null) {
                                    view.failedGetSubcription(Functions.getMessageServicePayment(activity, httpResponse.getCod(), httpResponse.getMessage()));
                                } else {
                                    view.failedGetSubcription(activity.getResources().getString(R.string.common_4));
                                }
                            } else {
                                view.failedGetSubcription(activity.getResources().getString(R.string.common_4));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                        // Reached when no response could be processed, such as on a network error.
                        // It is the only path here that uses common_3.
                        view.failedGetSubcription(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

}
