package ctrip.android.adlib.nativead.listener;

import com.lantalio.spider.sdk.ad.AdInfo;

/**
 * Result of AdSdk.loadSplashAd: onSuccess with the ad to show, onFailed with the reason, and
 * onEvent for the ad's events (type 2: click to an inner page at clickUrl, 8: click to another
 * app, with its deep link as tag; 1: shown to its end; 3: skipped).
 */
public interface SplashAdListener {

    void onSuccess(AdInfo adInfo);

    void onFailed(String msg);

    void onEvent(String clickUrl, int type, Object tag);
}
