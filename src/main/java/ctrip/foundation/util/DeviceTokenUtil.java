package ctrip.foundation.util;

/**
 * Size unit helpers used by the pay widgets.
 */
public class DeviceTokenUtil {

    /** dp to pixels with the app's display metrics. */
    public static int dp2px(float dp) {
        return DeviceUtil.getPixelFromDip(dp);
    }
}
