package ctrip.android.adlib.nativead.listener;

import ctrip.android.adlib.nativead.config.TripAdResult;

/**
 * Result of an ad request handed back to the host: onSuccess with the ad, onFailed with a reason,
 * and onEvent for show/click/close events (empty by default, so a caller overrides only what it needs).
 */
public abstract class AdResultCallBack {

    /**
     * 广告请求成功
     */
    public abstract void onSuccess(TripAdResult result);

    /**
     * 广告请求失败
     */
    public abstract void onFailed(String message);

    /**
     * 广告事件回调（曝光、点击、关闭等）
     */
    public void onEvent(String trackStr, int code, Object action) {

    }
}
