/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Monitor backed by ConnectivityManager; ConnectivityReceiver updates {@link #connected}. */
public class NetworkConnectivityMonitor implements ConnectivityMonitor {
    public final Context context;
    public final ConnectivityListener listener;
    public boolean connected;

    public NetworkConnectivityMonitor(Context context, ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.connected = isConnected(this.context);
    }

    /** True when the active network is connected (or connecting); true if it cannot be read. */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
