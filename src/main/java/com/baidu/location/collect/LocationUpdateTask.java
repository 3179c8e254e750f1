/*
 * Runnable built with a LocationEngineHandler and a flag. When run, it may set the engine's
 * locationEnabled flag, refreshes the scan schedule, sends message 41 to a running indoor locator,
 * and issues a location request if the last recorded time is within five seconds.
 */
package com.baidu.location.collect;

import android.os.Message;

import com.baidu.location.core.LocationRequester;
import com.baidu.location.core.ScanScheduler;
import com.baidu.location.core.TimeUtils2;
import com.baidu.location.indoor.IndoorLocator;

public class LocationUpdateTask implements Runnable {
    final LocationEngine.LocationEngineHandler owner;
    final boolean enabled;

    LocationUpdateTask(LocationEngine.LocationEngineHandler handler, boolean enabled) {
        owner = handler;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // 标志未设置时，用传入的值设置之
        if (!owner.engine.locationEnabled) {
            // Only a false flag is changed; once it is true, a later task carrying false does not
            // clear it.
            owner.engine.locationEnabled = enabled;
        }

        ScanScheduler.getInstance().updateScan();

        // 室内定位运行时，通知其处理
        if (IndoorLocator.getInstance().isRunning()) {
            Message msg = IndoorLocator.getInstance().handler.obtainMessage(41);
            msg.sendToTarget();
        }

        // 期限5秒
        if (System.currentTimeMillis() - TimeUtils2.getLastTime() <= 5000L) {
            // If getLastTime was 3000 ms ago the request is issued; at 6000 ms it is skipped.
            LocationRequester.getInstance().request();
        }
    }
}
