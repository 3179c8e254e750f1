/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.connectivity;

/** Watches network connectivity and reports changes to its listener. */
public interface ConnectivityMonitor {

    interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
