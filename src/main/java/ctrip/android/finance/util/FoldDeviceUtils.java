/*
 * Detects whether the device is foldable and whether the app runs in a split or floating window
 * mode. isFoldDevice tries the standard hinge-angle sensor feature first, then several
 * manufacturer-specific probes: package features, a hidden system property, reflection on a vendor
 * class and a fixed model list. It caches a positive answer in a volatile static.
 * isInMagicWindowMode instead searches the text of the current Configuration for a
 * per-manufacturer marker. Each method lets the PatchProxy hook return a patched result.
 */
package ctrip.android.finance.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;

public class FoldDeviceUtils {

    /**
     * Tri-state cache in which -1 means unknown and 1 means foldable. 0 is never written, so a
     * negative result is recomputed on every call.
     */
    private static volatile int isFoldables = -1;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean checkFoldDeviceBySensor(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10134, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The hinge-angle feature is only checked on API 30 (R) and above; short-circuit
        // evaluation skips the package manager query on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    public static boolean isFoldDevice(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10132, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The checks run in order and stop at the first match, storing 1 before returning true.
        if (isFoldables != -1) {
            return isFoldables == 1;
        }
        if (checkFoldDeviceBySensor(context)) {
            isFoldables = 1;
            return true;
        }
        if (isHwFoldDevice(context)) {
            isFoldables = 1;
            return true;
        }
        if (isMiFoldDevice()) {
            isFoldables = 1;
            return true;
        }
        if (isOppoFoldDevice()) {
            isFoldables = 1;
            return true;
        }
        if (isSamsungOldFoldDevice()) {
            isFoldables = 1;
            return true;
        }
        // Reached only when every probe failed; it returns false unless another thread stored 1 in
        // the meantime.
        return isFoldables == 1;
    }

    private static boolean isHwFoldDevice(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10135, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Requires both a case-insensitive manufacturer match and the vendor posture sensor
        // feature.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }


    public static boolean isInMagicWindowMode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10139, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Matching uses the lowercased manufacturer; unlisted manufacturers return false without
        // reading the configuration.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "huawei":
            case "honor":
                return loadConfig(context).contains("hw-magic-windows");
            case "oppo":
                return loadConfig(context).contains("oplus-magic-windows");
            case "vivo":
                return loadConfig(context).contains("multi-landscape");
            default:
                return false;
        }
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 10138, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return activity.isInMultiWindowMode();
    }

    private static boolean isMiFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10136, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if ("XIAOMI".equalsIgnoreCase(Build.BRAND)) {
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection. The
                // receiver passed to invoke is ignored because getInt is static.
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method method = cls.getMethod("getInt", String.class, int.class);
                Integer value = (Integer) method.invoke(cls, "persist.sys.muiltdisplay_type", 0);
                // Only the value 2 counts as a match. The default 0, a missing property or any
                // reflection failure caught below all give false.
                if (value != null && 0x2 == value) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    public static boolean isOppoFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10137, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) return false;
        boolean z = false;
        try {
            Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // The vendor config class is looked up at runtime; if it is absent, the call throws,
            // the stack trace is printed and false is returned.
            Object invoke = cls.getMethod("getInstance").invoke(null);
            Method declaredMethod = cls.getDeclaredMethod("hasFeature", String.class);
            Object invoke2 = declaredMethod.invoke(invoke, "oplus.hardware.type.fold");
            // A non-Boolean or null result leaves z false.
            if (invoke2 instanceof Boolean) z = (Boolean) invoke2;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return z;
    }

    private static boolean isSamsungOldFoldDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10133, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            String str = Build.MODEL;
            if (TextUtils.isEmpty(str)) {
                return false;
            }

            // Exact, case-sensitive comparison against this fixed model list; other models of the
            // same brand return false.
            switch (str) {
                case "SM-F9000":
                case "SM-F7000":
                case "SM-F7070":
                case "SM-F707N":
                case "SM-F707U1":
                case "SM-F9160":
                case "SM-F916U1":
                case "SM-W2021":
                case "SM-W2020":
                    return true;
            }
        }
        return false;
    }

    private static String loadConfig(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10140, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null context yields an empty string, so every contains check in isInMagicWindowMode is
        // false.
        if (context == null) return "";
        return context.getResources().getConfiguration().toString();
    }
}
