package com.lantalio.faceverify.ptrace;

import java.util.concurrent.ExecutorService;

/**
 * 日志采集线程池
 */
public abstract class TraceExecutors {
    /**
     * 线程池
     */
    public static ExecutorService executor;
}
