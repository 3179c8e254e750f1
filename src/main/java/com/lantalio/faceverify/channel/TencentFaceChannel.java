/*
 * Runs liveness verification through HuiYanAuth. init sets up the SDK once, guarded by the
 * initialized flag, and preDetect logs and reports "1000" straight away. startDetect2 stores the
 * listener and starts the flow with an AuthConfig carrying the face token, the light page style
 * and hidden protocol and result pages, with HuiYanAuthListener receiving the outcome.
 * handleTencentResult logs the result, stores a new LiveDetectData holding "1000" or the SDK's
 * code and message, and posts ShowTencentResultTask to the UI thread. release clears the flag and
 * releases the SDK, so a later init sets it up again.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.manager.VerifyStateListener;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.ui.PreDetectCallback;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.tencent.could.huiyansdk.api.HuiYanAuth;
import com.tencent.could.huiyansdk.entity.AuthConfig;
import com.tencent.could.huiyansdk.entity.CustomerConfig;
import com.tencent.could.huiyansdk.enums.PageColorStyle;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * =====================================================
 * 功能描述：腾讯慧眼SDK接入
 */
public final class TencentFaceChannel extends FaceChannel {

    /**
     * Set by init. preDetect logs through this field, and handleTencentResult needs it for the UI
     * post.
     */
    public DetectActivity activity;
    /**
     * Set only by startDetect2; release in this class leaves it unchanged.
     */
    public VerifyStateListener detectManager;
    public LiveDetectData detectData;

    /**
     * Volatile, so a change made on one thread is seen on the others.
     */
    public volatile boolean initialized = false;

    @Override
    public void init(DetectActivity detectActivity) {
        this.activity = detectActivity;

        // 初始化SDK
        if (!initialized && activity != null && !activity.isFinishing()) {
            // The flag is set before HuiYanAuth.init, so any further init call skips the setup
            // until release clears it.
            initialized = true;
            HuiYanAuth.init(activity.getApplicationContext());
        }
    }

    @Override
    public void preDetect(DetectActivity detectActivity, PreDetectCallback callback) {

        TalneLioSender.trackEventSimple(detectActivity,"o_face_sdk_preDetect", "腾讯SDK");
        // 埋点
        HashMap paramsStart = new HashMap();
        paramsStart.put("faceToken", verifyInfo.faceToken);
        // This logs through the activity field set by init, not through the detectActivity
        // argument.
        TalneLioSender.sendTalneLio(activity,verifyInfo.token,"o_face_qunar_face++_start", JSON.toJSONString(paramsStart),null);


        // 直接返回预检测成功
        callback.onPreDetectResult("1000", "tencent_login_success");
    }

    @Override
    public void startDetect2(Activity context, VerifyStateListener listener) {
        TalneLioSender.trackEventSimple(context,"o_face_sdk_startDetect", "开始检测");
        detectManager = listener;
        // 活体检测
        AuthConfig authConfig = new AuthConfig();
        // 页面样式
        authConfig.setPageColorStyle(PageColorStyle.Light);
        // 传入自己申请的License
        authConfig.setAuthLicense("YTFaceSDK_SDKLicense_2025-11-04_11_13_34.license");
        // 传入口令
        authConfig.setSdkToken(verifyInfo.faceToken);

        // 客户自定义配置
        CustomerConfig customerConfig = new CustomerConfig();
        customerConfig.setHiddenProtocolPage(true);//同意协议页隐藏
        customerConfig.setHiddenResultRage(true);//结果页面隐藏
        authConfig.setCustomerConfig(customerConfig);

        // 开始活体检测
        HuiYanAuth.startHuiYanAuth(authConfig, new HuiYanAuthListener(this));
    }

    /**
     * Called by HuiYanAuthListener on whatever thread the SDK uses, so the result is handed to the
     * UI thread at the end.
     */
    public void handleTencentResult(boolean isSuccess, String faceIdToken, String errorCode, String errorMessage) {

        // 记录完成事件
        HashMap<String, Object> tracePart2_liveFinish = new LinkedHashMap<>();
        tracePart2_liveFinish.put("isSuccess", isSuccess);
        tracePart2_liveFinish.put("faceIdToken", faceIdToken);
        tracePart2_liveFinish.put("errorCode", errorCode);
        tracePart2_liveFinish.put("errorMessage", errorMessage);
        tracePart2_liveFinish.put("desc", "腾讯慧眼SDK活体检测结果");
        TalneLioSender.trackEventForToken(activity, "o_face_sdk_handleResult", tracePart2_liveFinish);

        // A fresh object for each result, so a task posted earlier keeps reading the data it was
        // meant for only until this field is replaced.
        detectData = new LiveDetectData();
        if (isSuccess) {
            detectData.errorCode = "1000";
        } else {
            detectData.errorCode = errorCode;
            detectData.errorMessage = errorMessage;
        }

        // No UI post happens when startDetect2 never set the listener or init never set the
        // activity.
        if (detectManager != null && activity != null) { // detectManager 可能已被释放

            activity.runOnUiThread(new ShowTencentResultTask(this));
        }
    }

    @Override
    public void release() {
        // Clearing the flag lets the next init call HuiYanAuth.init again.
        initialized =false;
        //重置状态
        HuiYanAuth.release();
    }

    public TencentFaceChannel(VerifyInfo verifyInfo) {
        super(verifyInfo);
    }
}
