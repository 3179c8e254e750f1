package com.ctrip.infosec.firewall.v2.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background scheduling for the privacy firewall: one daemon thread runs delayed tasks.
 */
public class ThreadUtils {

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "firewall-schedule");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task once after delayMillis milliseconds.
     */
    public static void schedule(Runnable task, long delayMillis) {
        SCHEDULER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
