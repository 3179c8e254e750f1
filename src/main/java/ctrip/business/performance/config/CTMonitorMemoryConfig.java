/*
 * Settings for memory monitoring: an enable flag, usage limits for Java rate and native and total
 * use, a check interval, and reporting parameters for threshold, report size, queue length and
 * consecutive rises. A Builder fills these through chained setters, and build passes the builder
 * to the constructor, which copies each value. The fields are not final, but the class declares no
 * setters, so a built instance cannot be changed through it.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMonitorMemoryConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 是否开启
    private boolean enabled;
    /**
     * javaRate is a double while nativeUsed and totalUsed are ints. None of them is range-checked,
     * so zero or negative values pass straight through to readers.
     */
    private double javaRate;
    private int nativeUsed;
    private int totalUsed;
    private long checkedTimeInterval;
    // 内存每上涨多少上报
    private int reportThreshold;
    // 上报的step列表数据大小
    private int reportSize;
    // 内存数据队列最大长度
    private int listMaxSize;
    // 内存连续上升X次,触发阈值计算及上报
    private int risesNums;

    /**
     * The constructor is public, so calling it directly with a Builder produces a config without
     * going through build and its patch-proxy check.
     */
    public CTMonitorMemoryConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.javaRate = builder.javaRate;
        this.nativeUsed = builder.nativeUsed;
        this.totalUsed = builder.totalUsed;
        // The builder's checkedInterval is stored here as checkedTimeInterval, so the two names
        // refer to the same value.
        this.checkedTimeInterval = builder.checkedInterval;
        this.reportThreshold = builder.reportThreshold;
        this.reportSize = builder.reportSize;
        this.listMaxSize = builder.listMaxSize;
        this.risesNums = builder.risesNums;
    }

    public long getCheckedTimeInterval() {
        return checkedTimeInterval;
    }

    public double getJavaRate() {
        return javaRate;
    }

    public int getListMaxSize() {
        return listMaxSize;
    }

    public int getNativeUsed() {
        return nativeUsed;
    }

    public int getReportSize() {
        return reportSize;
    }

    public int getReportThreshold() {
        return reportThreshold;
    }

    public int getRisesNums() {
        return risesNums;
    }

    public int getTotalUsed() {
        return totalUsed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Each value keeps its Java default (false, 0.0, 0 or 0L) unless its setter is called.
         */
        private boolean enabled;
        private double javaRate;
        private int nativeUsed;
        private int totalUsed;
        private long checkedInterval;
        private int reportThreshold;
        private int reportSize;
        private int listMaxSize;
        private int risesNums;

        public CTMonitorMemoryConfig build() {
            // Returns the Robust patch result when the proxy reports the call as supported.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39355, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorMemoryConfig) result.result;
            }

            // Each build returns a new object, so one builder can produce several configs with
            // different values set between calls.
            CTMonitorMemoryConfig config = new CTMonitorMemoryConfig(this);
            return config;
        }

        public Builder setCheckedInterval(long checkedInterval) {
            this.checkedInterval = checkedInterval;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setJavaRate(double javaRate) {
            this.javaRate = javaRate;
            return this;
        }

        public Builder setListMaxSize(int listMaxSize) {
            this.listMaxSize = listMaxSize;
            return this;
        }

        public Builder setNativeUsed(int nativeUsed) {
            this.nativeUsed = nativeUsed;
            return this;
        }

        public Builder setReportSize(int reportSize) {
            this.reportSize = reportSize;
            return this;
        }

        public Builder setReportThreshold(int reportThreshold) {
            this.reportThreshold = reportThreshold;
            return this;
        }

        public Builder setRisesNums(int risesNums) {
            this.risesNums = risesNums;
            return this;
        }

        public Builder setTotalUsed(int totalUsed) {
            this.totalUsed = totalUsed;
            return this;
        }
    }
}
