/*
 * Answers whether the running device and the app's declared target SDK reach API 33 or 34. The
 * target level is read fresh from the application info on every call, not cached. The combined
 * checks pass only when both the device level and the target level pass. Each method except
 * isAndroid13OrAbove first asks PatchProxy and returns its result when isSupported.
 */
package app.bridge;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class SdkVersionChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static int getTargetSdkVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30404, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            return FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            // Any failure reading the application info yields 0, which makes every target check
            // below report false.
            return 0;
        }
    }

    public static boolean isTargetSdk33OrAbove() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30403, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getTargetSdkVersion() >= 33;
    }

    public static boolean isTargetAndroid13OrAbove() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30402, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isAndroid13OrAbove() && isTargetSdk33OrAbove();
    }
    
    /**
     * Checks the device level only; 33 is the value of TIRAMISU, and this method skips the
     * PatchProxy check.
     */
    public static boolean isAndroid13OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isTargetAndroid14OrAbove() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30401, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return (Build.VERSION.SDK_INT >= 34)
                && getTargetSdkVersion() >= 34;
    }

}
