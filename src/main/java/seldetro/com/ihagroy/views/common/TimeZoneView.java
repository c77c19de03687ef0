/*
 * Declares the success and failure callback pair for fetching a list of ZonaHoraria time zones.
 */
package seldetro.com.ihagroy.views.common;

import seldetro.com.ihagroy.entities.ZonaHoraria;

import java.util.List;

public interface TimeZoneView {
    void successGetTimeZones(List<ZonaHoraria> zonaHorarias);

    void failedGetTimeZones(String communicationError);
}
