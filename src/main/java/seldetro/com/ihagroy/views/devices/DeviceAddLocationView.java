/*
 * Declares callbacks for saving a device's coordinates and its time zone. The time zone success
 * returns the timezone string.
 */
package seldetro.com.ihagroy.views.devices;

public interface DeviceAddLocationView {
    void successUpdateCoordenate();

    void failedUpdateCoordenate(String message);

    void successUpdateTimeZone(String timezone);

    void failedUpdateTimeZone(String message);

}
