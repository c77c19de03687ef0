/*
 * Fetches and updates the company billing record of a subscription through the payment web
 * service, and reports each outcome to a CompanySubscriptionView. Each public method builds a
 * Retrofit call from HelperWs.getPay() and enqueues it. Its callback then calls exactly one
 * success or failure method on the view. A body whose success is not above zero, or a parsed error
 * body, gives a message from Functions.getMessageServicePayment. A response with nothing to parse
 * gives common_4, and a transport failure gives common_3. The controller keeps no state besides
 * the view and the activity, so the calls may be made in any order.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.payment.Company;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.CompanyResponse;
import seldetro.com.ihagroy.views.payment.CompanySubscriptionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view receives the results, and the activity supplies the string resources and the context
 * for message lookup.
 */
public class CompanySubscriptionController {
    private CompanySubscriptionView view;
    private Activity activity;

    public CompanySubscriptionController(CompanySubscriptionView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Requests the company tied to a person's subscription id. On success, the response's data
     * object goes to successGetCompany as it is.
     */
    public void getCompany(int idSuscripcionPersona){
        Call<CompanyResponse> request = HelperWs.getPay().create(MethodPayWs.class).getCompany(idSuscripcionPersona);
        request.enqueue(new Callback<CompanyResponse>() {
            @Override
            public void onResponse(Call<CompanyResponse> call, Response<CompanyResponse> response) {

                // Retrofit fills body only for a 2xx response whose content was converted. In this
                // branch the HTTP call worked, and only the service's own success flag decides the
                // outcome.
                if (response.body() != null){
                    // A success value of 0 or below, for example 0, counts as a refusal. The
                    // service's cod and message are then turned into display text.
                    if (response.body().getSuccess() > 0){
                        view.successGetCompany(response.body().getData());
                    }else {
                        view.failedGetCompany(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    // A 404, or a response with no error body such as a 2xx with empty content,
                    // has nothing to parse, so the generic common_4 text is shown.
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedGetCompany(activity.getResources().getString(R.string.common_4));
                    }else {
                        // Expects the error body as JSON shaped like HttpResponse; any other
                        // body gets common_4.
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError != null) {
                            view.failedGetCompany(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                        } else {
                            view.failedGetCompany(activity.getResources().getString(R.string.common_4));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyResponse> call, Throwable throwable) {
                // Reached when no HTTP response arrived at all, for example on a network error.
                view.failedGetCompany(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Sends each Company field as a separate argument. The order must match the parameter order of
     * MethodPayWs.updateCompany, because two same-typed values swapped here would still compile.
     */
    public void updateCompany(Company company){
        Call<ResultadoResponse> request = HelperWs.getPay().create(MethodPayWs.class).updateCompany(company.getIdsuscripcionpersona(),company.getIdcomprobante(),company.getIdempresa(),company.getEmpresa(),company.getRuc(),company.getCorreo(),company.getNrotelefono(),company.getNromovil(),company.getPais(),company.getDepartamento(),company.getProvincia(),company.getDistrito(),company.getDireccion(),company.getCodigopostal(),company.getLatitud(),company.getLongitud());
        request.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {
                if (response.body() != null){
                    if (response.body().getSuccess() > 0){
                        // On success only the id returned by the service reaches the view, not the
                        // Company that was sent.
                        view.successUpdateCompany(response.body().getId());
                    }else {
                        view.failedUpdateCompany(Functions.getMessageServicePayment(activity,response.body().getCod(),response.body().getMessage()));
                    }
                }
                else{
                    if (response.code() == 404 || response.errorBody() == null){
                        view.failedUpdateCompany(activity.getResources().getString(R.string.common_4));
                    }
                    else {
                        HttpResponse mError = Functions.parseErrorBody(response);
                        if (mError != null) {
                            view.failedUpdateCompany(Functions.getMessageServicePayment(activity,mError.getCod(),mError.getMessage()));
                        } else {
                            view.failedUpdateCompany(activity.getResources().getString(R.string.common_4));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable throwable) {
                view.failedUpdateCompany(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
