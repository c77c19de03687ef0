/*
 * Declares callbacks for a device's settings. They cover listing its Person users, updating siren
 * time, time zone, location, alias and SIM data, adding a transmitter, and disabling or syncing a
 * wireless siren. Success callbacks hand back values such as minutes or coordinates, and each
 * failure passes a message.
 */
package seldetro.com.ihagroy.views.devices;

import seldetro.com.ihagroy.entities.Person;

import java.util.List;

public interface DeviceView {
    void successGetUsers(List<Person> persons);

    void successUpdateTimeSiren(String message, int minutes);

    /**
     * The time zone success also returns latitude and longitude, as strings, just as the location
     * update does.
     */
    void successUpdateTimeZone(String timezones_id, String latitude, String longitude);

    void successUpdateLocation(String latitude, String longitude);

    void successUpdateAliasAndSimCard(String alias, String imei);


    void successAddTransmitter(String message, boolean isOutdoor);

    void successDisableSirenWireless(String message);

    void successSyncSirenWireless(String message);

    void failedAddTransmitter(String communicationError);

    void failedDisableSirenWireless(String message);

    void failedSyncSirenWireless(String message);

    // --------------------- UPDATE ---------------------

    void failedUpdateTimeZone(String message);

    void failedUpdateLocation(String message);

    void failedUpdateAliasAndSimCard(String message);

    void failedUpdateTimeSiren(String message);


    // --------------------- OTHERS ---------------------

    void failedGetUsers(String message);
}
