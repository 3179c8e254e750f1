/*
 * Builds flat key-value maps about file-storage cleanup and reports them through UBTLogUtil. One
 * method logs a dev trace that holds the deletion record. The other logs a metric whose value is
 * the current total; its payload carries the original total, the clear flag and optional directory
 * lists. Both methods are stateless and can be called in any order. Each one first lets a patch
 * redirect take over the call.
 */
package ctrip.foundation.filestorage.util

import com.alibaba.fastjson.JSONArray
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.foundation.util.UBTLogUtil

import java.util.HashMap

import kotlin.jvm.JvmStatic

object CTFileStorageTraceUtil {
    private const val CONTENT_KEY_DELETE_RECORD = "deleteRecord"
    private const val CONTENT_KEY_IS_CLEAR = "isClear"
    private const val CONTENT_KEY_LARGE_DIRS = "largeDirs"
    private const val CONTENT_KEY_ORIGINAL_TOTAL = "originalTotal"
    private const val CONTENT_KEY_TOP_DIRS = "topDirs"
    private const val CONTENT_KEY_TOTAL = "total"
    private const val KEY_O_FILE_STORAGE_MANAGER_DELETE_RECORD = "o_file_storage_manager_delete_record"
    private const val KEY_O_FILE_STORAGE_MANAGER_STATISTICS_INFO = "o_file_storage_manager_statistics_info"
    /**
     * The two external path labels share the value "sdcard" and the three internal ones share
     * "sandbox", so these labels separate storage location but not cache from file.
     */
    const val PATH_EXTERNAL_CACHE = "sdcard"
    const val PATH_EXTERNAL_FILE = "sdcard"
    const val PATH_INTERNAL_CACHE = "sandbox"
    const val PATH_INTERNAL_FILE = "sandbox"
    const val PATH_INTERNAL_ROOT = "sandbox"
    const val PATH_TOTAL = "total"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun traceDeleteRecord(deleteRecord: JSONArray?) {
        // When the redirect held in changeQuickRedirect reports the call as supported, it has
        // handled the call, so nothing is logged here.
        if (PatchProxy.proxy(arrayOf<Any?>(deleteRecord), null, changeQuickRedirect, true, 42711, arrayOf(JSONArray::class.java)).isSupported) {
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        // A null record still logs the event, with an empty map as its content.
        if (deleteRecord != null) {
            map[CONTENT_KEY_DELETE_RECORD] = deleteRecord
        }
        UBTLogUtil.logDevTrace(KEY_O_FILE_STORAGE_MANAGER_DELETE_RECORD, map)
    }

    @JvmStatic
    fun traceStatisticsInfo(
        originalTotal: Long,
        total: Long,
        isClear: Boolean,
        largeDirs: JSONArray?,
        topDirs: JSONArray?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    originalTotal,
                    total,
                    (if (isClear) 1 else 0).toByte(),
                    largeDirs,
                    topDirs
                ),
                null,
                changeQuickRedirect,
                true,
                42710,
                arrayOf(
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Boolean.TYPE,
                    JSONArray::class.java,
                    JSONArray::class.java
                )
            ).isSupported
        ) {
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map[CONTENT_KEY_ORIGINAL_TOTAL] = originalTotal
        map[CONTENT_KEY_TOTAL] = total
        map[CONTENT_KEY_IS_CLEAR] = isClear
        // A null or empty directory list is left out of the map rather than logged as an empty
        // array, while the three scalar fields are always present.
        if (largeDirs != null && !largeDirs.isEmpty()) {
            map[CONTENT_KEY_LARGE_DIRS] = largeDirs
        }
        if (topDirs != null && !topDirs.isEmpty()) {
            map[CONTENT_KEY_TOP_DIRS] = topDirs
        }
        // total is both the metric value and a payload field: originalTotal 500 and total 200 log
        // the value 200, with both numbers in the map.
        UBTLogUtil.logMetric(KEY_O_FILE_STORAGE_MANAGER_STATISTICS_INFO, total, map)
    }
}
