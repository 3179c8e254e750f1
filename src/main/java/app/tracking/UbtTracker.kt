/*
 * Sends tracking events through the UBT mobile agent: page views, traces and this app's network
 * byte counts. A page view with a non-empty name first reports the received and sent byte totals
 * for the app's uid, then starts the view; traceWithLog merges pay log fields and extra pairs into
 * one trace map.
 */
@file:JvmName("UbtTrackerKt")

package app.tracking

import android.net.TrafficStats
import android.util.Pair
import com.ctrip.ubt.mobile.UBTMobileAgent
import trip.pay.sdk.model.TripPayLogModel

// UBT 埋点工具

object UbtTracker {

private fun currentRxBytes(): Long {
    val uid = android.os.Process.myUid()
    // An unsupported counter is reported as 0; otherwise the value is this uid's running total,
    // read a second time.
    return if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getUidRxBytes(uid)
}

private fun currentTxBytes(): Long {
    val uid = android.os.Process.myUid()
    return if (TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getUidTxBytes(uid)
}

fun reportTrafficMetrics() {
    val currentRxBytes = currentRxBytes()
    val currentTxBytes = currentTxBytes()
    UBTMobileAgent.getInstance()
        .sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes", currentRxBytes, null)
    UBTMobileAgent.getInstance()
        .sendDeltaMetric("fx.ubt.mobile.pv.sentBytes", currentTxBytes, null)
}

fun trackPageView(pagename: String) {
    trackPageView(pagename, null)
}

fun trackPageView(pagename: String, params: Map<String, Any>?) {
    startPageView2(pagename, params, null)
}

fun startPageView2(
    pagename: String?,
    params: Map<String, Any>?,
    options: Map<String, String>?
) {
    // A null or empty name returns before any metric or page view is sent.
    if (pagename == null) return
    if (pagename.isEmpty()) {
        return
    }
    reportTrafficMetrics()
    UBTMobileAgent.getInstance().startPageView(pagename, params, options)
}

fun trace2(trace: String, description: Any?) {
    UBTMobileAgent.getInstance().trace(trace, description)
}

fun traceWithLog(trace: String, logModel: TripPayLogModel?, vararg param: Pair<String, String>) {
    val params = HashMap<String, Any?>()
    if (logModel != null) {
        params["uid"] = logModel.uid
        params["orderId"] = logModel.merchantOrderId
        params["merchantId"] = logModel.merchantId
        params["packageName"] = logModel.packageName
    }
    // Pairs are written after the log model fields, so a pair keyed "uid" replaces that field, and
    // a later pair replaces an earlier one with the same key.
    if (param.isNotEmpty()) {
        for (p in param) {
            params[p.first] = p.second
        }
    }
    UBTMobileAgent.getInstance().trace(trace, params)
}
}
