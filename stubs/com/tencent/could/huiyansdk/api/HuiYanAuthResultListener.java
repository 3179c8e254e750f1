// Stand-in for the Tencent huiyan SDK (com.tencent.could.huiyansdk, not served by any registry): called members only.
package com.tencent.could.huiyansdk.api;

public interface HuiYanAuthResultListener {
    void onSuccess(String faceIdToken);

    void onFail(int errorCode, String errorMsg, String faceIdToken);
}
