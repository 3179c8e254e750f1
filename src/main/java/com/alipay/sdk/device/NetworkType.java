/*
 * fromSubtype groups the TelephonyManager subtypes into generations with one switch. Any subtype
 * it does not list, including NETWORK_TYPE_UNKNOWN, gives MOBILE_UNKNOWN, and it never returns
 * NONE or WIFI.
 */
package com.alipay.sdk.device;

import android.telephony.TelephonyManager;

/**
 * The kind of the active network as DeviceInfo2 reports it: none, Wi-Fi, or a mobile generation
 * worked out from the NetworkInfo subtype.
 */
public enum NetworkType {
    /**
     * NONE and WIFI are never produced by fromSubtype; they name a kind of connection rather than
     * a mobile subtype.
     */
    NONE,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    MOBILE_UNKNOWN;

    /** Maps a TelephonyManager.NETWORK_TYPE_* subtype to its generation. */
    public static NetworkType fromSubtype(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return MOBILE_4G;
            // The NETWORK_TYPE_* values are compile-time int constants, so this case is built into
            // the switch and needs no NR support on the device at run time.
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_5G;
            default:
                return MOBILE_UNKNOWN;
        }
    }
}
