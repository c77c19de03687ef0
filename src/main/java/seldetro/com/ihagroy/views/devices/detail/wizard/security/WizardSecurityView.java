/*
 * Callbacks for loading Group lists and acting on a group; the action success returns the group id
 * and a message.
 */
package seldetro.com.ihagroy.views.devices.detail.wizard.security;

import seldetro.com.ihagroy.entities.Group;

import java.util.List;

public interface WizardSecurityView {

    void successGetGroups(List<Group> groups);

    void failedGetGroups(String message);

    void successActionGroup(String id, String message);

    void failedActionGroup(String message);

}
