/*
 * Gathers the device, host-app, SDK and session fields that open the init event: brand, model, OS
 * release, host package name and version, fixed SDK labels, the biz_token and a device
 * fingerprint. getParamsMap is the only public entry, and the context passed to the constructor
 * feeds the package lookups and DeviceIdUtils.
 */
package com.megvii.sdk.bo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PublicParams {

    private Context mContext;

    public PublicParams(Context context) {
        mContext = context;
    }

    private int getAppLogID() {
        return 1;
    }

    private String getBrand() {
        return android.os.Build.BRAND;
    }

    private String getModel() {
        return android.os.Build.MODEL;
    }

    private String getOSVersion() {
        return "Android_" + android.os.Build.VERSION.RELEASE;
    }

    private String getPlatform() {
        return "faceid";
    }

    /**
     * Looks up this context's own package, so the lookup should succeed. If it throws
     * NameNotFoundException, the value falls back to "".
     */
    private String getPackageName() {
        try {
            PackageManager pManager = mContext.getPackageManager();
            PackageInfo info = pManager.getPackageInfo(mContext.getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private int getPurityVersion() {
        return 0;
    }

    private String getSDKLanguage() {
        return "ch";
    }

    private String getSDKName() {
        return "MegIDCardQuality 5.4.2.1A";
    }

    private String getSDKType() {
        return "MegIDCardQuality 5.4.2.1A";
    }

    private String getSDKVersion() {
        return "MegIDCardQuality 5.4.2.1A";
    }

    /**
     * Same lookup as getPackageName. versionName can be null when the package declares none.
     */
    private String getVersionName() {
        try {
            PackageManager pManager = mContext.getPackageManager();
            PackageInfo info = pManager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public Map<String, Object> getParamsMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        // zid is a fresh random UUID on every call, so two init events never share one.
        paramsMap.put("zid", UUID.randomUUID().toString());
        paramsMap.put("user_brand", getBrand());
        paramsMap.put("user_model", getModel());
        paramsMap.put("user_os", getOSVersion());
        paramsMap.put("sdk_version", getSDKVersion());
        paramsMap.put("sdk_name", getSDKName());
        paramsMap.put("sdk_type", getSDKType());
        paramsMap.put("log_id", getAppLogID());
        paramsMap.put("sdk_language", getSDKLanguage());
        paramsMap.put("platform", getPlatform());
        paramsMap.put("host_app", getPackageName());
        paramsMap.put("host_app_version", getVersionName());
        // Uses the shared session token, which matches the biz_token in every other event until
        // TokenParam.clearToken.
        paramsMap.put("biz_token",TokenParam.getBiztoken());
        paramsMap.put("purity_version", getPurityVersion());
        // Computing did_v2 here reads the DRM id and the android id each time getParamsMap runs.
        paramsMap.put("did_v2", DeviceIdUtils.getDeviceId_v2(mContext));
        return paramsMap;
    }
}
