// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
// The stand-in keeps the config and loop settings; it neither watches the heap nor dumps it.
package com.kwai.koom.javaoom.monitor;

import com.kwai.koom.base.CommonConfig;

public class OOMMonitor {

    private static volatile OOMMonitorConfig monitorConfig;
    private static volatile boolean looping;
    private static volatile long loopInterval;

    public static void init(CommonConfig commonConfig, OOMMonitorConfig config) {
        monitorConfig = config;
    }

    public static void startLoop(boolean clearQueue, boolean postAtFront, long delayMillis) {
        looping = monitorConfig != null;
        loopInterval = delayMillis;
    }

    public static void stopLoop() {
        looping = false;
    }
}
