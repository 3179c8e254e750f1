/*
 * Builds the battery, CPU and memory tracers that the TraceConfig turns on, registers each for
 * lifecycle callbacks, and starts each on the shared QAPM handler thread after its configured
 * delay. It also registers itself to count started activities: the change from zero to one tells
 * started tracers the app is in front, and the change back to zero tells them it went to the
 * background. Tracers read the sampling intervals and the page-name finder from here. Each call of
 * start creates and registers a fresh set of tracers.
 */
package com.lantalio.qapm.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapm.tracing.BaseTracer;
import com.lantalio.qapm.tracing.BatteryTrace;
import com.lantalio.qapm.tracing.CpuTrace;
import com.lantalio.qapm.tracing.MemoryTrace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the APM traces the config switches on (battery, cpu, memory), each after its delay and
 * sampling at its interval. It counts started activities to tell the traces when the app comes to
 * the front or goes to the background.
 */
public class TracePlugin implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final TraceConfig config;
    private final ILastPageNameFinder pageNameFinder;
    /**
     * A copy-on-write list, so the lifecycle loops iterate a snapshot and an add during a loop
     * cannot throw.
     */
    private final List<BaseTracer> tracers = new CopyOnWriteArrayList<>();
    /**
     * Delayed starts are posted to the QAPM default handler thread, so startTrace runs off the
     * main thread.
     */
    private final Handler handler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper());
    /**
     * Changed only in lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedActivities;

    public TracePlugin(Application application, TraceConfig config, ILastPageNameFinder pageNameFinder) {
        this.application = application;
        this.config = config;
        this.pageNameFinder = pageNameFinder;
    }

    public Application getApplication() {
        return application;
    }

    public ILastPageNameFinder getPageNameFinder() {
        return pageNameFinder;
    }

    /** Memory sampling interval (ms); the battery trace uses it too. */
    public long getMemoryCollectDutation() {
        TraceConfig.TraceItem item = config == null ? null : config.getMemory();
        // A missing item or a non-positive duration falls back to 3000 ms: a duration of 0 gives
        // 3000, while 1000 gives 1000.
        return item != null && item.getDuration() > 0 ? item.getDuration() : 3000;
    }

    public long getCpuCollectDutation() {
        TraceConfig.TraceItem item = config == null ? null : config.getCpu();
        // The same rule as the memory interval, with a 5000 ms default.
        return item != null && item.getDuration() > 0 ? item.getDuration() : 5000;
    }

    /** Creates the switched-on traces and starts each after its delay. */
    public void start() {
        if (config == null || application == null) {
            return;
        }
        add(config.getBattery(), new BatteryTrace(this));
        add(config.getCpu(), new CpuTrace(this));
        add(config.getMemory(), new MemoryTrace(this));
        // Activities started before this registration are not counted; the clamp in
        // onActivityStopped keeps the count from going below zero.
        application.registerActivityLifecycleCallbacks(this);
    }

    private void add(TraceConfig.TraceItem item, final BaseTracer tracer) {
        // An item that is missing or switched off gets no tracer: it is neither added, created nor
        // registered.
        if (item == null || !item.isOn()) {
            return;
        }
        tracers.add(tracer);
        tracer.onCreate();
        application.registerActivityLifecycleCallbacks(tracer);
        // startTrace runs after the delay, and a negative delay counts as zero. Until then
        // isStarted is false, so front and background changes in that window are not passed to
        // this tracer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tracer.startTrace();
            }
        }, Math.max(0, item.getDelay()));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the first started activity signals front: A started makes the count 1 and signals;
        // B started over A makes it 2 and does not.
        if (startedActivities == 1) {
            for (BaseTracer tracer : tracers) {
                if (tracer.isStarted()) {
                    tracer.onFront(activity);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at zero, so a stop without a counted start cannot make it negative.
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0) {
            for (BaseTracer tracer : tracers) {
                if (tracer.isStarted()) {
                    tracer.onBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
