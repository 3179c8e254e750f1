package ctrip.android.adlib.nativead.config;

import android.app.Dialog;
import android.view.View;

/**
 * What a successful ad request returns: the view of the ad (splash/banner), the insert dialog,
 * or the union (third party) native ad with its price and channel.
 */
public class TripAdResult {
    /** Failure reason when a link banner refresh got no ad. */
    public static final String LINK_REFRESH_FAILED = "link refresh failed";
    /** Failure reason when the server answered without data. */
    public static final String RESPONSE_NULL = "response null";
    /** Failure reason when a refresh request got no data. */
    public static final String REFRESH_RESPONSE_NULL = "refresh response null";

    /** The ad view to add to the host layout. */
    public View adSdkView;
    /** The insert (dialog) ad. */
    public Dialog insertAdDialog;
    /** Metric log of the ad, passed back to the host for its traces. */
    public Object metricLog;
    /** 1 for the app's own ads, 2 for a union SDK ad. */
    public int adChannelType;
    /** The union SDK's native ad object. */
    public Object nativeAd;
    /** Bid price of a union ad. */
    public double price;

    @Override
    public String toString() {
        return "TripAdResult{adChannelType=" + adChannelType + ", price=" + price + ", adSdkView=" + adSdkView
                + ", insertAdDialog=" + insertAdDialog + ", nativeAd=" + nativeAd + "}";
    }
}
