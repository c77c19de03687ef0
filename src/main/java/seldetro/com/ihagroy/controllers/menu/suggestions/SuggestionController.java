/*
 * Sends a user suggestion to the user web service and reports the outcome to a SuggestionView as a
 * message string. sendSuggestion enqueues the request asynchronously, and the callback decides
 * between success and failure. On success the view gets the common_5 string. Server-side errors,
 * read either from the body or from the parsed error body, are turned into text by
 * Functions.getMessageService using the server's code and message.
 */
package seldetro.com.ihagroy.controllers.menu.suggestions;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.RegisterSuggestionsResponse;
import seldetro.com.ihagroy.views.menu.suggestion.SuggestionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionController {

    private Activity activity;
    private SuggestionView view;

    public SuggestionController(SuggestionView view, Activity activity){

        this.view = view;
        this.activity = activity;

    }

    /**
     * All five arguments are forwarded unchanged and in this order to registerSuggestions.
     */
    public void sendSuggestion(int idUser, String title, String message, String email, int type){

        Call<RegisterSuggestionsResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).registerSuggestions(idUser, title, message, email, type);
        call.enqueue(new Callback<RegisterSuggestionsResponse>() {
            @Override
            public void onResponse(Call<RegisterSuggestionsResponse> call, Response<RegisterSuggestionsResponse> response) {

                // The HTTP status is not checked here: a non-null body is judged only by its
                // c_success field, and a null body (a non-2xx reply in Retrofit) takes the
                // error-body path.
                if ( response.body() != null ){

                    // A positive c_success counts as success; zero or a negative value shows the
                    // server's own code and message.
                    if ( response.body().getC_success() > 0 ) {
                        view.successSendSuggestion(activity.getResources().getString(R.string.common_5));
                    }else {
                        String msg =  Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage());
                        view.failedSendSuggestion(msg);
                    }

                }else {
                    // Aqui viene el error del servidor
                    HttpResponse m = Functions.parseErrorBody(response);
                    // A missing or unreadable errorBody falls back to the generic message.
                    if ( m == null ) {
                        view.failedSendSuggestion(activity.getResources().getString(R.string.common_4));
                        return;
                    }
                    String msg =  Functions.getMessageService(activity, m.getCod(), m.getMessage());
                    view.failedSendSuggestion(msg);
                }

            }

            @Override
            public void onFailure(Call<RegisterSuggestionsResponse> call, Throwable t) {

                // Transport failures with no HTTP response show common_3.
                view.failedSendSuggestion(activity.getResources().getString(R.string.common_3));
            }
        });

    }

}
