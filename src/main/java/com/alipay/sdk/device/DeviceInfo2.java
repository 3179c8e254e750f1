/*
 * Collects device details for the SDK. A lazily created shared instance reads the Wi-Fi MAC once,
 * at construction, through NetworkHooks. Static helpers report the locale and the network type,
 * and buildId joins the IMEI and IMSI values with a pipe. Failures in the hooked platform calls
 * become fixed defaults instead of exceptions.
 */
package com.alipay.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alipay.sdk.internal.net.NetworkUtils2;

public class DeviceInfo2 {

    public static DeviceInfo2 instance;

    public static final String DEFAULT_MAC = "00:00:00:00:00:00";

    public String mac;

    public String getMac() {
        return mac;
    }

    /**
     * Only the first call's context reaches the constructor; once the instance exists, later
     * contexts are ignored.
     */
    public static DeviceInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo2(context);
        }
        return instance;
    }

    public String buildId() {
        StringBuilder sb = new StringBuilder();
        sb.append(getImei());
        sb.append("|");
        String imsi = getImsi();
        // An empty IMSI is replaced, so the pipe is always followed by a value.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "000000000000000";
        }
        sb.append(imsi);
        return sb.toString();
    }

    public String getImei() {
        return "000000000000000";
    }

    public String getImsi() {
        return "000000000000000";
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                // Locale.toString gives forms such as en_US, and any failure along this chain
                // yields an empty string.
                return context.getResources().getConfiguration().locale.toString();
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public DeviceInfo2(Context context) {
        try {
            mac = NetworkHooks.wifiInfoGetMacAddress(NetworkUtils2.getWifiInfo(null, context));
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            // This runs after both success and failure, so a null or empty result leaves
            // DEFAULT_MAC. That includes a blocked lookup, where the hook returns an empty string.
            if (TextUtils.isEmpty(mac)) {
                mac = DEFAULT_MAC;
            }
        }

    }

    public static NetworkType getNetworkType(Context context) {
        try {
            NetworkInfo networkInfo = NetworkUtils2.getActiveNetworkInfo(null, context);
            // A blocked hook returns -1, which matches neither type, so the method falls through
            // to NONE.
            if (networkInfo != null && NetworkHooks.networkInfoGetType(networkInfo) == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.fromSubtype(networkInfo.getSubtype());
            } else if (networkInfo != null && NetworkHooks.networkInfoGetType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            return NetworkType.NONE;
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    public static String getShortId(Context context) {
        String fullId = DeviceInfo2.getInstance(context).buildId();
        // With the shown getImei and getImsi, buildId gives 000000000000000|000000000000000, so
        // this returns 00000000.
        return fullId.substring(0, 8);
    }

}
