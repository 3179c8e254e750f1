/*
 * Holds image loader settings made through a fluent Builder: callers set the context, display
 * options, callback, user agent, https mode and size limits, then call build. build creates simple
 * default display options when none were set and copies every Builder field into a new config by
 * reference. The config's fields are package-private, so classes in this package read them
 * directly.
 */
package ctrip.business.imageloader;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.imageloader.listener.CtripImageLoaderCallback;

public class CtripImageLoaderConfig {

    /**
     * Never null after build, since initEmptyFieldsWithDefaultValues creates options when they are
     * missing.
     */
    final DisplayImageOptions defaultDisplayImageOptions;
    /**
     * Unlike the options above, this stays null when the Builder never receives one.
     */
    final DisplayImageOptions.Builder defaultDisplayImageOptionsBuilder;
    boolean httpsMode = false;
    /**
     * Each limit stays -1 unless its Builder setter was called; the setters check no range.
     */
    final int maxImagePoolSize;
    final int maxDiskCacheSize;
    final int maxMemCacheSize;
    final int maxMemEntrySize;
    /**
     * userAgent and the callback below stay null unless their setters were called.
     */
    String userAgent;
    Context context;
    CtripImageLoaderCallback ctripImageLoaderCallback;

    private CtripImageLoaderConfig(Builder builder) {
        this.defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
        this.defaultDisplayImageOptionsBuilder = builder.defaultDisplayImageOptionsBuilder;
        this.ctripImageLoaderCallback = builder.ctripImageLoaderCallback;
        this.context = builder.context;
        this.userAgent = builder.userAgent;
        this.httpsMode = builder.httpsMode;
        this.maxImagePoolSize = builder.maxImagePoolSize;
        this.maxDiskCacheSize = builder.maxDiskCacheSize;
        this.maxMemCacheSize = builder.maxMemCacheSize;
        this.maxMemEntrySize = builder.maxMemEntrySize;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private CtripImageLoaderCallback ctripImageLoaderCallback;
        private DisplayImageOptions defaultDisplayImageOptions;
        private DisplayImageOptions.Builder defaultDisplayImageOptionsBuilder;
        private String userAgent;
        private boolean httpsMode = false;

        int maxImagePoolSize = -1;
        int maxDiskCacheSize = -1;
        int maxMemCacheSize = -1;
        int maxMemEntrySize = -1;

        public Builder(Context context) {
            // Only the application context is kept, so the config does not hold on to an Activity;
            // a null context throws here.
            this.context = context.getApplicationContext();
        }

        public Builder defaultDisplayImageOptionsBuilder(DisplayImageOptions.Builder builder) {
            this.defaultDisplayImageOptionsBuilder = builder;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public Builder setImageLoaderCallBack(CtripImageLoaderCallback ctripImageLoaderCallback) {
            this.ctripImageLoaderCallback = ctripImageLoaderCallback;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder httpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder maxImagePoolSize(int maxImagePoolSize) {
            this.maxImagePoolSize = maxImagePoolSize;
            return this;
        }

        public Builder maxDiskCacheSize(int maxDiskCacheSize) {
            this.maxDiskCacheSize = maxDiskCacheSize;
            return this;
        }

        public Builder maxMemCacheSize(int maxMemCacheSize) {
            this.maxMemCacheSize = maxMemCacheSize;
            return this;
        }

        public Builder maxMemEntrySize(int maxMemEntrySize) {
            this.maxMemEntrySize = maxMemEntrySize;
            return this;
        }

        private void initEmptyFieldsWithDefaultValues() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38694, new Class[0]).isSupported) {
                return;
            }
            // Options set by the caller are kept as they are; only a null value is replaced.
            if (defaultDisplayImageOptions != null) return;
            defaultDisplayImageOptions = DisplayImageOptions.createSimple();
        }

        /**
         * The same Builder can build again; each config shares the option objects, callback and
         * context the Builder holds at that moment.
         */
        public CtripImageLoaderConfig build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38693, new Class[0]);
            if (proxyResult.isSupported) {
                return (CtripImageLoaderConfig) proxyResult.result;
            }
            initEmptyFieldsWithDefaultValues();
            return new CtripImageLoaderConfig(this);
        }
    }
}
