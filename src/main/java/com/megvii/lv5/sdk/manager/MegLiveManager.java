/*
 * Singleton entry point that passes detection starts to the shared LiveDetector instance and wires
 * the app's callbacks into the SDK. Each callback is stored on the detector, and the detector is
 * then registered with DetectManager in its place, so SDK events reach the app through the
 * detector. File results and the log are read from DetectManager.buildInfo.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;

import com.melsalio.core.CommonUtils2;
import com.melsalio.core.DetectManager;
import com.melsalio.core.LiveDetector;
import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.util.HashMap;

public class MegLiveManager extends MegLiveUnifyManager {

    public void startDetect(Context context, MegLiveDetectConfig megConfig, MegLiveDetectListener listener) {
        LiveDetector.LiveDetectHolder.instance.startDetect(context, megConfig, listener);
    }

    public void startDetect(Context context, MegLiveDetectConfig megConfig, HashMap<String, Object> customParams, MegLiveDetectListener listener) {
        LiveDetector.LiveDetectHolder.instance.startDetect(context, megConfig, listener);
    }

    public static MegLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM creates the instance when InstanceHolder is first initialised, which happens on the
     * first getInstance call.
     */
    public static final class InstanceHolder {
        public static final MegLiveManager instance = new MegLiveManager();
    }

    /**
     * 获取数据回调
     *
     * @return 数据回调接口
     */
    public MegLiveDataSyncCallback getDataSyncCallback() {
        return LiveDetector.LiveDetectHolder.instance.dataSyncCallback;
    }

    /**
     * 获取SDK输出的文件
     *
     * @param bizToken 本次业务对应的bizToken
     * @param fileType 文件种类
     * @return 文件结果
     */
    public LivenessFileResult getLivenessFiles(String bizToken, String fileType) {
        // The raw result that buildInfo returns for this token and file type is converted into a
        // LivenessFileResult.
        return CommonUtils2.toLivenessFileResult(DetectManager.buildInfo.getLivenessFiles(bizToken, fileType));
    }

    /**
     * Get SDK Log
     *
     * @return String
     */
    public String getSDKLog() {
        return DetectManager.buildInfo.getLog();
    }

    /**
     * 设置数据回调
     *
     * @param callback 数据回调接口
     */
    public void setDataSyncCallback(MegLiveDataSyncCallback callback) {
        LiveDetector detector = LiveDetector.LiveDetectHolder.instance;
        // The app callback is stored first, so it is already present on the detector when the
        // detector becomes the callback for both the SDK instance and buildInfo.
        detector.dataSyncCallback = callback;
        DetectManager.SdkHolder.instance.dataSyncCallback = detector;
        DetectManager.buildInfo.dataSyncCallback = detector;
    }

    /**
     * 设置图片信息回调
     *
     * @param callback 图片信息回调接口
     */
    public void setImageDataListener(MegLiveImageDataListener callback) {
        LiveDetector detector = LiveDetector.LiveDetectHolder.instance;
        detector.imageDataListener = callback;
        // Unlike the data callback, the image listener route is registered only with buildInfo.
        DetectManager.buildInfo.imageDataListener = detector;
    }
}
