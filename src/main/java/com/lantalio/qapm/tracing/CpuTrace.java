/*
 * Drives a CpuCollector from the tracer life cycle. The first startTrace builds and initializes it
 * with the application, the plugin's CPU collection interval and the inherited finder, then starts
 * it; later calls only start it again. Going to the background stops collection and returning to
 * the front resumes it. Both dereference the collector, so startTrace must come first.
 */
package com.lantalio.qapm.tracing;

import android.app.Activity;

import com.lantalio.qapm.plugin.TracePlugin;
import com.lantalio.qapm.tracing.collector.BaseTraceCollector;
import com.lantalio.qapm.tracing.collector.CpuCollector;

/**
 *  Description::CPU 指标提取和上传
 */
public class CpuTrace extends BaseTracer {
    private BaseTraceCollector collector;

    public CpuTrace(TracePlugin tracePlugin) {
        super(tracePlugin);
    }

    @Override
    protected String getTag() {
        return "CpuTrace";
    }

    @Override
    public void startTrace() {
        super.startTrace();
        if (this.collector == null){
            this.collector = new CpuCollector();
            this.collector.init(getPlugin().getApplication(), getPlugin().getCpuCollectDutation(), finder);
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
