/*
 * Loads the YTCommonLiveness native library when the class is initialised, if the SDK config asks
 * for it, and exposes a single liveness check call.
 */
package com.tencent.cloud.huiyansdkface.ytcommon;

import com.tencent.cloud.huiyansdkface.facelight.process.SdkConfigHolder;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.liveness.YTCommonInterface;

/**
 * 提供天御加载so的入口
 */

public class YtCommonLoader {

    static {
        if (SdkConfigHolder.getInstance().getSdkConfig().needLoadYtLibrary()) {
            loadNativeLibrary();
        } else {
            WLogger.i("WbYtCommon", "NO need to LOAD LIBRARY");
        }
    }
    /**
     * 调用天御接口
     */
    public static int runCheck(String scoreData) {
        // The first call triggers the static loader above; the second argument is always empty.
        return YTCommonInterface.a(scoreData, "");
    }

    /**
     * 加载SO
     */
    private static void loadNativeLibrary() {
        System.loadLibrary("YTCommonLiveness");

    }
}
