/*
 * A singleton that starts the private liveness flow and reads results back from the shared
 * PrivateDetectManager.core. startDetect stores the caller's callbacks in a shared holder and
 * copies the caller's config into a RawDetectConfig. Range-checked values are only copied when
 * they fall inside their allowed range. It then attaches everything to the core and uses a
 * synchronized flag to refuse a second start. Finally it either opens LoadingActivity or starts
 * FaceLivenessManager with adapters that wrap the core. A null context or null config is reported
 * through core.onError with code 1002.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;
import com.melsalio.core.ConfigFactory;
import com.melsalio.core.DetectCallbacks;
import com.melsalio.core.DetectErrorAdapter;
import com.melsalio.core.DetectListenerAdapter;
import com.melsalio.core.DetectMode;
import com.melsalio.core.DetectResultAdapter;
import com.melsalio.core.DetectSession;
import com.melsalio.core.DisplaySettings;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.LivenessType;
import com.melsalio.core.LoadingStarter;
import com.melsalio.core.MediaResources;
import com.melsalio.core.PrefsUtils;
import com.melsalio.core.PrivateDetectCore;
import com.melsalio.core.PrivateDetectManager;
import com.melsalio.core.RawDetectConfig;
import com.melsalio.core.SdkRuntime;
import com.melsalio.core.SessionConfig;
import com.megvii.lv5.sdk.listener.GetConfigCallback;
import com.megvii.lv5.sdk.result.LivenessFileResult;

/**
 * 内部使用
 */
public class MegLivePrivateManager extends MegLiveUnifyManager {

    /**
     * Holder-class singleton: instance is built when InstanceHolder is first initialised, and JVM
     * class initialisation creates it only once even under concurrent first calls.
     */
    public static final class InstanceHolder {
        public static final MegLivePrivateManager instance = new MegLivePrivateManager();
    }

    /**
     * 获取内部使用的单例
     */
    public static MegLivePrivateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取版本信息
     */
    @Override
    public String getVersion() {
        PrivateDetectCore core = PrivateDetectManager.core;
        // The result is a fixed literal, so it is the same on every call and equals the base class
        // value.
        return "MegLiveStill 5.8.10A";
    }

    /**
     * 获取构建信息
     */
    @Override
    public String getBuildInfo() {
        PrivateDetectCore core = PrivateDetectManager.core;
        return "579cb29a788d559ae9a52f13d17d043cabce3b87,329,20250923203515";
    }

    /**
     * 获取活体文件
     */
    public LivenessFileResult getLivenessFiles(String key, String name) {
        PrivateDetectCore core = PrivateDetectManager.core;
        // The core returns raw data for the given key and name, and PrefsUtils turns it into a
        // LivenessFileResult.
        return PrefsUtils.parseLivenessFiles(core.getLivenessFiles(key, name));
    }

    /**
     * 取出日志
     *
     * @return 内容
     */
    public String getSDKLog() {
        PrivateDetectCore core = PrivateDetectManager.core;
        // Delegates straight to the shared core, so the log reflects whatever that core has
        // collected.
        return core.getSDKLog();
    }

    /**
     * 开始活体检测
     */
    public void startDetect(Context context, MegLiveDetectPrivateConfig config,
                            GetConfigCallback getConfigCallbackCallback,
                            MegLiveDetectPrivateListener listener) {

        // The holder is one shared object, so these assignments replace the callbacks of any
        // earlier call; both the loading route and the direct route use this same object.
        final DetectCallbacks callbacks = DetectCallbacks.Holder.instance;
        {
            //配置回调
            callbacks.configCallback = getConfigCallbackCallback;
            //设置检测回调
            callbacks.detectListener = listener;
        }

        final RawDetectConfig rawDetectConfig;
        {
            final RawDetectConfig tokenParam;
            // A null config leaves rawDetectConfig null, which is reported as an ILLEGAL_PARAMETER
            // error further down once a context is present.
            if (config != null) {
                tokenParam = new RawDetectConfig();
                {
                    tokenParam.url = config.getUrl();
                    tokenParam.bizToken = config.getBiztoken();
                    tokenParam.mode = config.getMode();
                    tokenParam.modelPath = config.getModelPath();
                    tokenParam.mediaResourcePath = config.getMediaResourcePath();
                    tokenParam.language = config.getLanguage();
                    boolean showLogo = config.isShowLogo();
                    // These explicit flags are set to true whenever a config is given, so
                    // showLogo, autoAdjustVolume, suggestVolume, verticalDetection and mute always
                    // count as caller-supplied even at their default values.
                    tokenParam.explicitFlags.showLogoSet = true;
                    tokenParam.showLogo = showLogo;
                    boolean autoAdjustVolume = config.isAutoAdjustVolume();
                    tokenParam.explicitFlags.autoAdjustVolumeSet = true;
                    tokenParam.autoAdjustVolume = autoAdjustVolume;
                    int suggestVolume = config.getSuggestVolume();
                    tokenParam.explicitFlags.suggestVolumeSet = true;
                    tokenParam.suggestVolume = suggestVolume;
                    int verticalDetection = config.getVerticalDetection();
                    tokenParam.explicitFlags.verticalDetectionSet = true;
                    tokenParam.verticalDetection = verticalDetection;
                    tokenParam.mediaProjection = config.getMediaProjection();
                    LivenessType livenessType;
                    // Labelled block: only the first four LivenessType constants are compared by
                    // index, and break keeps the match. For example, if types[2].index equals the
                    // config's index, types[2] is used; with no match or no type, the fall-through
                    // sets null.
                    findType:
                    {
                        if (config.getLivenessType() != null) {
                            int index = config.getLivenessType().getIndex();
                            LivenessType[] types = LivenessType.values();
                            for (int i = 0; i < 4; i++) {
                                livenessType = types[i];
                                if (livenessType.index == index) {
                                    break findType;
                                }
                            }
                        }
                        livenessType = null;
                    }
                    tokenParam.livenessType = livenessType;
                    // Mapped by constant name, so DetectMode needs a constant with the same name;
                    // Enum.valueOf throws IllegalArgumentException otherwise.
                    tokenParam.tipsMode = config.getTipsMode() == null ? null :
                            DetectMode.valueOf(config.getTipsMode().name());
                    tokenParam.flashLight = config.isFlashLight();
                    tokenParam.screenCaptureDisable = config.isScreenCaptureDisable();
                    tokenParam.sdkLogUnencrypted = config.isSDKlogUnEncryped();
                    tokenParam.hiddenActionTime = config.isHiddenActionTime();

                    int livenessTimeout = config.getLivenessTimeout();
                    // Out-of-range values are not copied and leave RawDetectConfig's own field
                    // value: 30 is kept, while 0 or 61 is ignored.
                    if (livenessTimeout > 0 && livenessTimeout <= 60) {
                        tokenParam.livenessTimeout = livenessTimeout;
                    }
                    Integer livenessActionCount = config.getLivenessActionCount();
                    // A null Integer is skipped before unboxing; only 1 to 4 actions are accepted.
                    if (livenessActionCount != null && (livenessActionCount > 0 && livenessActionCount <= 4)) {
                        tokenParam.livenessActionCount = livenessActionCount;
                    }

                    tokenParam.actionLiveTypeList = config.getActionLiveTypeList();

                    int flashLivenessTimeout = config.getFlashLivenessTimeout();
                    // Accepted range is 1 to 180, so 180 is kept and 181 is dropped.
                    if (flashLivenessTimeout > 0 && flashLivenessTimeout <= 180) {
                        tokenParam.flashLivenessTimeout = flashLivenessTimeout;
                    }
                    int flashColorCount = config.getFlashColorCount();
                    // Colour count must be 4 to 8 inclusive: 8 is copied, 3 or 9 is not.
                    if (flashColorCount >= 4 && flashColorCount <= 8) {
                        tokenParam.flashColorCount = flashColorCount;
                    }
                    tokenParam.livenessMegliveType = config.getLivenessMegliveType();

                    Integer initiativeLivenessActionCount = config.getInitiativeLivenessActionCount();
                    // The initiative settings below use the same ranges as their plain
                    // counterparts: actions 1 to 4, liveness timeout 1 to 60, flash timeout 1 to
                    // 180, colours 4 to 8.
                    if (initiativeLivenessActionCount != null
                            && (initiativeLivenessActionCount > 0 && initiativeLivenessActionCount <= 4)) {
                        tokenParam.initiativeLivenessActionCount = initiativeLivenessActionCount;
                    }
                    tokenParam.livenessMegliveTypes = config.getLivenessMegliveTypes();
                    int initiativeLivenessTimeout = config.getInitiativeLivenessTimeout();
                    if (initiativeLivenessTimeout > 0 && initiativeLivenessTimeout <= 60) {
                        tokenParam.initiativeLivenessTimeout = initiativeLivenessTimeout;
                    }
                    int initiativeLivenessFlashTimeout = config.getInitiativeLivenessFlashTimeout();
                    if (initiativeLivenessFlashTimeout > 0 && initiativeLivenessFlashTimeout <= 180) {
                        tokenParam.initiativeLivenessFlashTimeout = initiativeLivenessFlashTimeout;
                    }
                    int initiativeFlashColorCount = config.getInitiativeFlashColorCount();
                    if (initiativeFlashColorCount >= 4 && initiativeFlashColorCount <= 8) {
                        tokenParam.initiativeFlashColorCount = initiativeFlashColorCount;
                    }


                    // The distance step settings follow the same pattern: timeouts 1 to 180 and
                    // colour count 4 to 8.
                    int distanceStepTimeout = config.getDistanceStepTimeout();
                    if (distanceStepTimeout > 0 && distanceStepTimeout <= 180) {
                        tokenParam.distanceStepTimeout = distanceStepTimeout;
                    }
                    int distanceFlashColorCount = config.getDistanceFlashColorCount();
                    if (distanceFlashColorCount >= 4 && distanceFlashColorCount <= 8) {
                        tokenParam.distanceFlashColorCount = distanceFlashColorCount;
                    }
                    int distanceFlashStepTimeout = config.getDistanceFlashStepTimeout();
                    if (distanceFlashStepTimeout > 0 && distanceFlashStepTimeout <= 180) {
                        tokenParam.distanceFlashStepTimeout = distanceFlashStepTimeout;
                    }
                    // This flag later decides whether detection starts through LoadingActivity or
                    // directly.
                    tokenParam.enterLoadingPage = config.isEnterLoadingPage();
                    boolean mute = config.isMute();
                    tokenParam.explicitFlags.muteSet = true;
                    tokenParam.mute = mute;
                    tokenParam.landscape = config.isLandscape();
                    tokenParam.fontFollow = config.isFontFollow();
                    tokenParam.distanceTipsDown = config.isDistanceTipsDown();
                    tokenParam.livenessVideoSeparate = config.isLivenessVideoSeparate();
                }
            } else {
                tokenParam = null;
            }
            rawDetectConfig = tokenParam;
        }

        final PrivateDetectCore core = PrivateDetectManager.core;
        // Callbacks are attached before any check, so the error path at the end already runs with
        // this call's callbacks on the core.
        core.callbacks = callbacks;
        String message;
        // A null context fails before the in-progress flag is touched.
        if (context == null) {
            message = String.format("ILLEGAL_PARAMETER:{%s}", "Context");
        } else {
            core.context = context;
            //防止重复启动检测
            synchronized (core) {
                if (DetectSession.inProgress) {
                    return;
                }
                DetectSession.inProgress = true;
            }
            if (rawDetectConfig != null) {
                SdkRuntime.getInstance().privateMode = true;
                core.detectConfig = rawDetectConfig;
                if (!TextUtils.isEmpty(null)) {
                    Context appContext = core.context;
                    PrefsUtils.saveString(appContext, "app_package_name", null);
                }
                // Display settings are copied onto the core before the route is chosen, so both
                // the loading route and the direct route see them.
                DisplaySettings settings = core.displaySettings;
                RawDetectConfig detectConfig = core.detectConfig;
                settings.language = detectConfig.language;
                settings.mediaResourcePath = detectConfig.mediaResourcePath;
                settings.hiddenActionTime = detectConfig.hiddenActionTime;
                settings.fontFollow = detectConfig.fontFollow;
                settings.distanceTipsDown = detectConfig.distanceTipsDown;
                // The Intent only names the class, so config and callbacks are handed over through
                // static fields on LoadingActivity. FLAG_ACTIVITY_NEW_TASK is required when
                // starting an activity from a non-Activity context. This route returns without
                // starting FaceLivenessManager here.
                if (detectConfig.enterLoadingPage) {
                    Context appContext = core.context;
                    LoadingStarter starter = LoadingActivity.starter;
                    Intent intent = new Intent(appContext, LoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LoadingActivity.detectConfig = detectConfig;
                    LoadingActivity.callbacks = callbacks;
                    LoadingActivity.fromSdk = true;
                    appContext.startActivity(intent);
                    return;
                }
                // Direct route: the session config is built from the raw config, media resources
                // are loaded from its path, and the three adapters wrap the core to carry results,
                // errors and listener events.
                SessionConfig sessionConfig = ConfigFactory.create(detectConfig);
                sessionConfig.mediaResources = MediaResources.load(core.context, core.detectConfig.mediaResourcePath);
                Context appContext = core.context;
                DetectResultAdapter resultAdapter = new DetectResultAdapter(core);
                DetectErrorAdapter errorAdapter = new DetectErrorAdapter(core);
                DetectListenerAdapter listenerAdapter = new DetectListenerAdapter(core, callbacks);
                boolean loaded = FaceLivenessManager.loaded;
                FaceLivenessManager.Holder.instance.start(appContext, sessionConfig, resultAdapter, errorAdapter,
                        listenerAdapter);
                return;
            }
            // Reached only with a non-null context and a null config.
            message = String.format("ILLEGAL_PARAMETER:{%s}", "FaceLiveDetectPrivateConfig");
        }
        // Both parameter errors end here with code 1002 and a message naming the missing argument.
        core.onError(1002, message);
    }
}
