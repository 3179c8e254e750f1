/*
 * Handles the step between face SDK initialization and detection. showInitLoading shows the
 * progress view. onPreDetectResult then hides it and reports the SDK's code and message. It either
 * starts detection through the shared FaceChannel or ends DetectActivity with the SDK's own code.
 */
package com.lantalio.faceverify.ui;

import android.view.View;
import android.widget.Toast;

import com.lantalio.faceverify.channel.FaceChannel;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.FaceResultBean;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.utils.EnvChecker;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.HashMap;

/**
 * 人脸初始化回调执行和结果处理
 */
public final class PreDetectCallback {
    public final DetectActivity activity;

    public PreDetectCallback(DetectActivity activity) {
        this.activity = activity;
    }

    /**
     * Pairs with onPreDetectResult, which hides this loading view.
     */
    public final void showInitLoading() {
        DetectActivity.getProgressView(activity).showLoading("正在初始化");
    }

    /**
     * 人脸SDK初始化回调
     */
    public final void onPreDetectResult(String errorCode, String errorMsg) {
        // Results that arrive after the activity has started finishing or was destroyed are
        // dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        TalneLioSender.trackEventSimple(activity, "o_face_sdk_preDetect_finish", "预处理结束");
        DetectActivity.getProgressView(activity).setVisibility(View.GONE);

        // The result is sent as code, "=", message; code "1000" with message "ok" becomes
        // "1000=ok".
        TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token,
                "FaceSDK_preDetect_result", errorCode + "=" + errorMsg, null);
        // Only "1000" starts detection; every other code, including null, takes the failure
        // branch.
        if ("1000".equals(errorCode)) {
            // 初始化成功，开始检测
            FaceChannel channel = FaceVerifyManager.getInstance().faceChannel;
            // Without a FaceChannel, detection does not start, but the page and start events are
            // still sent.
            if (channel != null) {
                channel.startDetect2(activity, activity);
            }
            TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token,
                    "FaceSDK_EnterFacePage", null, null);
            TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token,
                    "FaceSDK_startDetect", null, null);
        } else {
            String msg = "初始化失败:" + errorCode + errorMsg;
            // The toast with the raw code and message appears only when AppConfig's flag is set.
            if (AppConfig.getInstance().flag) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("errorCode", errorCode);
            map.put("errorMessage", errorMsg);
            map.put("faceData", DetectActivity.getVerifyInfo(activity).faceData);
            // A new FaceResultBean marked FACE_SDK_NOT_DETECT_ERROR replaces any earlier result
            // before the activity finishes with the SDK's code and message.
            DetectActivity.setFaceResult(activity, new FaceResultBean());
            DetectActivity.getFaceResult(activity).errorType = FaceResultBean.FACE_SDK_NOT_DETECT_ERROR;
            // 错误编码使用人脸SDK返回的错误编码
            activity.finishWithResult("2", errorCode, errorMsg,
                    EnvChecker.getEnvError(DetectActivity.getVerifyInfo(activity), "人脸SDK初始化失败"), "");
        }
    }
}
