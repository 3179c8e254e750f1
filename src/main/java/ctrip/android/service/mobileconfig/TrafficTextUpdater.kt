/*
 * Sets the view text to totalTraffic, a kilobyte count, shown in megabytes: 2048 becomes "2.0M".
 */
package ctrip.android.service.mobileconfig

import android.widget.TextView

class TrafficTextUpdater(private val trafficView: TextView?, private val totalTraffic: Long) : Runnable {
    override fun run() {
        trafficView?.text = "${totalTraffic * 1.0 / 1024.0}M"
        trafficView?.invalidate()
    }
}
