package com.lantalio.react.atom.qmi.util;

import android.content.Context;

import ctrip.foundation.util.NetworkStateUtil;

/**
 * The device's own IP address, sent with voice queries so the server can place the user.
 */
public class IpAddress {

    /** The first IPv4 address of the device's network interfaces, or "" when there is none. */
    public static String getIpAddress(Context context) {
        String ip = NetworkStateUtil.getIPAddress(true);
        return ip == null ? "" : ip;
    }
}
