/*
 * Each run shows the kilobytes used since appPreStartTotalTraffic was captured in the overlay text
 * view, then schedules runTask again after 3000 ms, so the display refreshes while runTask points
 * here.
 */
package ctrip.android.service.mobileconfig

import android.util.Log
import android.widget.TextView
import ctrip.foundation.util.threadUtils.ThreadUtils

class TrafficLoopTask(private val trafficView: TextView?) : Runnable {
    override fun run() {
        val startTime = TrafficMonitorUtil.appPreStartTotalTraffic
        Log.e("TAG", "loopShowTraffic: ${startTime}   ${TrafficMonitorUtil.getTotalTraffic()}")
        val totalTraffic = TrafficMonitorUtil.getTotalTraffic() - TrafficMonitorUtil.appPreStartTotalTraffic
        ThreadUtils.runOnUiThread(TrafficTextUpdater(trafficView, totalTraffic))
        ThreadUtils.runOnTimerThread(TrafficMonitorUtil.runTask, 3000L)
    }
}
