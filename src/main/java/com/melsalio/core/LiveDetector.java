/*
 * Starts liveness detection from a caller's detect config and relays data-sync requests back to
 * the app. startDetect copies the config into RawLivenessParams, attaches this detector to the
 * shared BuildInfo and blocks a second start. It then checks context, config and bizToken, fills
 * the shared ResultState, and either opens the loading screen or starts FaceLivenessManager
 * directly. upload and syncData pass requests to the app's data-sync callback and hand its answer
 * back through the given listener.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvemex.csg.lv5.sdk.loading.LoadingActivity;
import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;
import com.megvii.lv5.sdk.listener.MegLiveDataSyncResponse;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;

public class LiveDetector implements Tag, DataSyncHandler, Uploader {

    /**
     * Caller-supplied listeners; of these, only detectListener is assigned here, in startDetect.
     */
    public MegLiveDetectListener detectListener;
    public MegLiveImageDataListener imageDataListener;
    public MegLiveDataSyncCallback dataSyncCallback;

    public static final class LiveDetectHolder {
        public static final LiveDetector instance = new LiveDetector();
    }

    //DataSyncCallback
    @Override
    public void syncData(String message, int code, String path, SyncResponseListener callback) {
        // With no data-sync callback the request is dropped and the listener is never called, so a
        // caller waiting on it gets no answer.
        if (dataSyncCallback != null) {
            dataSyncCallback.performDataSync(message, code, path, new MegLiveDataSyncResponse() {
                @Override
                public void onResponse(int code, String data) {
                    // The app's code and data are passed on unchanged; a null listener simply
                    // discards them.
                    if (callback != null) {
                        callback.onResponse(code, data);
                    }
                }
            });
        }
    }

    //Uploader: an upload in mode 5 is a data-sync request to the app
    @Override
    public void upload(String bizToken, int type, String payload, SyncResponseListener callback) {
        // bizToken, type and payload map onto syncData's message, code and path, in that order.
        syncData(bizToken, type, payload, callback);
    }

    //startDetect
    public void startDetect(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        this.detectListener = listener;
        RawLivenessParams params;
        if (config != null) {
            params = new RawLivenessParams();
            params.bizToken = config.getBizToken();
            params.modelPath = config.getModelPath();
            params.host = config.getHost();
            params.language = config.getLanguage();
            boolean isShowLogo = config.isShowLogo();
            // Each setFlags entry is set to true alongside its primitive value, recording that the
            // value came from the config.
            params.setFlags.showLogo = true;
            params.showLogo = isShowLogo;
            boolean isAutoAdjustVolume = config.isAutoAdjustVolume();
            params.setFlags.autoAdjustVolume = true;
            params.autoAdjustVolume = isAutoAdjustVolume;
            int suggestVolume = config.getSuggestVolume();
            params.setFlags.suggestVolume = true;
            params.suggestVolume = suggestVolume;
            int verticalDetection = config.getVerticalDetection();
            params.setFlags.verticalDetection = true;
            params.verticalDetection = verticalDetection;
            params.path1 = config.getPath1();
            params.path2 = config.getPath2();
            params.configReRequest = config.getConfig_re_request();
            params.configMaxTime = config.getConfig_max_time();
            params.mediaProjection = config.getMediaProjection();
            // The tips mode is converted by enum constant name, so every constant of the config's
            // enum must also exist in DetectMode or valueOf throws.
            params.tipsMode = config.getTipsMode() == null ? null : DetectMode.valueOf(config.getTipsMode().name());
            params.enterLoadingPage = config.isEnterLoadingPage();
            params.landscape = config.isLandscape();
            params.mode = config.getMode();
            params.configData = config.getConfigData();
            params.hostList = config.getHostList();
            boolean isMute = config.isMute();
            params.setFlags.mute = true;
            params.mute = isMute;
            params.uploadTimeout = config.getUploadTimeout();
            params.showExitPopup = config.isShowExitPopup();
            params.region = config.getRegion();
            params.language = config.getLanguage();
            params.hiddenActionTime = config.isHiddenActionTime();
            params.fontFollow = config.isFontFollow();
            params.distanceTipsDown = config.isDistanceTipsDown();
            params.livenessVideoSeparate = config.isLivenessVideoSeparate();
        } else {
            // A null config is not rejected here; the context check and the start guard run first.
            params = null;
        }
        BuildInfo dataInfoInstance = DetectManager.buildInfo;
        // getClass() only touches SdkHolder.instance, which loads the holder and creates the
        // DetectManager singleton.
        DetectManager.SdkHolder.instance.getClass();
        BuildInfo buildInfo = dataInfoInstance;
        // The detector is attached before any check, so the error paths below already run with it
        // in place.
        buildInfo.detector = this;
        if (context == null) {
            // Errors use code 1002 and name the bad parameter in the message, for example
            // ILLEGAL_PARAMETER:{Context}.
            buildInfo.notifyError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "Context"));
            return;
        }
        buildInfo.context = context;
        // 防止重复启动
        synchronized (dataInfoInstance) {
            // The flag is set once and never cleared here, so a second startDetect returns
            // silently until other code resets it. The config and bizToken checks come after this
            // point, so their failures also leave the flag set.
            if (LivenessSdkBase.initialized) {
                return;
            }
            LivenessSdkBase.initialized = true;
        }
        if (params == null) {
            buildInfo.notifyError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLiveDetectConfig"));
            return;
        }

        // check biztoken
        buildInfo.config = params;
        // TextUtils.isEmpty treats both null and an empty token as missing.
        if (TextUtils.isEmpty(params.bizToken)) {
            buildInfo.notifyError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLiveDetectConfig:bizToken"));
            return;
        }

        buildInfo.bizToken = buildInfo.config.bizToken;

        ResultState resultState = buildInfo.resultState;
        resultState.mode = params.mode;
        resultState.host = params.host;
        resultState.options = params.getOptions();
        resultState.region = params.region;
        resultState.hiddenActionTime = params.hiddenActionTime;
        resultState.fontFollow = buildInfo.config.fontFollow;
        resultState.distanceTipsDown = buildInfo.config.distanceTipsDown;
        SdkConfigManager.getInstance().showExitPopup = params.showExitPopup;
        if (!TextUtils.isEmpty(null)) {
            PrefsUtils.putString(buildInfo.context, "app_package_name", null);
        }

        // With enterLoadingPage, the params are handed to LoadingActivity through its static
        // fields and the method returns without starting FaceLivenessManager.
        if (buildInfo.config.enterLoadingPage) {
            Context enterloadingPage = buildInfo.context;
            RawLivenessParams configBean = LoadingActivity.configBean;
            Intent intent = new Intent(enterloadingPage, LoadingActivity.class);
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when the
            // context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LoadingActivity.configBean = params;
            LoadingActivity.tokenMode = false;
            enterloadingPage.startActivity(intent);
            return;
        }
        // 直接启动
        BaseConfig livenessConfig = LivenessUtils.toLivenessParams(params);
        livenessConfig.mode = ConfigFactory.create(buildInfo.context, null);
        // 设置相关参数，注册livedatahandler
        if (buildInfo.config.mode == 5 && buildInfo.dataSyncCallback != null) {
            LivenessDataForwarder livenessDataForwarder = new LivenessDataForwarder(buildInfo);
            FaceLivenessManager.InstanceHolder.instance.uploader = livenessDataForwarder;
        }
        Context finalContext = buildInfo.context;
        // The finish and error handlers both wrap the shared buildInfo; the last startLiveness
        // argument is passed as null.
        LivenessFinishHandler finishHandler = new LivenessFinishHandler(buildInfo);
        LoadingErrorForwarder errorForwarder = new LoadingErrorForwarder(buildInfo);
        FaceLivenessManager.InstanceHolder.instance.startLiveness(finalContext, livenessConfig, finishHandler, errorForwarder, null);
    }
}
