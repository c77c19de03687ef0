/*
 * Delivers a list of UserActionResponse.Data entries on success, or a message string on failure.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.setting;

import seldetro.com.ihagroy.responses.UserActionResponse;

import java.util.List;

public interface ActionUserView {

    void successGetActionUser(List<UserActionResponse.Data> userActions);

    void failedGetActionUser(String message);

}
