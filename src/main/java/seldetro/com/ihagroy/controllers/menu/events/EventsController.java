/*
 * Fetches paged lists of events from the alarm web service and passes them to an EventsView, with
 * one method for events sent and one for events received. Each method enqueues an asynchronous
 * Retrofit call. Its callback copies every record of the response data into a fresh Events object
 * and hands the resulting list to the view. A missing body, an HTTP error status or a false
 * success flag all end in the same failure message, while a transport failure ends in a different
 * one. The class keeps no per-request state, so several requests can be in flight at once and
 * their callbacks may arrive in any order.
 */
package seldetro.com.ihagroy.controllers.menu.events;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.NotificacionAbonadoResponse;
import seldetro.com.ihagroy.views.menu.events.EventsView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsController {

    /**
     * Target of every outcome: each request ends in exactly one success or failure call on this
     * view.
     */
    private EventsView view;
    /**
     * Used here only to resolve localized message strings from resources.
     */
    private Activity activity;

    public EventsController(EventsView v, Activity a){
        view = v;
        activity = a;
    }

    /**
     * Requests one page of sent events for the given idabonado. Results arrive later through the
     * view, not as a return value.
     */
    public void getEventsSend(int idabonado, int page){
        // enqueue returns at once and the request runs off the calling thread. The third argument
        // is fixed at 2 in both request methods of this class.
        HelperWs.getRegistrarAlarma().create(MethodWs.class).getEventSend(idabonado, page, 2).enqueue(new Callback<NotificacionAbonadoResponse>() {
            @Override
            public void onResponse(Call<NotificacionAbonadoResponse> call, Response<NotificacionAbonadoResponse> response) {
                // Retrofit leaves body() null for non-2xx responses, so these two checks keep HTTP
                // errors away from the server's own flag below.
                if(response.body() != null && response.isSuccessful()){
                    // isSuccess() is the server's result flag, so an HTTP 200 with this flag false
                    // is still reported as a failure.
                    if(response.body().isSuccess()){
                        List<Events> events = new ArrayList<>();
                        // When the data list is empty the loop is skipped and the view still gets
                        // success with an empty list, so an empty page is not an error.
                        if(response.body().getData().size() > 0){
                            // Each response element becomes one Events in the same order, so a
                            // page of three records yields a three-element list with index i
                            // matching data index i.
                            for (int i=0; i<response.body().getData().size(); i++){
                                Events event = new Events();
                                event.setIdabonadomensaje(response.body().getData().get(i).getIdabonadomensaje());
                                event.setIdabonado(response.body().getData().get(i).getIdabonados());
                                event.setAbonado(response.body().getData().get(i).getAbonado());
                                event.setBody(response.body().getData().get(i).getBody());
                                event.setComando(response.body().getData().get(i).getComando());
                                event.setLatitud(response.body().getData().get(i).getLatitud());
                                event.setLongitud(response.body().getData().get(i).getLongitud());
                                event.setFechacreacion(response.body().getData().get(i).getFechacreacion());
                                event.setMovil_mensaje(response.body().getData().get(i).getMovil_mensaje());
                                event.setMovil_foto(response.body().getData().get(i).getMovil_foto());
                                event.setMovil_audio(response.body().getData().get(i).getMovil_audio());
                                event.setMovil_video(response.body().getData().get(i).getMovil_video());
                                event.setUsuario(response.body().getData().get(i).getUsuario());
                                event.setMacabonado(response.body().getData().get(i).getMacabonado());
                                event.setIdabonadozona(response.body().getData().get(i).getIdabonadozona());
                                events.add(event);
                            }
                        }
                        view.successGetEventsSend(events);
                    } else {
                        // Uses the same message as the null-body branch below, so the view cannot
                        // tell a rejected request from an HTTP error.
                        view.failedGetEventsSend(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetEventsSend(activity.getResources().getString(R.string.common_4));
                }
            }
            @Override
            public void onFailure(Call<NotificacionAbonadoResponse> call, Throwable t) {
                // Retrofit calls this for network errors or a response it cannot convert. It uses
                // a separate string from the server-side failure branches.
                view.failedGetEventsSend(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Follows the same flow as getEventsSend, but calls the received-events endpoint keyed by
     * idususario and reports through the view's received callbacks.
     */
    public void getEventsReceived(int idususario, int page){
        HelperWs.getRegistrarAlarma().create(MethodWs.class).getEventReceived(idususario, page, 2).enqueue(new Callback<NotificacionAbonadoResponse>() {
            @Override
            public void onResponse(Call<NotificacionAbonadoResponse> call, Response<NotificacionAbonadoResponse> response) {
                if(response.body() != null && response.isSuccessful()){
                    if(response.body().isSuccess()){
                        List<Events> events = new ArrayList<>();
                        if(response.body().getData().size() > 0){
                            for (int i=0; i<response.body().getData().size(); i++){
                                Events event = new Events();
                                event.setIdabonadomensaje(response.body().getData().get(i).getIdabonadomensaje());
                                event.setIdabonado(response.body().getData().get(i).getIdabonado());
                                event.setAbonado(response.body().getData().get(i).getAbonado());
                                event.setBody(response.body().getData().get(i).getBody());
                                event.setComando(response.body().getData().get(i).getComando());
                                event.setLatitud(response.body().getData().get(i).getLatitud());
                                event.setLongitud(response.body().getData().get(i).getLongitud());
                                event.setFechacreacion(response.body().getData().get(i).getFechacreacion());
                                event.setMovil_mensaje(response.body().getData().get(i).getMovil_mensaje());
                                event.setMovil_foto(response.body().getData().get(i).getMovil_foto());
                                event.setMovil_audio(response.body().getData().get(i).getMovil_audio());
                                event.setMovil_video(response.body().getData().get(i).getMovil_video());
                                event.setUsuario(response.body().getData().get(i).getUsuario());
                                event.setMacabonado(response.body().getData().get(i).getMacabonado());
                                event.setIdabonadozona(response.body().getData().get(i).getIdabonadozona());
                                events.add(event);
                            }
                        }
                        // As with the sent list, an empty page reaches the view as a success with
                        // no elements.
                        view.successGetEventsReceived(events);
                    } else {
                        view.failedGetEventsReceived(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetEventsReceived(activity.getResources().getString(R.string.common_4));
                }
            }
            @Override
            public void onFailure(Call<NotificacionAbonadoResponse> call, Throwable t) {
                // Transport or conversion failure, reported with the same string as the sent
                // variant.
                view.failedGetEventsReceived(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
