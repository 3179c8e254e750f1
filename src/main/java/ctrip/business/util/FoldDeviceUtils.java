/*
 * Detects whether the device is foldable by trying three vendor probes in turn. One combines a
 * manufacturer name with a package-manager system feature, one combines the brand with a system
 * property read by reflection, and one combines the manufacturer with a feature query on a vendor
 * class loaded by reflection. isFoldDevice caches a positive answer in isFoldables, so once a
 * probe succeeds the probes stop running.
 */
package ctrip.business.util;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

/**
 * 区分折叠屏
 */
public class FoldDeviceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means not yet known and 1 means foldable. A negative result never changes the field, so
     * on non-foldable devices every call repeats all the probes.
     */
    private static int isFoldables = -1;

    public static boolean isFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42194, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (isFoldables == -1) {
            if (isHwFoldDevice()) {
                isFoldables = 1;
                return true;
            } else if (isMiFoldDevice()) {
                isFoldables = 1;
                return true;
            } else if (isOppoFoldDevice()) {
                isFoldables = 1;
                return true;
            }
        }
        return isFoldables == 1;
    }

    private static boolean isOppoFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42197, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only runs when the manufacturer matches: loads the feature manager class reflectively,
        // gets its singleton and asks hasFeature for the fold flag. A non-Boolean reply, or any
        // Throwable such as the class being absent, yields false.
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Object invoke = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
                Object invoke2 = cls.getDeclaredMethod("hasFeature", String.class).invoke(invoke, "oplus.hardware.type.fold");
                if (invoke2 instanceof Boolean) {
                    return ((Boolean) invoke2).booleanValue();
                }
                return false;
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static boolean isHwFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42195, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Both conditions must hold; the feature query is skipped when the manufacturer differs.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && FoundationContextHolder.context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    private static boolean isMiFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42196, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Matched against Build.BRAND, whereas the other two probes match Build.MANUFACTURER.
        if ("XIAOMI".equalsIgnoreCase(Build.BRAND)) {
            try {
                Class cls = Class.forName("android.os.SystemProperties");
                // Calls the hidden SystemProperties.getInt with a default of 0. Only the value 2
                // counts as foldable, and any reflection failure is swallowed, which gives false.
                Integer displayType = (Integer) cls.getMethod("getInt", String.class, int.class)
                        .invoke(cls, "persist.sys.muiltdisplay_type", 0);
                if (displayType != null && displayType.intValue() == 2) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
