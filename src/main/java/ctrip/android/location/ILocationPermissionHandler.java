package ctrip.android.location;

import android.content.Context;

/**
 * Checks (and may ask for) the location permission before CTLocationManager starts locating.
 * Callers implement checkAndRequestPermission (often as a lambda); CTLocationManager calls
 * handlePermission, which runs it.
 */
public interface ILocationPermissionHandler {

    /** Told whether locating may go ahead. */
    interface OnLocationPermissionHandleResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    void checkAndRequestPermission(Context context, OnLocationPermissionHandleResultListener listener);

    default void handlePermission(Context context, OnLocationPermissionHandleResultListener listener) {
        checkAndRequestPermission(context, listener);
    }
}
