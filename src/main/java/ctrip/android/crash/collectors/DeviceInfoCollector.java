/*
 * Gathers a flat JSON object describing the device, OS, app, user and resource levels for a crash
 * report. Values from Build, the Context, DeviceUtil, NetworkStateUtil, AppInfoConfig,
 * UBTMobileAgent and the context provider are put in a fixed order. Risky lookups are wrapped one
 * by one, so a failure drops only its own keys. The provider's extra data is copied last and can
 * override earlier keys. formatMemorySize turns the byte counts into short text.
 */
package ctrip.android.crash.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.crash.CrashContextProvider;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.TimeZone;

public class DeviceInfoCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static JSONObject collector(final Context context, final CrashContextProvider contextProvider) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, contextProvider}, null, changeQuickRedirect, true,
                9456, new Class[]{Context.class, CrashContextProvider.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("buildId", contextProvider.getBuildId());
        deviceInfo.put("platform", "android");
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        deviceInfo.put("androidPackage", context.getPackageName());
        deviceInfo.put("sdkVersion", android.os.Build.VERSION.SDK_INT);
        deviceInfo.put("deviceName", android.os.Build.MODEL);
        deviceInfo.put("deviceType", android.os.Build.MODEL);
        deviceInfo.put("model", android.os.Build.MODEL);
        // Short standard-time name of the default zone, ignoring daylight saving.
        deviceInfo.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        deviceInfo.put("lang", context.getResources().getConfiguration().locale.getLanguage());
        deviceInfo.put("mac", DeviceUtil.getMacAddress());
        // Stored as the string "true" or "false" rather than a JSON boolean.
        deviceInfo.put("root", DeviceUtil.isRoot()+"");
        deviceInfo.put("carrier", NetworkStateUtil.getCarrierName());
        // Stored as width*height, for example "1080*2340".
        deviceInfo.put("screen", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        deviceInfo.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        deviceInfo.put("deviceId", AppInfoConfig.getDeviceId());
        deviceInfo.put("vid", UBTMobileAgent.getInstance().getVid());
        try {
            // The current process counts as the main process when its name equals the configured
            // package name, ignoring case. If the lookup throws, neither this key nor processName
            // is written.
            deviceInfo.put("isMainProcess", StringUtil.equalsIgnoreCase(DeviceUtil.getCurrentProcessName(context), AppInfoConfig.getPackageName()));
            deviceInfo.put("processName", DeviceUtil.getCurrentProcessName(context));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            long availableSize = DeviceUtil.getSDAvailableSize();
            long totalSize = DeviceUtil.getSDTotalSize();
            // Free space followed by the free fraction to four decimals. For example, 2147483648
            // free of 8589934592 gives "2.0G(0.2500)". If anything throws, the key is skipped. A
            // total of zero does not throw: float division yields Infinity or NaN, and that text
            // is stored.
            deviceInfo.put("sdCard", String.format("%s(%s)",
                    formatMemorySize(availableSize),
                    String.format("%.4f", (float) availableSize / (float) totalSize)));
        } catch (Exception e) {
        }
        try {
            long availableSize = DeviceUtil.getDiskAvailableSize();
            long totalSize = DeviceUtil.getDiskTotalSize();
            deviceInfo.put("disk", String.format("%s(%s)",
                    formatMemorySize(availableSize),
                    String.format("%.4f", (float) availableSize / (float) totalSize)));
        } catch (Exception e) {
        }
        try {
            long free = DeviceUtil.getAvailableMemory();
            long total = DeviceUtil.getTotalMemorySize();
            deviceInfo.put("memory", String.format("%s(%s)",
                    formatMemorySize(free),
                    String.format("%.4f", (float) free / (float) total)));
        } catch (Exception e) {
        }

        deviceInfo.put("uID", contextProvider.getUserId());
        deviceInfo.put("clientCode", contextProvider.getClientID());
        deviceInfo.put("sourceID", contextProvider.getSourceId());
        PackageInfo pInfo;
        try {
            // If the package cannot be found, the stack trace is printed and both version keys are
            // left out.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            deviceInfo.put("appVersionCode", pInfo.versionCode);
            deviceInfo.put("appVersion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceInfo.put("cpu_abi", Build.CPU_ABI);
        deviceInfo.put("cpu_abi2", Build.CPU_ABI2);
        deviceInfo.put("rom", Build.BRAND);
        try {
            // Applied after every built-in key, so an extra entry with a matching name replaces
            // it. Any exception stops the copy but keeps what was already copied.
            if (contextProvider.extDeviceData() != null) {
                for (String key : contextProvider.extDeviceData().keySet()) {
                    deviceInfo.put(key, contextProvider.extDeviceData().get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    private static String formatMemorySize(long size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(size)}, null, changeQuickRedirect, true, 9457,
                new Class[]{long.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Bytes are converted to mebibytes, and to gibibytes from 1024 MiB upward. For example,
        // 536870912 gives 512.0M and 1610612736 gives 1.5G. The decimal separator follows the
        // default locale.
        float sizeF = (float) size / 1024 / 1024;

        if (sizeF < 1024) {
            return String.format("%.1fM", sizeF);
        } else {
            return String.format("%.1fG", sizeF / 1024);
        }
    }
}
