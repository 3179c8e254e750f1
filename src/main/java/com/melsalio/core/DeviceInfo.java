package com.melsalio.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Device description of a liveness session: the fields logged as the first event of a session
 * and the User-Agent sent with the SDK's requests.
 */
public class DeviceInfo {
    public static final String SDK_VERSION = "MegLiveStill 5.8.10A";

    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** Device, OS, app and screen fields for bizToken's event log. */
    public Map<String, Object> buildInfo(String bizToken) {
        Map<String, Object> info = new HashMap<>();
        info.put("biz_token", bizToken == null ? "" : bizToken);
        info.put("sdk_version", SDK_VERSION);
        info.put("os", "Android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", Build.VERSION.SDK_INT);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            info.put("abi", Build.SUPPORTED_ABIS[0]);
        }
        if (context != null) {
            info.put("package_name", context.getPackageName());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screen_width", metrics.widthPixels);
            info.put("screen_height", metrics.heightPixels);
            info.put("density", metrics.density);
        }
        return info;
    }

    /** "MegLiveStill 5.8.10A (Android <release>; <model>; <package>)". */
    public String getUserAgent() {
        String packageName = context == null ? "" : context.getPackageName();
        return SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + packageName + ")";
    }
}
