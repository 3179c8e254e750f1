/*
 * Timer task that, when fired, calls stop on the LocationCache it was built with, ending caching
 * after a timeout.
 */
package com.baidu.location.collect;

import java.util.TimerTask;

public class CacheTimeoutTask extends TimerTask {
    final LocationCache owner;

    CacheTimeoutTask(LocationCache cache) {
        owner = cache;
    }

    @Override
    public void run() {
        owner.stop();
    }
}
