/*
 * Holds the settings for a dialog ad: its imp id, whether tapping outside closes it, and the
 * inherited page and site fields. The constructor is private, so instances come only from
 * Builder.build(), which copies the builder's current values.
 */
package ctrip.android.adlib.nativead.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TripAdSdkDialogConfig extends TripAdSdkConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String impId;
    private boolean isOutSideClose ;

    /**
     * Page id goes through setPageId; siteId and siteType are written directly into inherited
     * fields.
     */
    private TripAdSdkDialogConfig(Builder builder) {
        setPageId(builder.pageId);
        this.isOutSideClose = builder.isOutSideClose;
        this.impId = builder.impId;
        this.siteId = builder.siteId;
        this.siteType = builder.siteType;
    }

    public String getImpId() {
        return impId;
    }

    public boolean isOutSideClose() {
        return isOutSideClose;
    }

    /**
     * Chainable setters; any string that is never set stays null in the built config.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String pageId;
        /**
         * Outside-tap closing is on unless setOutSideClose(false) is called.
         */
        private boolean isOutSideClose = true;
        private String impId;
        private String siteId;
        private String siteType;

        /**
         * Returns the patch proxy's result when it reports the call as supported; otherwise builds
         * a new config from the current builder fields.
         */
        public TripAdSdkDialogConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5371,
                    new Class[0]);
            if (result.isSupported) {
                return (TripAdSdkDialogConfig) result.result;
            }
            return new TripAdSdkDialogConfig(this);
        }

        public Builder setImpId(String impId) {
            this.impId = impId;
            return this;
        }

        public Builder setOutSideClose(boolean outSideClose) {
            isOutSideClose = outSideClose;
            return this;
        }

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
    }


}
