/*
 * Declares callbacks for listing Domotics entries and for running garage actions, adding, editing
 * and generic actions on them. Each of the five operations has one success and one failure method.
 * The garage action, add and edit successes carry a message string.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.domotics;

import seldetro.com.ihagroy.entities.Domotics;

import java.util.List;

public interface DomoticsView {
    void successGetDomotics(List<Domotics> domoticsList);

    void successActionGarage(String message);

    void successAdd(String message);

    void successEdit(String message);

    void successAction();


    void failedGetDomotics(String message);

    void failedActionGarage(String communicationError);

    void failedAdd(String communicationError);

    void failedEdit(String communicationError);

    void failedAction(String communicationError);

}
