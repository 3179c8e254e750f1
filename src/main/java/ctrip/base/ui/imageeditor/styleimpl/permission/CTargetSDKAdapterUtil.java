/*
 * Answers whether the device API level and the app's targetSdkVersion both reach a threshold of 33
 * or 34, using >= so that "Above" includes the level itself. The device level comes from
 * Build.VERSION.SDK_INT, and the target is read from the application's ApplicationInfo. A failed
 * read gives 0, which makes every target check false.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

/**
 * Android targetSDK 版本适配工具类
 */
public class CTargetSDKAdapterUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断是否为 API 33以上，并指定TargetSDK为 API 33以上
     * @return 是否为Android13以上的设备（设备指静态变量，不会发生变化）
     */
    static boolean isSDKAndTargetSdkVersionAbove33() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34084, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // && short-circuits, so on a device below API 33 the target version is never read.
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }

    /**
     * 判断是否为 API 34以上，并指定TargetSDK为 API 34以上
     * @return 是否为Android14以上的设备（设备指静态变量，不会发生变化）
     */
    public static boolean isSDKAndTargetSdkVersionAbove34() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34083, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // UPSIDE_DOWN_CAKE is API 34, and TIRAMISU in the methods below is API 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getTargetSdkVersion() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * @return 判断是否为 API 33 以上版本
     */
    private static boolean isSDKVersionAbove33() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * @return 判断是否指定 TargetSdk 33 以上版本
     */
    private static boolean isTargetSdkVersionAbove33() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34085, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU;
    }

    private static int getTargetSdkVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34086, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int targetSdkVersion = 0;
        try {
            // Any exception here, such as one from a null application, is swallowed and leaves 0,
            // so callers see the target as below every threshold.
            targetSdkVersion = FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
        }
        return targetSdkVersion;
    }

}
