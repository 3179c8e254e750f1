// Stand-in for the Alipay/ZOLOZ face SDK (com.alipay.face.api, not served by any registry): called members only.
package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

/**
 * Face verification entry. The real SDK is not in this build, so verify never passes: it reports
 * code 2002 ("not supported") to the callback.
 */
public class ZIMFacade {
    /** Code reported when the face SDK is not available in this build. */
    public static final int CODE_NOT_SUPPORTED = 2002;

    protected final Context context;

    public ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        // nothing to install without the SDK
    }

    public static String getMetaInfos(Context context) {
        return "";
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> params, ZIMCallback callback) {
        if (callback == null) {
            return;
        }
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_NOT_SUPPORTED;
        response.reason = "face sdk not supported";
        response.msg = response.reason;
        callback.response(response);
    }
}
