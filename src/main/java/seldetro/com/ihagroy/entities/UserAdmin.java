/*
 * Has setters only, with no getters or logic. admin holds one ActionUser record and actions a list
 * of ActionUser entries; all are null or false until set.
 */
package seldetro.com.ihagroy.entities;

import java.util.List;

/**
 * Result of the permission lookup handed to UserAdminView: the user's admin record and action list.
 */
public class UserAdmin {

    private boolean success;
    private ActionUser admin;
    private List<ActionUser> actions;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAdmin(ActionUser admin) {
        this.admin = admin;
    }

    public void setActions(List<ActionUser> actions) {
        this.actions = actions;
    }
}
