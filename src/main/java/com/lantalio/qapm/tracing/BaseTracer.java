package com.lantalio.qapm.tracing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.plugin.TracePlugin;

/**
 * Base of the APM traces (CPU, memory, battery). The plugin creates it, starts it, and tells it
 * when the app comes to the front or goes to the background; it also sees the activity
 * lifecycle.
 */
public abstract class BaseTracer implements Application.ActivityLifecycleCallbacks {

    private final TracePlugin plugin;
    /** Names the page each sample belongs to. */
    protected ILastPageNameFinder finder;
    private volatile boolean front = true;
    private volatile boolean started;

    public BaseTracer(TracePlugin tracePlugin) {
        this.plugin = tracePlugin;
        this.finder = tracePlugin == null ? null : tracePlugin.getPageNameFinder();
    }

    protected abstract String getTag();

    public TracePlugin getPlugin() {
        return plugin;
    }

    /** Called once when the plugin creates the trace. */
    public void onCreate() {
        AgentLogManager.getAgentLog().debug(getTag() + " created");
    }

    public void startTrace() {
        started = true;
        AgentLogManager.getAgentLog().info(getTag() + " start");
    }

    public boolean isStarted() {
        return started;
    }

    public void onFront(Activity activity) {
        front = true;
    }

    public void onBackground(Activity activity) {
        front = false;
    }

    /** "front" or "background", used as the page when no page name is known. */
    protected String getScene() {
        return front ? "front" : "background";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
