// Stand-in for the Tencent huiyan face-verify SDK (com.tencent.cloud.huiyansdkface, not served by any registry): called members only.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/** Result of a face verification. */
public class WbFaceVerifyResult {
    private boolean success;
    private String userImageString;
    private WbFaceError error;

    public WbFaceVerifyResult(boolean success, String userImageString, WbFaceError error) {
        this.success = success;
        this.userImageString = userImageString;
        this.error = error;
    }

    public boolean isSuccess() { return success; }

    public String getUserImageString() { return userImageString; }

    public WbFaceError getError() { return error; }
}
