/*
 * Reports whether both the device OS and the app's target SDK are at API level 33 or higher. The
 * permission helper uses this to choose media-read permissions over external-storage write.
 */
package ctrip.base.ui.videoplayer.util;

import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class CTVideoPlayerTargetSDKAdapterUtil {
    private static boolean isSDKVersionAbove33() {
        return Build.VERSION.SDK_INT >= 33;
    }

    private static int getTargetSdkVersion() {
        // If the application info cannot be read, the value stays 0, so the target check is false.
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
        } catch (Exception ignored) {

        }
        return targetSdkVersion;
    }

    private static boolean isTargetSdkVersionAbove33() {
        return getTargetSdkVersion() >= 33;
    }

    static boolean isSDKAndTargetSdkVersionAbove33() {
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }
}
