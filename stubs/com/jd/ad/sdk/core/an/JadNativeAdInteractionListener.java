/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.core.an;

import android.view.View;

public interface JadNativeAdInteractionListener {

    void nativeAdBecomeVisible(JadNativeAd nativeAd);

    void nativeAdDidClick(JadNativeAd nativeAd, View view);

    void nativeAdDidClose(JadNativeAd nativeAd, View view);
}
