/*
 * Registers a payment subscription by sending a TransactionPay to the payment web service and
 * returns the created id to a ChecklistPayView. The request is built from HelperWs.getPay60Sec(),
 * a different helper from the one the card operations use. A body with a positive success value
 * passes its id to the view. A body with a non-positive value always shows common_4; the server's
 * code and message are ignored in this case. Replies without a body and transport failures follow
 * the same rules as the card controller.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.payment.TransactionPay;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.views.payment.ChecklistPayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChecklistPayController {

    private Activity activity;
    private ChecklistPayView view;

    public ChecklistPayController(ChecklistPayView view, Activity activity){

        this.view = view;
        this.activity = activity;

    }



    /**
     * The TransactionPay object itself is passed to registerSubscription. The call is asynchronous
     * and the result arrives only through the view's subscription callbacks.
     */
    public void registerSubcripction(TransactionPay transactionPay){


        Call<ResultadoResponse> call = HelperWs.getPay60Sec().create(MethodPayWs.class).registerSubscription(transactionPay);
        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {

                if ( response.body() != null ) {

                    if ( response.body().getSuccess() > 0 ){

                        // The id from the reply body is the only data forwarded on success.
                        view.successRegisterSubscription(response.body().getId());

                    }else {
                        // Unlike CardsPayController, a body reporting failure is not mapped
                        // through getMessageServicePayment; the generic common_4 text is shown.
                        view.failedRegisterSubscription(activity.getResources().getString(R.string.common_4));
                    }

                }else {

                    // A 404, or a reply with no error body, gets common_4; otherwise a parsed
                    // error body is mapped to the server's message, falling back to common_4 when
                    // it cannot be parsed.
                    if ( response.code() != 404 && response.errorBody() != null ) {
                        // Aqui viene el error del servidor
                        HttpResponse m = Functions.parseErrorBody(response);
                        if (m != null) {
                            String msg =  Functions.getMessageServicePayment(activity, m.getCod(), m.getMessage());
                            view.failedRegisterSubscription(msg);
                        } else {
                            view.failedRegisterSubscription(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedRegisterSubscription(activity.getResources().getString(R.string.common_4));
                    }

                }

            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {

                // No HTTP response arrived, so common_3 is shown.
                view.failedRegisterSubscription(activity.getResources().getString(R.string.common_3));
            }
        });


    }

}
