package ctrip.android.pay.foundation.util;

import android.text.TextUtils;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.foundation.config.AppInfoConfig;

/**
 * Version values put on pay requests.
 */
public class RequestUtils {

    /**
     * The pay service version: the integer part of the pay module's inner version, e.g. 875 for
     * "875.006"; 0 when it cannot be read.
     */
    public static int getServiceVersion() {
        String innerVersion = CtripPayInit.INSTANCE.getINNER_VERSION();
        if (TextUtils.isEmpty(innerVersion)) {
            return 0;
        }
        int dot = innerVersion.indexOf('.');
        String major = dot >= 0 ? innerVersion.substring(0, dot) : innerVersion;
        try {
            return Integer.parseInt(major.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app's inner version code, e.g. "812.4". */
    public static String getAppInnerVersion() {
        return AppInfoConfig.getAppInnerVersionCode();
    }
}
