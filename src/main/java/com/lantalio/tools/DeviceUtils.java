package com.lantalio.tools;

import android.content.Context;

/**
 * Device identity.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** The telephony device id (IMEI), "" where the system doesn't give it. */
    public static String getDeviceID(Context context) {
        return AndroidUtils.getIMEI(context);
    }
}
