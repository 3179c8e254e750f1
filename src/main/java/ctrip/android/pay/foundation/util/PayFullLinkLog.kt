/*
 * Builds and sends full-link trace events. Both public entry points drop blank trace names and
 * pass the same map from getTraceMap to UBTLogUtil, as a dev trace or a normal trace. getTraceMap
 * merges caller data with fixed platform fields, the app name, a chain name, timestamps, a
 * sequence number and the session ids held in PayHttpServerHelper.
 */
package ctrip.android.pay.foundation.util

import android.annotation.SuppressLint
import android.text.TextUtils
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.UBTLogUtil
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

private fun getAppName(): String {
    // Known app ids map to display names, and any other id is returned unchanged.
    return when (AppInfoConfig.getAppId()) {
        "1002" -> {
            "示例应用甲"
        }
        "5102" -> {
            "示例应用戊"
        }
        "5101" -> {
            "示例应用丁"
        }
        "1003" -> {
            "示例应用乙"
        }
        "5107" -> {
            "示例应用己"
        }
        "5112" -> {
            "示例应用庚"
        }
        "5097" -> {
            "示例应用丙"
        }
        "5125" -> {
            "示例应用辛"
        }
        "5204" -> {
            "示例应用癸"
        }
        "5193" -> {
            "示例应用壬"
        }
        "99999999" -> {
            "示例应用"
        }
        "5208" -> {
            "示例应用子"
        }
        else -> AppInfoConfig.getAppId()
    }
}

//链路埋点节点名称
private fun getChainName(traceName: String): String {
    // Only five payment milestone names get a chain alias; other names are their own chain name.
    // For example, o_pay_102_request_end becomes native-receive102, while
    // o_pay_getSdkSupportChannels stays as is.
    var chainName = traceName
    when (traceName) {
        "o_pay_start_call_payment" -> {
            chainName = "native-init"
        }
        "o_pay_call_middlePay" -> {
            chainName = "native-startPay"
        }
        "o_pay_native_open_crn" -> {
            chainName = "native-jumpRn"
        }
        "o_pay_102_request_start" -> {
            chainName = "native-send102"
        }
        "o_pay_102_request_end" -> {
            chainName = "native-receive102"
        }
        else -> {

        }
    }
    return chainName
}

//链路埋点时间(精确到毫秒)
@SuppressLint("NewApi")
private fun getCurrentTime(): String {
    val lt = LocalDateTime.now()
    val ofPattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
    return lt.format(ofPattern)
}

//(yyyy-MM-dd HH:mm:ss.sss)格式化时间
@SuppressLint("SimpleDateFormat")
private fun getDateStringHHMM(): String {
    // A formatting failure yields an empty logTime rather than aborting the event.
    try {
        val tm: Long = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss")
        format.timeZone = TimeZone.getDefault()
        return format.format(tm)
    } catch (e: Exception) {
        return ""
    }
}

private fun getTraceMap(
    traceName: String,
    desc: String,
    extend: HashMap<String, *>? = null,
    type: Int = 2
): HashMap<String, Any?> {
    // Copying extend leaves the caller's map untouched. Because the fixed keys are written
    // afterwards, a caller's own desc, type or order entry is overwritten.
    val mdd = if (extend == null) HashMap<String, Any?>() else HashMap<String, Any?>(extend)
    mdd["desc"] = desc
    mdd["devOriKey"] = traceName
    mdd["plat"] = "native"
    mdd["company"] = "examplecorp"
    mdd["chainName"] = getChainName(traceName)

    mdd["locale"] = FoundationLibConfig.getBaseInfoProvider()?.locale
    mdd["appName"] = getAppName()
    mdd["osName"] = "Android"
    mdd["logTimeStamp"] = System.currentTimeMillis()
    mdd["logTime"] = getDateStringHHMM()
    mdd["type"] = type

    // order is a shared counter in PayHttpServerHelper, raised once per event across both log
    // paths, so a counter at 4 is sent as 5.
    PayHttpServerHelper.order = PayHttpServerHelper.order.plus(1)
    mdd["order"] = PayHttpServerHelper.order
    mdd["business"] = "支付Native"

    // payToken must be a non-blank String in extend; otherwise a String tradeNo is used. If both
    // are missing or blank, the key is left out.
    var payToken: String? = extend?.get("payToken") as? String
    if (payToken.isNullOrBlank()) {
        val tradeNo: String? = extend?.get("tradeNo") as? String
        payToken = tradeNo
    }
    if (!payToken.isNullOrBlank()) mdd["payToken"] = payToken
    // Each session id is added only when non-empty, so absent ids never appear as blank values.
    val talneLioId = PayHttpServerHelper.talneLioId
    if (!TextUtils.isEmpty(talneLioId)) mdd["talneLioId"] = talneLioId
    val paymentTraceId = PayHttpServerHelper.paymentTraceId
    if (!TextUtils.isEmpty(paymentTraceId)) mdd["paymentTraceId"] = paymentTraceId
    val paymentPkgId = PayHttpServerHelper.paymentPkgId
    if (!TextUtils.isEmpty(paymentPkgId)) mdd["paymentPkgId"] = paymentPkgId
    val frontGrayTag = PayHttpServerHelper.frontGrayTag
    if (!TextUtils.isEmpty(frontGrayTag)) mdd["frontGrayTag"] = frontGrayTag
    val frontGrayVersion = PayHttpServerHelper.frontGrayVersion
    if (!TextUtils.isEmpty(frontGrayVersion)) mdd["frontGrayVersion"] = frontGrayVersion
    mdd["isAccessibleMode"] = PayCommonUtil.isAccessibleMode()
    return mdd
}

/**
 * 通过开发埋点上报链路日志
 */
fun payFullLinkLog(
    traceName: String,
    description: String,
    paramsMap: java.util.HashMap<String, *>? = null,
    pType: Int = 2
) {
    // A blank name skips the event entirely, so order is not raised.
    if (traceName.isNullOrBlank()) return
    UBTLogUtil.logDevTrace(traceName, getTraceMap(traceName, description, paramsMap, pType))
}

/**
 * 通过普通埋点上报链路日志
 */
fun payFullLinkLogTrace(
    traceName: String,
    desc: String,
    extend: java.util.HashMap<String, *>? = null,
    type: Int = 2
) {
    if (traceName.isNullOrBlank()) return
    UBTLogUtil.logTrace(traceName, getTraceMap(traceName, desc, extend, type))
}
