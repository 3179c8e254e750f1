// Stand-in for the UnionPay payment SDK (com.unionpay, not served by a registry); called members only.
package com.unionpay;

import android.content.Context;

/**
 * Entry of the UnionPay payment plugin. The plugin is not in this build, so every call answers as
 * the SDK does when its plugin is missing: nothing is paid and no phone-maker pay is found.
 */
public class UPPayAssistEx {

    /** The SDK's answer when its payment plugin is not installed. */
    public static final int PLUGIN_NOT_FOUND = -1;

    /** Held by the SDK between calls; callers clear it by reflection. */
    private static Object G;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            callback.onError(null, null, String.valueOf(PLUGIN_NOT_FOUND), "UnionPay plugin not available");
        }
        return PLUGIN_NOT_FOUND;
    }
}
