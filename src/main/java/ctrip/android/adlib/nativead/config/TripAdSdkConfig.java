package ctrip.android.adlib.nativead.config;

/**
 * Common part of the banner, splash and dialog ad configs: the page the ad is shown on, the
 * ad slot id and the site the request is made for.
 */
public abstract class TripAdSdkConfig {
    private String pageId;
    public String siteId;
    public String siteType;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 广告位id
     */
    public abstract String getImpId();
}
