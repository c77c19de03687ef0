/*
 * Gets a device location from the network and GPS providers and keeps it current by registering
 * itself as a LocationListener. The constructor runs getLocation at once. That call reads which
 * providers are enabled and checks the fine location permission. When the permission is granted,
 * it subscribes to updates and seeds location, latitude and longitude from the last known fix.
 * onLocationChanged later overwrites those same fields, which callers read through getLatitude,
 * getLongitude and canGetLocation before calling stopUsingGPS to unsubscribe. The context passed
 * in must be an Activity whenever the permission is missing, because both permission requests cast
 * it.
 */
package seldetro.com.ihagroy.services;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class GPSTrackerService extends Service implements LocationListener
{
    private final Context mContext;

    // Flag for GPS status
    boolean isGPSEnabled = false;

    // Flag for network status
    boolean isNetworkEnabled = false;

    // Flag for location availability
    boolean canGetLocation = false;

    /**
     * Holds the newest fix from either provider and is null until one is known, in which case
     * latitude and longitude stay at 0.0.
     */
    Location location; // Location
    double latitude; // Latitude
    double longitude; // Longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 metros

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 15; // 15 segundos

    protected LocationManager locationManager;

    public GPSTrackerService(Context context)
    {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation()
    {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            // Estado de GPS
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Estado de la RED / Plan de Datos
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested, canGetLocation stays false and the
            // method returns whatever location already holds.
            if (!isGPSEnabled && !isNetworkEnabled) {

            } else {
                // This is set as soon as any provider is enabled, before the permission check, so
                // it is true even when the permission is missing and no fix was requested.
                this.canGetLocation = true;

                // Verificar el permiso de GPS para aceptar updates
                int permissionLocation = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);

                if(permissionLocation != PackageManager.PERMISSION_GRANTED){
                    // The request is asynchronous and its result is not awaited here, so no
                    // updates are registered on this call and getLocation must run again after
                    // access is granted. Request code 113 is passed through to the Activity's
                    // permission callback.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 113);
                } else {

                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }

                    if (isGPSEnabled)  {
                        // GPS is only subscribed when the network step left no fix, for example
                        // when the network provider is disabled or has no last known location;
                        // otherwise only network updates arrive.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures, including a context that is not an Activity when the permission is
            // missing, are printed, and the location held so far is returned.
            e.printStackTrace();
        }
        return location;
    }

    public void stopUsingGPS()
    {
        // Removes this listener from every provider it was added to; when the permission is
        // missing it requests it with request code 2 instead of removing anything.
        if(locationManager != null) {
            int permissionLocation = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 2);
            } else {
                locationManager.removeUpdates(GPSTrackerService.this);
            }
        }
    }

    /**
     * Re-reads the stored Location on each call; onLocationChanged keeps that Location current.
     */
    public double getLatitude()
    {
        if(location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     * Follows the same rule as getLatitude, falling back to the stored longitude, which is 0.0 if
     * no fix was ever obtained.
     */
    public double getLongitude()
    {
        if(location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation()
    {
        return this.canGetLocation;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates the stored location and the coordinate fields.
        this.location = location;
        // The newest fix replaces the one taken from getLastKnownLocation, whichever provider
        // delivered it.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
