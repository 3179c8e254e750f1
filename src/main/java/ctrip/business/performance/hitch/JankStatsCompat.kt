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
 * A frame-metrics listener of our own keeps the latest FrameMetrics of the window; each frame
 * JankStats reports is copied (JankStats reuses its FrameData), paired with those metrics and
 * handed to the executor.
 */
private val rawMetricsOfFrame: MutableMap<FrameData, FrameMetrics> =
    Collections.synchronizedMap(WeakHashMap<FrameData, FrameMetrics>())

@Volatile
private var latestFrameMetrics: FrameMetrics? = null

fun JankStats.Companion.createAndTrack(window: Window, executor: Executor, frameListener: JankStats.OnFrameListener): JankStats {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        window.addOnFrameMetricsAvailableListener(Window.OnFrameMetricsAvailableListener { _, frameMetrics, _ ->
            latestFrameMetrics = FrameMetrics(frameMetrics)
        }, Handler(Looper.getMainLooper()))
    }
    return createAndTrack(window, object : JankStats.OnFrameListener {
        override fun onFrame(volatileFrameData: FrameData) {
            val frameData = volatileFrameData.copy()
            latestFrameMetrics?.let { rawMetricsOfFrame[frameData] = it }
            executor.execute { frameListener.onFrame(frameData) }
        }
    })
}

/**
 * The FrameMetrics recorded for this frame, or null when none was recorded before it was delivered.
 */
val FrameDataApi24.rawFrameMetrics: FrameMetrics?
    get() = rawMetricsOfFrame[this]
