/*
 * Separate success and failure callbacks for received events and sent events, each delivering a
 * List of Events.
 */
package seldetro.com.ihagroy.views.menu.events;

import seldetro.com.ihagroy.entities.Events;

import java.util.List;

public interface EventsView {

    void successGetEventsReceived(List<Events> events);

    void failedGetEventsReceived(String message);

    void successGetEventsSend(List<Events> events);

    void failedGetEventsSend(String message);

}
