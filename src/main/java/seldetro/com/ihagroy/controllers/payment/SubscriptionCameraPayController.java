/*
 * Issues three asynchronous payment-service requests for a camera subscription: registering a
 * receipt token, cancelling, and fetching. Every outcome ends in one call to the matching success
 * or failure method of the view. Each method builds the service from HelperWs.getPay(), passes the
 * fixed trailing argument 2 and enqueues the call, so it returns at once and the result arrives
 * later through a Retrofit Callback. The activity is used only to look up failure strings:
 * common_3 when onFailure fires and common_4 for most response-level failures.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.SubscriptionResponse;
import seldetro.com.ihagroy.views.payment.SubscriptionCameraPayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionCameraPayController {

    /**
     * Set once in the constructor; the callbacks call it without a null check, so it must be
     * non-null before any request is enqueued.
     */
    private SubscriptionCameraPayView view;
    private Activity activity;

    public SubscriptionCameraPayController(SubscriptionCameraPayView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Only tests whether body() is null and never calls isSuccessful(). Retrofit leaves the body
     * null for non-2xx replies, so those replies fall to the error-body branch below.
     */
    public void registerCameraSubcription(int userId, String vc, String receiptToken) {
        HelperWs.getPay().create(MethodPayWs.class)
                .registerCameraSubscription(userId, vc, receiptToken, 2)
                .enqueue(new Callback<ResultadoResponse>() {
                    @Override
                    public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                        if (response.body() != null) {
                            // A body whose success count is zero or negative is reported with
                            // common_4; no server message is read from the body in this method.
                            if (response.body().getSuccess() > 0) {
                                view.successRegisterCameraSubscription();
                            } else {
                                view.failedRegisterCameraSubscription(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            // Example: a 500 reply whose error body decodes to an HttpResponse
                            // yields the text mapped from its cod and message. A 404, an absent
                            // error body, or one that fails to decode yields common_4.
                            if (response.code() != 404 && response.errorBody() != null) {
                                HttpResponse httpResponse = Functions.parseErrorBody(response);
                                if (httpResponse != null) {
                                    view.failedRegisterCameraSubscription(Functions.getMessageServicePayment(activity, httpResponse.getCod(), httpResponse.getMessage()));
                                } else {
                                    view.failedRegisterCameraSubscription(activity.getResources().getString(R.string.common_4));
                                }
                            } else {
                                view.failedRegisterCameraSubscription(activity.getResources().getString(R.string.common_4));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                        // Reached when no response was processed, for instance on a network error,
                        // so common_3 is used instead of the common_4 of the response branches.
                        view.failedRegisterCameraSubscription(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Any reply without a body, with a non-2xx status, or with a non-positive success count ends
     * in common_4. The error body is never decoded here.
     */
    public void cancelSubscriptionCamera(int userId, String vc) {
        HelperWs.getPay().create(MethodPayWs.class)
                .cancelSubscriptionCamera(userId, vc, 2)
                .enqueue(new Callback<ResultadoResponse>() {
                    @Override
                    public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            if (response.body().getSuccess() > 0) {
                                view.successCancelSubscriptionCamera();
                            } else {
                                view.failedCancelSubscriptionCamera(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedCancelSubscriptionCamera(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                        view.failedCancelSubscriptionCamera(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

    /**
     * Mirrors cancelSubscriptionCamera's branches. On success the body's data is handed to the
     * view as returned, and a server error payload is not decoded.
     */
    public void getSubscriptionCamera(int userId) {
        HelperWs.getPay().create(MethodPayWs.class)
                .getSubscriptionCamera(userId, 2)
                .enqueue(new Callback<SubscriptionResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            if (response.body().getSuccess() > 0) {
                                view.successGetSubscriptionCamera(response.body().getData());
                            } else {
                                view.failedGetSubscriptionCamera(activity.getResources().getString(R.string.common_4));
                            }
                        } else {
                            view.failedGetSubscriptionCamera(activity.getResources().getString(R.string.common_4));
                        }
                    }

                    @Override
                    public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                        view.failedGetSubscriptionCamera(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

}
