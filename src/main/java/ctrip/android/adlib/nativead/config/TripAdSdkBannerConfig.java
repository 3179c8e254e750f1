/*
 * Holds the settings for a banner ad carousel: dot indicators, the ad label, corner radii,
 * rotation timing, timeouts and extra key-value data. The constructor is private, so instances
 * come only from the nested Builder. The Builder starts from defaults, each setter overwrites one
 * or a few fields, and build() copies every builder field into a new config. After that the config
 * exposes only getters, so its primitive values stay fixed, while the Drawables and the ext map
 * are held by reference. Page id, site id and site type live in the inherited TripAdSdkConfig
 * fields.
 */
package ctrip.android.adlib.nativead.config;

import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.nativead.view.ADBannerDefaults;

import java.util.Map;

/**
 * Adds banner-specific fields on top of the inherited page and site settings; there are no setters
 * here, so every value must be chosen on the Builder before build().
 */
public class TripAdSdkBannerConfig extends TripAdSdkConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean isAutoRotation;
    private String impId;
    private int delayTime;
    private boolean isDotsVisible;
    private int dotsSite;
    private int bannerAdW;
    private int bannerAdH;
    private Drawable dotsSelector;
    private Drawable dotsUnSelector;
    private int bannerCustomAdResId;
    private int bannerCustomActivityResId;
    private int dotsRightMargin;
    private int dotsBottomMargin;
    private int dotsSpaceMargin;
    private int dotsWH;
    private int dotsSelectorWidth;
    private int dotsLeftMargin;
    private int adRadius;
    private boolean needCache;
    private int dotsSelectorColor;
    private int dotsUnSelectorColor;
    private int labelSite;
    private int labelBottomRightRadius;
    private int labelTopRightRadius;
    private int labelTopLeftRadius;
    private int labelBottomLeftRadius;
    private int labelLeftMargin;
    private int labelRightMargin;
    private int labelBottomMargin;
    private int bannerDuration;
    private int timeOut;
    private boolean notCheckExp;
    private boolean needDownImage;
    private boolean isFeedCustomExp;


    /**
     * Extra string pairs passed through from Builder.setExtMap; it stays null if that setter was
     * never called, so callers of getExtMap must allow for null.
     */
    private Map<String, String> extMap;

    /**
     * Copies each builder field one to one; the page id goes through the inherited setPageId,
     * while siteId and siteType are written straight into inherited fields. The assignments are
     * independent, so their order does not matter, but a field added to the Builder is lost unless
     * it is also copied here.
     */
    private TripAdSdkBannerConfig(Builder builder) {
        setPageId(builder.pageId);
        this.impId = builder.impId;
        this.bannerAdW = builder.bannerAdW;
        this.bannerAdH = builder.bannerAdH;
        this.isAutoRotation = builder.isAutoRotation;
        this.delayTime = builder.delayTime;
        this.isDotsVisible = builder.isDotsVisible;
        this.dotsSite = builder.dotsSite;
        this.dotsSelector = builder.dotsSelector;
        this.dotsUnSelector = builder.dotsUnSelector;
        this.dotsSelectorColor = builder.dotsSelectorColor;
        this.dotsUnSelectorColor = builder.dotsUnSelectorColor;

        this.dotsWH = builder.dotsWH;
        this.dotsLeftMargin = builder.dotsLeftMargin;
        this.dotsRightMargin = builder.dotsRightMargin;
        this.dotsBottomMargin = builder.dotsBottomMargin;
        this.dotsSpaceMargin = builder.dotsSpaceMargin;
        this.dotsSelectorWidth = builder.dotsSelectorWidth;
        this.adRadius = builder.adRadius;

        this.labelSite = builder.labelSite;
        this.labelLeftMargin = builder.labelLeftMargin;
        this.labelRightMargin = builder.labelRightMargin;
        this.labelBottomMargin = builder.labelBottomMargin;

        this.labelTopLeftRadius = builder.labelTopLeftRadius;
        this.labelTopRightRadius = builder.labelTopRightRadius;
        this.labelBottomLeftRadius = builder.labelBottomLeftRadius;
        this.labelBottomRightRadius = builder.labelBottomRightRadius;

        this.bannerDuration = builder.bannerDuration;
        this.timeOut = builder.timeOut;
        this.notCheckExp = builder.notCheckExp;

        this.siteId = builder.siteId;
        this.siteType = builder.siteType;
        this.needDownImage = builder.needDownImage;
        this.isFeedCustomExp = builder.isFeedCustomExp;
        this.needCache = builder.needCache;
        // The map is shared, not copied: changes made to it after build() are visible through
        // getExtMap.
        this.extMap = builder.extMap;
        this.bannerCustomAdResId = builder.bannerCustomAdResId;
        this.bannerCustomActivityResId = builder.bannerCustomActivityResId;

    }

    public int getAdRadius() {
        return adRadius;
    }

    public int getBannerAdH() {
        return bannerAdH;
    }

    public int getBannerAdW() {
        return bannerAdW;
    }

    public int getBannerCustomActivityResId() {
        return bannerCustomActivityResId;
    }

    public int getBannerCustomAdResId() {
        return bannerCustomAdResId;
    }

    /**
     * 500 unless setBannerDuration changed it on the Builder.
     */
    public int getBannerDuration() {
        return bannerDuration;
    }

    /**
     * Returns the Builder value, which is 3000 (3 * 1000) unless setDelayTime was called.
     */
    public int getDelayTime() {
        return delayTime;
    }

    public int getDotsBottomMargin() {
        return dotsBottomMargin;
    }

    public int getDotsLeftMargin() {
        return dotsLeftMargin;
    }

    public int getDotsRightMargin() {
        return dotsRightMargin;
    }

    public Drawable getDotsSelector() {
        return dotsSelector;
    }

    public int getDotsSelectorColor() {
        return dotsSelectorColor;
    }

    public int getDotsSelectorWidth() {
        return dotsSelectorWidth;
    }

    public int getDotsSite() {
        return dotsSite;
    }

    public int getDotsSpaceMargin() {
        return dotsSpaceMargin;
    }

    public Drawable getDotsUnSelector() {
        return dotsUnSelector;
    }

    public int getDotsUnSelectorColor() {
        return dotsUnSelectorColor;
    }

    public int getDotsWH() {
        return dotsWH;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }

    public String getImpId() {
        return impId;
    }

    public int getLabelBottomLeftRadius() {
        return labelBottomLeftRadius;
    }

    public int getLabelBottomMargin() {
        return labelBottomMargin;
    }

    public int getLabelBottomRightRadius() {
        return labelBottomRightRadius;
    }

    public int getLabelLeftMargin() {
        return labelLeftMargin;
    }

    public int getLabelRightMargin() {
        return labelRightMargin;
    }

    public int getLabelSite() {
        return labelSite;
    }

    public int getLabelTopLeftRadius() {
        return labelTopLeftRadius;
    }

    public int getLabelTopRightRadius() {
        return labelTopRightRadius;
    }

    /**
     * Reads the flag set by Builder.setIsNotCheckExp; false by default.
     */
    public boolean getNotCheckExp() {
        return notCheckExp;
    }

    /**
     * -1 is the Builder default, so a value of -1 means setTimeOut was never called or was called
     * with -1.
     */
    public int getTimeOut() {
        return timeOut;
    }

    public boolean isAutoRotation() {
        return isAutoRotation;
    }

    public boolean isDotsVisible() {
        return isDotsVisible;
    }

    public boolean isFeedCustomExp() {
        return isFeedCustomExp;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    /**
     * True by default; only setIsNeedDownImage(false) turns it off.
     */
    public boolean isNeedDownImage() {
        return needDownImage;
    }

    /**
     * Mutable builder whose fields hold defaults until a setter overwrites them; most setters
     * return this, so calls can be chained. It can be built more than once, and each build()
     * snapshots the current values.
     */
    public static class Builder {
        /**
         * Passed to PatchProxy.proxy in build(); when the proxy reports the call as supported, its
         * result replaces the normal construction.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        private String pageId;
        private String impId;
        private boolean isAutoRotation = true;
        /**
         * 3 * 1000 gives a default delay of 3000.
         */
        private int delayTime = 3 * 1000;
        private boolean isDotsVisible = true;
        /**
         * Default dot position code, copied unchanged into the config unless setDotsSite replaces
         * it.
         */
        private int dotsSite = 13;
        private int bannerAdW;
        private int bannerAdH;
        private Drawable dotsSelector;
        private Drawable dotsUnSelector;
        private int bannerCustomAdResId;
        private int bannerCustomActivityResId;
        /**
         * Dot size, spacing, right and bottom margins and colours default to ADBannerDefaults
         * constants; the left margin has no such default and stays 0.
         */
        private int dotsRightMargin = ADBannerDefaults.DOTS_RIGHT_MARGIN;
        private int dotsBottomMargin = ADBannerDefaults.DOTS_BOTTOM_MARGIN;
        private int dotsWH = ADBannerDefaults.DOTS_WIDTH;
        private int dotsSelectorWidth = ADBannerDefaults.DOTS_SELECTOR_WIDTH;
        private int dotsSpaceMargin = ADBannerDefaults.DOTS_SPACE_MARGIN;
        private int dotsSelectorColor = ADBannerDefaults.ENABLED_COLOR;
        private int dotsUnSelectorColor = ADBannerDefaults.NORMAL_COLOR;

        /**
         * Default label position code, overridable with setLabelSite.
         */
        private int labelSite = 9;
        private int labelBottomRightRadius;
        private int labelTopRightRadius;
        private int labelTopLeftRadius;
        private int labelBottomLeftRadius;
        private int labelLeftMargin;
        private int labelRightMargin;
        private int labelBottomMargin;
        private int adRadius;

        private int bannerDuration = 500;
        private int dotsLeftMargin;
        /**
         * -1 marks a timeout that was never set; see getTimeOut.
         */
        private int timeOut = -1;
        private boolean notCheckExp = false;
        private String siteId;
        private String siteType;
        /**
         * Image download is on by default, while isFeedCustomExp and needCache start false.
         */
        private boolean needDownImage = true;
        private boolean isFeedCustomExp;
        private boolean needCache;
        private Map<String, String> extMap;

        /**
         * Only the right-hand label corners get ADBannerDefaults.DEFAULT_LABEL_DIP; the top-right
         * value is copied from the bottom-right one, so the two must be assigned in this order.
         * Left-hand corners stay 0 until setLabelRadius is called.
         */
        public Builder() {
            labelBottomRightRadius = ADBannerDefaults.DEFAULT_LABEL_DIP;
            labelTopRightRadius = labelBottomRightRadius;
        }

        /**
         * Overwrites all four label corners, including the constructor defaults; for example
         * setLabelRadius(0) leaves every corner at 0.
         */
        public Builder setLabelRadius(int radius) {
            this.labelTopLeftRadius = radius;
            this.labelTopRightRadius = radius;
            this.labelBottomLeftRadius = radius;
            this.labelBottomRightRadius = radius;
            return this;
        }

        /**
         * Arguments run top-left, top-right, bottom-left, bottom-right, and each replaces the
         * matching corner; passing (0, 4, 0, 4) sets the left corners to 0 and the right ones to
         * 4.
         */
        public Builder setLabelRadius(int leftTopRadius, int rightTopRadius,
                                      int leftBottomRadius, int rightBottomRadius) {
            this.labelTopLeftRadius = leftTopRadius;
            this.labelTopRightRadius = rightTopRadius;
            this.labelBottomLeftRadius = leftBottomRadius;
            this.labelBottomRightRadius = rightBottomRadius;
            return this;
        }

        /**
         * Asks the Robust patch proxy first and returns its result when isSupported is true;
         * otherwise it constructs a new config from the builder's current field values. Calling
         * build() again after more setters yields a second, independent config.
         */
        public TripAdSdkBannerConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5370,
                    new Class[0]);
            if (result.isSupported) {
                return (TripAdSdkBannerConfig) result.result;
            }
            return new TripAdSdkBannerConfig(this);
        }

        /**
         * Sets the imp id and banner size in one call; it writes the same field as setImpId, so
         * whichever runs last wins. Width and height stay 0 if this is never called, since nothing
         * here checks them.
         */
        public Builder initMust(String impId, int bannerAdW, int bannerAdH) {
            this.impId = impId;
            this.bannerAdW = bannerAdW;
            this.bannerAdH = bannerAdH;
            return this;
        }

        public Builder setAdRadius(int adRadius) {
            this.adRadius = adRadius;
            return this;
        }

        public Builder setAutoRotation(boolean autoRotation) {
            this.isAutoRotation = autoRotation;
            return this;
        }

        public Builder setBannerCustomActivityResId(int bannerCustomActivityResId) {
            this.bannerCustomActivityResId = bannerCustomActivityResId;
            return this;
        }

        public Builder setBannerCustomAdResId(int bannerCustomAdResId) {
            this.bannerCustomAdResId = bannerCustomAdResId;
            return this;
        }

        public Builder setBannerDuration(int bannerDuration) {
            this.bannerDuration = bannerDuration;
            return this;
        }

        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setDotsBottomMargin(int dotsBottomMargin) {
            this.dotsBottomMargin = dotsBottomMargin;
            return this;
        }

        public Builder setDotsLeftMargin(int dotsLeftMargin) {
            this.dotsLeftMargin = dotsLeftMargin;
            return this;
        }

        public Builder setDotsRightMargin(int dotsRightMargin) {
            this.dotsRightMargin = dotsRightMargin;
            return this;
        }

        public Builder setDotsSelector(Drawable dotsSelector) {
            this.dotsSelector = dotsSelector;
            return this;
        }

        public Builder setDotsSelectorColor(int dotsSelectorColor) {
            this.dotsSelectorColor = dotsSelectorColor;
            return this;
        }

        public Builder setDotsSelectorWidth(int dotsSelectorWidth) {
            this.dotsSelectorWidth = dotsSelectorWidth;
            return this;
        }

        public Builder setDotsSite(int dotsSite) {
            this.dotsSite = dotsSite;
            return this;
        }

        public Builder setDotsSpaceMargin(int dotsSpaceMargin) {
            this.dotsSpaceMargin = dotsSpaceMargin;
            return this;
        }

        public Builder setDotsUnSelector(Drawable dotsUnSelector) {
            this.dotsUnSelector = dotsUnSelector;
            return this;
        }

        public Builder setDotsUnSelectorColor(int dotsUnSelectorColor) {
            this.dotsUnSelectorColor = dotsUnSelectorColor;
            return this;
        }

        public Builder setDotsVisible(boolean dotsVisible) {
            this.isDotsVisible = dotsVisible;
            return this;
        }

        public Builder setDotsWH(int dotsWH) {
            this.dotsWH = dotsWH;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it must be called as its own statement
         * rather than inside a chain; the map is stored as given.
         */
        public void setExtMap(Map<String, String> extMap) {
            this.extMap = extMap;
        }

        public Builder setFeedCustomExp(boolean feedCustomExp) {
            isFeedCustomExp = feedCustomExp;
            return this;
        }


        public Builder setImpId(String impId) {
            this.impId = impId;
            return this;
        }

        public Builder setIsNeedDownImage(boolean needDownImage) {
            this.needDownImage = needDownImage;
            return this;
        }

        public Builder setIsNotCheckExp(boolean notCheckExp) {
            this.notCheckExp = notCheckExp;
            return this;
        }

        public Builder setLabelBottomMargin(int labelBottomMargin) {
            this.labelBottomMargin = labelBottomMargin;
            return this;
        }

        public Builder setLabelLeftMargin(int labelLeftMargin) {
            this.labelLeftMargin = labelLeftMargin;
            return this;
        }

        public Builder setLabelRightMargin(int labelRightMargin) {
            this.labelRightMargin = labelRightMargin;
            return this;
        }

        public Builder setLabelSite(int labelSite) {
            this.labelSite = labelSite;
            return this;
        }

        public Builder setNeedCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        /**
         * Kept on the Builder and passed to the inherited setPageId during construction, unlike
         * siteId and siteType, which are assigned to inherited fields directly.
         */
        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setSiteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder setSiteType(String siteType) {
            this.siteType = siteType;
            return this;
        }

        /**
         * Replaces the -1 default; the value is passed through without range checks.
         */
        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

    }


}
