/*
 * Fetches marketing events for an account and service over Retrofit and hands them to a
 * MarketingView. getEventsEnable enqueues one asynchronous request. Its callback copies each
 * returned Marketing into a fresh list and calls succesGetEventsEnable. If the body is missing or
 * unsuccessful, or the request fails, it calls failedGetEventsEnable with a resource message
 * instead. The activity is used only to resolve those messages.
 */
package seldetro.com.ihagroy.controllers.common;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.Marketing;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.MarketingResponse;
import seldetro.com.ihagroy.views.common.MarketingView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MarketingController {
    private MarketingView view;
    private Activity activity;

    public MarketingController(MarketingView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    /**
     * pcount is not sent to the server; it is passed back untouched with the results so the view
     * can tell which request they answer. The third argument sent is always the constant 2.
     */
    public void getEventsEnable(int cuenta, int servicio, int pcount){
        Retrofit helper = HelperWs.getVerificarEstadoAbonado();
        MethodWs methodWs = helper.create(MethodWs.class);

        methodWs.getEventsEnable(cuenta,servicio,2).enqueue(new Callback<MarketingResponse>() {
            @Override
            public void onResponse(Call<MarketingResponse> call, Response<MarketingResponse> response) {
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        // An empty server list still reaches the success callback, as an empty
                        // list, rather than being treated as a failure.
                        List<Marketing> data = new ArrayList<>();

                        if (response.body().getData().size() > 0){

                            for (Marketing item :response.body().getData()){

                                // Each item is rebuilt field by field, so the view receives new
                                // Marketing objects holding the ten copied properties instead of
                                // the instances parsed from the response.
                                Marketing item_ = new Marketing();
                                item_.setIdmarketing(item.getIdmarketing());
                                item_.setTitulo(item.getTitulo());
                                item_.setFechainicio(item.getFechainicio());
                                item_.setFechafin(item.getFechafin());
                                item_.setDescripcion(item.getDescripcion());
                                item_.setLinkimagen(item.getLinkimagen());
                                item_.setLinkinfo(item.getLinkinfo());
                                item_.setIdusuariosistema(item.getIdusuariosistema());
                                item_.setEstadoregistro(item.getEstadoregistro());
                                item_.setPaises(item.getPaises());
                                data.add(item_);
                            }
                        }

                        view.succesGetEventsEnable(data,pcount);
                    }else if (response.errorBody() != null) {
                        Gson gson = new Gson();
                        // The error body is parsed as HttpResponse, and its code and message go
                        // through Functions.getMessageService to build the text shown to the user.
                        HttpResponse errorResponse = gson.fromJson(response.errorBody().charStream(), HttpResponse.class);
                        view.failedGetEventsEnable(Functions.getMessageService(activity,errorResponse.getCod(),errorResponse.getMessage()));
                    }else {
                        view.failedGetEventsEnable(activity.getResources().getString(R.string.common_4));
                    }

                }else {
                    view.failedGetEventsEnable(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<MarketingResponse> call, Throwable t) {
                // Network or conversion failures use the common_3 message, while a missing or
                // unsuccessful body uses common_4, so the view can show different text for the two
                // cases.
                view.failedGetEventsEnable(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
