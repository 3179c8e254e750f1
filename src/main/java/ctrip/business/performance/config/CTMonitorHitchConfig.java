/*
 * Immutable settings for hitch detection: block-time thresholds for touch, click, frame and
 * scroll, flags for screenshots and jank detection, and an optional per-page callback. A Builder
 * gathers the values through chained setters, and build copies them into final fields read by
 * plain getters. No checks run, so unset thresholds read as zero, flags as false and the callback
 * as null.
 */
package ctrip.business.performance.config;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMonitorHitchConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is null when no callback was set, so readers must check for null before asking whether
     * a page should be monitored.
     */
    private final HitchCallback mHitchCallback;
    private final long mClickBlockTime;
    private final long mFrameBlockTime;
    private final long mScrollBlockTime;
    private final long mTouchBlockTime;
    private final boolean mOpenScreenShot;
    private final boolean mEnableJankDetect;

    /**
     * Copies every builder value one to one with no range checks. A negative or zero threshold is
     * stored as given.
     */
    private CTMonitorHitchConfig(Builder builder) {
        mHitchCallback = builder.mHitchCallback;
        mTouchBlockTime = builder.mTouchBlockTime;
        mClickBlockTime = builder.mClickBlockTime;
        mFrameBlockTime = builder.mFrameBlockTime;
        mScrollBlockTime = builder.mScrollBlockTime;
        mOpenScreenShot = builder.mOpenScreenShot;
        mEnableJankDetect = builder.mEnableJankDetect;
    }

    public long getClickBlockTime() {
        return mClickBlockTime;
    }

    public long getFrameBlockTime() {
        return mFrameBlockTime;
    }

    /**
     * Returns null whenever setHitchCallback was not called or was passed null.
     */
    @Nullable
    public HitchCallback getHitchCallback() {
        return mHitchCallback;
    }

    public long getScrollBlockTime() {
        return mScrollBlockTime;
    }

    public long getTouchBlockTime() {
        return mTouchBlockTime;
    }


    public boolean isEnableJankDetect() {
        return mEnableJankDetect;
    }

    public boolean isOpenScreenShot() {
        return mOpenScreenShot;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private HitchCallback mHitchCallback;
        /**
         * Until a setter runs, each time is 0, each flag is false and the callback is null.
         */
        private long mTouchBlockTime;
        private long mClickBlockTime;
        private long mFrameBlockTime;
        private long mScrollBlockTime;
        private boolean mOpenScreenShot;
        private boolean mEnableJankDetect;

        public CTMonitorHitchConfig build() {
            // A supported Robust patch result replaces the instance that would otherwise be built
            // here.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39354, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorHitchConfig) result.result;
            }

            // Each call creates a new instance from the builder's current values. Changing a
            // setter afterwards does not affect configs already built.
            return new CTMonitorHitchConfig(this);
        }

        public Builder setClickBlockTime(long clickBlockTime) {
            mClickBlockTime = clickBlockTime;
            return this;
        }

        public Builder setEnableJankDetect(boolean enableJankDetect) {
            mEnableJankDetect = enableJankDetect;
            return this;
        }

        public Builder setFrameBlockTime(long frameBlockTime) {
            mFrameBlockTime = frameBlockTime;
            return this;
        }

        public Builder setHitchCallback(HitchCallback hitchCallback) {
            mHitchCallback = hitchCallback;
            return this;
        }

        public Builder setOpenScreenShot(boolean openScreenShot) {
            mOpenScreenShot = openScreenShot;
            return this;
        }

        public Builder setScrollBlockTime(long scrollBlockTime) {
            mScrollBlockTime = scrollBlockTime;
            return this;
        }

        public Builder setTouchBlockTime(long touchBlockTime) {
            mTouchBlockTime = touchBlockTime;
            return this;
        }
    }

    /**
     * Implemented by the host to decide, for each Activity, whether detection applies. This config
     * only stores the callback and hands it back.
     */
    public interface HitchCallback {
        /**
         * 该页面是否打开监控
         * @param activity： 当前栈顶页面
         */
        boolean isPageEnableDetect(Activity activity);
    }
}
