/*
 * Static helpers that answer fingerprint questions for the device and a user, and keep per-user
 * values in preferences. Hardware and enrollment checks go through the IFingerprintManager that
 * FingerprintManagerFactory returns; a null manager is treated as no support. Per-user data is
 * stored under a prefix joined to userId: the fingerprint token under "fpToken" and the settings
 * JSON under "userSettingsConfigData". isOpenedFingerVerify and getDeviceFingerStatus combine the
 * device checks with the stored token.
 */
package com.elvalio.atom.uc.logic.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.fingerprint.manager.FingerprintManagerFactory;
import com.elvalio.atom.uc.logic.fingerprint.manager.IFingerprintManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.base.util.DataUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FingerprintUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True when hardware is detected, even if no fingerprint is enrolled.
     */
    public static boolean isSupportFingerprint(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2053, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        IFingerprintManager iFingerprintManager = FingerprintManagerFactory.getFingerprintManager(context);
        if (iFingerprintManager == null) {
            return false;
        }
        return iFingerprintManager.isHardwareDetected();
    }

    /**
     * 设备是否支持指纹且已录入指纹
     */
    public static boolean isFingerprintAvailable(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2054, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        IFingerprintManager iFingerprintManager = FingerprintManagerFactory.getFingerprintManager(context);
        if (iFingerprintManager == null) {
            return false;
        }
        return iFingerprintManager.isHardwareDetected()
                && iFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 机器是否支持指纹 && 用户是否开启指纹
     */
    public static boolean isOpenedFingerVerify(Context context, String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, userId}, null, changeQuickRedirect, true, 2055, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The device check runs first, so preferences are not read when hardware or enrollment is
        // missing.
        return isFingerprintAvailable(context) && fpTokenExists(userId);
    }

    /**
     * 指纹token是否存在
     */
    public static boolean fpTokenExists(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2059, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null or empty userId returns false without reading preferences.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // A missing entry reads back as the "" default, so a missing token and an empty stored
        // token both count as absent.
        return !TextUtils.isEmpty(getFpToken(userId));
    }

    /**
     * 保存指纹token到本地
     */
    public static boolean saveFpToken(String fpToken, String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fpToken, userId}, null, changeQuickRedirect, true, 2056, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The key is "fpToken" followed by userId, e.g. userId "u1" gives "fpTokenu1"; the result
        // is whatever putPreferences reports.
        return DataUtils.putPreferences("fpToken" + userId, fpToken);
    }

    /**
     * 移除设备指纹token
     */
    public static void removeFpToken(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2057, new Class[]{String.class}).isSupported) {
            return;
        }
        // Removes the same key that saveFpToken writes.
        DataUtils.removePreferences("fpToken" + userId);
    }

    /**
     * 获取指纹token
     */
    public static String getFpToken(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2058, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return DataUtils.getPreferences("fpToken" + userId, "");
    }

    /**
     * Standard Android action for the main Settings screen, not a fingerprint-specific page.
     */
    private static final String ACTION_SETTING = "android.settings.SETTINGS";

    /**
     * 打开设备指纹设置页
     */
    public static boolean openFingerPrintSettingPage(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2060, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Intent intent = new Intent(ACTION_SETTING);
        // NEW_TASK lets startActivity work when context is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from the start, e.g. no activity handling the action, yields false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取本地配置信息
     */
    public static UserSettingsConfigInfo getSettingsConfigInfoByPlatOpenId(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2063, new Class[]{String.class});
        if (result.isSupported) {
            return (UserSettingsConfigInfo) result.result;
        }
        // Public entry point; it returns exactly what getUserSettingsConfigInfo returns for the
        // same userId.
        return getUserSettingsConfigInfo(userId);
    }

    private static UserSettingsConfigInfo getUserSettingsConfigInfo(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2062, new Class[]{String.class});
        if (result.isSupported) {
            return (UserSettingsConfigInfo) result.result;
        }
        String userSettingsConfigStr = DataUtils.getPreferences("userSettingsConfigData" + userId, "");

        UserSettingsConfigInfo userSettingsConfigInfo = null;
        // With nothing stored, a fresh default UserSettingsConfigInfo is returned; otherwise the
        // result is whatever JsonUtils.parseObject produces from the stored JSON.
        if (!TextUtils.isEmpty(userSettingsConfigStr)) {
            userSettingsConfigInfo = JsonUtils.parseObject(userSettingsConfigStr, UserSettingsConfigInfo.class);
        } else {
            userSettingsConfigInfo = new UserSettingsConfigInfo();
        }
        return userSettingsConfigInfo;
    }

    /**
     * 保存用户配置信息到本地
     */
    public static void saveUserSettingsConfigData(String userId, UserSettingsConfigInfo userSettingsConfigInfo) {
        if (PatchProxy.proxy(new Object[]{userId, userSettingsConfigInfo}, null, changeQuickRedirect, true, 2061, new Class[]{String.class, UserSettingsConfigInfo.class}).isSupported) {
            return;
        }
        // A null info is stored as an empty string, which getUserSettingsConfigInfo later reads
        // back as a fresh default object.
        String configJson = "";
        if (userSettingsConfigInfo != null) {
            configJson = JsonUtils.toJsonString(userSettingsConfigInfo);
        }
        DataUtils.putPreferences("userSettingsConfigData" + userId, configJson);
    }

    /**
     * 弹窗确认是否开启
     */
    public static boolean needTouchIDAlertOpen(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 2064, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null or empty userId answers false; otherwise the flag comes from the stored settings,
        // or from a default object when none are stored.
        if (!TextUtils.isEmpty(userId)) {
            return getUserSettingsConfigInfo(userId).needTouchIDAlertOpen();
        }
        return false;
    }

    /**
     * 获取当前用户指纹状态：
     * 2、机器支持，用户开启 (指纹支持，已录入，且存在指纹token)
     * 1、机器支持，用户未开启
     * 0、机器不支持
     */
    public static Bundle getDeviceFingerStatus(Context context, String registeredPlatOpenId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, registeredPlatOpenId}, null, changeQuickRedirect, true, 2065, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        // statusCode is 0 with no manager or no hardware, 1 with hardware but no enrolled
        // fingerprint or no token, and 2 when hardware, enrollment and a token all exist. For
        // example, hardware and enrollment present but no token gives 1. The biomertryType key is
        // set only for 1 and 2, while statusCode is always put.
        IFingerprintManager fingerprintManager = FingerprintManagerFactory.getFingerprintManager(context);
        int statusCode = 0;
        Bundle resultBundle = new Bundle();
        if (fingerprintManager != null) {
            boolean supportFinger = fingerprintManager.isHardwareDetected();
            // Enrollment is queried even when hardware is absent; it only matters for status 2.
            boolean hasEnrolledFingerprint = fingerprintManager.hasEnrolledFingerprints();
            if (supportFinger && hasEnrolledFingerprint && FingerprintUtils.fpTokenExists(registeredPlatOpenId)) {
                statusCode = 2;
                resultBundle.putString("biomertryType", "FINGER");
            } else if (supportFinger) {
                statusCode = 1;
                resultBundle.putString("biomertryType", "FINGER");
            }
        }
        resultBundle.putInt("statusCode", statusCode);
        return resultBundle;
    }


}
