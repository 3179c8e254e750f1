/*
 * Runnable that works out how much of a splash ad's requested area its measured view covers, as an
 * integer percent stored on the SplashAd.
 */
package com.jd.ad.sdk.base;

import com.jd.ad.sdk.common.LogBuilder;
import com.jd.ad.sdk.splash.SplashAdInfo;
import com.jd.ad.sdk.util.AppContext;
import com.jd.ad.sdk.util.DisplayUtils;

public class SplashClickAreaTask implements Runnable {

    public final SplashAd splashAd;

    public SplashClickAreaTask(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void run() {
        SplashAdInfo splashAdInfo = splashAd.adInfo;
        // This does nothing until the ad info, its load params and its view all exist and the ad area is non-zero.
        if (splashAdInfo != null
                && splashAdInfo.getLoadParams() != null
                && splashAd.adInfo.getView() != null) {
            // The requested width and height are each converted with DisplayUtils.toPx, multiplied
            // as floats and truncated to int.
            int adArea = (int) ((float) DisplayUtils.toPx(AppContext.get(), splashAd.adInfo.getLoadParams().getWidth()) * DisplayUtils.toPx(AppContext.get(), splashAd.adInfo.getLoadParams().getHeight()));
            int measuredWidth = splashAd.adInfo.getView().getMeasuredWidth();
            int clickArea = splashAd.adInfo.getView().getMeasuredHeight() * measuredWidth;
            if (adArea != 0) {
                // Measured area times 100 over requested area, by integer division: 900x300
                // measured against 900x600 gives 270000 * 100 / 540000 = 50, and that value goes
                // into both clickArea and clickAreaPercent.
                splashAd.clickArea = splashAd.clickAreaPercent = clickArea * 100 / adArea;
                LogBuilder.start("SplashAd ClickArea sspt: ")
                        .append(splashAd.adInfo.getPlacementId())
                        .append(", scav: ").append(splashAd.clickAreaPercent);
            }
        }
    }
}
