/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.connectivity;

import android.content.Context;

/** Creates the connectivity monitor for a listener. */
public interface ConnectivityMonitorFactory {
    ConnectivityMonitor createMonitor(Context context, ConnectivityMonitor.ConnectivityListener listener);
}
