/*
 * Reads the active connection from ConnectivityManager and maps it to a label, and reads the
 * network operator name from TelephonyManager. Both methods return a fallback string instead of
 * throwing.
 */
package com.lantalio.qapmqunar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network facts for APM records: the connection type and the carrier.
 */
public class AndroidUtils {

    /** "wifi", "2G", "3G", "4G", "5G", "unknown" or "none". */
    public static String wanType(Context context) {
        // Any exception, including one from a null context, yields "unknown".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // With no active or connected network the result is "none", before any type check.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Only Wi-Fi is decided by connection type. Every other connected network goes through
            // the mobile subtype switch, where a subtype outside the listed ones gives "unknown".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                // LTE is the only subtype labelled 4G.
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** The carrier's name, or "" when unknown. */
    public static String carrierNameFromContext(Context context) {
        // A null context, manager or name gives an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
