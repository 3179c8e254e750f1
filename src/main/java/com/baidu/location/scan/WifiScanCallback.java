/*
 * Runnable that refreshes the WifiSimilarity scan results held by the receiver, then wakes all
 * threads waiting on scanLock, logging in debug mode.
 */
package com.baidu.location.scan;

import com.baidu.location.collect.DebugLog;
import com.baidu.location.storage.LocationConfig;

public class WifiScanCallback implements Runnable {
    final WifiSimilarity.ScanReceiver callback;

    WifiScanCallback(WifiSimilarity.ScanReceiver c) {
        callback = c;
    }

    public void run() {
        // This runs before notifyAll so woken waiters see the new results.
        callback.similarity.updateScanResults();

        synchronized (callback.similarity.scanLock) {
            callback.similarity.scanLock.notifyAll();

            if (LocationConfig.enabled && LocationConfig.debugMode) {
                DebugLog
                        .getInstance()
                        .log(
                                "WifiScan finished, in callback.");
            }
        }
    }
}
