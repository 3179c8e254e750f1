package com.lantalio.lib.riskcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Risk-control info: the device environment that pay, login and hybrid pages send to the server's
 * risk checks, as a JSON object string (callers parse it with new JSONObject(...)). It holds the
 * platform, system, device model, screen, locale and app version; no user or hardware identifiers.
 */
public class RC {
    private static final String TAG = "RC";

    public static String getRiskControlInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("language", Locale.getDefault().toString());
            info.put("timeZone", TimeZone.getDefault().getID());
            info.put("timestamp", System.currentTimeMillis());
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.put("screenWidth", metrics.widthPixels);
                info.put("screenHeight", metrics.heightPixels);
                info.put("density", metrics.density);
                info.put("packageName", context.getPackageName());
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    info.put("appVersion", pi.versionName);
                } catch (Exception e) {
                    Log.w(TAG, "no package info", e);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "build risk control info", e);
        }
        return info.toString();
    }
}
