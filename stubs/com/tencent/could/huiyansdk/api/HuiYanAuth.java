// Stand-in for the Tencent huiyan SDK (com.tencent.could.huiyansdk, not served by any registry): called members only.
package com.tencent.could.huiyansdk.api;

import android.content.Context;

import com.tencent.could.huiyansdk.entity.AuthConfig;

/** SDK entry. The SDK is not in this build: every authentication fails with "not supported". */
public class HuiYanAuth {
    public static final int NOT_SUPPORTED_CODE = -1;

    public static void init(Context context) {
    }

    public static void startHuiYanAuth(AuthConfig config, HuiYanAuthResultListener listener) {
        if (listener != null) {
            listener.onFail(NOT_SUPPORTED_CODE, "face sdk not supported", config != null ? config.getSdkToken() : null);
        }
    }

    public static void release() {
    }
}
