/*
 * Success and failure callbacks for zone reports and device reports, both delivered as Lists of
 * Events.
 */
package seldetro.com.ihagroy.views.menu.reports;

import seldetro.com.ihagroy.entities.Events;

import java.util.List;

public interface ReportsView {

    void successGetReportsZone(List<Events> events);

    void failedGetReportsZone(String message);

    void successGetReportsDevice(List<Events> events);

    void failedGetReportsDevice(String message);

}
