/*
 * Re-reads connectivity through the monitor it was given each time a broadcast arrives, stores the
 * result in the monitor's connected field, and calls the monitor's listener only when that value
 * differs from the stored one.
 */
package com.jd.ad.sdk.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.log.LogBuilder;

public class ConnectivityReceiver extends BroadcastReceiver {

    public final NetworkConnectivityMonitor monitor;

    public ConnectivityReceiver(NetworkConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        // The old value is captured before it is overwritten, so repeated broadcasts with an
        // unchanged state produce no callback.
        boolean wasConnected = monitor.connected;
        monitor.connected = monitor.isConnected(context);
        if (wasConnected != monitor.connected) {
            if (Log.isLoggable(DefaultConnectivityMonitorFactory.TAG, Log.DEBUG)) {
                LogBuilder.create("connectivity changed, isConnected: ")
                        .append(monitor.connected);
            }
            monitor.listener.onConnectivityChanged(monitor.connected);
        }
    }
}
