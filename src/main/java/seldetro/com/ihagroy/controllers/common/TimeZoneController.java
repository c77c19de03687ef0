/*
 * Loads the list of time zones from the server and passes them to a TimeZoneView as ZonaHoraria
 * objects built from each entry's id, country name and image URL. A country of exactly OTROS is
 * replaced with the localized common_51 string before the list is delivered. A missing or
 * unsuccessful response reaches failedGetTimeZones with common_4, and a transport failure with
 * common_3.
 */
package seldetro.com.ihagroy.controllers.common;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ZonaHoraria;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ZonaHorariaResponse;
import seldetro.com.ihagroy.views.common.TimeZoneView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TimeZoneController {
    private TimeZoneView view;
    private Activity activity;

    public TimeZoneController(TimeZoneView view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    public void getTimeZone(){
        Retrofit helper = HelperWs.getInstalador();
        MethodWs methodWs = helper.create(MethodWs.class);

        methodWs.getTimeZone().enqueue(new Callback<ZonaHorariaResponse>() {
            @Override
            public void onResponse(Call<ZonaHorariaResponse> call, Response<ZonaHorariaResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    // The success field must be above zero; zero or below is handled like a
                    // missing body even when the HTTP status is OK.
                    if (response.body().getSuccess() > 0){

                        List<ZonaHoraria> data = new ArrayList<>();

                        for (ZonaHorariaResponse.Data item:response.body().getData()) {
                            String country = item.getC_pais();

                            // The comparison is exact and case sensitive, so only the literal
                            // OTROS is relabeled and every other country keeps the server's text.
                            if (item.getC_pais().equals("OTROS"))
                                country = activity.getResources().getString(R.string.common_51);

                            data.add(new ZonaHoraria(item.getC_idzonahoraria(),country,item.getC_urlimagen()));
                        }
                        view.successGetTimeZones(data);
                    }else {
                        view.failedGetTimeZones(activity.getResources().getString(R.string.common_4));
                    }
                }else {
                    view.failedGetTimeZones(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<ZonaHorariaResponse> call, Throwable t) {
                view.failedGetTimeZones(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
