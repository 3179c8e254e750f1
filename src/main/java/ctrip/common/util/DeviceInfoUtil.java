package ctrip.common.util;

import android.util.DisplayMetrics;

import ctrip.foundation.util.DeviceUtil;

/**
 * Screen unit helpers for the common UI; the business module's DeviceInfoUtil has the device
 * facts.
 */
public class DeviceInfoUtil extends ctrip.business.util.DeviceInfoUtil {

    /** dip to pixels with the given metrics. */
    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return DeviceUtil.getPixelFromDip(metrics, dip);
    }
}
