/*
 * Declares callbacks that deliver either a single UserAdmin entry or a failure message.
 */
package seldetro.com.ihagroy.views.common;

import seldetro.com.ihagroy.entities.UserAdmin;

public interface UserAdminView {
    void successGetUserAdmin(UserAdmin userAdmin);

    void failedGetUserAdmin(String message);
}
