/*
 * Loads the data behind an event detail screen from the remote service: one event's message
 * record, one sensor's detail, and the plano entries for an abonado. Each method enqueues one
 * Retrofit call. Its callback copies the response data into an entity (Events, Sensor or a list of
 * Plano) and passes it to the matching success method of EventDetailView. The three calls are
 * independent and share only the view and activity, so if several are started their results arrive
 * in no fixed order. Failures become a message string: common_4 for unusable replies and common_3
 * for transport errors. A sensor reply whose success value is not positive is the exception, and
 * passes on the server's own message.
 */
package seldetro.com.ihagroy.controllers.menu.events;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.NotificationDetailResponse;
import seldetro.com.ihagroy.responses.PlanoResponse;
import seldetro.com.ihagroy.responses.SensorDetailResponse;
import seldetro.com.ihagroy.views.menu.events.EventDetailView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailController {

    /**
     * Target of every success and failure callback in this class.
     */
    EventDetailView view;
    /**
     * Only used to read the common_3 and common_4 strings.
     */
    Activity activity;

    public EventDetailController(EventDetailView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Fetches one event, identified by idabonadomensaje, for idabonado. Its fields, including
     * latitud, longitud, fechacreacion and the movil message, photo, audio and video values, are
     * copied into an Events object.
     */
    public void getEventDetail(int idabonadomensaje, int idabonado) {
        // Uses the getRegistrarAlarma client, while the sensor and plano requests use
        // getAbonadoZona.
        Call<NotificationDetailResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class).getEventDetail(idabonadomensaje, idabonado);
        call.enqueue(new Callback<NotificationDetailResponse>() {
            @Override
            public void onResponse(Call<NotificationDetailResponse> call, Response<NotificationDetailResponse> response) {
                // Both a body and a 2xx status are needed before getData is read.
                if (response.body() != null && response.isSuccessful()) {
                    // A getSuccess of zero or less gives the generic common_4 message rather than
                    // the server's text, unlike getSensorDetail.
                    if (response.body().getSuccess() > 0) {
                        Events events = new Events();
                        events.setIdabonadomensaje(response.body().getData().getIdabonadomensaje());
                        events.setIdabonado(response.body().getData().getIdabonado());
                        events.setAbonado(response.body().getData().getAbonado());
                        events.setMacabonado(response.body().getData().getMacabonado());
                        events.setUsuario(response.body().getData().getUsuario());
                        events.setBody(response.body().getData().getBody());
                        events.setComando(response.body().getData().getComando());
                        events.setLatitud(response.body().getData().getLatitud());
                        events.setLongitud(response.body().getData().getLongitud());
                        events.setFechacreacion(response.body().getData().getFechacreacion());
                        events.setMovil_mensaje(response.body().getData().getMovil_mensaje());
                        events.setMovil_foto(response.body().getData().getMovil_foto());
                        events.setMovil_audio(response.body().getData().getMovil_audio());
                        events.setMovil_video(response.body().getData().getMovil_video());
                        view.successGetEventDetail(events);
                    } else {
                        view.failedGetEventDetail(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetEventDetail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<NotificationDetailResponse> call, Throwable t) {
                view.failedGetEventDetail(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Fetches one sensor by idabonadozona and copies its fields, camera fields included, into a
     * Sensor for successGetSensorDetail.
     */
    public void getSensorDetail(int idabonadozona) {
        Call<SensorDetailResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).getSensorDetail(idabonadozona);
        call.enqueue(new Callback<SensorDetailResponse>() {
            @Override
            public void onResponse(Call<SensorDetailResponse> call, Response<SensorDetailResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        Sensor sensor = new Sensor();
                        sensor.setIdabonadozona(response.body().getData().getC_idabonadozona());
                        sensor.setIdabonado(response.body().getData().getC_idabonado());
                        sensor.setIdgrupozona(response.body().getData().getC_idgrupozona());
                        sensor.setNumerozona(response.body().getData().getC_numerozona());
                        sensor.setNombre(response.body().getData().getC_nombre());
                        // The response's c_fotozona is stored as the sensor's imagenzona, because
                        // the field names differ between the two types.
                        sensor.setImagenzona(response.body().getData().getC_fotozona());
                        sensor.setC_idcamaraip(response.body().getData().getC_idcamaraip());
                        sensor.setC_codigocamara(response.body().getData().getC_codigocamara());
                        sensor.setC_usuario(response.body().getData().getC_usuario());
                        sensor.setC_clave(response.body().getData().getC_clave());
                        sensor.setC_descripcion(response.body().getData().getC_descripcion());
                        sensor.setC_idproveedorcamara(response.body().getData().getC_idproveedorcamara());
                        sensor.setC_urlconnect(response.body().getData().getC_urlconnect());
                        sensor.setC_channel(response.body().getData().getC_channel());
                        view.successGetSensorDetail(sensor);
                    } else {
                        // Here the server's own message is passed on when getSuccess is not
                        // positive, instead of common_4.
                        view.failedGetSensorDetail(response.body().getMessage());
                    }
                } else {
                    view.failedGetSensorDetail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<SensorDetailResponse> call, Throwable t) {
                view.failedGetSensorDetail(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Fetches the plano entries for idabonado and idplano. Each row becomes a Plano with its url,
     * alto and ancho size, posicionx and posiciony position, and its zone and sensor fields.
     */
    public void getSensorFlat(int idabonado, int idplano) {
        Call<PlanoResponse> call = HelperWs.getAbonadoZona().create(MethodWs.class).getDetallePlano(idabonado, idplano);
        call.enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        List<Plano> list = new ArrayList<>();
                        // Both branches call successGetFlat with the same list. So a data array of
                        // size 0 leaves the list empty and reaches successGetFlat as a success
                        // with no entries, not as a failure.
                        if (response.body().getData().size() > 0) {
                            // Rows are copied in order, one Plano per row, field by field.
                            for (PlanoResponse.Data data : response.body().getData()) {
                                Plano plano = new Plano();
                                plano.setC_idplano(data.getC_idplano());
                                plano.setC_idabonado(data.getC_idabonado());
                                plano.setC_idgrupozona(data.getC_idgrupozona());
                                plano.setC_iddetalleplano(data.getC_iddetalleplano());
                                plano.setC_idabonadozona(data.getC_idabonadozona());
                                plano.setC_macabonado(data.getC_macabonado());
                                plano.setC_url(data.getC_url());
                                plano.setC_alto(data.getC_alto());
                                plano.setC_ancho(data.getC_ancho());
                                plano.setC_posicionx(data.getC_posicionx());
                                plano.setC_posiciony(data.getC_posiciony());
                                plano.setC_nusec(data.getC_nusec());
                                plano.setC_numerozona(data.getC_numerozona());
                                plano.setC_particion(data.getC_particion());
                                plano.setC_nombrezona(data.getC_nombrezona());
                                plano.setC_funcionsensor(data.getC_funcionsensor());
                                plano.setC_nombrealias(data.getC_nombrealias());
                                plano.setC_icono(data.getC_icono());
                                list.add(plano);
                            }
                            view.successGetFlat(list);
                        } else {
                            view.successGetFlat(list);
                        }
                    } else {
                        // Only a non-positive getSuccess or an unusable reply reaches
                        // failedGetFlat. An empty result never does.
                        view.failedGetFlat(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetFlat(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                // Transport errors use common_3, which is distinct from the common_4 used for
                // replies that cannot be used.
                view.failedGetFlat(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
