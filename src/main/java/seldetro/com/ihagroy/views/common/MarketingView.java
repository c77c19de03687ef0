/*
 * Declares callbacks for loading enabled Marketing entries. On success, tiempoMarketingSegundos is
 * delivered as an int alongside the list.
 */
package seldetro.com.ihagroy.views.common;

import seldetro.com.ihagroy.entities.Marketing;

import java.util.List;

public interface MarketingView {
    void succesGetEventsEnable(List<Marketing> list, int tiempoMarketingSegundos);

    void failedGetEventsEnable(String communicationError);
}
