package ctrip.android.pay.foundation.util;

import android.content.Context;

import ctrip.foundation.util.NetworkStateUtil;

/**
 * Network description for the pay request statistics.
 */
public class PayNetUtil {

    /**
     * The current network type ("WIFI", "5G", "4G", "3G", "2G", "Unknown" or "None").
     */
    public static String getNetWorkDes(Context context) {
        String type = NetworkStateUtil.getNetworkTypeInfo();
        return type == null ? NetworkStateUtil.NETWORK_TYPE_Unknown : type;
    }
}
