/*
 * Keeps one static wifi flag current: init computes it once and registers a receiver for
 * connectivity broadcasts, and each broadcast recomputes it. Both fields are volatile, so other
 * threads read the latest value.
 */
package com.mirazo.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tracks whether the device is on wifi, which decides the proxy a request uses. Registered once
 * (init) and updated on every connectivity change.
 */
public class NetConnChangeReceiver extends BroadcastReceiver {

    public static volatile boolean initialized;
    public static volatile boolean wifi;

    /**
     * Synchronized with the initialized check, so concurrent callers register only one receiver.
     */
    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // The application context ties the registration to the process, not to the caller's page.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        update(app);
        app.registerReceiver(new NetConnChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initialized = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update(context);
    }

    @SuppressWarnings("deprecation")
    private static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network or a non-wifi network all give false.
        wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
