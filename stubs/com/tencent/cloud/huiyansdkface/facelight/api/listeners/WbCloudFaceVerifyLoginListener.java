// Stand-in for the Tencent huiyan face-verify SDK (com.tencent.cloud.huiyansdkface, not served by any registry): called members only.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
