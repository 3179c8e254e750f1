package ctrip.android.map.util;

/**
 * Heights of the sliding card panel of the Baidu and the Google map views, as set by the CRN
 * popup view manager; null (the default) lets each map view use its own heights.
 */
public class CTMapSlidingPanelConfig {

    /** Panel heights: expanded height (px), anchor point (0..1) and whether to skip the anchor. */
    public interface HeightConfig {
        boolean ignoreAnchored();

        float getAnchoredPoint();

        int getExpandedHeight();
    }

    private static HeightConfig sBaiduMapHeightConfig;
    private static HeightConfig sGoogleMapHeightConfig;

    public static void init(HeightConfig baiduMapHeightConfig, HeightConfig googleMapHeightConfig) {
        sBaiduMapHeightConfig = baiduMapHeightConfig;
        sGoogleMapHeightConfig = googleMapHeightConfig;
    }

    public static HeightConfig getBaiduMapHeightConfig() {
        return sBaiduMapHeightConfig;
    }

    public static HeightConfig getGoogleMapHeightConfig() {
        return sGoogleMapHeightConfig;
    }
}
