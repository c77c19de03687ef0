/*
 * Callbacks for three fetches behind event details: one Sensor, one Events record, and a list of
 * Plano entries. Each fetch has a failure variant that takes a message.
 */
package seldetro.com.ihagroy.views.menu.events;

import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.entities.Sensor;

import java.util.List;

public interface EventDetailView {

    void successGetSensorDetail(Sensor sensor);

    void failedGetSensorDetail(String message);

    void successGetEventDetail(Events events);

    void failedGetEventDetail(String message);

    void successGetFlat(List<Plano> planes);

    void failedGetFlat(String message);

}
