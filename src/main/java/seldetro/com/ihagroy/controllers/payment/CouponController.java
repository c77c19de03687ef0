/*
 * Asks the payment web service whether a coupon code is valid for a product and a person, and
 * passes the outcome to a CouponView. A body with success above zero gives the coupon's code and
 * discount. A refused body, or a parsed error body, gives a message from
 * Functions.getMessageServicePayment. A 404 or an unparseable error gives common_4, while a
 * transport failure gives common_3.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.payment.CouponResponse;
import seldetro.com.ihagroy.views.payment.CouponView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponController {
    private CouponView view;
    private Activity activity;

    public CouponController(CouponView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * The code, product id and person id are sent as given; there is no check here for a null or
     * empty code.
     */
    public void validateCoupon(String cod, int idProducto, int idPersona){
        Call<CouponResponse> request = HelperWs.getPay().create(MethodPayWs.class).validateCoupon(cod,idProducto,idPersona);
        request.enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        // Only the code and discount of the returned data are forwarded, so the
                        // data object must be present whenever success is above zero.
                        view.successValidateCoupon(response.body().getData().getCod(),response.body().getData().getDiscount());
                    }else {
                        view.failedValidateCoupon(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    // With a 404 or no error body there is nothing to read a cod and message from,
                    // so common_4 is used.
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedValidateCoupon(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError != null) {
                            view.failedValidateCoupon(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                        } else {
                            view.failedValidateCoupon(activity.getResources().getString(R.string.common_4));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable throwable) {
                // No HTTP response arrived, for example because the network was down.
                view.failedValidateCoupon(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
