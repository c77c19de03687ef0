/*
 * Loads the pay products for a service id or a category id from the payment web service, and hands
 * either the list or an error text to a ServiceProductPayView. Both methods pass the fixed value 2
 * as the second argument. Both report through the same pair of view callbacks, so the view handles
 * either answer the same way. Every failure that has a response shows the generic common_4 text,
 * and the service's own cod and message are not used. Only a transport failure shows common_3.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.payment.ServiceProductPayResponse;
import seldetro.com.ihagroy.views.payment.ServiceProductPayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceProductPayController {
    private ServiceProductPayView view;
    private Activity activity;

    public ServiceProductPayController(ServiceProductPayView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Looks up by service id. The result arrives through successGetServiceProductIdCategory, just
     * as it does for a category lookup.
     */
    public void getServiceProductId(int idServicio){
        Call<ServiceProductPayResponse> request = HelperWs.getPay().create(MethodPayWs.class).getServiceProductId(idServicio,2);
        request.enqueue(new Callback<ServiceProductPayResponse>() {
            @Override
            public void onResponse(Call<ServiceProductPayResponse> call, Response<ServiceProductPayResponse> response) {
                // A response passes only when it is 2xx with a converted body, then needs success
                // above zero and non-null data. Each of the three failing checks gives common_4.
                if ((response.body() != null) && (response.isSuccessful())){
                    if (response.body().getSuccess() > 0) {
                        if (response.body().getData() != null){
                            view.successGetServiceProductIdCategory(response.body().getData());
                        }else {
                            view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                    }
                }
                else{
                    view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ServiceProductPayResponse> call, Throwable throwable) {
                view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Looks up by category id, using the same checks and view callbacks as getServiceProductId.
     */
    public void getServiceProductIdCategory(int idCategoria){
        Call<ServiceProductPayResponse> request = HelperWs.getPay().create(MethodPayWs.class).getServiceProductIdCategory(idCategoria,2);
        request.enqueue(new Callback<ServiceProductPayResponse>() {
            @Override
            public void onResponse(Call<ServiceProductPayResponse> call, Response<ServiceProductPayResponse> response) {
                if ((response.body() != null) && (response.isSuccessful())){
                    if (response.body().getSuccess() > 0) {
                        if (response.body().getData() != null){
                            view.successGetServiceProductIdCategory(response.body().getData());
                        }else {
                            view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                    }
                }
                else{
                    view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ServiceProductPayResponse> call, Throwable throwable) {
                // A transport failure, such as no network, gets common_3 instead of common_4.
                view.faieldGetServiceProductIdCategory(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
