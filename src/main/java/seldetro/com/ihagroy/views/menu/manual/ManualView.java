/*
 * Delivers the Manual list on success or a message on failure.
 */
package seldetro.com.ihagroy.views.menu.manual;

import seldetro.com.ihagroy.entities.Manual;

import java.util.List;

public interface ManualView {

    void successGetManual(List<Manual> manualList);

    void failedGetManual(String message);

}
