package trip.pay.sdk.util

import android.util.Pair
import app.tracking.UbtTracker
import trip.pay.sdk.model.TripPayLogModel

/**
 * Trace events of the Trip.com pay flow, sent through UbtTracker.
 */
object TripPayAnalytics {

    fun logEvent(name: String, vararg params: Pair<String, String>) {
        UbtTracker.traceWithLog(name, null, *params)
    }

    fun logEventWithModel(name: String, logModel: TripPayLogModel?, vararg params: Pair<String, String>) {
        UbtTracker.traceWithLog(name, logModel, *params)
    }
}
