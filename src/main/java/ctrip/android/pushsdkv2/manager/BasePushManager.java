package ctrip.android.pushsdkv2.manager;

import android.content.Context;

/**
 * A phone maker's push channel (Huawei, Xiaomi, Meizu, OPPO, vivo): registers the device, turns
 * push on and off and gives the channel's token. PushManagerFactory picks the one of the device.
 */
public abstract class BasePushManager {

    public abstract String getPushToken(Context context);

    public abstract void registerPush(Context context);

    public abstract void turnOnPush(Context context);

    public abstract void turnOffPush(Context context);
}
