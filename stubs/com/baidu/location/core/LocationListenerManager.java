// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Passes passive-provider location updates of the system to registered callbacks. */
public class LocationListenerManager {
    /** Receives locations. */
    public interface LocationCallback {
        void onLocationChanged(Location location);
    }

    private static final LocationListenerManager INSTANCE = new LocationListenerManager();
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    private Context context;

    public static LocationListenerManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public synchronized void register(final LocationCallback callback, Context ctx, Looper looper) {
        if (callback == null || ctx == null || listeners.containsKey(callback)) {
            return;
        }
        context = ctx.getApplicationContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000L, 0f, listener, looper != null ? looper : Looper.getMainLooper());
            listeners.put(callback, listener);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }

    public synchronized void unregister(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null && context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(listener);
            }
        }
    }
}
