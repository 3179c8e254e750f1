/*
 * Runnable that passes a fixed offline-location endpoint to its callback, running the request on
 * the shared executor when ThreadPoolManager supplies one and through requestWithoutExecutor when
 * it supplies none.
 */
package com.baidu.location.offline;

import com.baidu.location.core.ThreadPoolManager;

import java.util.concurrent.ExecutorService;

public class OfflineLocationTask implements Runnable {
    final OfflineLocator.Callback2 callback;

    OfflineLocationTask(OfflineLocator.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ExecutorService threadPool = ThreadPoolManager.getInstance().getExecutor();

        if (threadPool != null) {
            callback.request(threadPool, "https://ofloc.map.baidu.com/offline_loc");
        } else {
            callback.requestWithoutExecutor("https://ofloc.map.baidu.com/offline_loc");
        }
    }
}
