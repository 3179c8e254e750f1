package com.lantalio.faceverify.channel;

import com.lantalio.faceverify.ui.PreDetectCallback;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

/**
 * Converts the Tencent SDK login outcome into a pre-detect result. Success uses the same "1000"
 * code as the Megvii channel, and a failure passes on the SDK's error code and description.
 */
public final class TencentLoginListener implements WbCloudFaceVerifyLoginListener {
    public final PreDetectCallback callback;

    public TencentLoginListener(PreDetectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginFailed(WbFaceError error) {
        callback.onPreDetectResult(error.getCode(), error.getDesc());
    }

    @Override
    public void onLoginSuccess() {
        callback.onPreDetectResult("1000", "tencent_login_success");
    }
}
