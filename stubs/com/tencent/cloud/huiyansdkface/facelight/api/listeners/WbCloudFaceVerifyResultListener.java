// Stand-in for the Tencent huiyan face-verify SDK (com.tencent.cloud.huiyansdkface, not served by any registry): called members only.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
