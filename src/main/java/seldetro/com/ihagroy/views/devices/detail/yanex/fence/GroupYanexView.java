/*
 * Callbacks for listing Group entries, running a group action and renaming a group; the rename
 * success returns the group id and the new name.
 */
package seldetro.com.ihagroy.views.devices.detail.yanex.fence;

import seldetro.com.ihagroy.entities.Group;

import java.util.List;

public interface GroupYanexView {

    void successGetGroups(List<Group> groups);

    void failedGetGroups(String message);

    void successAction(String message);

    void failedAction(String message);

    void successChangeNameGroup(String id, String name);

    void failedChangeNameGroup(String message);
}
