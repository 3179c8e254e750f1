// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

/** The stand-in keeps the config; it traces nothing. */
public class TracePlugin extends Plugin {

    private final TraceConfig traceConfig;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }
}
