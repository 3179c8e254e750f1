package com.elvalio.atom.home.ad;

/**
 * Told by SplashAdManager.showSplashAd when the splash ad on the home page is over, so the home
 * page can hide the ad layer and start.
 */
public interface SplashADActionCallback {

    /**
     * @param isSuccess true when an ad was shown to its end, false when none could be shown
     */
    void onActionEnd(boolean isSuccess);
}
