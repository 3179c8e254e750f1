/*
 * Adapts HuiYanAuth's result callbacks to TencentFaceChannel.handleTencentResult. Success is
 * forwarded as code "1000" with an empty message; a failure's int code is turned into a string and
 * forwarded with the SDK message. The faceIdToken is passed through in both cases.
 */
package com.lantalio.faceverify.channel;

import com.lantalio.faceverify.constant.AppConfig;
import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener;

/**
 * 腾讯慧眼SDK的检测结果监听
 */
public final class HuiYanAuthListener implements HuiYanAuthResultListener {

    public final TencentFaceChannel channel;

    public HuiYanAuthListener(TencentFaceChannel tencentFaceChannel) {
        this.channel = tencentFaceChannel;
    }

    @Override
    public void onSuccess(String faceIdToken) {
        AppConfig.getInstance().getClass();
        channel.handleTencentResult(true,faceIdToken,"1000","");

    }

    @Override
    public void onFail(int errorCode, String errorMsg, String faceIdToken) {
        AppConfig.getInstance().getClass();
        // For example, an errorCode of -1 is passed on as "-1".
        channel.handleTencentResult(false,faceIdToken,String.valueOf(errorCode),errorMsg);
    }
}
