/*
 * Requests the list of voucher types from the payment service and passes either the data or a
 * failure message to the view. getTypeVouchers takes no arguments and enqueues the call built from
 * HelperWs.getPay(). The Callback reports to successGetVouchers or failedGetVouchers once per
 * outcome.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.payment.VoucherResponse;
import seldetro.com.ihagroy.views.payment.VoucherView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoucherController {

    private VoucherView view;
    private Activity activity;

    public VoucherController(VoucherView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void getTypeVouchers() {
        HelperWs.getPay().create(MethodPayWs.class)
                .geVouchers()
                .enqueue(new Callback<VoucherResponse>() {
                    @Override
                    public void onResponse(Call<VoucherResponse> call, Response<VoucherResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() > 0) {
                                view.successGetVouchers(response.body().getData());
                            } else {
                                // A body with a success count of zero or less carries the server's
                                // cod and message, which Functions.getMessageServicePayment turns
                                // into display text.
                                view.failedGetVouchers(Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage()));
                            }
                        } else {
                            // Example: a 400 reply whose error body parses as an HttpResponse
                            // yields the mapped server message. A 404 skips parsing and yields
                            // common_4, as does an error body that Functions.parseErrorBody cannot
                            // turn into an HttpResponse.
                            if (response.code() != 404 && response.errorBody() != null) {
                                HttpResponse httpResponse = Functions.parseErrorBody(response);
                                if (httpResponse != null) {
                                    view.failedGetVouchers(Functions.getMessageServicePayment(activity, httpResponse.getCod(), httpResponse.getMessage()));
                                } else {
                                    view.failedGetVouchers(activity.getResources().getString(R.string.common_4));
                                }
                            } else {
                                view.failedGetVouchers(activity.getResources().getString(R.string.common_4));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VoucherResponse> call, Throwable t) {
                        // Reached when no response was processed, for example on a network error;
                        // only this path uses common_3.
                        view.failedGetVouchers(activity.getResources().getString(R.string.common_3));
                    }
                });
    }

}
