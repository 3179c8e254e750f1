/*
 * Runnable that refreshes the owning listener's scanner cell info whenever a cell-info change
 * arrives. It logs the event in debug mode and prints any exception's stack trace only when
 * logging is enabled.
 */
package com.baidu.location.scan;

import com.baidu.location.collect.DebugLog;
import com.baidu.location.storage.LocationConfig;

public class CellInfoChangeTask
        implements Runnable {
    final CellWifiScanner.CellInfoListener owner;

    CellInfoChangeTask(CellWifiScanner.CellInfoListener listener) {
        this.owner = listener;
    }

    public void run() {
        try {
            if (LocationConfig.enabled && LocationConfig.debugMode) {
                DebugLog.getInstance().log("cell received cellinfo change");
            }
            this.owner.scanner.updateCellInfo();
        } catch (Exception e) {
            if (LocationConfig.enabled) {
                e.printStackTrace();
            }
        }
    }
}
