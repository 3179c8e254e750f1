/*
 * Reports three metric events for non-blocking remote packages: check start, load failure and
 * status change. Each method builds an insertion-ordered string map with pageType fixed to
 * "Native". className is set to the component name with a "(noBlocking)" suffix. The map is then
 * logged through UBTLogUtil with metric value 0. The check-start and status event names are also
 * used by RemotePackageEffectiveTraceManager. In those shared events, the suffix and the caller's
 * loadType are what set these records apart from page-level ones.
 */
package ctrip.foundation.remote

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.foundation.util.UBTLogUtil

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

/**
 * 非阻塞组件远程包加载链路
 * Native
 * 页面状态
 */
object NoBlockingRemotePackageLoadTraceManager {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     *  包检查开始
     * @param sdkName 组件名称
     * @param loadType 包类型
     */
    @JvmStatic
    fun traceNoBlockingRemotePackageCheckStart(sdkName: String, loadType: String) {
        // A redirect that handles the call takes over, and nothing is logged here.
        if (PatchProxy.proxy(arrayOf(sdkName, loadType), null, changeQuickRedirect, true, 42822, arrayOf(String::class.java, String::class.java)).isSupported) return
        val contentMap: MutableMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = "Native"
        // For example, sdkName "pay" is logged as className "pay(noBlocking)".
        contentMap["className"] ="$sdkName(noBlocking)"
        contentMap["loadType"] = loadType
        UBTLogUtil.logMetric(
            "o_remote_package_check_start",
            0,
            contentMap
        )
    }

    /**
     * 包加载失败
     * @param [sdkName] 组件名称
     * @param [errorMessage] 错误信息
     */
    @JvmStatic
    fun traceNoBlockingRemotePackageLoadFail(sdkName: String, loadType: String, errorMessage: String? = null) {
        if (PatchProxy.proxy(arrayOf(sdkName, loadType, errorMessage), null, changeQuickRedirect, true, 42823, arrayOf(String::class.java, String::class.java, String::class.java)).isSupported) return
        val contentMap: MutableMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = "Native"
        contentMap["className"] = "$sdkName(noBlocking)"
        // Only failure is reported here, so result is always "false" and retryCount is always "0".
        contentMap["result"] = "false"
        contentMap["retryCount"] = "0"
        contentMap["loadType"] = loadType
        // A null errorMessage, which is also the default, is sent as an empty string so that every
        // value stays a String.
        contentMap["errorMessage"] = errorMessage ?: ""
        UBTLogUtil.logMetric(
            "o_remote_package_load_result",
            0,
            contentMap
        )
    }

    /**
 * 包加载状态改变
 * @param [sdkName] 名称
 * @param [status] 状态
 */
    @JvmStatic
    fun traceNoBlockingRemotePackageStatus(sdkName: String, loadType: String, status: String) {
        if (PatchProxy.proxy(arrayOf(sdkName, loadType, status), null, changeQuickRedirect, true, 42825, arrayOf(String::class.java, String::class.java, String::class.java)).isSupported) return
        // Here loadType is written after status, so in this LinkedHashMap it comes later in key
        // order than in the other two events.
        val contentMap: LinkedHashMap<String, String> = LinkedHashMap()
        contentMap["pageType"] = "Native"
        contentMap["className"] = "$sdkName(noBlocking)"
        contentMap["status"] = status
        contentMap["loadType"] = loadType

        UBTLogUtil.logMetric(
            "o_page_remote_package_status",
            0,
            contentMap
        )
    }
}
