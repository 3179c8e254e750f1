package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.ctrip.ubt.mobile.common.DispatcherContext;

/**
 * Debug helpers of the tracking agent (test environments only).
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    /** Shows a toast on the main thread; does nothing without a context. */
    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        UBTThreadPool.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    /** True on the company's IPv6 test Wi-Fi (an SSID naming "ipv6"), where the IPv6 host is used. */
    public static boolean isCtripIpV6Wifi() {
        Context context = DispatcherContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            return ssid != null && ssid.toLowerCase().contains("ipv6");
        } catch (Exception e) {
            return false;
        }
    }
}
