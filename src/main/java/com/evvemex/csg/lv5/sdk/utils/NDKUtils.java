/*
 * Declares the native entry points that turn session settings and collected device data into the
 * request and delta strings of the liveness SDK. The Java side only passes values. PhoneInfo,
 * BatteryInfo, ScreenVideoInfo, SafeConfigBean and WhiteBalanceDeltaParams group related facts,
 * and everything else goes as plain arguments. Every method is static, so callers need no
 * instance, but the native library must be loaded before the first call.
 */
package com.evvemex.csg.lv5.sdk.utils;

import android.graphics.Point;

import com.evvemex.csg.lv5.sdk.safe.SafeConfigBean;

import java.util.List;

/**
 * JNI bridge that builds the liveness SDK's request data and delta info strings in native code.
 * Argument order must match the native functions. Without the native library, calls throw
 * UnsatisfiedLinkError.
 */
public class NDKUtils {

    /**
     * The JNI binding depends on the class name, the method name and every parameter type.
     * Renaming, retyping or reordering any argument breaks the link to the native function.
     */
    public static native String generateRequestDataNative(String token, String loginToken, String sdkVersion, String packageName,
            String livenessId, int mode, String platform, String model, String osVersion, boolean useDetectConfig,
            boolean useBottomPoint, String extraInfo, boolean flag, String deviceInfo, int modeCode, int hideDistanceFlash,
            int actionCount, boolean useShiwai, boolean needFaceRect, boolean needVideoAlign, int[] actions, int[] areaMasking,
            int flashCount, int flashTimeout, int distanceFar, int distanceNear, int distanceTimeout, int distanceRetry,
            int silentLevel, int silentRetry, int silentTimeout, boolean needFaceShake, boolean needKeepnessLevel,
            boolean needLightType, boolean needEyeCheck, boolean verticalShiwai, int level, int scene, boolean verticalEnabled,
            boolean recordScreen, boolean keepFace, String signatureHash, String deviceId);

    /**
     * Builds the delta info for a finished detection. Collections arrive on the native side as
     * Java List objects, not arrays; steps, detectTypes and lightTypes keep their array or List
     * types as declared.
     */
    public static native String nativeAssembleDeltaInfo(boolean useDetectConfig, int score, int[] steps, List<Integer> results,
            int maxLightLv, float avgLightLv, String[] detectTypes, int enableFlash, List<String> flashTypes, String appKey,
            String packageName, int apiVersion, String livenessConfig, int version, int livenessLevel, long timestamp,
            String sdkVersion, int deltaVersion, int collectExtra, PhoneInfo phoneInfo, BatteryInfo batteryInfo,
            ScreenVideoInfo screenVideoInfo, SafeConfigBean safeConfigBean, int detectMode, boolean aishanNotPass,
            int aishanResult, List<Point> lightTypes, float lightTypeDist, int lightYieldNum, int faceOutOfScreenNum,
            float faceQuality, float deltaLightLv, String fileAttributes);

    /**
     * Variant for uploading a log. Besides the log text it carries only the package, time, SDK
     * version and the shared device objects.
     */
    public static native String nativeAssembleDeltaInfoForUploadLog(boolean useDetectConfig, String log, String packageName,
            long timestamp, String sdkVersion, PhoneInfo phoneInfo, BatteryInfo batteryInfo, ScreenVideoInfo screenVideoInfo,
            SafeConfigBean safeConfigBean);

    /**
     * White-balance variant: its scalar settings arrive bundled in one WhiteBalanceDeltaParams
     * object instead of as separate arguments.
     */
    public static native String nativeAssembleWhiteBalanceDeltaInfo(boolean useDetectConfig, WhiteBalanceDeltaParams params,
            PhoneInfo phoneInfo, BatteryInfo batteryInfo, ScreenVideoInfo screenVideoInfo, SafeConfigBean safeConfigBean);
}
