/*
 * Converts the Tencent SDK's final verification result into a fresh LiveDetectData on the channel,
 * then posts a DetectResultRunnable to the UI thread.
 */
package com.lantalio.faceverify.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.faceverify.data.info.LiveDetectData;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

import java.util.LinkedHashMap;

public final class TencentResultListener implements WbCloudFaceVerifyResultListener {
    public final TencentChannel channel;
    public final Activity activity;

    public TencentResultListener(TencentChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onFinish(WbFaceVerifyResult result) {
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_detectFinish", "检测结束");
        TencentChannel channel = this.channel;
        // Replaced on every finish. With a null result, or a failure without an error object, the
        // fresh data keeps its defaults.
        channel.detectData = new LiveDetectData();
        if (result != null) {
            if (result.isSuccess()) {
                channel.detectData.errorCode = "1000";
                String base64 = result.getUserImageString();
                // The best image is stored only when the SDK returns a non-empty string, so a
                // success may carry no images.
                if (!TextUtils.isEmpty(base64)) {
                    LinkedHashMap<String, String> photos = new LinkedHashMap<>();
                    photos.put("image_best", base64);
                    channel.detectData.base64Images = photos;
                }
            } else if (result.getError() != null) {
                channel.detectData.errorCode = result.getError().getCode();
                channel.detectData.errorMessage = result.getError().getDesc();
            }
        }
        // Nothing is posted unless startDetect2 set the controller and init set the activity.
        if (channel.controller != null && channel.activity != null) {
            channel.activity.runOnUiThread(new DetectResultRunnable(channel));
        }
    }
}
