// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * Holds trace options as public fields; the Builder sets them on one instance and build returns
 * that same instance, so setters called after build still change it.
 */
public class TraceConfig {

    public IDynamicConfig dynamicConfig;
    public boolean defaultAppMethodBeatEnable;
    public boolean defaultEvilMethodEnable;
    public boolean defaultSignalAnrEnable;
    public boolean defaultTouchEventEnable;
    public boolean defaultIdleHandlerEnable;
    public boolean isDevEnv;
    public int looperPrinterStackStyle;
    public String anrTraceFilePath;

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableAppMethodBeat(boolean enable) {
            config.defaultAppMethodBeatEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.defaultEvilMethodEnable = enable;
            return this;
        }

        public Builder enableSignalAnrTrace(boolean enable) {
            config.defaultSignalAnrEnable = enable;
            return this;
        }

        public Builder enableTouchEventTrace(boolean enable) {
            config.defaultTouchEventEnable = enable;
            return this;
        }

        public Builder enableIdleHandlerTrace(boolean enable) {
            config.defaultIdleHandlerEnable = enable;
            return this;
        }

        public Builder isDevEnv(boolean isDevEnv) {
            config.isDevEnv = isDevEnv;
            return this;
        }

        public Builder looperPrinterStackStyle(int style) {
            config.looperPrinterStackStyle = style;
            return this;
        }

        public Builder anrTracePath(String path) {
            config.anrTraceFilePath = path;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
