/*
 * Tells whether native safe-data handling is on: both the initialized flag and the current
 * liveness config's deviceRisk option must be true; decodeNative is implemented in native code.
 */
package com.evvemex.csg.lv5.sdk.safe;

import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.LivenessConfig;
import com.melsalio.core.LivenessUtils;

public class NativeSafeDataUtil {
    public static boolean initialized = false;

    // 需要本地库已就绪且配置中开启了安全数据
    public static boolean isSafeDataEnabled() {
        LivenessConfig config = LivenessUtils.getLivenessConfig(FaceLivenessManager.SingleHolder.instance.context);
        return initialized && config.deviceRisk;
    }

    public static native SafeConfigBean decodeNative(String key, String data, boolean flag);
}
