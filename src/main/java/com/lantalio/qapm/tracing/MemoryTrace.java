/*
 * Drives a MemoryCollector the same way as the other tracers. startTrace creates it on first use
 * with the application, the plugin's memory collection interval and the inherited finder, and
 * starts it on every call. onBackground stops sampling and onFront restarts it without a null
 * check, so startTrace must have run first. An empty override ignores Activity stops.
 */
package com.lantalio.qapm.tracing;

import android.app.Activity;

import com.lantalio.qapm.plugin.TracePlugin;
import com.lantalio.qapm.tracing.collector.BaseTraceCollector;
import com.lantalio.qapm.tracing.collector.MemoryCollector;

/**
 *  Description::内存指标提取和上报
 */
public class MemoryTrace extends BaseTracer {
    private BaseTraceCollector collector;

    public MemoryTrace(TracePlugin tracePlugin) {
        super(tracePlugin);
    }

    @Override
    protected String getTag() {
        return "MemoryTrace";
    }

    @Override
    public void startTrace() {
        super.startTrace();
        if (collector == null){
            collector = new MemoryCollector();
            collector.init(getPlugin().getApplication(), getPlugin().getMemoryCollectDutation(), finder);
        }
        collector.startCollect();
    }

    @Override
    public void onBackground(Activity activity) {
        super.onBackground(activity);
        collector.stopCollect();
    }

    @Override
    public void onFront(Activity activity) {
        super.onFront(activity);
        collector.startCollect();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
