// Stand-in for the Tencent huiyan face-verify SDK (com.tencent.cloud.huiyansdkface, not served by any registry): called members only.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * SDK entry. The SDK is not in this build: login fails with "not supported" and a verification
 * never passes.
 */
public class WbCloudFaceVerifySdk {
    public static final String NOT_SUPPORTED_CODE = "-1";
    public static final String NOT_SUPPORTED_DESC = "face sdk not supported";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Calls onLoginFailed at once and ignores context and data; the real SDK reads InputData from
     * the bundle and answers only after a server login.
     */
    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        if (listener != null) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainLoginServer", NOT_SUPPORTED_CODE, NOT_SUPPORTED_DESC, NOT_SUPPORTED_DESC));
        }
    }

    /**
     * Calls onFinish at once; the real SDK first opens its own verification screen.
     */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (listener != null) {
            listener.onFinish(new WbFaceVerifyResult(false, null,
                    new WbFaceError("WBFaceErrorDomainNativeProcess", NOT_SUPPORTED_CODE, NOT_SUPPORTED_DESC, NOT_SUPPORTED_DESC)));
        }
    }

    /** Input of a verification. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
