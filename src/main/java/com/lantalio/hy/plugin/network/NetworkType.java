/*
 * Classifies the active connection into a short type string. getNetworkInfo does the work and is
 * shared by the network.getType handler and by NetworkListener, so both report the same
 * {hasNetwork, networkType} shape.
 */
package com.lantalio.hy.plugin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "network.getType": {hasNetwork, networkType} with networkType one of wifi, 2g, 3g, 4g, 5g,
 * unknown, none.
 */
public class NetworkType implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "network.getType")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        response.success(getNetworkInfo(response.getContextParam().hyView.getContext()));
    }

    /** {hasNetwork, networkType} of the current connection. */
    public static JSONObject getNetworkInfo(Context context) {
        JSONObject data = new JSONObject();
        // Stays "none" when there is no connectivity service, no active network, or the network is
        // not connected. hasNetwork is derived from this string, so it is false in exactly those
        // cases.
        String type = "none";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = mobileType(info.getSubtype());
            } else {
                // A connection that is neither Wi-Fi nor mobile, such as Ethernet, reports
                // "unknown" but still counts as having a network.
                type = "unknown";
            }
        }
        data.put("hasNetwork", !"none".equals(type));
        data.put("networkType", type);
        return data;
    }

    /**
     * Maps a TelephonyManager subtype to a generation. Subtypes not listed, including
     * NETWORK_TYPE_UNKNOWN, fall through to "unknown".
     */
    private static String mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // For example, GPRS or EDGE gives "2g", HSPA+ gives "3g", LTE "4g" and NR "5g".
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }
}
