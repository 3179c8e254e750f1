/*
 * Runnable that refreshes the scanner's cell info, then wakes every thread blocked on the
 * scanner's cellInfoLock, logging completion or failure in debug mode.
 */
package com.baidu.location.scan;

import com.baidu.location.collect.DebugLog;
import com.baidu.location.storage.LocationConfig;

public class CellInfoUpdater
        implements Runnable {
    final CellWifiScanner scanner;

    CellInfoUpdater(CellWifiScanner scanner) {
        this.scanner = scanner;
    }

    public void run() {
        try {
            // The refresh runs before the notify so that woken waiters read updated data; an
            // exception here skips notifyAll and is only logged.
            scanner.updateCellInfo();
            // wake up threads waiting for the refreshed cell info
            synchronized (this.scanner.cellInfoLock) {
                this.scanner.cellInfoLock.notifyAll();
                if (LocationConfig.enabled && LocationConfig.debugMode) {
                    DebugLog.getInstance().log("update mCellInfo completed");
                }
            }
        } catch (Exception e) {
            if (LocationConfig.enabled && LocationConfig.debugMode) {
                DebugLog.getInstance().log("handleCellInfo error = " + e);
            }
        }
    }
}
