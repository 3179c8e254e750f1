package ctrip.business.performance.hitch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.FrameMetrics
import android.view.Window
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.FrameDataApi24
import androidx.metrics.performance.JankStats
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor

/**
 * The members the hitch monitor expects from JankStats beyond androidx.metrics 1.0.0-beta03: tracking
 * with an Executor that runs the frame callbacks, and the raw FrameMetrics of a delivered frame.
 * A frame-metrics listener of our own, registered on the main looper before JankStats registers
 * its own, keeps the latest FrameMetrics of the window; each frame JankStats reports is copied
 * (JankStats reuses its FrameData) and posted to the same looper, so it is paired there after the
 * metrics of that frame have arrived, then handed to the executor.
 */
private val rawMetricsOfFrame: MutableMap<FrameData, FrameMetrics> =
    Collections.synchronizedMap(WeakHashMap<FrameData, FrameMetrics>())

fun JankStats.Companion.createAndTrack(window: Window, executor: Executor, frameListener: JankStats.OnFrameListener): JankStats {
    val mainHandler = Handler(Looper.getMainLooper())
    var latestFrameMetrics: FrameMetrics? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        window.addOnFrameMetricsAvailableListener(Window.OnFrameMetricsAvailableListener { _, frameMetrics, _ ->
            latestFrameMetrics = FrameMetrics(frameMetrics)
        }, mainHandler)
    }
    return createAndTrack(window, object : JankStats.OnFrameListener {
        override fun onFrame(volatileFrameData: FrameData) {
            val frameData = volatileFrameData.copy()
            mainHandler.post {
                latestFrameMetrics?.let { rawMetricsOfFrame[frameData] = it }
                executor.execute { frameListener.onFrame(frameData) }
            }
        }
    })
}

/**
 * The FrameMetrics recorded for this frame, or null when none was recorded before it was delivered.
 */
val FrameDataApi24.rawFrameMetrics: FrameMetrics?
    get() = rawMetricsOfFrame[this]
