/*
 * Drives location updates from the system GPS and network providers, hands each fix to one
 * QunarGPSLocationListener, and keeps the newest fix in a static cache and in GPSStorageUtils.
 * startQunarGPSLocation checks the permission first; without it the listener is asked to request
 * it, and onRequestPermissionResult later either starts locating or reports the denial through the
 * timeout callback. While running, the instance and its listener are registered with
 * QLocationManager, and stopLoc undoes that together with the provider updates and the pending
 * timeout. Provider callbacks and the timeout both run on the main looper.
 */
package qunar.sdk.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Locates with the system location providers (GPS and network) for the Qunar pages and keeps the
 * newest location (in memory and through GPSStorageUtils). Without the location permission it
 * asks its listener to request it and starts once the permission comes back granted.
 */
public class LocationFacade implements QunarGPSLocationStrategy {
    /**
     * This request code is passed to the listener and matched in onRequestPermissionResult, which
     * ignores results carrying any other code.
     */
    public static final int REQUEST_CODE_LOCATION = 0x5101;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The cache is shared by all instances, and volatile makes a fix written on one thread visible
     * to readers on other threads.
     */
    private static volatile QLocation sNewestLocation;
    /**
     * The stored application context lets the static getters read storage without a caller
     * context; it is set by the constructor or by initGPSCache.
     */
    private static Context sAppContext;

    private final Context context;
    private final QunarGPSLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QunarGPSLocationTimeoutCallback timeoutCallback;
    private boolean stopAfterLocationChanged;
    private boolean running;
    private boolean paused;
    /**
     * The timeout is kept so that a start deferred for the permission uses the same timeout once
     * onRequestPermissionResult resumes it.
     */
    private long pendingTimeout;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The callback fires only while locating is still running; deliver and stopLoc also
            // remove this runnable.
            if (running && timeoutCallback != null) {
                timeoutCallback.locationTimeOutCallback();
            }
        }
    };

    public LocationFacade(Context context, QunarGPSLocationListener listener, QunarGPSLocationTimeoutCallback timeoutCallback) {
        // Only the application context is kept. With a null context, start and the permission
        // result do nothing.
        this.context = context == null ? null : context.getApplicationContext();
        this.listener = listener;
        this.timeoutCallback = timeoutCallback;
        if (this.context != null) {
            sAppContext = this.context;
        }
    }

    /** Loads the stored last location into the in-memory cache if it is still empty. */
    public static void initGPSCache(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
        if (sNewestLocation == null) {
            sNewestLocation = GPSStorageUtils.getLastGPS(sAppContext);
        }
    }

    public static QLocation getNewestCacheLocation() {
        // The cache is filled from storage on the first read; it stays null while no context is
        // known or nothing is stored.
        if (sNewestLocation == null && sAppContext != null) {
            sNewestLocation = GPSStorageUtils.getLastGPS(sAppContext);
        }
        return sNewestLocation;
    }

    public void stopAfterLocationChanged(boolean stop) {
        this.stopAfterLocationChanged = stop;
    }

    public void startQunarGPSLocation() {
        // No timeout (0) is used here, with the callback given to the constructor or to the last
        // start.
        startQunarGPSLocation(0, timeoutCallback);
    }

    /** Starts locating; after timeout ms without a location the callback is told (0 = no timeout). */
    public void startQunarGPSLocation(long timeout, QunarGPSLocationTimeoutCallback callback) {
        // The callback and timeout are stored before the permission check, so they still apply
        // when the permission arrives later.
        this.timeoutCallback = callback;
        this.pendingTimeout = timeout;
        if (context == null) {
            return;
        }
        if (!hasPermission()) {
            if (listener != null) {
                listener.requestPermission(PERMISSIONS, REQUEST_CODE_LOCATION);
            }
            return;
        }
        startSystemLocating();
    }

    private boolean hasPermission() {
        // Either the fine or the coarse location permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private void startSystemLocating() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        running = true;
        QLocationManager.getInstance().addObserver((QunarGPSLocationStrategy) this);
        if (listener != null) {
            QLocationManager.getInstance().addObserver(listener);
        }
        try {
            // Each enabled provider sends updates every 2000 ms with no minimum distance. If both
            // providers are disabled, running stays true but no fix comes, and only the timeout
            // can fire.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.isProviderEnabled(provider)) {
                    lm.requestLocationUpdates(provider, 2000L, 0f, systemListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // With running false, deliver and the timeout runnable ignore anything that arrives
            // later.
            running = false;
        }
        // The old timeout is removed first, so a repeated start never leaves two of them pending;
        // a timeout of 0 or less posts none.
        handler.removeCallbacks(timeoutRunnable);
        if (pendingTimeout > 0) {
            handler.postDelayed(timeoutRunnable, pendingTimeout);
        }
    }

    private void deliver(Location location) {
        if (location == null || !running) {
            return;
        }
        // A fix cancels the timeout, so the timeout callback fires only when no fix came in time.
        handler.removeCallbacks(timeoutRunnable);
        QLocation qLocation = new QLocation(location);
        sNewestLocation = qLocation;
        GPSStorageUtils.saveLastGPS(context, qLocation);
        if (stopAfterLocationChanged) {
            // Stopping happens before the listener call, but the listener still receives this last
            // fix.
            stopLoc();
        }
        // While paused, fixes still update the cache and storage, but the listener is not called.
        if (listener != null && !paused) {
            listener.onReceiveLocation(qLocation);
        }
    }

    /** Stops locating. */
    public void stopLoc() {
        running = false;
        handler.removeCallbacks(timeoutRunnable);
        if (context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(systemListener);
            }
        }
        QLocationManager.getInstance().deleteObserver((QunarGPSLocationStrategy) this);
        if (listener != null) {
            QLocationManager.getInstance().deleteObserver(listener);
        }
    }

    @Override
    public void forceStopLocation() {
        stopLoc();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** Starts the waiting request once the location permission has been granted. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_LOCATION || context == null) {
            return;
        }
        // The permission is checked again directly instead of reading grantResults.
        if (hasPermission()) {
            startSystemLocating();
        } else if (timeoutCallback != null) {
            // A denial is reported through the timeout callback, the same path a timeout takes.
            timeoutCallback.locationTimeOutCallback();
        }
    }
}
