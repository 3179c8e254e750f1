/*
 * Picks a connectivity monitor by permission: with ACCESS_NETWORK_STATE granted it builds a
 * NetworkConnectivityMonitor wired to the listener, otherwise it returns a
 * NullConnectivityMonitor, which is not given the listener.
 */
package com.jd.ad.sdk.connectivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {

    /**
     * Also read by ConnectivityReceiver as the tag for its debug-log check.
     */
    public static final String TAG = "ConnectivityMonitor";
    public static final String NETWORK_STATE_PERMISSION = Manifest.permission.ACCESS_NETWORK_STATE;

    @NonNull
    @Override
    public ConnectivityMonitor createMonitor(@NonNull Context context,
                                             @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        // The permission is checked on every call, so a permission granted later applies to the
        // next monitor created.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, NETWORK_STATE_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
        Log.isLoggable(TAG, Log.DEBUG);
        return hasPermission
                ? new NetworkConnectivityMonitor(context, listener)
                : new NullConnectivityMonitor();
    }
}
