/*
 * Immutable settings for block and ANR reporting. A mutable Builder collects two time thresholds
 * and two report flags through chained setters, and build copies them into final fields that the
 * getters expose. Nothing is validated, so any value left unset reaches readers as zero or false.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMonitorBlockConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These fields are read-only after construction. The class never checks, converts or defaults
     * these times or flags; it only copies them from the builder.
     */
    private final long mAnrTime;
    private final long mBlockTime;
    private final boolean mReportAnr;
    private final boolean mReportBlock;

    private CTMonitorBlockConfig(Builder builder) {
        mBlockTime = builder.mBlockTime;
        mAnrTime = builder.mAnrTime;
        mReportAnr = builder.mReportAnr;
        mReportBlock = builder.mReportBlock;
    }

    public long getAnrTime() {
        return mAnrTime;
    }

    public long getBlockTime() {
        return mBlockTime;
    }


    public boolean isReportAnr() {
        return mReportAnr;
    }

    public boolean isReportBlock() {
        return mReportBlock;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Each field keeps its Java default (0 or false) unless its setter runs, and build passes
         * it through unchanged.
         */
        private long mAnrTime;
        private long mBlockTime;
        private boolean mReportAnr;
        private boolean mReportBlock;

        public CTMonitorBlockConfig build() {
            // A supported Robust patch result is returned in place of a freshly built config, so
            // the constructor below does not run in that case.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39350, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorBlockConfig) result.result;
            }

            return new CTMonitorBlockConfig(this);
        }

        public Builder reportAnr(boolean reportAnr) {
            mReportAnr = reportAnr;
            return this;
        }

        public Builder reportBlock(boolean reportBlock) {
            mReportBlock = reportBlock;
            return this;
        }

        public Builder setAnrTime(long anrTime) {
            mAnrTime = anrTime;
            return this;
        }

        public Builder setBlockTime(long blockTime) {
            mBlockTime = blockTime;
            return this;
        }
    }
}
