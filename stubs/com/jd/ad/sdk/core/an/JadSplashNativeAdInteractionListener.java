/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.core.an;

public interface JadSplashNativeAdInteractionListener extends JadNativeAdInteractionListener {

    void nativeAdForSplashCountdown(JadNativeAd nativeAd, int skipTime);
}
