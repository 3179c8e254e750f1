package com.lantalio.spider.sdk.ad;

import android.view.View;

/**
 * A loaded ad as AdSdk hands it to the host: the view to put into the host's ad layout, and the
 * ad library's own result it was made from.
 */
public class AdInfo {
    /** The ad view; null when the ad has nothing to show. */
    public View adView;
    /** The ad library's result (ctrip.android.adlib.nativead.config.TripAdResult). */
    public Object result;

    public AdInfo(View adView, Object result) {
        this.adView = adView;
        this.result = result;
    }
}
