/*
 * Gives payment code one entry point for page, trace and action records, forwarding each to
 * PayUbtLogUtil or PayLogUtil. Overloads that take a LogTraceViewModel read its order id, request
 * id and business type, turn the numbers into strings, and use a default model when none is given.
 * Overloads that take string pairs first copy them into a HashMap. Each method asks
 * PatchProxy.proxy first and skips its body when that reports isSupported.
 */
package ctrip.android.pay.foundation.ubt

import android.util.Pair

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.foundation.ubt.UBTPageInfo

import java.util.HashMap

import org.json.JSONObject

/**
 * BI 打点接口
 *
 */
object PayLogTraceUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     *  页面log 打点
     */
    @JvmStatic
    fun logPage(
        viewModel: LogTraceViewModel?,
        traceName: String,
        ubtPageInfo: UBTPageInfo?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewModel, traceName, ubtPageInfo), null,
                changeQuickRedirect, true, 18539, arrayOf<Class<*>>(LogTraceViewModel::class.java,
                String::class.java, UBTPageInfo::class.java)).isSupported) {
            return
        }
        // A null model yields order id "0", an empty request id and the string form of
        // BasicBusinessTypeEnum.NULL.value.
        val model = viewModel ?: LogTraceViewModel()
        PayUbtLogUtil.payLogPage(
            traceName, model.mOrderID.toString(),
            model.mRequestID,
            model.mBuzTypeEnum.toString(), ubtPageInfo
        )
    }

    @JvmStatic
    fun logTrace(traceName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(traceName), null, changeQuickRedirect, true, 18534,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        PayLogUtil.payLogDevTrace(traceName)
    }

    /**
     * 设备日志打点，附带 JSON 内容，为空时传空字符串
     */
    fun logTrace(traceName: String, jsonObject: JSONObject?) {
        // Without @JvmStatic, Java callers reach this overload and the other non-annotated ones
        // through PayLogTraceUtil.INSTANCE.
        if (PatchProxy.proxy(arrayOf<Any?>(traceName, jsonObject), this, changeQuickRedirect, false, 18535,
                arrayOf<Class<*>>(String::class.java, JSONObject::class.java)).isSupported) {
            return
        }
        // A null JSON object is sent as an empty string; otherwise its compact toString text is
        // sent.
        PayLogUtil.payLogDevTrace(traceName, jsonObject?.toString() ?: "")
    }

    /**
     * 设备日志打点
     */
    fun logTrace(viewModel: LogTraceViewModel?, traceName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewModel, traceName), this, changeQuickRedirect, false, 18536,
                arrayOf<Class<*>>(LogTraceViewModel::class.java, String::class.java)).isSupported) {
            return
        }
        val model: LogTraceViewModel = viewModel ?: LogTraceViewModel()

        // Sends only the three identifiers; the model's merchant id and pay token are not passed.
        PayUbtLogUtil.payLogTrace(
            traceName, model.mOrderID.toString(),
            model.mRequestID,
            model.mBuzTypeEnum.toString(),
        )

    }

    /**
     * 设备日志打点，附带错误信息
     */
    fun logTrace(viewModel: LogTraceViewModel?, traceName: String, error: String, extend: String? = "") {
        if (PatchProxy.proxy(arrayOf<Any?>(viewModel, traceName, error, extend),
                this, changeQuickRedirect, false, 18537, arrayOf<Class<*>>(LogTraceViewModel::class.java,
                String::class.java, String::class.java, String::class.java)).isSupported) {
            return
        }
        val model: LogTraceViewModel = viewModel ?: LogTraceViewModel()
        // extend becomes an empty string only when omitted; an explicit null is passed on as null.
        PayUbtLogUtil.payLogTrace(
            traceName, model.mOrderID.toString(),
            model.mRequestID,
            model.mBuzTypeEnum.toString(),
            error, extend = extend
        )
    }

    /**
     *  页面log 打点
     */
    @JvmStatic
    fun logPage(
        code: String,
        params: HashMap<String, Any>?,
        ubtPageInfo: UBTPageInfo?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(code, params, ubtPageInfo), null,
                changeQuickRedirect, true, 18541, arrayOf<Class<*>>(String::class.java,
                HashMap::class.java, UBTPageInfo::class.java)).isSupported) {
            return
        }
        PayLogUtil.logPage(code, params, ubtPageInfo)
    }

    /**
     * 开发调试打点
     */
    @JvmStatic
    fun logTrace(
        code: String,
        vararg params: Pair<String, String>,
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(code, params),
                null, changeQuickRedirect, true, 18542, arrayOf<Class<*>>(String::class.java,
                params.javaClass)).isSupported) {
            return
        }
        // Pairs are copied in order, so a repeated key keeps its last value: ("a","1"), ("a","2")
        // gives {a=2}. With no pairs, an empty map rather than null is passed.
        val extend = HashMap<String, Any>()
        if (params.isNotEmpty()) {
            params.forEach {
                extend[it.first] = it.second
            }
        }
        PayLogUtil.logDevTrace(code, extend)
    }

    /**
     * 页面log 打点，参数以键值对传入
     */
    @JvmStatic
    fun logPage(
        code: String,
        vararg params: Pair<String, String>,
        ubtPageInfo: UBTPageInfo?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(code, params, ubtPageInfo),
                null, changeQuickRedirect, true, 18540, arrayOf<Class<*>>(String::class.java,
                params.javaClass, UBTPageInfo::class.java)).isSupported) {
            return
        }
        // Built the same way as in the pair logTrace; because ubtPageInfo follows a vararg, Kotlin
        // callers must pass it by name.
        val extend = HashMap<String, Any>()
        if (params.isNotEmpty()) {
            params.forEach {
                extend[it.first] = it.second
            }
        }
        PayLogUtil.logPage(code, extend, ubtPageInfo)
    }

    /**
     * 行为打点
     */
    @JvmStatic
    fun logAction(
        code: String,
        params: HashMap<String, Any>?,
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(code, params), null, changeQuickRedirect, true,
                18543, arrayOf<Class<*>>(String::class.java, HashMap::class.java)).isSupported) {
            return
        }
        // params may be null and is handed over unchanged.
        PayLogUtil.logAction(code, params)
    }
}
