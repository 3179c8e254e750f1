/*
 * Reads the platform's connectivity and telephony services to report the active connection type
 * and the carrier name. Both methods return a neutral value instead of throwing: NET_TYPE_NONE or
 * "" for a null context, a missing service or any exception.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ctrip.ubt.mobile.common.Constant;

/**
 * Network state for the tracking agent: the connection type as a {@link Constant} NET_TYPE_ value
 * and the carrier name.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return Constant.NET_TYPE_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // An absent network, or one that exists but is not connected, counts as none.
            if (info == null || !info.isConnected()) {
                return Constant.NET_TYPE_NONE;
            }
            // Wi-Fi is decided by network type before the mobile subtype is looked at, so a Wi-Fi
            // connection's subtype never matters.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return Constant.NET_TYPE_WIFI;
            }
            // Mobile subtypes map to generations: the five listed legacy types give 2G, LTE gives
            // 4G and NR gives 5G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return Constant.NET_TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return Constant.NET_TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return Constant.NET_TYPE_5G;
                // Every other subtype, including unknown ones, is reported as 3G. For example, a
                // UMTS or HSPA connection lands here.
                default:
                    return Constant.NET_TYPE_3G;
            }
        } catch (Exception e) {
            return Constant.NET_TYPE_NONE;
        }
    }

    /** The carrier's name, or "" when there is none. */
    public static String getNetworkName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service and a null operator name both become "".
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
