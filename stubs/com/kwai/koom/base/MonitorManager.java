// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
package com.kwai.koom.base;

import com.kwai.koom.javaoom.monitor.OOMMonitor;
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig;

public class MonitorManager {

    private static volatile CommonConfig commonConfig;

    public static void initCommonConfig(CommonConfig config) {
        commonConfig = config;
    }

    public static void onApplicationCreate() {
    }

    public static void addMonitorConfig(OOMMonitorConfig config) {
        OOMMonitor.init(commonConfig, config);
    }
}
