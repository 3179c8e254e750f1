/*
 * Builds the strings that the liveness flow hands to native code: per-run delta info, the encoded
 * upload request data, upload-log info and white-balance info. The builders gather app, device,
 * battery, screen-video and safety-config values from preferences, the manager singleton and
 * SafeCheckProxy, then pass them to an NDKUtils native method that produces the string.
 * buildPhoneInfo and getLivenessMode are shared helpers for this. Every builder except
 * assembleRequestData reads the context from FaceLivenessManager's singleton, either directly or
 * through buildPhoneInfo, so that context must be set first. SdkFlags.USE_DETECT_CONFIG picks the
 * config source and is passed to each native call.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.evvemex.csg.lv5.lib.jni.FaceDelta;
import com.evvemex.csg.lv5.sdk.safe.SafeConfigBean;
import com.evvemex.csg.lv5.sdk.utils.BatteryInfo;
import com.evvemex.csg.lv5.sdk.utils.NDKUtils;
import com.evvemex.csg.lv5.sdk.utils.PhoneInfo;
import com.evvemex.csg.lv5.sdk.utils.ScreenVideoInfo;
import com.evvemex.csg.lv5.sdk.utils.WhiteBalanceDeltaParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * DI (deltaInfo) and request data assembly helper for Face Liveness SDK.
 * The strings are built by native helpers in NDKUtils.
 */
public class DeltaInfoAssembler {

    /**
     * Assemble deltaInfo JSON string for server submission.
     */
    public static String assembleDeltaInfo(int livenessMode, int score, int[] steps, List<Integer> results,
                                           int maxLightLv, float avgLightLv, String[] detectTypes,
                                           int enableFlash) {
        // Short form that forwards to assembleNativeDeltaInfo with null flash-type and light-point
        // lists, aishanNotPass false and zero for every other extra metric.
        String result = assembleNativeDeltaInfo(livenessMode, score, steps, results, maxLightLv, avgLightLv,
                detectTypes, enableFlash, (List<String>) null, false, 0, (List<Point>) null,
                0.0f, 0, 0, 0.0f, 0.0f);
        return result;
    }

    /**
     * Assemble upload request data (encrypted via native).
     */
    public static String assembleRequestData(Context context, BaseConfig baseConfig, DetectOptions detectConfig,
                                             String livenessId, int mode, String loginToken) {
        // A blank bizToken is replaced by a fixed fallback token, so the native builder never gets
        // an empty one.
        String token = TextUtils.isEmpty(baseConfig.bizToken) ? "default-token" : baseConfig.bizToken;
        String packageName = context.getPackageName();
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        // This flag picks the source: detectConfig with its per-mode settings, or baseConfig with
        // the mode-specific fields left unset.
        boolean useDetectConfig = SdkFlags.USE_DETECT_CONFIG;

        // 构造IN_CONFIGURATION配置信息
        int modeCode;
        boolean useShiwai;
        boolean needFaceRect;
        boolean needVideoAlign;
        int[] areaMasking;
        boolean useBottomPoint;
        int hideDistanceFlash;
        int actionCount = -1;
        int[] actions = null;
        int flashCount = -1;
        int flashTimeout = -1;
        int distanceFar = -1;
        int distanceNear = -1;
        int distanceTimeout = -1;
        int distanceRetry = -1;
        int silentLevel = -1;
        int silentRetry = -1;
        int silentTimeout = -1;
        boolean needFaceShake;
        boolean needKeepnessLevel;
        boolean needLightType;
        boolean needEyeCheck;
        boolean verticalShiwai;
        int level;
        int scene;
        boolean verticalEnabled;
        boolean recordScreen;
        boolean keepFace;
        String extraInfo;
        String deviceInfo;
        if (useDetectConfig) {
            modeCode = detectConfig.detectMode.code;
            useShiwai = detectConfig.getSettings().useShiwai;
            needFaceRect = detectConfig.needFaceRect;
            needVideoAlign = detectConfig.needVideoAlign;
            areaMasking = detectConfig.getSettings().areaMasking;
            useBottomPoint = detectConfig.useBottomPoint;
            hideDistanceFlash = detectConfig.getSettings().hideDistanceFlash;
            // The branch follows the enum's declaration order. Ordinal 0 fills the action count
            // and sequence, 1 the flash count and timeout, 2 the distance values plus the flash
            // timeout, and 3 the silent values. Fields for other modes keep -1 or null, so ordinal
            // 1, for example, leaves the distance and silent fields at -1.
            switch (detectConfig.detectMode.ordinal()) {
                case 0:
                    actionCount = detectConfig.getSettings().actionCount;
                    actions = detectConfig.getSettings().actionSequence;
                    break;
                case 1:
                    flashCount = detectConfig.getSettings().flashCount;
                    flashTimeout = detectConfig.getSettings().flashTimeout;
                    break;
                case 2:
                    distanceFar = detectConfig.getSettings().distanceFar;
                    distanceNear = detectConfig.getSettings().distanceNear;
                    distanceTimeout = detectConfig.getSettings().distanceTimeout;
                    distanceRetry = detectConfig.getSettings().distanceRetry;
                    flashTimeout = detectConfig.getSettings().flashTimeout;
                    break;
                case 3:
                    silentLevel = detectConfig.getSettings().silentLevel;
                    silentRetry = detectConfig.getSettings().silentRetry;
                    silentTimeout = detectConfig.getSettings().silentTimeout;
                    break;
                default:
                    break;
            }
            MegLiveOptions megLiveOptions = detectConfig.options;
            needFaceShake = megLiveOptions.needFaceShake;
            needKeepnessLevel = megLiveOptions.needKeepnessLevel;
            needLightType = megLiveOptions.needLightType;
            needEyeCheck = megLiveOptions.needEyeCheck;
            verticalShiwai = megLiveOptions.verticalShiwai;
            level = detectConfig.level;
            scene = detectConfig.scene;
            verticalEnabled = detectConfig.verticalEnabled;
            recordScreen = detectConfig.recordScreen;
            keepFace = detectConfig.keepFace;
            // In this branch extraInfo and deviceInfo are sent empty.
            extraInfo = "";
            deviceInfo = "";
        } else {
            MegLiveOptions megLiveOptions = baseConfig.options;
            needFaceShake = megLiveOptions.needFaceShake;
            needKeepnessLevel = megLiveOptions.needKeepnessLevel;
            needLightType = megLiveOptions.needLightType;
            needEyeCheck = megLiveOptions.needEyeCheck;
            verticalShiwai = megLiveOptions.verticalShiwai;
            extraInfo = baseConfig.extraInfo;
            deviceInfo = DeviceUtils2.getDeviceInfo(context);
            level = baseConfig.level;
            verticalEnabled = baseConfig.verticalEnabled;
            scene = baseConfig.scene;
            recordScreen = baseConfig.recordScreen;
            keepFace = baseConfig.keepFace;
            useBottomPoint = baseConfig.useBottomPoint;
            // Without a detect config there is no mode, so modeCode and hideDistanceFlash are -1
            // and the shiwai, face-rect, video-align and masking fields are false or null.
            hideDistanceFlash = -1;
            modeCode = -1;
            useShiwai = false;
            needFaceRect = false;
            needVideoAlign = false;
            areaMasking = null;
        }

        // 自建KEY
        String deviceId = LivenessUtils.getDeviceId(context);
        // When no device id is stored, a random UUID is created and passed to saveDeviceId;
        // buildPhoneInfo repeats the same step.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            LivenessUtils.saveDeviceId(context, deviceId);
        }

        // 获取签名的SHA256值
        String ownPackageName = context.getPackageName();
        // The hash stays empty if no digest instance is obtained. Only NameNotFoundException is
        // caught around the package lookup.
        String signatureHash = "";
        try {
            Signature[] signatureArr = context.getPackageManager().getPackageInfo(ownPackageName, PackageManager.GET_SIGNATURES).signatures;
            byte[] byteArray = signatureArr[0].toByteArray();
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA256");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(byteArray);
                StringBuffer stringBuffer = new StringBuffer();
                for (int index = 0; index < digest.length; index++) {
                    // Masking with 255 gives 0..255, and values under 16 get a leading zero, so
                    // byte 0x0a becomes "0a" and every byte adds exactly two lowercase hex digits.
                    int x = digest[index] & 255;
                    if (x < 16) {
                        stringBuffer.append("0");
                    }
                    stringBuffer.append(Integer.toHexString(x));
                }
                signatureHash = stringBuffer.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The native builder returns a plain string. Its default-charset bytes go through
        // FaceDelta.encodeDelta with the same flag, and the result is Base64-encoded on one line
        // (flag 2 is NO_WRAP).
        byte[] encoded = FaceDelta.encodeDelta(useDetectConfig,
                NDKUtils.generateRequestDataNative(token, loginToken, "MegLiveStill 5.8.10A", packageName, livenessId, mode, "android", model, osVersion, useDetectConfig, useBottomPoint, extraInfo, false,
                        deviceInfo, modeCode, hideDistanceFlash, actionCount, useShiwai, needFaceRect, needVideoAlign, actions, areaMasking, flashCount, flashTimeout, distanceFar, distanceNear, distanceTimeout, distanceRetry,
                        silentLevel, silentRetry, silentTimeout, needFaceShake, needKeepnessLevel, needLightType, needEyeCheck, verticalShiwai, level, scene, verticalEnabled, recordScreen, keepFace, signatureHash, deviceId).getBytes());

        return Base64.encodeToString(encoded, 2);
    }

    /**
     * Full builder that combines the caller's metrics with the app key, stored config and level, a
     * timestamp, phone, battery and screen-video info, the safety config and file attributes, and
     * passes them all to the native assembler.
     */
    public static String assembleNativeDeltaInfo(int livenessMode, int score, int[] steps, List<Integer> results,
                                                 int maxLightLv, float avgLightLv, String[] detectTypes,
                                                 int enableFlash, List<String> flashTypes,
                                                 boolean aishanNotPass, int aishanResult,
                                                 List<Point> lightTypes, float lightTypeDist,
                                                 int lightYieldNum, int faceOutOfScreenNum,
                                                 float faceQuality, float deltaLightLv) {
        boolean enabled = SdkFlags.enabled;
        // The context comes from the manager singleton, so it must be set before any call;
        // otherwise getPackageName below throws.
        Context context = FaceLivenessManager.Holder.instance.context;
        LivenessOptions livenessOptions = LivenessUtils.getOptions(context);
        String appKey = LivenessUtils.getAppKey(context);
        int apiVersion = livenessOptions.apiVersion;
        String livenessConfig = (String) PrefsUtils.get(context, "face_liveness_config", "");
        // Mode 0 maps to version 2000; every other mode maps to 2001.
        int version = livenessMode == 0 ? 2000 : 2001;
        int intValue = (Integer) PrefsUtils.get(context, "liveness_level", Integer.valueOf(0));
        // Whole seconds since the epoch.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        PhoneInfo phoneInfo = buildPhoneInfo();
        SafeConfigBean safeConfigBean = SafeConfigChecker.safeConfig;
        // The boolean option is sent as 1 or 0.
        int collectExtra = LivenessUtils.getOptions(context).collectExtra ? 1 : 0;
        BatteryInfo batteryInfo = new BatteryInfo(SafeCheckProxy.getInstance().getBatteryLevel(context), SafeCheckProxy.getInstance().getChargingState(context), SafeCheckProxy.getInstance().getBatteryTemperature(context));
        ScreenVideoInfo screenVideoInfo = new ScreenVideoInfo(PrefsUtils.screenVideoWidth, PrefsUtils.screenVideoHeight, PrefsUtils.screenVideoFrames, PrefsUtils.screenVideoDuration, PrefsUtils.screenVideoSize);
        String fileAttributeConfig = LivenessUtils.getOptions(context).fileAttributeConfig;
        String fileAttributes;
        // File attributes are collected only when the config is non-empty and the collector class
        // exists. Its static method is called by reflection with a null receiver. A missing piece
        // or a reflection failure yields the JSON empty-array string.
        if (fileAttributeConfig != null && !fileAttributeConfig.isEmpty()) {
            Class<?> collectorClass = SafeCheckProxy.getInstance().collectorClass;
            if (collectorClass != null) {
                try {
                    fileAttributes = (String) collectorClass.getMethod("collectFileAttributesByConfig", new Class[]{String.class}).invoke(null, new Object[]{fileAttributeConfig});
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    fileAttributes = "[]";
                }
            } else {
                fileAttributes = "[]";
            }
        } else {
            fileAttributes = "[]";
        }
        boolean useDetectConfig = SdkFlags.USE_DETECT_CONFIG;
        String packageName = context.getPackageName();
        int k = livenessOptions.deltaVersion;
        int detectMode;
        // With the flag set, the detect mode comes from getLivenessMode. Otherwise it is 1 unless
        // the manager's report mode is 3; report mode 2, for example, gives 1 whatever the stored
        // options say.
        if (!SdkFlags.USE_DETECT_CONFIG) {
            boolean managerEnabled = SdkFlags.enabled;
            if (FaceLivenessManager.Holder.instance.reportParams.mode != 3) {
                detectMode = 1;
            } else {
                detectMode = getLivenessMode();
            }
        } else {
            detectMode = getLivenessMode();
        }
        String nativeDeltaInfo = NDKUtils.nativeAssembleDeltaInfo(useDetectConfig, score, steps, results, maxLightLv, avgLightLv, detectTypes, enableFlash, flashTypes, appKey, packageName, apiVersion,
                livenessConfig, version, intValue, currentTimeMillis, "MegLiveStill 5.8.10A", k, collectExtra, phoneInfo, batteryInfo, screenVideoInfo, safeConfigBean, detectMode, aishanNotPass, aishanResult, lightTypes, lightTypeDist, lightYieldNum, faceOutOfScreenNum, faceQuality, deltaLightLv, fileAttributes);
        return nativeDeltaInfo;
    }

    /**
     * Builds the log-upload variant: the caller's string plus package, timestamp, phone, battery,
     * screen-video and safety info, with no scores or config.
     */
    public static String assembleUploadLogInfo(Context context, String str) {
        String packageName = context.getPackageName();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        PhoneInfo phoneInfo = buildPhoneInfo();
        SafeConfigBean safeConfigBean = SafeConfigChecker.safeConfig;
        BatteryInfo batteryInfo = new BatteryInfo(SafeCheckProxy.getInstance().getBatteryLevel(context), SafeCheckProxy.getInstance().getChargingState(context), SafeCheckProxy.getInstance().getBatteryTemperature(context));
        ScreenVideoInfo videoInfo = new ScreenVideoInfo(PrefsUtils.screenVideoWidth, PrefsUtils.screenVideoHeight, PrefsUtils.screenVideoFrames, PrefsUtils.screenVideoDuration, PrefsUtils.screenVideoSize);
        String uploadLogInfo = NDKUtils.nativeAssembleDeltaInfoForUploadLog(SdkFlags.USE_DETECT_CONFIG, str, packageName, currentTimeMillis, "MegLiveStill 5.8.10A", phoneInfo,
                batteryInfo, videoInfo, safeConfigBean);
        return uploadLogInfo;
    }

    public static PhoneInfo buildPhoneInfo() {
        // This default is kept when getprop reports armeabi-v7a or arm64-v8a, so an arm64-v8a
        // device is reported as armeabi-v7a.
        String abi = "armeabi-v7a";
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        StringBuilder sdkBuilder = new StringBuilder();
        sdkBuilder.append(Build.VERSION.SDK_INT);
        String empty = "";
        sdkBuilder.append(empty);
        String sdkVersion = sdkBuilder.toString();
        String cpuAbi = "";
        try {
            // Only the first line of the getprop output is read.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop ro.product.cpu.abi").getInputStream()));
            String line = bufferedReader.readLine();
            cpuAbi = line;
            // Any x86 variant, including x86_64, maps to x86. Anything containing neither ARM name
            // maps to armeabi.
            if (cpuAbi.contains("x86")) {
                abi = "x86";
            } else if (!cpuAbi.contains("armeabi-v7a") && !cpuAbi.contains("arm64-v8a")) {
                abi = "armeabi";
            }
        } catch (Exception e) {
            // Any failure, including a null first line that makes contains throw, falls back to
            // armeabi.
            abi = "armeabi";
        }
        boolean enabled = SdkFlags.enabled;
        Context context = FaceLivenessManager.Holder.instance.context;
        // Exposure bounds default to 12 and -12 when not stored, and both are sent as strings.
        String exposureHigh = ((Integer) PrefsUtils.get(context, "exposure_high", Integer.valueOf(12))).intValue() + empty;
        String exposureLow = ((Integer) PrefsUtils.get(context, "exposure_low", Integer.valueOf(-12))).intValue() + empty;
        String deviceInfo = DeviceUtils2.getDeviceInfo(context);
        int batteryTemperature = SafeCheckProxy.getInstance().getBatteryTemperature(context);
        String deviceId = LivenessUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            LivenessUtils.saveDeviceId(context, deviceId);
        }
        return new PhoneInfo("Android", osVersion, model, brand, sdkVersion, abi, exposureHigh, exposureLow, deviceInfo, batteryTemperature, deviceId);
    }

    /**
     * Returns 2 when the mode-two option is set, even if mode three is set too; otherwise returns
     * 3 when mode three is set, else 1.
     */
    public static int getLivenessMode() {
        boolean enabled = SdkFlags.enabled;
        Context context = FaceLivenessManager.Holder.instance.context;
        boolean modeTwo = LivenessUtils.useModeTwo(context);
        boolean modeThree = LivenessUtils.useModeThree(context);
        if (modeTwo) {
            return 2;
        }
        return modeThree ? 3 : 1;
    }

    /**
     * 组装白平衡校准用的deltaInfo字符串
     */
    public static String assembleWhiteBalanceInfo() {
        boolean z = false;
        // Uses the same phone, battery, screen-video and safety inputs as assembleNativeDeltaInfo
        // but no per-run metrics. The liveness mode here always comes from getLivenessMode,
        // whatever USE_DETECT_CONFIG says.
        PhoneInfo phoneInfo = buildPhoneInfo();
        ScreenVideoInfo screenVideoInfo = new ScreenVideoInfo(PrefsUtils.screenVideoWidth, PrefsUtils.screenVideoHeight, PrefsUtils.screenVideoFrames, PrefsUtils.screenVideoDuration, PrefsUtils.screenVideoSize);
        Context context = FaceLivenessManager.Holder.instance.context;
        SafeConfigBean safeConfigBean = SafeConfigChecker.safeConfig;
        LivenessOptions options = LivenessUtils.getOptions(context);
        BatteryInfo batteryInfo = new BatteryInfo(SafeCheckProxy.getInstance().getBatteryLevel(context), SafeCheckProxy.getInstance().getChargingState(context), SafeCheckProxy.getInstance().getBatteryTemperature(context));
        String appKey = LivenessUtils.getAppKey(context);
        String packageName = context.getPackageName();
        int apiVersion = options.apiVersion;
        String livenessConfig = (String) PrefsUtils.get(context, "face_liveness_config", "");
        Integer defaultLevel = Integer.valueOf(0);
        int intValue = (Integer) PrefsUtils.get(context, "liveness_level", defaultLevel);
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        int livenessMode = getLivenessMode();
        // The params flag mirrors USE_DETECT_CONFIG, which is also passed to the native call
        // itself.
        if (SdkFlags.USE_DETECT_CONFIG) {
            z = true;
        }
        WhiteBalanceDeltaParams whiteBalanceDeltaParams = new WhiteBalanceDeltaParams(appKey, packageName, apiVersion, livenessConfig, intValue, currentTimeMillis, "MegLiveStill 5.8.10A", livenessMode, z);
        return NDKUtils.nativeAssembleWhiteBalanceDeltaInfo(SdkFlags.USE_DETECT_CONFIG, whiteBalanceDeltaParams, phoneInfo, batteryInfo, screenVideoInfo, safeConfigBean);
    }

}
