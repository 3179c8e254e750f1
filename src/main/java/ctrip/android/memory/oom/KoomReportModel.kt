package ctrip.android.memory.oom

import ctrip.foundation.config.AppInfoConfig

/**
 * One leak found in a KOOM heap analysis report: the run's memory state (jvm max / used, fd and
 * thread counts), why the heap was dumped and analysed, and the leaking object's reason, count,
 * GC root and reference path. The app version is the running app's.
 */
class KoomReportModel {
    var analysisReason: String? = null
    var buildModel: String? = null
    var manufacture: String? = null
    var dumpReason: String? = null
    var jvmMax: Float? = null
    var jvmUsed: Float? = null
    var nowTime: String? = null
    var fdCount: String? = null
    var threadCount: String? = null
    var fileName: String? = null
    var leakReason: String? = null
    var instanceCount: Int? = null
    var gcRoot: String? = null
    var leakReference: String? = null
    var path: String? = null
    var pathMD5: String? = null
    var appVersion: String? = AppInfoConfig.getAppVersionName()
}
