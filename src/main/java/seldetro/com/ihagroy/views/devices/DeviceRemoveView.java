/*
 * Declares callbacks for device removal and admin and permission changes. Only team deletion has a
 * failure callback.
 */
package seldetro.com.ihagroy.views.devices;

public interface DeviceRemoveView {
    void successDeleteTeam();

    void successCreateUserAdmin();

    void successDeletePermitsUser();

    void successDeleteUserAdmin();


    void failedDeleteTeam(String message);

}
