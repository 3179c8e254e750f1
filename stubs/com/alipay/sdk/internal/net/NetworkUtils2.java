// Stand-in for an internal class of the Alipay SDK (com.alipay.sdk.internal.net, not in the served aar); called members only.
// Reads the platform services directly; the first argument (the SDK's caller tag) is ignored.
package com.alipay.sdk.internal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Network state look-ups. */
public class NetworkUtils2 {

    public static WifiInfo getWifiInfo(Object caller, Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static NetworkInfo getActiveNetworkInfo(Object caller, Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
