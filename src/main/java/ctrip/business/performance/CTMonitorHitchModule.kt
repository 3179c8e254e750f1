/*
 * Detects main-thread stalls around user input and reports them as metrics. After start registers
 * the lifecycle callbacks, each opted-in activity gets a hitch view model that is initialized
 * once, marked started while resumed, and tracked in currentViewModel so onTouchEvent can flag
 * touch mode on ACTION_DOWN. onClickEvent measures how long a front-of-queue main-thread task
 * waits after a click, while onTouchEvent measures how late a MotionEvent is delivered after its
 * own event time. Both build a CTMonitorBlockEvent and log metrics on a background thread, and
 * stop unregisters the callbacks.
 */
package ctrip.business.performance

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import ctrip.business.performance.config.CTMonitorHitchConfig
import ctrip.business.performance.data.CTMonitorBlockEvent
import ctrip.business.performance.hitch.CTMonitorHitchViewModel
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.pageflow.CTUserPageFlow
import ctrip.foundation.util.AppStatusUtils
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.PerformanceUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONObject
import java.util.HashMap

class CTMonitorHitchModule(val config: CTMonitorHitchConfig) : CTMonitorModule {

    /**
     * Wall-clock time of the last reported touch block; -1 lets the very first stall pass the 3000
     * ms throttle in onTouchEvent.
     */
    private var lastRecordTouchBlockTime: Long = -1L
    /**
     * Set only after a resume and cleared on pause, so touches between a pause and the next resume
     * reach no view model.
     */
    private var currentViewModel: CTMonitorHitchViewModel? = null
    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val hitchViewModel = activity.getHitchViewModel()
            hitchViewModel?.let {
                it.activityName = activity.javaClass.name
                it.activityCreate()
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            val hitchViewModel = activity.getHitchViewModel()
            hitchViewModel?.let {
                // The view model outlives a single resume, so the isInit check stops it from being
                // initialized again on every return to the page.
                if (!it.isInit) {
                    it.init(activity, config)
                }

                it.isStart = true
            }

            // Android versions before Q have no onActivityPostResumed callback, so resume handling
            // happens here; on Q and above it waits for post-resume below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val hitchViewModel = activity.getHitchViewModel()
                hitchViewModel?.let {
                    it.activityResume()
                    currentViewModel = it
                }
            }
        }

        override fun onActivityPostResumed(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val hitchViewModel = activity.getHitchViewModel()
                hitchViewModel?.let {
                    it.activityResume()
                    currentViewModel = it
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            activity.getHitchViewModel()?.let { it.isStart = false }
            // Cleared even when the page opted out and no view model was found.
            currentViewModel = null
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Runs on the background thread after a touch block is logged, adding a block entry with
     * subtype touch to AppStatusUtils.
     */
    private fun sendBlockEvent() {
        val ctMonitorEvent = HashMap<String, String>()
        ctMonitorEvent["type"] = "block"
        ctMonitorEvent["subType"] = "touch"
        AppStatusUtils.addBlockEvent(ctMonitorEvent)
    }

    /**
     * Only an explicit false from the hitch callback opts a page out; a missing callback lets
     * detection proceed. The fixed key makes every call for the same ComponentActivity return the
     * same view model instance.
     */
    fun Activity.getHitchViewModel(): CTMonitorHitchViewModel? {
        if (config.hitchCallback?.isPageEnableDetect(this) == false) {
            return null
        }

        return when (this) {
            is ComponentActivity -> ViewModelProvider(this).get("CTMonitorHitch", CTMonitorHitchViewModel::class.java)
            else -> null
        }
    }

    fun onClickEvent(xPath: String?, bound: Rect?) {
        val clickTime = System.currentTimeMillis()
        val currentActivity = FoundationContextHolder.getCurrentActivity()
        currentActivity?.let {
            val hitchViewModel = currentActivity.getHitchViewModel()
            if (hitchViewModel != null) {
                val ctMonitorBlockEvent = CTMonitorBlockEvent()
                ctMonitorBlockEvent.startTime = clickTime
                ctMonitorBlockEvent.thransactionID = PerformanceUtil.thransactionID
                // The task runs as soon as the main looper finishes its current message, so the
                // elapsed time approximates how long the main thread stayed busy after the click.
                // Example: click at 1000, task at 1350 gives blockTime 350, which is reported with
                // clickBlockTime 300 and dropped with 400.
                ThreadUtils.getMainHandler().postAtFrontOfQueue {
                    val now = System.currentTimeMillis()
                    ctMonitorBlockEvent.blockTime = now - clickTime
                    if (ctMonitorBlockEvent.blockTime < config.clickBlockTime) {
                        return@postAtFrontOfQueue
                    }

                    xPath?.let {
                        ctMonitorBlockEvent.xPath = it
                    }
                    bound?.let {
                        val boundObj = JSONObject()
                        boundObj.put("left", it.left)
                        boundObj.put("top", it.top)
                        boundObj.put("right", it.right)
                        boundObj.put("bottom", it.bottom)
                        ctMonitorBlockEvent.bound = boundObj.toString()
                    }
                    hitchViewModel.onClickBlock(ctMonitorBlockEvent)
                    // The it used for pageInfo below is the current activity, since the bound
                    // scope has already closed; the metric value is converted from milliseconds to
                    // seconds.
                    ThreadUtils.runOnBackgroundThread {
                        val logContext = HashMap<String, Any?>()
                        logContext["costTime"] = (now - clickTime).toString()
                        logContext["timeThreshold"] = config.clickBlockTime.toString()
                        logContext["from"] = "onClickEvent"
                        logContext["xPath"] = ctMonitorBlockEvent.xPath
                        logContext["bound"] = ctMonitorBlockEvent.bound
                        logContext["thransactionID"] = ctMonitorBlockEvent.thransactionID
                        logContext["pageId"] = UBTLogPrivateUtil.getRelativePageIdByTime(ctMonitorBlockEvent.startTime)
                        logContext["pageInfo"] = CTUserPageFlow.INSTANCE().getPageFlowInfo(it)
                        UBTLogUtil.logMetric("o_click_jank", (now - clickTime) / 1000f, logContext)
                    }
                }
            }
        }

    }

    /**
     * Both uptimeMillis and ev.eventTime use the uptime clock, so their difference is how late
     * this event is being dispatched.
     */
    fun onTouchEvent(action: Int, ev: MotionEvent, activity: Activity) {
        val start = System.currentTimeMillis()
        val now = SystemClock.uptimeMillis()
        val eventBegin = ev.eventTime
        if (action == MotionEvent.ACTION_DOWN) {
            currentViewModel?.setInTouchMode()
        }

        val delay = now - eventBegin
        // Example: with touchBlockTime 200, an event timed at 5000 and handled at 5300 has a delay
        // of 300. It is reported only if more than 3000 ms of wall-clock time have passed since
        // the last report, which limits a long stall to one report.
        if (delay > config.touchBlockTime && (start - lastRecordTouchBlockTime) > 3000) {
            val mRealX = ev.rawX.toInt()
            val mRealY = ev.rawY.toInt()
            lastRecordTouchBlockTime = start
            PerformanceUtil.hasTouchBlock = true
            val clzName = activity.javaClass.canonicalName ?: ""

            // block time is above the configured threshold, report it
            val startTime = start - delay
            val ctMonitorBlockEvent = CTMonitorBlockEvent()
            ctMonitorBlockEvent.thransactionID = PerformanceUtil.thransactionID
            ctMonitorBlockEvent.startTime = startTime
            ctMonitorBlockEvent.blockTime = delay
            ThreadUtils.runOnBackgroundThread {
                val logContext = HashMap<String, Any?>()
                logContext["blockTime"] = delay.toString()
                logContext["className"] = clzName
                logContext["from"] = "dispatchTouchEvent"
                logContext["x"] = mRealX.toString()
                logContext["y"] = mRealY.toString()
                logContext["thransactionID"] = ctMonitorBlockEvent.thransactionID
                logContext["pageId"] = UBTLogPrivateUtil.getRelativePageIdByTime(ctMonitorBlockEvent.startTime)
                logContext["pageInfo"] = CTUserPageFlow.INSTANCE().getPageFlowInfo(activity)
                UBTLogUtil.logMetric("o_touch_block_report", delay / 1000f, logContext)
                LogUtil.obj("o_touch_block_info", "blockTime-dispatchTouchEvent-performance", logContext)
                sendBlockEvent()
            }

            // Passed a delay of 1000 so hasTouchBlock stays raised briefly for other readers
            // before being reset.
            ThreadUtils.runOnBackgroundThread({ PerformanceUtil.hasTouchBlock = false }, 1000)
        }
    }

    /**
     * Registering the callbacks is what drives view model setup; without start, currentViewModel
     * stays null and onTouchEvent only reports delays.
     */
    override fun start() {
        CTMonitorContext.getApplication().registerActivityLifecycleCallbacks(lifecycle)
    }

    override fun stop() {
        CTMonitorContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycle)
    }
}
