/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.connectivity;

/** Monitor used without ACCESS_NETWORK_STATE: reports nothing. */
public class NullConnectivityMonitor implements ConnectivityMonitor {
}
