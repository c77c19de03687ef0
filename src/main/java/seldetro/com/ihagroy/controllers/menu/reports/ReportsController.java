/*
 * Fetches event reports for a subscriber's zone or for a device from the alarm web service and
 * delivers them to a ReportsView. Each public method starts an asynchronous Retrofit call and
 * returns at once. The view later receives either a list of Events or an error text. Each entry in
 * the response's data list is copied field by field into a new Events object. Bad or unsuccessful
 * responses yield the common_4 string, and transport failures yield common_3, so the view can tell
 * the two apart.
 */
package seldetro.com.ihagroy.controllers.menu.reports;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.NotificacionAbonadoResponse;
import seldetro.com.ihagroy.views.menu.reports.ReportsView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsController {

    /**
     * The activity is used only to resolve string resources for error messages; every result, good
     * or bad, goes to the view.
     */
    private Activity activity;
    private ReportsView view;

    public ReportsController(ReportsView view, Activity activity){

        this.view = view;
        this.activity = activity;

    }


    /**
     * Each branch of the callback ends in exactly one call to successGetReportsZone or
     * failedGetReportsZone, so the view must wait for one of them after calling this.
     */
    public void getReportsZone(int idAbonado, int idZone){

        // A new service proxy is built from HelperWs.getRegistrarAlarma() on every call, and the
        // subscriber and zone ids are sent with a fixed third argument of 2.
        Call<NotificacionAbonadoResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class).getReportZone(idAbonado,idZone,2);
        call.enqueue(new Callback<NotificacionAbonadoResponse>() {
            @Override
            public void onResponse(Call<NotificacionAbonadoResponse> call, Response<NotificacionAbonadoResponse> response) {

                // Both checks are needed: a 2xx reply without a body, or any non-2xx reply (for
                // which Retrofit gives a null body), takes the common_4 branch below.
                if (response.body() != null && response.isSuccessful()){

                    // The body's own success flag is separate from the HTTP status; a 200 carrying
                    // a false flag is still treated as a failure.
                    if (response.body().isSuccess()){

                        List<Events> eventsList = new ArrayList<>();

                        // An empty data list skips the copy but still reaches
                        // successGetReportsZone with an empty list, so the view must handle zero
                        // events.
                        if ( response.body().getData().size() > 0 ){

                            for (int i=0; i < response.body().getData().size(); i++){

                                // Seven fields are copied; any other Events field keeps its
                                // default. Three data entries give a list of three Events in the
                                // same order.
                                Events events = new Events();
                                events.setIdabonadomensaje(response.body().getData().get(i).getIdabonadomensaje());
                                events.setUsuario(response.body().getData().get(i).getUsuario());
                                events.setAbonado(response.body().getData().get(i).getAbonado());
                                events.setMensaje(response.body().getData().get(i).getMensaje());
                                events.setComando(response.body().getData().get(i).getComando());
                                events.setFechacreacion(response.body().getData().get(i).getFechacreacion());
                                events.setMacabonado(response.body().getData().get(i).getMacabonado());
                                eventsList.add(events);

                            }

                        }

                        view.successGetReportsZone(eventsList);

                    }else {
                        view.failedGetReportsZone(activity.getResources().getString(R.string.common_4));
                    }

                }else {
                    view.failedGetReportsZone(activity.getResources().getString(R.string.common_4));
                }

            }

            @Override
            public void onFailure(Call<NotificacionAbonadoResponse> call, Throwable t) {

                // Only reached when no HTTP response arrived (for example a network error), hence
                // common_3 instead of common_4.
                view.failedGetReportsZone(activity.getResources().getString(R.string.common_3));

            }
        });

    }


    /**
     * Follows the same flow as getReportsZone, but calls getReportTeam with both ids and the fixed
     * 2, and reports through the device callbacks.
     */
    public void getReportsDevice(int idVisonic, int idDevice){

        Call<NotificacionAbonadoResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class).getReportTeam(idVisonic,idDevice,2);
        call.enqueue(new Callback<NotificacionAbonadoResponse>() {
            @Override
            public void onResponse(Call<NotificacionAbonadoResponse> call, Response<NotificacionAbonadoResponse> response) {

                if (response.body() != null && response.isSuccessful()){

                    if (response.body().isSuccess()){

                        List<Events> eventsList = new ArrayList<>();

                        if ( response.body().getData().size() > 0 ){

                            for (int i=0; i < response.body().getData().size(); i++){

                                Events events = new Events();
                                events.setIdabonadomensaje(response.body().getData().get(i).getIdabonadomensaje());
                                events.setUsuario(response.body().getData().get(i).getUsuario());
                                events.setAbonado(response.body().getData().get(i).getAbonado());
                                events.setMensaje(response.body().getData().get(i).getMensaje());
                                events.setComando(response.body().getData().get(i).getComando());
                                events.setFechacreacion(response.body().getData().get(i).getFechacreacion());
                                events.setMacabonado(response.body().getData().get(i).getMacabonado());
                                eventsList.add(events);

                            }

                        }

                        // As with zones, an empty data list still arrives here as an empty list.
                        view.successGetReportsDevice(eventsList);

                    }else {
                        view.failedGetReportsDevice(activity.getResources().getString(R.string.common_4));
                    }

                }else {
                    view.failedGetReportsDevice(activity.getResources().getString(R.string.common_4));
                }

            }

            @Override
            public void onFailure(Call<NotificacionAbonadoResponse> call, Throwable t) {

                view.failedGetReportsDevice(activity.getResources().getString(R.string.common_3));

            }
        });

    }

}
