/*
 * A periodic job that, when READ_PHONE_STATE is granted, queries the system network stats for this
 * app. It counts bytes since its first run, and over the window from startTime to endTime split by
 * mobile and Wi-Fi and by receive and send. It shares these timestamps with TrafficMonitorUtil and
 * always reschedules trafficLogRunnable after distance ms, so startMonitor must have set that
 * runnable first.
 */
package ctrip.android.service.mobileconfig

import android.net.ConnectivityManager
import androidx.core.content.PermissionChecker
import ctrip.foundation.util.threadUtils.ThreadUtils

class TrafficMonitorTask(private val distance: Long) : Runnable {

    override fun run() {
        // The first run fixes the app start time, so appAllBytes always counts from that moment.
        if (TrafficMonitorUtil.appStartTime <= 0) {
            TrafficMonitorUtil.appStartTime = System.currentTimeMillis()
        }

        TrafficMonitorUtil.endTime = System.currentTimeMillis()
        val permissionGranted = PermissionChecker.checkSelfPermission(
                TrafficMonitorUtil.application,
                android.Manifest.permission.READ_PHONE_STATE
        ) == PermissionChecker.PERMISSION_GRANTED
        // Without the permission no query runs and startTime stays put, so the next granted run
        // covers the longer window back to it.
        if (permissionGranted) {
            // appAllBytes adds mobile and Wi-Fi, send and receive, from appStartTime to now.
            val appAllBytes = TrafficMonitorUtil.getAllBytes(
                    TrafficMonitorUtil.application,
                    TrafficMonitorUtil.appStartTime,
                    TrafficMonitorUtil.endTime
            )
            val allMobileBytesForReceive = TrafficMonitorUtil.getPackageTxOrRxBytesByNetWorkType(
                    TrafficMonitorUtil.application,
                    ConnectivityManager.TYPE_MOBILE,
                    TrafficMonitorUtil.startTime,
                    TrafficMonitorUtil.endTime,
                    true
            )
            val allMobileBytesForSend = TrafficMonitorUtil.getPackageTxOrRxBytesByNetWorkType(
                    TrafficMonitorUtil.application,
                    ConnectivityManager.TYPE_MOBILE,
                    TrafficMonitorUtil.startTime,
                    TrafficMonitorUtil.endTime,
                    false
            )
            val wifiAllBytesForReceive = TrafficMonitorUtil.getPackageTxOrRxBytesByNetWorkType(
                    TrafficMonitorUtil.application,
                    ConnectivityManager.TYPE_WIFI,
                    TrafficMonitorUtil.startTime,
                    TrafficMonitorUtil.endTime,
                    true
            )
            val wifiAllBytesForSend = TrafficMonitorUtil.getPackageTxOrRxBytesByNetWorkType(
                    TrafficMonitorUtil.application,
                    ConnectivityManager.TYPE_WIFI,
                    TrafficMonitorUtil.startTime,
                    TrafficMonitorUtil.endTime,
                    false
            )
            // Each query walks its own summary, so a granted run makes eight NetworkStats queries:
            // four inside getAllBytes and these four.
            val currentAllBytes = allMobileBytesForReceive + allMobileBytesForSend + wifiAllBytesForReceive + wifiAllBytesForSend
            mapOf(
                    (("appAllBytes:time:" + TrafficMonitorUtil.appStartTime + "-" + TrafficMonitorUtil.endTime) to appAllBytes),
                    (("allBytes: time:" + TrafficMonitorUtil.startTime + "-" + TrafficMonitorUtil.endTime) to currentAllBytes),
                    (("mobileAllBytes:time:" + TrafficMonitorUtil.startTime + "-" + TrafficMonitorUtil.endTime) to (allMobileBytesForReceive + allMobileBytesForSend)),
                    (("wifiAllBytes:time:" + TrafficMonitorUtil.startTime + "-" + TrafficMonitorUtil.endTime) to (wifiAllBytesForReceive + wifiAllBytesForSend))
            )
            // Advancing startTime makes windows back to back: a window ending at time 1000 makes
            // the next one start at 1000.
            TrafficMonitorUtil.startTime = TrafficMonitorUtil.endTime
        }

        //开启下一次任务
        ThreadUtils.runOnTimerThread(TrafficMonitorUtil.trafficLogRunnable, distance)
    }
}
