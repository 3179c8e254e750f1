package com.lantalio.qapm.core;

import android.os.HandlerThread;

/**
 * The APM agent's background thread, shared by its collectors and tasks.
 */
public class QAPMHandlerThread {

    private static HandlerThread defaultHandlerThread;

    public static synchronized HandlerThread getDefaultHandlerThread() {
        if (defaultHandlerThread == null) {
            defaultHandlerThread = new HandlerThread("QAPM-Thread-default");
            defaultHandlerThread.start();
        }
        return defaultHandlerThread;
    }
}
