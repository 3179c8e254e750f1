/*
 * Detects frame hitches for one activity window: a JankStats listener, run on the monitor handler,
 * turns each frame into a frame time and adds it to page-wide and scroll-only counters. A scroll
 * listener, together with the touch flag, marks which frames count as scroll frames, and click and
 * frozen-frame events are kept in lists keyed by transaction ID. Setting isStart to false, or a
 * UBT page-view change, posts reportIssue. reportIssue turns the counters into per-mille rates,
 * snapshots and resets them, and hands the snapshot to a delayed task that builds the fluency JSON
 * and logs o_page_summary_report. init must run before isStart has any effect.
 */
package ctrip.business.performance.hitch

import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.view.FrameMetrics
import android.view.ViewTreeObserver
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.FrameDataApi24
import androidx.metrics.performance.FrameDataApi31
import androidx.metrics.performance.JankStats
import com.ctrip.ubt.mobile.UBTBusinessManager
import ctrip.android.service.upload.CTCurrentWindowImageManager
import ctrip.android.service.upload.CTUploadFileImageModel
import ctrip.business.malfunctioncenter.CTMalfunctionCenter
import ctrip.business.performance.CTMonitor
import ctrip.business.performance.CTMonitorContext
import ctrip.business.performance.CTMonitorPageSummary
import ctrip.business.performance.CTMonitorUtils
import ctrip.business.performance.config.CTMonitorHitchConfig
import ctrip.business.performance.data.CTMonitorBlockEvent
import ctrip.business.performance.data.CTMonitorBlockToken
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.PerformanceUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * FPS卡顿检测
 */
class CTMonitorHitchViewModel : ViewModel() {

    /**
     * Both thresholds are in nanoseconds (100 ms and 500 ms); the 5 s drop-frame cut-off in
     * onFrame is JANK_FRAME_NS * 50.
     */
    companion object {
        // 卡顿判定时间
        const val JANK_FRAME_NS = 100000000L

        // 冻帧判定时间
        const val FROZEN_FRAME_NS = 500000000L // 单位是纳秒
    }

    /**
     * elapsedRealtime in milliseconds when activityCreate last ran; the start of the "user" span
     * in checkFirstFrame.
     */
    private var activityCreate = 0L

    /**
     * elapsedRealtime in milliseconds of the first resume after the latest create; checkFirstFrame
     * subtracts activityCreate from it.
     */
    private var activityResume = 0L
    /**
     * Frame interval in nanoseconds, measured once in init and only below Android S;
     * getFrameIntervalNano uses it on those versions and stays 0 until init runs.
     */
    private var systemFrameNanos = 0L //使用系统的绘制帧率

    /**
     * Allows one screenshot per detection session: startDetect sets it and onClickBlock clears it
     * after taking a screenshot.
     */
    private var canScreenShot = false

    /**
     * 配置
     */

    private lateinit var config: CTMonitorHitchConfig
    /**
     * Thresholds in the defaults' units until init replaces them from config (milliseconds ×
     * 1,000,000); the frozen values come from the config's scroll block time.
     */
    private var configBlockTimeNs = JANK_FRAME_NS
    private var configFrozenTimeNs = FROZEN_FRAME_NS
    private var configFrozenTimeMs = FROZEN_FRAME_NS / 1000000

    /**
     * Per-transaction event lists: created by startDetect or the page-view listener, appended by
     * onClickBlock and reportFrozenFrame, and removed (so reported once) in collectFluencyInfo.
     */
    private var clickEvents = ConcurrentHashMap<String, MutableList<CTMonitorBlockEvent>>()
    private var scrollEvents = ConcurrentHashMap<String, MutableList<CTMonitorBlockEvent>>()


    /**
     * Page info of the page being measured; null until the first page-view callback after start,
     * and cleared again when detection stops.
     */
    private var currentPageInfo: Map<String, String>? = null

    /**
     * 在整个页面存活期间进行的指标检测
     */
    // 卡帧（以方案帧率为准，即帧绘制时间小于等于方案帧率判断为没有卡帧）
    private var hitchTimeNs = 0L

    // 无首帧的卡帧（不包含首帧的卡帧）
    private var noFirstHitchTimeNs = 0L

    // 总的绘制时间总和
    private var drawTimeNs = 0L

    // 排除首帧的绘制时间（用来计算卡帧率）
    private var noFirstDrawTimeNs = 0L

    // 滑动总时间
    private var scrollTimeNs = 0L

    // 总帧数
    private var frameCount = 0L

    // 滑动总帧数
    private var scrollFrameCount = 0L

    // 严重卡帧(卡帧时间大于等于5s)
    private var dropFrameCount = 0L

    // 卡帧数量
    private var jankFrameCount = 0L

    // 滑动中阻塞帧数量
    private var blockFrameCount = 0L

    // 冻帧数量（大于冻帧阈值）
    private var frozenFrameCount = 0L

    // 滑动中阻塞总时间
    private var blockTotalTimeNs = 0L


    /**
     * 滑动过程中的指标检测
     */
    // 滑动过程中的卡帧时间
    private var scrollHitchNs = 0L

    // 滑动过程中的严重卡帧时间(大于冻帧阈值)
    private var scrollFrozenNs = 0L

    // 滑动过程中的总卡顿时间
    private var scrollOverrunNs = 0L

    // 滑动过程中的阻塞时间
    private var scrollBlockNs = 0L

    /**
     * Set by the first activityResume after each activityCreate, so only that resume is timed.
     */
    private var firstCheckFinish = false
    /**
     * Cleared after the first frame is handled and never set back by reset, so only the first
     * frame this object sees is treated as the first frame.
     */
    private var firstFrame = true

    // 判断是否初始化了
    var isInit = false


    /**
     * Frame callbacks (through the JankStats executor), scroll flag updates, stopDetect reports
     * and the delayed summary all run on this handler, which keeps counter updates and reset in
     * one sequence.
     */
    private val handler = CTMonitorContext.getMonitorHandler()

    /**
     * 活动创建
     */
    fun activityCreate() {
        // 每次重建都要计算首帧
        firstCheckFinish = false
        // Clearing firstCheckFinish lets the next activityResume record a new resume time for the
        // recreated activity.
        activityCreate = SystemClock.elapsedRealtime()
    }

    /**
     * 活动可见
     */
    fun activityResume() {
        // Only the first resume after a create is recorded; later resumes keep the earlier
        // timestamp.
        if (firstCheckFinish) {
            return
        }
        firstCheckFinish = true
        activityResume = SystemClock.elapsedRealtime()
    }

    /**
     * 检测首帧耗时
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun checkFirstFrame(frameMetrics: FrameMetrics) {
        // FIRST_DRAW_FRAME is 1 only for a window's first drawn frame, so every other frame
        // returns here.
        if (frameMetrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) != 1L) {
            return
        }
        val total = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION)
        // Totals above 10 s (10,000,000,000 ns) are logged as errors and left out of the
        // breakdown.
        if (total > 10 * 1000 * 1000 * 1000L) {
            CTMonitorUtils.logError("first_frame", mapOf("totalNs" to total))
            return
        }
        val measure = frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)
        val draw = frameMetrics.getMetric(FrameMetrics.DRAW_DURATION)
        val details: MutableMap<String, Any?> = LinkedHashMap()
        // Milliseconds between create and first resume. Example: create 1000, resume 1300, frame
        // total 50,000,000 ns gives user 300, total 50 + 300 = 350 ms.
        val user = activityResume - activityCreate
        val measureMs = measure / 1000000
        val drawMs = draw / 1000000
        val totalMs = total / 1000000 + user
        details["user"] = user
        details["measure"] = measureMs
        details["draw"] = drawMs
        details["total"] = totalMs
        details["className"] = activityName
        details["thransactionID"] = PerformanceUtil.thransactionID
        // The details map is only written to the log, and only when xlog is enabled.
        if (LogUtil.xlgEnabled()) {
            LogUtil.e("CTMonitorHitch", "first frame $details")
        }
    }

    /**
     * overRunNanos is the part of the frame past its budget and frameTimeNs is the full UI
     * duration. Hitch time counts every frame, the first included; the jank count and the scroll
     * sums skip the first frame. isScroll is read here before onFrame clears it at its end.
     */
    private fun clacHitchData(frameData: FrameData, overRunNanos: Long, frameTimeNs: Long) {
        hitchTimeNs += overRunNanos
        if (!firstFrame) {
            noFirstHitchTimeNs += overRunNanos

            // 卡帧：满足卡帧时间严格大于方案帧率认定为卡帧
            jankFrameCount += 1
            if (isScroll) {
                scrollHitchNs += overRunNanos
                // Scroll overrun adds the whole UI duration of the jank frame, not just the part
                // past the budget.
                scrollOverrunNs += frameTimeNs

                // 阻塞
                if (frameTimeNs > configBlockTimeNs) {
                    scrollBlockNs += frameTimeNs
                }
                // A scroll frame longer than the frozen threshold (500 ms by default) also counts
                // toward scroll block time and creates a frozen event.
                if (frameTimeNs > configFrozenTimeNs) {
                    scrollFrozenNs += frameTimeNs
                    reportFrozenFrame(frameData)
                }
            }
        }
    }

    /**
     * Builds the fluency JSON string, or returns null when jank detection is off, so
     * logHitchReportDelay leaves out the "fluency" key. blockTotalTime is in nanoseconds and comes
     * from a value read before reset.
     */
    private fun collectFluencyInfo(
        thransactionID: String,
        frameInfo: CTMonitorFrameInfo,
        pageInfo: Map<String, String>,
        blockTotalTime: Long
    ): String? {
        if (!config.isEnableJankDetect()) {
            return null
        }
        val jankObject = JSONObject()
        // Nanoseconds to seconds, e.g. 2,500,000,000 ns becomes 2.5.
        jankObject.put("jankFrameBlockTime", blockTotalTime.toDouble() / 1000000000)
        jankObject.put("jankFrameCount", frameInfo.jankFrameCount)
        jankObject.put("scrollFrameCount", frameInfo.scrollFrameCount)
        jankObject.put("frozenFrameCount", frameInfo.frozenFrameCount)
        jankObject.put("blockFrameCount", frameInfo.blockFrameCount)
        jankObject.put("totalFrameCount", frameInfo.totalFrameCount)
        jankObject.put("drawHitchRate", frameInfo.drawHitchRate)
        jankObject.put("scrollHitchRate", frameInfo.scrollHitchRate)
        jankObject.put("drawTimeMs", frameInfo.drawTimeMs)
        jankObject.put("scrollTimeMs", frameInfo.scrollTimeMs)
        jankObject.put("scrollOverrunMs", frameInfo.scrollOverrunMs)
        jankObject.put("scrollBlockMs", frameInfo.scrollBlockMs)
        jankObject.put("scrollFrozenMs", frameInfo.scrollFrozenMs)
        var fps = -1.0

        val FRAME_STANDARD_FRAME_RATE = 60.0
        if (frameInfo.scrollHitchRate >= 0) {
            // Maps the per-mille scroll hitch rate onto a 60 fps scale, capped at 1000: rate 50
            // gives 60 − 50 × 60 / 1000 = 57.0, rate 1000 or more gives 0. A negative rate (no
            // scroll frame) leaves fps at −1.0.
            fps = FRAME_STANDARD_FRAME_RATE - Math.min(frameInfo.scrollHitchRate, 1000L) * FRAME_STANDARD_FRAME_RATE / 1000
        }
        jankObject.put("fps", fps)

        val pageJankInfo = JSONObject()
        pageJankInfo.put("totalFrameCount", frameInfo.totalFrameCount)
        pageJankInfo.put("jankTimeMillis", config.getFrameBlockTime())
        // drawTimeMs divided by 1000 gives seconds as a double.
        pageJankInfo.put("totalFrameTime", frameInfo.drawTimeMs.toDouble() / 1000)
        jankObject.put("pageJankFrameInfo", pageJankInfo)

        // remove both reads and drops the list, so a second report for the same transaction finds
        // nothing and skips the click fields (it only logs the null).
        clickEvents.remove(thransactionID).let {
            if (null == it) {
                LogUtil.i("CTMonitorHitch", "click is null, thransactionID : $thransactionID")
            }
            it
        }?.let {
            jankObject.put("clickBlockCount", it.size)
            var totalClickTimeMS = 0L
            if (it.isNotEmpty()) {
                val jsonArray = JSONArray()
                for (event in it) {
                    totalClickTimeMS += event.blockTime
                    val item = JSONObject()
                    item.put("xPath", event.xPath)
                    item.put("bound", event.bound)
                    item.put("screenShot", event.screenShot)
                    item.put("startTs", event.startTime)
                    item.put("blockTs", event.blockTime)
                    jsonArray.put(item)
                }
                jankObject.put("clickBlocksDetails", jsonArray)

                if (CTMalfunctionCenter.isEnable()) {
                    // Long division runs first, then the float division: 1500 ms over 2 events
                    // gives 750, then 0.75.
                    var avgDuration = totalClickTimeMS / it.size / 1000f
                    CTMalfunctionCenter.collect("o_page_summary_report", avgDuration, "ClickJank", pageInfo, Collections.emptyMap())
                }
            }
            // clickBlockTime is still written as 0 when the list exists but is empty.
            jankObject.put("clickBlockTime", totalClickTimeMS)

            val pageClickInfo = JSONObject()
            pageClickInfo.put("clickBlockMillis", config.getClickBlockTime())
            jankObject.put("pageClickInfo", pageClickInfo)
        }

        // Same read-once rule as the click list; this list holds the frozen scroll frames added by
        // reportFrozenFrame.
        scrollEvents.remove(thransactionID).let {
            if (null == it) {
                LogUtil.i("CTMonitorHitch", "scroll is null, thransactionID : $thransactionID")
            }
            it
        }?.let {
            jankObject.put("scrollBlockCount", it.size)
            var totalScrollTimeMS = 0L
            if (it.isNotEmpty()) {
                val jsonArray = JSONArray()
                for (event in it) {
                    totalScrollTimeMS += event.blockTime
                    val item = JSONObject()
                    item.put("startTs", event.startTime)
                    item.put("blockTs", event.blockTime)
                    jsonArray.put(item)
                }
                jankObject.put("scrollBlocksDetails", jsonArray)
                if (CTMalfunctionCenter.isEnable()) {
                    // Average scroll block in seconds, with integer division before the float step
                    // as in the click case.
                    var avgDuration = totalScrollTimeMS / it.size / 1000f
                    CTMalfunctionCenter.collect("o_page_summary_report", avgDuration, "ScrollJank", pageInfo, Collections.emptyMap())
                }
            }
            jankObject.put("scrollBlockTime", totalScrollTimeMS)

            val pageScrollInfo = JSONObject()
            pageScrollInfo.put("scrollBlockMillis", config.getScrollBlockTime())
            jankObject.put("pageScrollInfo", pageScrollInfo)
        }


        return jankObject.toString()
    }

    /**
     * Turns each event into a {startTime, blockTime} object, keeping list order.
     */
    private fun convertEventToJson(events: List<CTMonitorBlockEvent>): JSONArray {
        val jsonArray = JSONArray()
        for (event in events) {
            val jsonObject = JSONObject()
            jsonObject.put("startTime", event.startTime)
            jsonObject.put("blockTime", event.blockTime)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }

    /**
     * 获取标准帧率,单位是纳秒
     */
    private fun getFrameIntervalNano(): Long {
        // Below S the value measured in init is used; from S the current display refresh rate is
        // read on each call, e.g. 60 Hz gives 1,000,000,000 / 60 = 16,666,666 ns.
        val frameIntervalNs = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            systemFrameNanos //使用系统的绘制帧率
        } else {
            1000000000L / window.windowManager.defaultDisplay.refreshRate.toInt()
        }
        return frameIntervalNs
    }

    /**
     * 卡帧千分比 = 卡帧时间 / 总时长 * 1000
     */
    private fun getHitchMs(hitchNs: Long, durationMs: Long): Long {
        // Nanoseconds over milliseconds × 1000 gives a per-mille value: 50,000,000 ns of hitch in
        // 1000 ms gives 50. A zero duration returns 0 instead of dividing.
        return if (durationMs == 0L) 0L else hitchNs / (durationMs * 1000)
    }

    /**
     * Page ID fills both pageId and pageCode; with Map plus, keys from getPageMetaInfo replace
     * equal keys on the left.
     */
    private fun getPageInfo(): Map<String, String> {
        val pageId = CTMonitorContext.getPageId()
        val pageInfo = mutableMapOf<String, String>().apply {
            put("pageId", pageId)
            put("pageCode", pageId)
            put("thransactionID", PerformanceUtil.thransactionID)
        }
        return pageInfo + UBTLogPrivateUtil.getPageMetaInfo()
    }

    /**
     * frameInfo is already a snapshot, but blockTotalTimeNs is read into a local here because
     * reportIssue calls reset right after this returns and the posted task runs later.
     */
    private fun logHitchReportDelay(frameInfo: CTMonitorFrameInfo, pageInfo: Map<String, String>) {
        val blockTotalTime = blockTotalTimeNs
        // Goes through the UI thread and then back onto the monitor handler, so the summary is
        // built after tasks already queued there.
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {
                        val map = mutableMapOf<String, String>()
                        // The transaction ID comes from the page info passed in, not the current
                        // one, so the event lists of the page that just ended are read.
                        val thransactionID = pageInfo["thransactionID"].orEmpty()
                        collectFluencyInfo(thransactionID, frameInfo, pageInfo, blockTotalTime)?.let {
                            map["fluency"] = it
                        }

                        // Each module's summary is added only when that module is a
                        // CTMonitorPageSummary and returns non-null data.
                        reportPageSummaryData("memoryv2") {
                            map["memory"] = it
                        }
                        reportPageSummaryData("openUrl") {
                            map["openUrl"] = it
                        }
                        reportPageSummaryData("quickClick") {
                            map["quickClick"] = it
                        }
                        // Nothing is logged when no part produced data; page info is merged last,
                        // so its keys replace any equal keys.
                        if (map.isNotEmpty()) {
                            map += pageInfo
                            UBTLogUtil.logMetric("o_page_summary_report", 1.0, map)
                            if (LogUtil.xlgEnabled()) {
                                LogUtil.e("CTMonitorHitch", "o_page_summary_report: $map")
                            }
                        }
                    }

                })
            }
        })

    }

    /**
     * Counts the frame as frozen, stores its UI time in milliseconds as a scroll block event for
     * the current transaction (dropped if that list does not exist), then logs o_scroll_jank with
     * a full breakdown when raw metrics exist, or a short form otherwise.
     */
    private fun reportFrozenFrame(frameData: FrameData) {
        frozenFrameCount++
        val timeMs = frameData.frameDurationUiNanos / 1000000
        val blockEvent = CTMonitorBlockEvent()
        blockEvent.blockTime = timeMs
        blockEvent.startTime = System.currentTimeMillis()
        blockEvent.thransactionID = PerformanceUtil.thransactionID
        scrollEvents[blockEvent.thransactionID]?.add(blockEvent)
        if (frameData is FrameDataApi24 && frameData.rawFrameMetrics != null) {
            // frozenTimes counts detailed frozen reports since the last startDetect and goes out
            // as "times".
            frozenTimes++
            val thransactionID = CTMonitorBlockToken.getActiveToken()
            val rawFrameData = frameData.rawFrameMetrics!!
            val detail = mapOf(
                "blockToken" to thransactionID,
                "total" to rawFrameData.getMetric(FrameMetrics.TOTAL_DURATION) / 1000000,
                "draw" to rawFrameData.getMetric(FrameMetrics.DRAW_DURATION) / 1000000,
                "animation" to rawFrameData.getMetric(FrameMetrics.ANIMATION_DURATION) / 1000000,
                "measure" to rawFrameData.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1000000,
                "unknown" to rawFrameData.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1000000,
                "input" to rawFrameData.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) / 1000000,
                "sync" to rawFrameData.getMetric(FrameMetrics.SYNC_DURATION) / 1000000,
                "ui" to timeMs,
                "cpu" to frameData.frameDurationCpuNanos / 1000000,
                "first" to rawFrameData.getMetric(FrameMetrics.FIRST_DRAW_FRAME),
                "thransactionID" to PerformanceUtil.thransactionID,
                "times" to frozenTimes,
                "type" to "frozen",
                "timeThreshold" to configFrozenTimeMs,//上下文要求毫秒单位
                "costTime" to timeMs
            )
            UBTLogUtil.logMetric("o_scroll_jank", timeMs, detail)
            LogUtil.obj("CTMonitorHitch", "time: $timeMs", detail)

            // Clears the active block token after it is attached, so the next frozen frame does
            // not reuse it.
            CTMonitorBlockToken.clear()
        } else {
            val detail = mapOf(
                "thransactionID" to PerformanceUtil.thransactionID,
                "type" to "frozen",
                "timeThreshold" to configFrozenTimeMs,//上下文要求毫秒单位
                "costTime" to timeMs
            )
            UBTLogUtil.logMetric("o_scroll_jank", timeMs, detail)
            LogUtil.obj("CTMonitorHitch", "time: $timeMs", detail)

        }
    }

    // 上次上报流畅度指标时间
    @Volatile
    private var lastReportTime = 0L

    @Volatile
    var isScroll = false

    @Volatile
    var isTouch = false

    /**
     * These mark whether any frame or any scroll frame was seen since reset; without them
     * reportIssue sends −1 for that rate.
     */
    private var hasDrawFrame = false
    private var hasScrollFrame = false
    /**
     * Reset only in startDetect, not in reset, so it keeps counting across reports inside one
     * session.
     */
    private var frozenTimes = 0L

    /**
     * Turns the counters into rates, makes the snapshot, sends it out (new report path only), then
     * resets. Called from stopDetect on the handler, so no frame callback runs in between.
     * extraMap replaces the current page info when given.
     */
    private fun reportIssue(extraMap: Map<String, String>? = null) {
        val curTime = SystemClock.elapsedRealtime()
        val drameTimeMs = drawTimeNs / 1000000
        // 排除首帧的总绘制时间
        val noFirstDrawTimeMs = noFirstDrawTimeNs / 1000000
        // 滑动总时间
        val scrollTimeMs = scrollTimeNs / 1000000
        // When no hitch time was collected, both rates are 0 instead of being computed.
        val hitchHitRate = if (hitchTimeNs > 0) {
            getHitchMs(noFirstHitchTimeNs, noFirstDrawTimeMs) to getHitchMs(scrollHitchNs, scrollTimeMs)
        } else {
            getHitchMs(0, 0) to getHitchMs(0, 0)
        }

        // 滑过一次滑动帧率
        val hitchHitRateWithScrollFrame = if (hasScrollFrame) hitchHitRate.second else -1L
        // 滑过一次无首帧绘制帧率
        val hitchHitRateWithDraw = if (hasDrawFrame) hitchHitRate.first else -1L
        // 滑过一次无首帧滑动帧率
        val scrollHitchTimeNs = if (hitchTimeNs > 0) getHitchMs(scrollOverrunNs, scrollTimeMs) else 0L
        // 滑过一次无首帧滑动阻塞率
        val scrollBlockTimeNs = if (hitchTimeNs > 0) getHitchMs(scrollBlockNs, scrollTimeMs) else 0L

        // 滑过一次无首帧滑过一次严重卡顿率
        val scrollFrozenNsRate = if (hitchTimeNs > 0) getHitchMs(scrollFrozenNs, scrollTimeMs) else 0L

        // Arguments are passed by position in the constructor's order; the rate values are
        // per-mille, even for locals ending in Ns.
        val frameInfo = CTMonitorFrameInfo(
            jankFrameCount, blockFrameCount, frameCount, scrollFrameCount, frozenFrameCount, dropFrameCount, hitchHitRateWithDraw,
            hitchHitRateWithScrollFrame, noFirstDrawTimeMs, scrollTimeMs, scrollHitchTimeNs, scrollBlockTimeNs,
            scrollFrozenNsRate
        )

        // 输出卡顿数据 (采用延迟上报)
        if (CTMonitorContext.useNewHitchReport) {
            logHitchReportDelay(frameInfo, extraMap ?: getPageInfo())
        }
        // Reset runs even when the new report path is off, so each call starts a new measurement
        // window.
        reset()
        lastReportTime = curTime
    }

    /**
     * Module type strings select monitor modules; any module that is not a page summary, or has no
     * data, is skipped without calling back.
     */
    private fun reportPageSummaryData(moduleType: String, callback: ((String) -> Unit)) {
        val module = CTMonitor.getModule(moduleType)
        if (module is CTMonitorPageSummary) {
            val data = module.getPageSummaryData()
            data?.let {
                callback(it)
            }
        }
    }

    /**
     * Clears all counters and the touch flag, but not firstFrame, frozenTimes, the event lists or
     * the thresholds.
     */
    private fun reset() {
        isTouch = false

        hasDrawFrame = false
        hasScrollFrame = false
        hitchTimeNs = 0L
        noFirstHitchTimeNs = 0L
        drawTimeNs = 0L
        noFirstDrawTimeNs = 0L
        scrollTimeNs = 0L
        scrollHitchNs = 0L
        scrollOverrunNs = 0L
        scrollBlockNs = 0L
        scrollFrozenNs = 0L
        frameCount = 0
        scrollFrameCount = 0
        dropFrameCount = 0
        jankFrameCount = 0
        frozenFrameCount = 0
        blockTotalTimeNs = 0L
        blockFrameCount = 0L
    }

    /**
     * Works out each frame's time for the totals: at least one frame interval, the UI duration for
     * jank frames, or 0 for frames past 5 s. Hitch details go to clacHitchData first, then
     * first-frame, block, draw and scroll sums are updated, and isScroll is cleared.
     */
    private val jankFrameListener = object : JankStats.OnFrameListener {
        override fun onFrame(frameData: FrameData) {
            val frameTime = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    // From S on, JankStats gives FrameDataApi31, so the cast relies on that
                    // version check.
                    val frameDataApi31 = frameData as FrameDataApi31
                    val overrunTime = frameDataApi31.frameOverrunNanos
                    // 1、卡帧性能报告：数据来自JankStats库，耗时=AOSP原始数据FRAME_DEADLINE（包含耗时大于5s的情况），
                    //     当图形性能AOSP数据中FRAME_DEADLINE字段大于等于5s该帧才被单独记录为丢帧数据
                    // 2、卡顿性能报告：基于主线程开启消息监听和帧绘制两个纬度的卡顿耗时合集，所以
                    //    此处的堆帧耗时值进行扣除deadline耗时计算，即排除1的情况.
                    if (overrunTime >= JANK_FRAME_NS * 50) {
                        dropFrameCount++
                        0L
                    } else if (overrunTime <= 0) {
                        // A frame within its deadline counts as exactly one frame interval,
                        // whatever its real duration.
                        getFrameIntervalNano()
                    } else {
                        // When the overrun is larger than the UI duration, the hitch is the UI
                        // time past the deadline, using FrameMetrics.DEADLINE or total minus
                        // overrun when raw metrics are missing, clamped at 0; otherwise the
                        // overrun itself.
                        val frameTimeNs = if (overrunTime > frameDataApi31.frameDurationUiNanos) {
                            val deadlineNs = frameDataApi31.rawFrameMetrics?.getMetric(FrameMetrics.DEADLINE) ?: (frameDataApi31.frameDurationTotalNanos - overrunTime)
                            val frameTimeNs = frameDataApi31.frameDurationUiNanos - deadlineNs
                            if (frameTimeNs >= 0) frameTimeNs else 0L
                        } else {
                            overrunTime
                        }
                        clacHitchData(frameData, frameTimeNs, frameDataApi31.frameDurationUiNanos)
                        // Jank frames add their whole UI duration to the totals.
                        frameDataApi31.frameDurationUiNanos
                    }
                }

                else -> {
                    // Below S there is no overrun value, so it is the UI duration minus the frame
                    // interval; e.g. 30,000,000 − 16,666,666 = 13,333,334 ns counts as hitch.
                    val overrunTime = frameData.frameDurationUiNanos - getFrameIntervalNano()
                    if (overrunTime > 0) {
                        clacHitchData(frameData, overrunTime, frameData.frameDurationUiNanos)
                        frameData.frameDurationUiNanos
                    } else {
                        getFrameIntervalNano()
                    }
                }
            }
            // The first frame adds to drawTimeNs but not to noFirstDrawTimeNs, and is never
            // counted as blocked.
            if (firstFrame) {
                firstFrame = false
                if (frameData is FrameDataApi24) {
                    frameData.rawFrameMetrics?.let { checkFirstFrame(it) }
                }
            } else {
                // 排除首帧
                noFirstDrawTimeNs += frameTime

                // 滑动中超过阻塞阈值的帧计入阻塞
                if (frameTime > configBlockTimeNs && isScroll) {
                    // Counted only when the frame also exceeds configBlockTimeNs during a scroll.
                    blockFrameCount++
                    blockTotalTimeNs += frameTime
                }
            }
            // 总的绘制时间
            drawTimeNs += frameTime

            // One scroll change marks only the next frame, since isScroll is cleared once that
            // frame is counted.
            if (isScroll) {
                if (!hasScrollFrame) {
                    hasScrollFrame = true
                }
                // 滑动时间
                scrollTimeNs += frameTime
                // 滑动帧数
                scrollFrameCount++
                isScroll = false
            }
            // 总的帧数
            frameCount++
            if (!hasDrawFrame) hasDrawFrame = true
        }
    }

    /**
     * Scroll changes count only after a touch has been reported through setInTouchMode; the flag
     * is set on the handler, in order with the frames.
     */
    private val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            handler.post(object : Runnable {
                override fun run() {
                    if (isTouch) {
                        isScroll = true
                    }
                }
            })
        }
    }

    /**
     * 当前窗口
     */
    private lateinit var window: Window

    private lateinit var jankStats: JankStats

    /**
     * 初始化
     */
    fun init(
        activity: Activity,
        config: CTMonitorHitchConfig
    ) {
        // Unsupported activities return before isInit is set, so isStart ignores them later.
        if (!CTMonitorUtils.isSupport(activity)) return

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Integer refresh rate, e.g. 90 Hz gives 11,111,111 ns per frame.
            systemFrameNanos = 1000000000L / activity.windowManager.defaultDisplay.refreshRate.toInt()
        }

        this.config = config

        // Config values are milliseconds; × 1,000,000 converts them to the nanoseconds the frame
        // code compares against.
        configBlockTimeNs = config.getFrameBlockTime() * 1000000L
        configFrozenTimeNs = config.getScrollBlockTime() * 1000000L
        configFrozenTimeMs = config.getScrollBlockTime()

        window = activity.window
        // Sends JankStats callbacks to the monitor handler so they run alongside stopDetect and
        // the scroll flag updates.
        val executor = object : Executor {
            override fun execute(runnable: Runnable) {
                handler.post(runnable)
            }
        }
        jankStats = JankStats.createAndTrack(window, executor, jankFrameListener)
        isInit = true
    }

    /**
     * Changes only after init and only when the value differs. true resets counters and registers
     * the scroll and page-view listeners; false posts a report with the current page info and
     * removes them.
     */
    @Volatile
    var isStart = false
        set(value) {
            if (!isInit || field == value) {
                return
            }
            // Tracking is switched before the report is posted, so frames arriving after stop are
            // not counted.
            jankStats.isTrackingEnabled = value
            if (value) {
                startDetect()
                window.decorView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                UBTBusinessManager.getInstance().addPageViewChangeListener(ubtPageViewListener)
            } else {
                stopDetect(getPageInfo())
                window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                UBTBusinessManager.getInstance().removePageViewChangeListener(ubtPageViewListener)
                currentPageInfo = null
            }
            field = value
        }

    /**
     * On each page view: if no page is being measured yet, create the event lists; otherwise
     * report the previous page and start a new window after that report on the handler. Then save
     * the new page info, adding targetPageRef when __ubt_identify is present.
     */
    private val ubtPageViewListener = object : UBTBusinessManager.IUBTExtraKeyDataListener {
        override fun onResult(viewPageId: String?, extraKeyPage: MutableMap<String, String>) {
            if (null == currentPageInfo) {
                if (CTMonitorContext.useNewHitchReport) {
                    clickEvents[PerformanceUtil.thransactionID] = arrayListOf()
                    scrollEvents[PerformanceUtil.thransactionID] = arrayListOf()
                }
            }
            currentPageInfo?.let {
                // The callback runs after reportIssue on the handler, so the counters are reset
                // for the new page only after the old page's values are snapshotted.
                stopDetect(it) {
                    startDetect()
                }
            }
            val pageInfo = getPageInfo().toMutableMap()
            extraKeyPage["__ubt_identify"]?.let {
                pageInfo["targetPageRef"] = it
            }
            currentPageInfo = pageInfo
        }
    }


    /**
     * Starts a measurement window: counters cleared, one screenshot allowed, frozenTimes
     * restarted, and event lists for the current transaction replaced with empty ones.
     */
    private fun startDetect() {
        LogUtil.d("CTMonitorHitch", "startDetect")

        reset()
        canScreenShot = true
        frozenTimes = 0
        lastReportTime = SystemClock.elapsedRealtime()

        if (CTMonitorContext.useNewHitchReport) {
            clickEvents[PerformanceUtil.thransactionID] = arrayListOf()
            scrollEvents[PerformanceUtil.thransactionID] = arrayListOf()
        }

    }

    /**
     * Reporting is posted to the handler so it runs after frames already queued; callback runs
     * after reportIssue in the same task.
     */
    private fun stopDetect(extraMap: Map<String, String>? = null, callback: (() -> Unit)? = null) {
        LogUtil.d("CTMonitorHitch", "stopDetect")
        handler.post(object : Runnable {
            override fun run() {
                reportIssue(extraMap)
                callback?.invoke()
            }
        })
    }

    /**
     * Enables scroll marking until the next reset clears it.
     */
    fun setInTouchMode() {
        isTouch = true
    }

    var activityName = "";


    /**
     * Takes at most one screenshot per session, only when config allows, then appends the event to
     * its transaction's list; an event whose transaction has no list is dropped.
     */
    fun onClickBlock(event: CTMonitorBlockEvent) {
        LogUtil.d("CTMonitorHitch", "onClickBlock")
        if (canScreenShot) {
            if (config.isOpenScreenShot()) {
                canScreenShot = false
                val filename = CTCurrentWindowImageManager.createFileNameWithTag("block")
                val uploadFileImageModel = CTUploadFileImageModel().apply {
                    this.filename = filename
                    channel = "bbz_baseframework"
                }
                // The uploaded file name is stored on the event, so the click details carry it as
                // screenShot.
                CTCurrentWindowImageManager.uploadCurrentWindowImage(FoundationContextHolder.getCurrentActivity(), uploadFileImageModel, null)
                event.screenShot = filename
            }
        }
        clickEvents[event.thransactionID]?.add(event)
    }
}
