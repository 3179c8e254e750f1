/*
 * Gives the listener the most accurate last known fix across the enabled providers. It then
 * registers one LocationListener for a single fresh fix from GPS and from network, each where
 * enabled, delivered on the main looper. Finally it adds a GPS status listener. Failures in either
 * part are logged and swallowed, and the second part runs even when the first one failed.
 */
package ctrip.android.sephone.apiutils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

import ctrip.android.sephone.apiutils.jazz.Utils;

/**
 * Reads the device location through the system LocationManager: hands the best last known fix to
 * the listener at once, then asks every enabled provider (GPS, network) for one fresh fix each.
 * Callers check the location permission first (see PermissionManager).
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    private final LocationManager locationManager;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void initLocation(final MyLocationListener listener) {
        if (locationManager == null || listener == null) {
            return;
        }
        try {
            // Called before any request is made, and may pass null when no provider has a stored
            // fix.
            listener.updateLastLocation(getLastKnownLocation());
            // One listener serves both providers, so updateLocation can be called twice, once per
            // provider.
            final LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.updateLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.updateStatus(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // The main looper makes the callbacks arrive on the UI thread, whichever
                    // thread called initLocation.
                    locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
                }
            }
        } catch (Exception e) {
            // A SecurityException from a missing permission also lands here, after which the GPS
            // status registration is still tried.
            Utils.doDebugLog(TAG, "initLocation failed: " + e.getMessage());
        }
        try {
            locationManager.addGpsStatusListener(new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    // Passing null makes the system allocate a new GpsStatus on each event.
                    listener.updateGpsStatus(locationManager.getGpsStatus(null));
                }
            });
        } catch (Exception e) {
            // GpsStatus is not offered on newer systems
            Utils.doDebugLog(TAG, "gps status unavailable: " + e.getMessage());
        }
    }

    /**
     * @return the most accurate last known fix of all providers, or null
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        Location best = null;
        // Only enabled providers are asked; an empty list leaves the result null.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // A lower accuracy value means a smaller error radius, so a 20m fix beats a 65m one; a
            // fix without an accuracy reports 0.0 and so wins.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
