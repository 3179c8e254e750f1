/*
 * Immutable settings for showing a location guide: business type, page id, text, bottom margin and
 * a callback for the permission result. Callers get a Builder from newBuilder(), chain its setters
 * and call build(), which copies the builder's current values into a new config.
 */
package com.elvalio.base.location.guide.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTLocationGuideConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String bizType;
    private String pageId;
    private String text;
    private float marginBottom;
    private CTLocationGuideCallback callback;

    /**
     * The fields are copied, so later builder changes do not affect a config already built, and
     * one Builder can produce several configs.
     */
    public CTLocationGuideConfig(Builder builder) {
        this.bizType = builder.bizType;
        this.pageId = builder.pageId;
        this.text = builder.text;
        this.marginBottom = builder.marginBottom;
        this.callback = builder.callback;
    }

    public String getBizType() {
        return bizType;
    }

    public CTLocationGuideCallback getCallback() {
        return callback;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public String getPageId() {
        return pageId;
    }

    public String getText() {
        return text;
    }


    public static Builder newBuilder() {
        // When PatchProxy reports the call as supported, its result is returned instead of a fresh
        // Builder.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,
                true, 4351, new Class[0]);
        if (result.isSupported) {
            return (Builder) result.result;
        }
        return new Builder();
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String bizType;
        private String pageId;
        private String text;
        /**
         * Stays 0 when marginBottom is never set; the strings and the callback stay null.
         */
        private float marginBottom;
        private CTLocationGuideCallback callback;

        public Builder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        /**
         * build() performs no validation, so a config can carry null fields.
         */
        public CTLocationGuideConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                    false, 4352, new Class[0]);
            if (result.isSupported) {
                return (CTLocationGuideConfig) result.result;
            }
            return new CTLocationGuideConfig(this);
        }

        public Builder callback(CTLocationGuideCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder marginBottom(float marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Only onLocationPermissionGranted must be implemented; a denial is ignored unless
     * onLocationPermissionDenied is overridden.
     */
    public interface CTLocationGuideCallback {

        default void onLocationPermissionDenied() {}

        void onLocationPermissionGranted();
    }
}
