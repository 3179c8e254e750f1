/*
 * Runs face verification through the Tencent cloud face SDK. init takes the activity and Tencent
 * parameters from the verify info, and the other methods read them, so it must run first.
 * preDetect builds the SDK input bundle, shows loading and starts SDK login, with
 * TencentLoginListener reporting the outcome. startDetect2 stores the controller and starts
 * verification, and TencentResultListener fills detectData and posts it back through
 * DetectResultRunnable.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.data.res.TencentParam;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.PreDetectCallback;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.HashMap;

public final class TencentChannel extends FaceChannel {
    public DetectActivity activity;
    public VerifyStateListener controller;
    public LiveDetectData detectData;
    public TencentParam tencentParam;

    public TencentChannel(VerifyInfo verifyInfo) {
        super(verifyInfo);
    }

    @Override
    public void init(DetectActivity activity) {
        this.activity = activity;
        this.tencentParam = this.verifyInfo.tencentParam;
    }

    @Override
    public void release() {
    }

    @Override
    public void preDetect(DetectActivity activity, PreDetectCallback callback) {
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_preDetect", "腾讯SDK");
        Bundle bundle = new Bundle();
        HashMap<String, String> trace1 = new HashMap<>();
        // Reads tencentParam, which is only set by init.
        trace1.put("faceToken", this.tencentParam.faceId);
        TalneLioSender.sendTalneLio(this.activity, this.verifyInfo.token, "o_face_qunar_face++_start", JSON.toJSONString(trace1), null);

        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                this.tencentParam.faceId,
                this.tencentParam.orderNo,
                this.tencentParam.appId,
                this.tencentParam.version,
                this.tencentParam.nonce,
                this.tencentParam.userId,
                this.tencentParam.sign,
                FaceVerifyStatus.Mode.GRADE,
                this.tencentParam.keyLicence
        );
        bundle.putSerializable("inputData", inputData);
        // Verification runs with no comparison type.
        bundle.putString("compareType", "none");
        VerifyInfo verifyInfo = this.verifyInfo;
        // When the native libraries are loaded dynamically, the bundle tells the SDK not to load
        // them itself.
        if (verifyInfo != null && verifyInfo.isDynamicLoadTencentSo) {
            bundle.putBoolean("loadSo", false);
        }
        // A non-empty collect tip replaces the SDK's long tip and switches it to the custom colour
        // mode.
        if (this.verifyInfo != null && !TextUtils.isEmpty(this.verifyInfo.collectTip)) {
            // customize collect tip
            bundle.putString("customerLongTip", this.verifyInfo.collectTip);
            bundle.putString("colorMode", "custom");
        }
        // Loading is shown before the SDK's asynchronous init. The result arrives later through
        // TencentLoginListener.
        callback.showInitLoading();
        WbCloudFaceVerifySdk.getInstance().initAdvSdk(this.activity, bundle, new TencentLoginListener(callback));
    }

    @Override
    public void startDetect2(Activity activity, VerifyStateListener controller) {
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_startDetect", "开始检测");
        // TencentResultListener posts a result only when this controller is set.
        this.controller = controller;
        // The SDK is started with the activity stored by init, not the activity parameter, which
        // is used only for tracking and by the result listener.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(this.activity, new TencentResultListener(this, activity));
    }

}
