/*
 * Declares callbacks for security groups: listing Group entries, renaming one, running a group
 * action or its P8ST variant, and the PF8 and PF8V2 restarts. Every success has a matching failure
 * that takes a message. The rename success returns both the response and the new name.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.security;

import seldetro.com.ihagroy.entities.Group;

import java.util.List;

public interface GroupView {
    void successGetGroups(List<Group> group);

    void successChangeNameGroup(String response, String nameNew);

    void successActionGroup(String message);

    void successActionGroupP8ST(String message);

    void successRestartPF8();

    void successRestartPF8V2();


    void failedGetGroups(String communicationError);

    void failedChangeNameGroup(String message);

    void failedActionGroup(String message);

    void failedActionGroupP8ST(String communicationError);

    void failedRestartPF8(String message);

    void failedRestartPF8V2(String message);

}
