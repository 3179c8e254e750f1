package ctrip.business.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import ctrip.foundation.FoundationContextHolder;

/**
 * Keeps a cellular network at hand so that SOTP sockets can be bound to mobile data while Wi-Fi
 * is the default network. The network is requested from ConnectivityManager on first use; the
 * filter is open while it is available and not closed by {@link #setCloseNetworkFilter}.
 */
public class NetworkFilter {
    private static volatile Network cellularNetwork;
    private static volatile boolean closed = false;
    private static boolean requested = false;

    /** Whether sockets are currently bound to the cellular network. */
    public static boolean networkFilterIsOpen() {
        return !closed && cellularNetwork != null;
    }

    public static void setCloseNetworkFilter(boolean close) {
        closed = close;
    }

    /** The cellular network to bind to, or null (not available yet, or the filter is closed). */
    public static Network getFilteredNetwork() {
        if (closed) {
            return null;
        }
        requestCellularNetwork();
        return cellularNetwork;
    }

    private static synchronized void requestCellularNetwork() {
        if (requested) {
            return;
        }
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        try {
            cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    cellularNetwork = network;
                }

                @Override
                public void onLost(Network network) {
                    if (network.equals(cellularNetwork)) {
                        cellularNetwork = null;
                    }
                }
            });
            requested = true;
        } catch (Exception e) {
            CommLogUtil.e("NetworkFilter", "requestNetwork fail:" + e.getMessage());
        }
    }
}
