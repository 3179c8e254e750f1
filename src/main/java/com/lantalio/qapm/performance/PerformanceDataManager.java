/*
 * Process-wide singleton that forwards Activity create, start and destroy events to a Memory
 * monitor once startMemoryMonitor has been called. The holder class delays building the instance
 * until the first getInstance call, and class initialization builds it just once.
 */
package com.lantalio.qapm.performance;

import android.app.Activity;
import android.os.Bundle;

public final class PerformanceDataManager extends Performance {

    private static class InstanceHolder {
        private static PerformanceDataManager instance = new PerformanceDataManager();
    }

    private PerformanceDataManager() {
    }

    public static PerformanceDataManager getInstance() {
        return InstanceHolder.instance;
    }

    private volatile Memory memoryMonitor;

    /**
     * Each call replaces the monitor and drops the entries the previous one held. QAPM.mContext
     * must already be set, because the Memory constructor reads it.
     */
    public void startMemoryMonitor() {
        memoryMonitor = new Memory();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (memoryMonitor != null) {
            memoryMonitor.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (memoryMonitor != null) {
            memoryMonitor.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        if (memoryMonitor != null) {
            memoryMonitor.onActivityStarted(activity);
        }
    }
}
