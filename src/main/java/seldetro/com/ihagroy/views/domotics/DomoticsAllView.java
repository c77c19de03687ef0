/*
 * Callbacks for loading every Domotics item and for an action whose success carries no data.
 */
package seldetro.com.ihagroy.views.domotics;

import seldetro.com.ihagroy.entities.Domotics;

import java.util.List;

public interface DomoticsAllView {

    void successGetDomoticsAll(List<Domotics> domoticsList);

    void failedGetDomoticsAll(String message);

    void successAction();

    void failedAction(String message);

}
