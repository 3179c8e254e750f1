/*
 * Decides whether the device is foldable by trying several vendor checks in turn, and caches a
 * positive answer in a static volatile flag. The checks run in order: the hinge-angle system
 * feature on Android R and later, a Huawei posture feature, a Xiaomi system property read through
 * reflection, an Oppo feature flag read through reflection, and a fixed list of Samsung model
 * codes. Only a positive result is stored. When every check fails, the flag stays -1, so later
 * calls run the checks again.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class FoldDeviceUtil {
    /**
     * -1 means unknown or not yet found foldable, and 1 means foldable; the code here never stores
     * any other value.
     */
    private static volatile int FOLD_STATE = -1;

    public static boolean isFoldable(Context context) {
        // Concurrent callers may both run the checks, but each can only write 1, so the race costs
        // repeated work only.
        if (FOLD_STATE == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean checkAOSPPass = context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
                if (checkAOSPPass) {
                    FOLD_STATE = 1;
                    return true;
                }
            }
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                boolean checkHuaweiEmui = context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
                if (checkHuaweiEmui) {
                    FOLD_STATE = 1;
                    return true;
                }
            }
            if ("XIAOMI".equalsIgnoreCase(Build.BRAND)) {
                try {
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method getIntMethod = systemProperties.getMethod("getInt", String.class, int.class);
                    // Called through reflection on the hidden SystemProperties class; the receiver
                    // is ignored for this static method, and 0 comes back when the property is
                    // absent. A value of 2 counts as foldable.
                    Integer integer = (Integer) getIntMethod.invoke(systemProperties, "persist.sys.muiltdisplay_type", 0);
                    if (integer != null && 2 == integer.intValue()) {
                        FOLD_STATE = 1;
                        return true;
                    }
                } catch (Exception e) {
                    // 读取失败时继续后续判断
                }
            }
            if (isOppoFoldable()) {
                FOLD_STATE = 1;
                return true;
            }
            if ("samsung".equalsIgnoreCase(Build.BRAND)) {
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    // The string switch matches with equals, so model codes must match exactly,
                    // including case.
                    switch (model) {
                        case "SM-W2020":
                        case "SM-W2021":
                        case "SM-F9160":
                        case "SM-F916U1":
                        case "SM-F7070":
                        case "SM-F7000":
                        case "SM-F707U1":
                        case "SM-F707N":
                        case "SM-F9000":
                            FOLD_STATE = 1;
                            return true;
                        default:
                            break;
                    }
                }
            }
        }

        return FOLD_STATE == 1;
    }

    /**
     * oppo 可折叠手机判断
     */
    public static boolean isOppoFoldable() {
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) return false;
        try {
            Class<?> aClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = aClass.getMethod("getInstance");
            Object invoke = getInstance.invoke(null);
            Method isDefaultOpenMethod = aClass.getDeclaredMethod("hasFeature", String.class);
            Object result = isDefaultOpenMethod.invoke(invoke, "oplus.hardware.type.fold");
            // A null or non-Boolean result counts as not foldable; catching Throwable means a
            // missing class or method also returns false.
            return result instanceof Boolean && ((Boolean) result).booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
