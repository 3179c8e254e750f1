/*
 * Starts and stops a BatteryCollector as the app moves between foreground and background. The
 * collector is created and initialized on the first startTrace and reused afterwards. onBackground
 * and onFront use it without a null check, so they rely on startTrace having run first.
 */
package com.lantalio.qapm.tracing;

import android.app.Activity;

import com.lantalio.qapm.plugin.TracePlugin;
import com.lantalio.qapm.tracing.collector.BatteryCollector;

/**
 * Description::功耗指标提取及上报
 *
 */
public class BatteryTrace extends BaseTracer {
    private BatteryCollector collector;

    public BatteryTrace(TracePlugin tracePlugin) {
        super(tracePlugin);
    }

    @Override
    protected String getTag() {
        return "BatteryTrace";
    }

    @Override
    public void startTrace() {
        super.startTrace();
        if (collector == null){
            collector = new BatteryCollector();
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

    /**
     * The empty body does not call super, so nothing happens here when an Activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }
}
