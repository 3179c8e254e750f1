package ctrip.android.devtools.webdav.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

import ctrip.android.devtools.webdav.webdav.DAVServer;

/**
 * Process-wide state of the developer WebDAV server: the running server (null while stopped) and
 * the Wi-Fi address it listens on, plus the Wi-Fi checks the start screen needs.
 */
public final class ServerState {

    /** The started server, kept so that reopening the screen shows it instead of starting another. */
    public static DAVServer server;
    /** Dotted IPv4 address of this device on Wi-Fi, e.g. "192.168.1.23". */
    public static String ipAddress;

    private ServerState() {
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Wi-Fi IPv4 address of this device, or null when there is none. */
    public static String getLocalIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        // the int holds the address in little-endian byte order
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
