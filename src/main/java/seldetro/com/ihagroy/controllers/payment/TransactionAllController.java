/*
 * Loads all payment transactions for a user and delivers the list, or a failure message, to the
 * view. getTransactions enqueues a request built from HelperWs.getPay() with the fixed argument 2.
 * The Callback then branches on whether a body was decoded and whether the server's success count
 * is positive. For non-404 replies that have no body, it also branches on what the error body
 * holds.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.payment.TransactionResponse;
import seldetro.com.ihagroy.views.payment.TransactionAllView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionAllController {

    private TransactionAllView view;
    private Activity activity;

    public TransactionAllController(TransactionAllView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void getTransactions(int userId) {
        HelperWs.getPay().create(MethodPayWs.class)
                .getTransactionAll(userId, 2)
                .enqueue(new Callback<TransactionResponse>() {
                    @Override
                    public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() > 0) {
                                view.successGetTransactions(response.body().getData());
                            } else {
                                // A refused request shows the server's cod and message, mapped to
                                // display text through Functions.getMessageServicePayment.
                                view.failedGetTransactions(Functions.getMessageServicePayment
                                        (activity, response.body().getCod(), response.body().getMessage()));
                            }
                        } else {
                            if (response.code() != 404 && response.errorBody() != null) {
                                HttpResponse httpResponse;
                                try {
                                    // The error body is decoded with a new Gson directly rather
                                    // than through Functions.parseErrorBody. Malformed JSON
                                    // therefore surfaces as a JsonParseException, which is caught
                                    // below.
                                    httpResponse = new Gson().fromJson(response.errorBody()
                                            .charStream(), HttpResponse.class);
                                } catch (JsonParseException e) {
                                    view.failedGetTransactions(activity.getResources().getString(R.string.common_4));
                                    // The return stops the method before the line that reads
                                    // httpResponse. Without it, the compiler would reject that
                                    // read because the variable is not definitely assigned.
                                    return;
                                }
                                view.failedGetTransactions(Functions.getMessageServicePayment(activity, httpResponse.getCod(), httpResponse.getMessage()));
                            } else {
                                view.failedGetTransactions(activity.getResources().getString(R.string.common_4));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TransactionResponse> call, Throwable t) {
                        // Network or processing failures with no usable response report common_3.
                        view.failedGetTransactions(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

}
