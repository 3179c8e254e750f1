/*
 * Holds the settings for quick-click monitoring: the time window, the number of clicks and whether
 * a screenshot is taken. The nested Builder starts from defaults, setters change them, and build()
 * copies them into an immutable config.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMonitorQuickClickConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final long mClickInterval;
    private final int mClickCount;
    private final boolean mEnableScreenShot;

    /**
     * Copies the builder's current values, so later changes to the builder do not affect a config
     * that was already built.
     */
    public CTMonitorQuickClickConfig(Builder builder) {
        this.mClickInterval = builder.mClickInterval;
        this.mClickCount = builder.mClickCount;
        this.mEnableScreenShot = builder.mEnableScreenShot;
    }

    public int getClickCount() {
        return this.mClickCount;
    }

    public long getClickInterval() {
        return this.mClickInterval;
    }

    public boolean isEnableScreenShot() {
        return this.mEnableScreenShot;
    }


    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Defaults: a 2000 interval, 3 clicks and no screenshot. These apply when the matching
         * setter is never called.
         */
        private long mClickInterval = 2000L;
        private int mClickCount = 3;
        private boolean mEnableScreenShot = false;

        /**
         * When a redirect installed in changeQuickRedirect reports the call as supported, its
         * result is returned instead of a new config.
         */
        public CTMonitorQuickClickConfig build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39358, new Class[0]);
            if (proxyResult.isSupported) {
                return (CTMonitorQuickClickConfig) proxyResult.result;
            }
            return new CTMonitorQuickClickConfig(this);
        }

        public Builder setClickCount(int clickCount) {
            this.mClickCount = clickCount;
            return this;
        }

        public Builder setClickInterval(long clickInterval) {
            this.mClickInterval = clickInterval;
            return this;
        }

        public Builder setEnableScreenShot(boolean mEnableScreenShot) {
            this.mEnableScreenShot = mEnableScreenShot;
            return this;
        }

    }
}
