/*
 * Picks one push backend for the current device. Vendors are tried in a fixed order: Huawei,
 * Xiaomi, Meizu, OPPO, then vivo. The first one whose flag in PushSDKConfig is on and whose device
 * check passes is built. null is returned when none match, so callers must handle that.
 */
package ctrip.android.pushsdkv2.manager;

import ctrip.android.pushsdk.PushSDKConfig;
import ctrip.android.pushsdkv2.utils.DeviceUtil;

public class PushManagerFactory {
    public static BasePushManager createPushManager(PushSDKConfig config) {
        if(config.hwEnable && DeviceUtil.isHWDevice(config.context)){//华为
            return new HWPushManager(config.context);
        }else if(config.xmEnable && DeviceUtil.isXMDevice(config.context)){//小米
            return new XiaoMiPushManager(config.context);
        }else if(config.meizuEnable && DeviceUtil.isMZDevice(config.context)){//魅族
            return new FlyMePushManager(config.context);
        } else if (config.oppoEnable && DeviceUtil.isOppoDevice(config.context)) {//OPPO
            return new OppoPushManager(config.context);
        } else if (config.vivoEnable && DeviceUtil.isViVoDevice(config.context)) {//vivo
            return new ViVoPushManager(config.context);
        }
        return null;
    }
}
