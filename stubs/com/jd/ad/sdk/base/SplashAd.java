/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.base;

import com.jd.ad.sdk.splash.SplashAdInfo;

/** A splash ad and the share of its requested area that its view covers (percent). */
public class SplashAd {
    public SplashAdInfo adInfo;
    public int clickArea;
    public int clickAreaPercent;
}
