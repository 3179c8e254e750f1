/*
 * Second-generation memory monitoring settings. It keeps the first version's enable flag, usage
 * limits, check interval and reporting parameters, drops the rise count, and adds an int delta
 * threshold. It also adds eight double thresholds for rapid Java and native growth and for each
 * side's share of usage and of overall growth. A Builder collects every value through chained
 * setters, build hands the builder to the public constructor, and the constructor copies each
 * field one to one. The class only stores these numbers; how they are compared with memory
 * readings is up to the code that reads them.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMonitorMemoryConfigV2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The base fields repeat the first version's fields, but neither class extends the other, so a
     * change to one is not reflected in the other.
     */
    private boolean enabled;
    private double javaRate;
    private int nativeUsed;
    private int totalUsed;
    private long checkedTimeInterval;
    private int reportThreshold;
    private int reportSize;
    private int listMaxSize;
    /**
     * This is an int, unlike the eight double thresholds below. No range is enforced, and readers
     * get 0 when it is unset.
     */
    private int deltaThreshold;

    private double javaRapidGrowthThreshold; //Java内存急速增长阈值
    private double javaStartRapidGrowthThreshold;//Java开始急速增长内存阈值
    private double nativeRapidGrowthThreshold; //Native内存急速增长阈值
    private double nativeStartRapidGrowthThreshold; //Native开始急速增长内存阈值
    /**
     * Both values are doubles with no range check; the class does not decide whether they are
     * fractions or percentages.
     */
    private double deltaJVMThreshold; //JVM内存占比超过删除阈值
    private double deltaCThreshold; //Native内存占比超过删除阈值
    private double deltaJVMIncOverThreshold; //整体内存增长中JVM内存增长率占整体比率
    private double deltaCIncOverThreshold; //整体内存增长中Native内存增长率占整体比率

    /**
     * Copies all seventeen values without validation. Because the constructor is public, it can be
     * called with a Builder directly, which skips the patch-proxy step in build.
     */
    public CTMonitorMemoryConfigV2(Builder builder) {
        this.enabled = builder.enabled;
        this.javaRate = builder.javaRate;
        this.nativeUsed = builder.nativeUsed;
        this.totalUsed = builder.totalUsed;
        // The builder's checkedInterval is stored under the name checkedTimeInterval.
        this.checkedTimeInterval = builder.checkedInterval;
        this.reportThreshold = builder.reportThreshold;
        this.reportSize = builder.reportSize;
        this.listMaxSize = builder.listMaxSize;
        this.deltaThreshold = builder.deltaThreshold;
        
        // The growth and share thresholds are copied in declaration order. Adding a threshold
        // needs a field, a builder field, a setter, a line here and a getter; missing any of these
        // leaves the value at 0.0 without error.
        this.javaRapidGrowthThreshold = builder.javaRapidGrowthThreshold;
        this.javaStartRapidGrowthThreshold = builder.javaStartRapidGrowthThreshold;
        this.nativeRapidGrowthThreshold = builder.nativeRapidGrowthThreshold;
        this.nativeStartRapidGrowthThreshold = builder.nativeStartRapidGrowthThreshold;
        this.deltaJVMThreshold = builder.deltaJVMThreshold;
        this.deltaCThreshold = builder.deltaCThreshold;
        this.deltaJVMIncOverThreshold = builder.deltaJVMIncOverThreshold;
        this.deltaCIncOverThreshold = builder.deltaCIncOverThreshold;
    }

    public long getCheckedTimeInterval() {
        return checkedTimeInterval;
    }

    /**
     * This getter and the others return the stored value with no fallback, so a threshold that was
     * never set reads as 0.0.
     */
    public double getDeltaCIncOverThreshold() {
        return deltaCIncOverThreshold;
    }

    public double getDeltaCThreshold() {
        return deltaCThreshold;
    }

    public double getDeltaJVMIncOverThreshold() {
        return deltaJVMIncOverThreshold;
    }

    public double getDeltaJVMThreshold() {
        return deltaJVMThreshold;
    }

    public int getDeltaThreshold() {
        return deltaThreshold;
    }

    public double getJavaRapidGrowthThreshold() {
        return javaRapidGrowthThreshold;
    }

    public double getJavaRate() {
        return javaRate;
    }

    public double getJavaStartRapidGrowthThreshold() {
        return javaStartRapidGrowthThreshold;
    }

    public int getListMaxSize() {
        return listMaxSize;
    }

    public double getNativeRapidGrowthThreshold() {
        return nativeRapidGrowthThreshold;
    }

    public double getNativeStartRapidGrowthThreshold() {
        return nativeStartRapidGrowthThreshold;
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

    public int getTotalUsed() {
        return totalUsed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Nothing is pre-filled; every value starts at its Java zero value: false, 0, 0L or 0.0.
         */
        private boolean enabled;
        private double javaRate;
        private int nativeUsed;
        private int totalUsed;
        private long checkedInterval;
        private int reportThreshold;
        private int reportSize;
        private int listMaxSize;
        private int deltaThreshold;
        private double javaRapidGrowthThreshold; //Java内存急速增长阈值
        private double javaStartRapidGrowthThreshold; //Java开始急速增长内存阈值
        private double nativeRapidGrowthThreshold; //Native内存急速增长阈值
        private double nativeStartRapidGrowthThreshold;//Native开始急速增长内存阈值
        /**
         * These two have no inline notes. They are copied into the config's deltaJVMThreshold and
         * deltaCThreshold respectively.
         */
        private double deltaJVMThreshold;
        private double deltaCThreshold;
        private double deltaJVMIncOverThreshold; //整体内存增长中JVM内存增长率占整体比率
        private double deltaCIncOverThreshold; //整体内存增长中Native内存增长率占整体比率

        public CTMonitorMemoryConfigV2 build() {
            // A supported Robust patch result is returned instead of building a new config.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39356, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorMemoryConfigV2) result.result;
            }

            // Builds a new instance from the builder's current values, so settings changed after
            // this call only affect later builds.
            CTMonitorMemoryConfigV2 config = new CTMonitorMemoryConfigV2(this);
            return config;
        }

        /**
         * This is the only long among the memory values, and it is stored as checkedTimeInterval.
         */
        public Builder setCheckedInterval(long checkedInterval) {
            this.checkedInterval = checkedInterval;
            return this;
        }

        public Builder setDeltaCIncOverThreshold(double deltaCIncOverThreshold) {
            this.deltaCIncOverThreshold = deltaCIncOverThreshold;
            return this;
        }

        public Builder setDeltaCThreshold(double deltaCThreshold) {
            this.deltaCThreshold = deltaCThreshold;
            return this;
        }

        public Builder setDeltaJVMIncOverThreshold(double deltaJVMIncOverThreshold) {
            this.deltaJVMIncOverThreshold = deltaJVMIncOverThreshold;
            return this;
        }

        public Builder setDeltaJVMThreshold(double deltaJVMThreshold) {
            this.deltaJVMThreshold = deltaJVMThreshold;
            return this;
        }

        /**
         * Takes an int, unlike the neighbouring delta setters, which take doubles. A fractional
         * value needs an explicit cast that truncates it; for example, (int) 0.8 becomes 0.
         */
        public Builder setDeltaThreshold(int deltaThreshold) {
            this.deltaThreshold = deltaThreshold;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setJavaRapidGrowthThreshold(double javaRapidGrowthThreshold) {
            this.javaRapidGrowthThreshold = javaRapidGrowthThreshold;
            return this;
        }

        public Builder setJavaRate(double javaRate) {
            this.javaRate = javaRate;
            return this;
        }

        public Builder setJavaStartRapidGrowthThreshold(double javaStartRapidGrowthThreshold) {
            this.javaStartRapidGrowthThreshold = javaStartRapidGrowthThreshold;
            return this;
        }

        public Builder setListMaxSize(int listMaxSize) {
            this.listMaxSize = listMaxSize;
            return this;
        }

        public Builder setNativeRapidGrowthThreshold(double nativeRapidGrowthThreshold) {
            this.nativeRapidGrowthThreshold = nativeRapidGrowthThreshold;
            return this;
        }

        public Builder setNativeStartRapidGrowthThreshold(double nativeStartRapidGrowthThreshold) {
            this.nativeStartRapidGrowthThreshold = nativeStartRapidGrowthThreshold;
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

        public Builder setTotalUsed(int totalUsed) {
            this.totalUsed = totalUsed;
            return this;
        }
    }
}
