/*
 * Declares callbacks for loading the ItemTeam device list and a device's ActionUser admin data.
 * Each has a failure counterpart that takes a message.
 */
package seldetro.com.ihagroy.views.devices;

import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;

import java.util.List;

public interface DevicesView {
    void successGetDevices(List<ItemTeam> items);

    void successGetAdminDevice(ActionUser actionUser);


    void failedGetDevices(String communicationError);

    void failedGetAdminDevice(String message);
}
