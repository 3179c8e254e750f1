/*
 * Gathers the monitoring sub-configurations into one immutable object assembled by a nested
 * Builder. An EnvCallback must be supplied before build, which throws a NullPointerException when
 * none is set and stamps a boot time when no positive one was given. Construction copies the
 * builder's fields and, as a side effect, writes that boot time into the static
 * CTMonitorContext.appBootTime. The most recently built config therefore decides that shared
 * value. The ext map and MCD app id are not stored; each getter asks the callback again.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.performance.CTMonitorContext;

import java.util.Map;

public class CTMonitorConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A sub-configuration is null when its setter was never called, and the getters return it
     * unchanged, so readers must check for null.
     */
    private final CTMonitorBlockConfig mBlockConfig;
    private final CTMonitorHitchConfig mHitchConfig;
    /**
     * This field is non-null whenever the config comes from build. getExtMap and getMCDAppId
     * dereference it on every call.
     */
    private final EnvCallback mEnvCallback;
    private final CTMonitorMemoryConfig mMemoryConfig;
    private final CTMonitorMemoryConfigV2 mMemoryConfigV2;
    private final CTMonitorQuickClickConfig mQuickClickConfig;
    private final CTMonitorOpenUrlConfig mOpenUrlConfig;
    private final CTMonitorBackEventConfig mBackEventConfig;

    private CTMonitorConfig(Builder builder) {
        mBlockConfig = builder.mBlockConfig;
        mHitchConfig = builder.mHitchConfig;
        mEnvCallback = builder.mEnvCallback;
        mMemoryConfig = builder.mMemoryConfig;
        mMemoryConfigV2 = builder.mMemoryConfigV2;
        mQuickClickConfig = builder.mQuickClickConfig;
        mOpenUrlConfig = builder.mOpenUrlConfig;
        mBackEventConfig = builder.mBackEventConfig;
        // This is a static, process-wide write. Building a second config overwrites the boot time
        // recorded by the first.
        CTMonitorContext.appBootTime = builder.mAppBootTime;
    }

    public  CTMonitorBackEventConfig getBackEventConfig() {
        return mBackEventConfig;
    }

    public CTMonitorBlockConfig getBlockConfig() {
        return mBlockConfig;
    }

    /**
     * Returns whatever the callback yields at call time, so the map can differ between calls;
     * nothing is cached here.
     */
    public Map<String, Object> getExtMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39351, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }

        return mEnvCallback.getApmExtMap();
    }

    public CTMonitorHitchConfig getHitchConfig() {
        return mHitchConfig;
    }

    /**
     * Delegates to the callback on each call, after the same patch-proxy check used by getExtMap.
     */
    public String getMCDAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39352, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return mEnvCallback.getMCDAppId();
    }

    public CTMonitorMemoryConfig getMemoryConfig() {
        return mMemoryConfig;
    }

    public CTMonitorMemoryConfigV2 getMemoryConfigV2() {
        return mMemoryConfigV2;
    }

    public CTMonitorOpenUrlConfig getOpenUrlConfig() {
        return mOpenUrlConfig;
    }

    public CTMonitorQuickClickConfig getQuickClickConfig() {
        return mQuickClickConfig;
    }

    /**
     * Setters may be chained in any order. Only setEnvCallback is required, and build checks for
     * it.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private CTMonitorBlockConfig mBlockConfig;
        private CTMonitorHitchConfig mHitchConfig;
        private CTMonitorMemoryConfig mMemoryConfig;
        private CTMonitorMemoryConfigV2 mMemoryConfigV2;
        private EnvCallback mEnvCallback;
        private CTMonitorQuickClickConfig mQuickClickConfig;
        private CTMonitorOpenUrlConfig mOpenUrlConfig;
        private CTMonitorBackEventConfig mBackEventConfig;
        /**
         * -1 means the boot time was not set. build replaces any value at or below zero with the
         * current wall-clock time.
         */
        private long mAppBootTime = -1;

        /**
         * @return 生成最终配置
         */
        public CTMonitorConfig build() {
            // If the Robust patch proxy handles this call, its config is returned and the checks
            // below are skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39353, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorConfig) result.result;
            }

            // The callback is required because getExtMap and getMCDAppId call it without a null
            // check.
            if (mEnvCallback == null) {
                throw new NullPointerException("env callback is null");
            }

            // Leaving the default -1 or passing 0 both produce System.currentTimeMillis() at build
            // time, while a positive value is kept. The stamped time is written back into the
            // builder, so calling build again reuses it instead of taking a new reading.
            if (mAppBootTime <= 0) {
                mAppBootTime = System.currentTimeMillis();
            }

            return new CTMonitorConfig(this);
        }

        /**
         * (可不填写)
         * @param appBootTime: APP启动时间，有则填写，不填写则为生成配置时的时间
         * @return Builder
         */
        public Builder setAppBootTime(long appBootTime) {
            mAppBootTime = appBootTime;
            return this;
        }

        /**
         * （可不填写）
         * @param backEventConfig : 设置backEventConfig
         */
        public Builder setBackEventConfig( CTMonitorBackEventConfig backEventConfig) {
            mBackEventConfig = backEventConfig;
            return this;
        }

        /**
         * (可不填写)
         * @param blockConfig: block和anr配置
         * @return Builder
         */
        public Builder setBlockConfig(CTMonitorBlockConfig blockConfig) {
            mBlockConfig = blockConfig;
            return this;
        }

        /**
         * (必须)
         * @param envCallback: 回调接口
         * @return Builder
         */
        public Builder setEnvCallback(EnvCallback envCallback) {
            mEnvCallback = envCallback;
            return this;
        }

        /**
         * (可不填写)
         * @param hitchConfig: 卡顿配置
         * @return Builder
         */
        public Builder setHitchConfig(CTMonitorHitchConfig hitchConfig) {
            mHitchConfig = hitchConfig;
            return this;
        }

        /**
         * (可不填写)
         * @param memoryConfig: 设置memoryConfig
         */
        public Builder setMemoryConfig( CTMonitorMemoryConfig memoryConfig) {
            mMemoryConfig = memoryConfig;
            return this;
        }

        /**
         * (可不填写)
         * @param memoryConfigv2: 设置memoryConfigV2
         */
        public Builder setMemoryConfigV2( CTMonitorMemoryConfigV2 memoryConfigv2) {
            mMemoryConfigV2 = memoryConfigv2;
            return this;
        }

        /**
         * (可不填写)
         */
        public Builder setOpenUrlConfig(CTMonitorOpenUrlConfig openUrlConfig) {
            mOpenUrlConfig = openUrlConfig;
            return this;
        }

        /**
         * (可不填写)
         * @param quickClickConfig: 设置quickClickConfig
         */
        public Builder setQuickClickConfig(CTMonitorQuickClickConfig quickClickConfig) {
            mQuickClickConfig = quickClickConfig;
            return this;
        }
    }

    /**
     * Implemented by the host app. Its methods are invoked lazily through the config's getters,
     * never during build.
     */
    public interface EnvCallback {

        Map<String, Object> getApmExtMap();

        String getMCDAppId();

    }
}
