/*
 * Receives the detection callbacks for a MegviiDetectChannel. onPreDetectFinish hides the progress
 * indicator and calls the channel's callback only when the code is not "1000", so a successful
 * pre-detect produces no callback here. onDetectFinish copies the token, result code and message
 * into the channel's detectData and then marks the "task_detect" step done through onTaskDone. The
 * two liveness-file callbacks do nothing.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.ui.DetectActivity;
import com.lantalio.faceverify.utils.TalneLioSender;

public final class MegLiveDetectCallback implements MegLiveDetectListener {

    public final MegviiDetectChannel channel;
    public final DetectActivity detectActivity;
    public final Activity activity;

    public MegLiveDetectCallback(MegviiDetectChannel channel, DetectActivity detectActivity, Activity activity) {
        this.channel = channel;
        this.detectActivity = detectActivity;
        this.activity = activity;
    }

    @Override
    public void onDetectFinish(int resultCode, String errorMessage, String token) {

        // 记录完成事件
        TalneLioSender.trackEventSimple(activity,"o_face_sdk_detectFinish", "检测结束");
        AppConfig.getInstance().getClass();
        AppConfig.getInstance().getClass();
        AppConfig.getInstance().getClass();

        // detectData must already exist on the channel. These fields are written before onTaskDone
        // so that the step completion sees them.
        channel.detectData.token = token;
        channel.detectData.errorCode = String.valueOf(resultCode);
        channel.detectData.errorMessage = errorMessage;
        channel.onTaskDone("task_detect");
    }

    @Override
    public void onLivenessFileCallback(String s) {

    }

    @Override
    public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {

    }

    @Override
    public void onPreDetectFinish(int code, String message) {
        detectActivity.hideProgress();
        AppConfig.getInstance().getClass();
        AppConfig.getInstance().getClass();
        // 预检测失败时才回调
        if (!String.valueOf(code).equals("1000")) {
            channel.callback.onPreDetectResult(String.valueOf(code), message);
        }
    }
}
