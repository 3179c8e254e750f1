/*
 * Static helpers for crash reporting: Base64 and gzip encoding, random hashed ids, a process-wide
 * flag that blocks sending, and a check for other running processes of the same package, used to
 * suppress sending.
 */
package ctrip.android.crash.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class CrashUtils {

    public static final String CRASH_TAG = "APP_CRASH";

    /**
     * Static and shared by every caller; HeartBeatSender reads it through isBlockCrashSender
     * before sending.
     */
    private static boolean blockCrashSender = false;//外部是否要求禁用上报heartbeat 或 crash

    public static String base64Encode2String(byte[] input) {
        // Null and empty input both give an empty string; otherwise the output has no line breaks.
        if (input == null || input.length == 0) return "";
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Gzip-compresses data in memory; null input gives null.
     */
    public static byte[] compress(byte[] data) {
        if (data == null) return null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BufferedSink bufferedSink = Okio.buffer(new GzipSink(Okio.sink(os)));
        // IOExceptions are swallowed, so on failure the result may be partial or empty rather than
        // an error.
        try {
            bufferedSink.write(data);
            bufferedSink.flush();
        } catch (IOException e) {
            //ignore
        } finally {
            try {
                bufferedSink.close();
            } catch (IOException e) {
                //ignore
            }
        }
        // Read only after close, because the gzip trailer is written when the sink closes.
        byte[] byteArray = os.toByteArray();
        return byteArray;
    }

    public static String createAbnormalId(String prefix) {
        UUID id = UUID.randomUUID();
        // A fresh UUID on each call keeps ids distinct; for example, prefix crash hashes crash_
        // followed by the UUID text.
        return StringUtil.getMD5((prefix + "_" + id.toString()).getBytes());
    }

    public static boolean isBlockCrashSender() {
        return blockCrashSender;
    }

    public static void setBlockCrashSender(boolean blockCrashSender) {
        CrashUtils.blockCrashSender = blockCrashSender;
    }

    public static boolean isSamePackageProcessExist(Context context) {

        // Without a provider, or in privacy-restricted mode, the method reports true, so callers
        // skip sending instead of listing processes.
        if (FoundationLibConfig.getBaseInfoProvider() == null || FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return true;
        }
        int myPid = android.os.Process.myPid();
        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // May be an empty list when the privacy check denies access, which ends in false.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = CrashUtils$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_app_ActivityManagerHook_getRunningAppProcesses(activityManager);
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                    // Matches a process with another pid whose name equals the package, ignoring
                    // case, or starts with the package plus a colon. For package com.a, com.a:push
                    // counts but com.ab does not.
                    if (runningAppProcess.pid != myPid && (runningAppProcess.processName.startsWith(packageName + ":")
                            || runningAppProcess.processName.equalsIgnoreCase(packageName))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
