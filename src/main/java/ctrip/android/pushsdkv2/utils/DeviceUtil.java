/*
 * Decides whether the device can use a given vendor push channel. The first two checks match
 * Build.BRAND against brand constants, ignoring letter case, and then read the version code of an
 * installed system package; any exception in those steps yields false. The other three checks pass
 * the decision to each vendor push library. Every method first asks PatchProxy through
 * changeQuickRedirect, and when the result is supported it is returned in place of the method
 * body.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.heytap.mcssdk.PushManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;

import java.lang.reflect.Method;

public class DeviceUtil {
    private static final String XIAOMI = "xiaomi";
    private static final String REDMI = "redmi";
    private static final String HUAWEI = "huawei";  //华为部分设备属于honor
    private static final String HONOR = "honor";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read once when the class loads; every brand comparison below uses this cached value.
     */
    private static final String Brand = Build.BRAND;

    /**
     * 判断华为手机 检查 ClassNotFound
     */
    public static boolean isHWDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25373, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Either constant matches in any letter case, so an upper-case brand string still passes.
        if (HUAWEI.equalsIgnoreCase(Brand) || HONOR.equalsIgnoreCase(Brand)) { //huawei or honor
            try {
                // Throws when the package is not installed, and the catch below turns that into
                // false.
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);//华为
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method m = systemProperties.getDeclaredMethod("get", String.class);
                // SystemProperties.get is static, so invoke ignores the receiver passed to it. An
                // unset property comes back empty, parseInt then throws, and the result is false.
                String versionStr = (String) m.invoke(systemProperties, "ro.build.hw_emui_api_level");
                int version = Integer.parseInt(versionStr);
                // Both bounds must hold: an API level of 9 or more and a version code strictly
                // above 20401300. A version code of exactly 20401300 fails, while level 10 with
                // 20401301 passes.
                if (pi != null && version >= 9 && pi.versionCode > 20401300) {
                    return true;
                } else {
                    return false;
                }

            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是否为小米品牌
     */
    public static boolean isXMDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25374, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (XIAOMI.equalsIgnoreCase(Brand) || REDMI.equalsIgnoreCase(Brand)) {
            try {
                PackageInfo pack = context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
                // The bound is inclusive: a version code of 105 passes and 104 fails. A missing
                // package throws and returns false.
                return pack != null && pack.versionCode >= 105;
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isMZDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25375, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike the two checks above, this check and the two below never consult Brand; the
        // library call alone decides.
        return MzSystemUtils.isBrandMeizu(context);
    }

    public static boolean isOppoDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25376, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return PushManager.isSupportPush(context);
    }

    public static boolean isViVoDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25377, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return PushClient.getInstance(context).isSupport();
    }
}
