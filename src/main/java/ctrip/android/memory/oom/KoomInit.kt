/*
 * Sets up KOOM's Java OOM monitor from the "OomMonitorStrategy" mobile config category and turns
 * each analysis report it produces into metrics. On dev packages, or when the oomAlert preference
 * is set, it also opens a leak-detail activity. init must run first: it loads the tunable fields
 * and sets initable, and initJavaLeak checks initable before it builds the monitor config and
 * starts the loop. The report uploader hands each report file to handleReportJsonFile, which
 * builds one KoomReportModel for each gcPaths entry. triggerId is created once per process, and
 * every metric logged here carries it.
 */
package ctrip.android.memory.oom

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorManager
import com.kwai.koom.javaoom.monitor.OOMHprofUploader
import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig
import com.kwai.koom.javaoom.monitor.OOMReportUploader

import ctrip.android.basebusiness.env.Package
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.MD5
import ctrip.foundation.util.PerformanceUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.io.File
import java.util.UUID

object KoomInit {
    const val TAG = "OOMMonitor"
    /**
     * This is set only by init, from the config's "enable" flag. While it is false, initJavaLeak
     * returns at once.
     */
    var initable = false

    /**
     * A value of 0 leaves the monitor's own heap threshold in place, because initJavaLeak passes
     * heapRatio on only when it is above 0. It is also reported as heapThresholdRatio.
     */
    var heapRatio = 0f
    var fdThreshold = 1500
    var heapOverTimes = 3
    @JvmField
    var openLeakActivity = true
    /**
     * This value is fixed when the object first loads, so every report item in this process shares
     * it.
     */
    private val triggerId: String? = UUID.randomUUID()?.toString()
    fun getTriggerId(): String? {
        return triggerId
    }

    const val CONFIG_HEAP_RATIO = "heapRatio"
    const val CONFIG_FD_THRESHOLD = "fdThreshold"

    /**
     * This is re-read for every report item. It is true when the "oomAlert" flag in the
     * ConfigSetting preferences is set, or when the package is a dev package.
     */
    private fun alertOOM() = (FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).getBoolean("oomAlert",
            false) || Package.isDEVPackage()).apply { LogUtil.d(TAG, "open memory leak alert activity:$this") }

    /**
     * Returns false when the category or its JSON is missing. heapRatio and fdThreshold change
     * only when their keys are present, but heapOverTimes falls back to 3 whenever JSON exists.
     * For example, {"enable":true,"heapRatio":0.9} sets heapRatio to 0.9, keeps fdThreshold, sets
     * heapOverTimes to 3 and returns true.
     */
    private fun checkConfig(): Boolean {
        CtripMobileConfigManager.getMobileConfigModelByCategory("OomMonitorStrategy")?.run {
            configJSON()?.let {
                if (it.has(CONFIG_HEAP_RATIO)) {
                    heapRatio = it.optDouble(CONFIG_HEAP_RATIO, 0.8).toFloat()
                }
                if (it.has(CONFIG_FD_THRESHOLD)) {
                    fdThreshold = it.optInt(CONFIG_FD_THRESHOLD, 1500)
                }
                heapOverTimes = it.optInt("heapOverTimes", 3)
                return it.optBoolean("enable")
            }
        }
        return false
    }

    private fun handleReportJsonFile(jsonFile: File?) {
        LogUtil.e(TAG, "handleReportJsonFile start>$jsonFile")
        if (jsonFile == null || !jsonFile.exists()) {
            LogUtil.e(TAG, "report file not exist!!")
            return
        }
        jsonFile.apply {
            val root = JSON.parseObject(readText())
            val runningInfo = root?.getJSONObject("runningInfo")

            val gcPaths = root?.getJSONArray("gcPaths")
            // A report without gcPaths or runningInfo yields nothing. Otherwise each path entry is
            // reported on its own.
            if (gcPaths.isNullOrEmpty() || runningInfo == null)
                return

            gcPaths.forEach { p ->
                val model = KoomReportModel().apply {
                    analysisReason = runningInfo.getString("analysisReason")
                    buildModel = runningInfo.getString("buildModel") // 机型
                    manufacture = runningInfo.getString("manufacture") // 生产商
                    dumpReason = runningInfo.getString("dumpReason")//dump原因
                    jvmMax = runningInfo.getFloatValue("jvmMax")//最大值
                    jvmUsed = runningInfo.getFloatValue("jvmUsed")
                    nowTime = runningInfo.getString("nowTime")
                    fdCount = runningInfo.getString("fdCount")
                    threadCount = runningInfo.getString("threadCount")
                    fileName = jsonFile.name

                    // An entry that is not a JSONObject leaves leakReason, gcRoot and path null,
                    // but it is still logged.
                    if (p is JSONObject) {
                        leakReason = p.getString("leakReason")//泄漏原因
                        instanceCount = p.getIntValue("instanceCount")
                        gcRoot = p.getString("gcRoot")//根节点

                        val refJa = p.getJSONArray("path")
                        if (!refJa.isNullOrEmpty()) {
                            // leakReference comes from the last element of the reference path.
                            val last = refJa[refJa.size - 1]
                            if (last is JSONObject) {
                                leakReference = last.getString("reference")
                            }
                            // Joins each element's reference with commas, and deleteCharAt then
                            // drops the trailing comma. For example, references a, b and c give
                            // "a,b,c", and pathMD5 is the MD5 hex of that string.
                            val tmp: StringBuilder = StringBuilder()
                            refJa.forEach {

                                if (it is JSONObject) {
                                    tmp.append(it.getString("reference")).append(",")
                                }
                            }
                            tmp.deleteCharAt(tmp.length - 1)
                            path = tmp.toString()
                            pathMD5 = MD5.hex(path)
                        }
                    }
                }
                LogUtil.e(TAG, "report item parsed done")
                LogUtil.e(TAG, "leakReason>>>" + model.leakReason)

                val bigObjectSize: String?
                val bigObjectSizeReason: String?
                if (model.leakReason?.startsWith("Primitive Array Size Over Threshold") == true) {
                    bigObjectSize = trimLeakReason(model.leakReason)
                    bigObjectSizeReason = "Big Array"
                } else if (model.leakReason?.startsWith("Bitmap Size Over Threshold,") == true) {
                    bigObjectSize = trimLeakReason(model.leakReason)
                    bigObjectSizeReason = "Big Bitmap"
                } else {
                    bigObjectSizeReason = model.leakReason
                    bigObjectSize = null
                }

                // heapCurrentRatio is jvmUsed as a percentage of jvmMax: 400 used of 512 gives
                // 78.125. jsonFileSize is the report file's length in bytes, since length()
                // resolves against the applied File.
                UBTLogUtil.logMetric(
                    "o_oom_report", 1, mutableMapOf(
                        "triggerId" to triggerId,
                        "analysisReason" to model.analysisReason,
                        "appVersion" to model.appVersion,
                        "buildModel" to model.buildModel,
                        "buildModel" to model.buildModel,
                        "manufacture" to model.manufacture,
                        "dumpReason" to model.dumpReason,
                        "thransactionID" to PerformanceUtil.thransactionID,
                        "jvmMax" to model.jvmMax,
                        "jvmUsed" to model.jvmUsed,
                        "heapCurrentRatio" to model.jvmUsed!! * 100 / model.jvmMax!!,
                        "heapThresholdRatio" to heapRatio,
                        "nowTime" to model.nowTime,
                        "leakReason" to bigObjectSizeReason,
                        "instanceCount" to model.instanceCount,
                        "gcRoot" to model.gcRoot,
                        "leakReference" to model.leakReference,
                        "path" to model.path,
                        "pathMD5" to model.pathMD5,
                        "jsonFileSize" to length(),
                        "bigObjectSize" to bigObjectSize,
                        "fdCount" to model.fdCount,
                        "threadCount" to model.threadCount,
                        "dumpFileName" to model.fileName,
                    )
                )

                if (alertOOM()) {
                    // The activity gets a smaller set of fields, serialized to JSON under
                    // "leakInfo". The joined reference path is sent as a separate "path" extra.
                    val map = mutableMapOf(
                        "dumpFileName" to model.fileName,
                        "nowTime" to model.nowTime,
                        "leakReason" to bigObjectSizeReason,
                        "leakReference" to model.leakReference,
                        "analysisReason" to model.analysisReason,
                        "dumpReason" to model.dumpReason,
                        "jvmMax" to model.jvmMax,
                        "jvmUsed" to model.jvmUsed,
                        "heapCurrentRatio" to model.jvmUsed!! * 100 / model.jvmMax!!,
                        "heapThresholdRatio" to heapRatio,
                        "instanceCount" to model.instanceCount,
                        "gcRoot" to model.gcRoot,
                        "jsonFileSize" to length(),
                        "bigObjectSize" to bigObjectSize,
                        "fdCount" to model.fdCount,
                        "threadCount" to model.threadCount
                    )
                    // The current activity is used when there is one. With a plain context,
                    // FLAG_ACTIVITY_NEW_TASK is set, because Android requires a new task to start
                    // an activity from outside an activity.
                    val context = FoundationContextHolder.getCurrentActivity() ?: FoundationContextHolder.getContext()
                    val inten = Intent(
                        context,
                        CtripMemoryleakActivity::class.java
                    ).apply {
                        val leakInfo = JSON.toJSONString(map)
                        putExtra("leakInfo", leakInfo)
                        LogUtil.d(TAG, "go CtripMemoryleakActivity leakInfo:$leakInfo")
                        putExtra("path", model.path)
                        if (context !is Activity) {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    }
                    context?.startActivity(inten)
                }
                LogUtil.e(TAG, "item reported done")
            }

        }

    }

    /**
     * Reads the remote config before anything else, so initable and the thresholds are ready for
     * initJavaLeak. The common config is built from the application and a supplier of the app
     * version name. MonitorManager.onApplicationCreate is posted to the UI thread.
     */
    @JvmStatic
    fun init(application: Application) {
        initable = checkConfig()
        LogUtil.e("OOMMonitor", "init koom config!!>$initable")

        MonitorManager.initCommonConfig(
            CommonConfig.Builder()
                .c(application)
                .d { AppInfoConfig.getAppVersionName() }
                .b()
        )
        ThreadUtils.runOnUiThread(Runnable { MonitorManager.onApplicationCreate() })

    }

    /**
     * Runs only after init has enabled monitoring. Hprof dump analysis is turned on. The heap
     * threshold is applied only when heapRatio is positive, while fdThreshold and heapOverTimes
     * are always applied. The hprof uploader only logs the file name and size. The report uploader
     * logs the content and then parses the file through handleReportJsonFile. The config is
     * registered with MonitorManager before OOMMonitor's loop starts, with 5 * 1000 as its last
     * argument.
     */
    @JvmStatic
    fun initJavaLeak() {
        if (!initable) return
        LogUtil.e(TAG, "initJavaLeak!! fdThreshold>$fdThreshold overTimes>$heapOverTimes heapRatio>$heapRatio")
        OOMMonitorConfig
            .Builder()
            .setEnableHprofDumpAnalysis(true)
            .apply {
                if (heapRatio > 0) {
                    setHeapThreshold(heapRatio)
                }
            }
            .setFdThreshold(fdThreshold)
            .setMaxOverThresholdCount(heapOverTimes)
            .setHprofUploader(object : OOMHprofUploader {
                override fun upload(file: File, type: OOMHprofUploader.HprofType) {
                    LogUtil.e(TAG, "todo, upload hprof ${file.name} if necessary")
                    LogUtil.e(TAG, "todo, size>" + file.length())
                }
            })
            .setReportUploader(object : OOMReportUploader {
                override fun upload(file: File, content: String) {
                    LogUtil.i(TAG, content)
                    LogUtil.e(TAG, "todo, upload report ${file.name} if necessary")
                    LogUtil.e(TAG, "todo, size>" + file.length())
                    handleReportJsonFile(file)
                }
            }).let {
                MonitorManager.addMonitorConfig(it.build())
                OOMMonitor.startLoop(true, false, (5 * 1_000).toLong())
            }

    }

    private fun onDumpStarted() {
        UBTLogUtil.logMetric("o_oom_heap_dump_start", 1, mutableMapOf("triggerId" to triggerId))
    }

    /**
     * Returns the text after the first ", ", or an empty string when the input is null or has no
     * separator. For example, "Primitive Array Size Over Threshold, 2048" gives "2048".
     */
    private fun trimLeakReason(leakReason: String?): String {
        leakReason?.apply {
            val start = indexOf(", ")
            return if (start > -1) {
                substring(start + 2)
            } else ""
        }
        return ""
    }
}
