/*
 * Starts a middle-platform cashier payment from a URL and returns its asynchronous result to the
 * caller's IPayCallback. doOpen tags the URL with a seqID, then either hands it to a native bus
 * route or opens it through MiddlePayHelp and CTRouter, storing the callback in the shared map
 * under that seqID once the open succeeds. The result later arrives as an event and is moved to
 * the UI thread. There the callback stored under the event's seqID is removed and invoked. If a
 * required argument is missing, the caller gets an immediate failure result instead.
 */
package ctrip.android.pay.business.core

import android.content.Context
import android.text.TextUtils
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.bus.Bus
import ctrip.android.pay.business.core.middlepay.MiddlePayHelp
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayEnterAlarmUtils
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.foundation.crouter.CTRouter
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.Collections
import java.util.Enumeration
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 中台收银台发起支付时过程处理
 */
object PayProcess {
    /**
     * Maps each seqID to its waiting callback. doOpen adds entries and the result handler removes
     * them.
     */
    @Volatile
    private var mPayCallbacks: ConcurrentHashMap<String, IPayCallback>? = null

    init {
        if (mPayCallbacks == null) {
            mPayCallbacks = ConcurrentHashMap()
        }
        // Registration runs once, when the object is first accessed, so the listener is in place
        // before any doOpen call can store a callback.
        CtripEventCenter.getInstance().register(this, "finace-pay-sendPayResult") { eventType: String?, jsonObject: JSONObject? ->
            onPayResult(
                eventType,
                jsonObject
            )
        }
    }

    /**
     * 中台收银台支付结果
     */
    private fun onPayResult(eventType: String?, jsonObject: JSONObject?) {
        // The event may arrive on any thread, so callback delivery and cleanup are always moved to
        // the main thread.
        ThreadUtils.runOnUiThread {
            onPayResultOnUi(jsonObject)
        }
    }

    /**
     * 中台支付页面处理
     */
    private fun callNativePay(context: Context, url: String?, callback: IPayCallback): Boolean {
        var path = ""
        // "/pay_ordinary" is checked first, so a URL containing both substrings maps to
        // callOrdinaryPay.
        if (url != null && url.contains("/pay_ordinary")) {
            path = "payment/callOrdinaryPay"
        } else if (url != null && url.contains("/pay_fast")) {
            path = "payment/callFastPay"
        }
        // No match means doOpen must fall back to the middle-pay route.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        // The bus target receives the URL converted to a JSON string, together with the caller's
        // callback.
        Bus.callData(context, path, PayCommonUtil.schemeFormatJsonString(url), callback)
        return true
    }

    /**
     * 中台收银台支付结果回调
     */
    private fun onPayResultOnUi(jsonObject: JSONObject?) {
        val resultString = jsonObject?.toString() ?: "empty"
        payFullLinkLog(
            "o_pay_callback_result",
            "纯中台接收RN回调",
            hashMapOf<String, Any>("data" to resultString)
        )
        // A null event or a missing key both yield an empty seqID, which takes the warning branch.
        val seqID = jsonObject?.optString("seqID") ?: ""
        if (!TextUtils.isEmpty(seqID)) {
            // remove rather than get, so a repeated event for the same seqID cannot fire the
            // callback twice.
            val payCallback = mPayCallbacks?.remove(seqID)
            payCallback?.onCallback(jsonObject.toString())
        } else {
            PayLogUtil.logDevTraceWithWarn(
                "o_pay_middlePay_result_seqID_empty",
                "seqID为空",
                "P2",
                hashMapOf<String, Any>("data" to resultString)
            )
        }

        // Entries left after removal belong to other opens still waiting for results, which
        // suggests several cashiers are active.
        if (mPayCallbacks != null && !mPayCallbacks!!.isEmpty()) {
            val payCallKeyEnum: Enumeration<String> = mPayCallbacks!!.keys()
            val payCallBackEmptyKeyList: List<String?> = Collections.list(payCallKeyEnum)
            PayLogUtil.logDevTraceWithWarn(
                "o_pay_middle_result_more_cb",
                "seqID不一致，可能存在多个收银台",
                "P2",
                hashMapOf<String, Any>("data" to payCallBackEmptyKeyList.toString())
            )
        }

        // Cleanup runs for every result, whether or not a callback matched.
        PayAppSceneUtil.clearData()
        PayCommonUtil.checkCRNPageClose(seqID)
    }

    fun doOpen(context: Context?, url: String?, callback: IPayCallback?): Boolean {
        if (context != null && !TextUtils.isEmpty(url) && callback != null) {
            // 添加seqID参数，异步通信
            val seqID = System.currentTimeMillis().toString()
            val urlParamsAppend = PayCheckUtil.urlAppendParam(url, "seqID=" + seqID)
            val callNative = callNativePay(context, urlParamsAppend, callback)
            // On a native match the callback is stored only after Bus.callData has been issued.
            if (callNative) {
                if (mPayCallbacks != null) {
                    mPayCallbacks!!.put(seqID, callback)
                }
                return true
            }
            PayEnterAlarmUtils.enterPayForScheme(urlParamsAppend)
            // 直接跳中台支付
            return MiddlePayHelp().startMiddlePay(
                context,
                urlParamsAppend
            ) { middleUrl: String?, activityContext: Context? ->
                var mUrl = middleUrl
                // A null URL becomes empty so the appends below still work.
                if (mUrl == null) {
                    mUrl = ""
                }
                // seqID is appended only if absent, because the URL passed in may already carry it
                // from urlParamsAppend.
                if (!mUrl.contains("seqID=")) {
                    mUrl = PayCheckUtil.urlAppendParam(mUrl, "seqID=" + seqID)
                }
                mUrl = PayCheckUtil.urlAppendParam(mUrl, "callPayStartTime=" + System.currentTimeMillis())
                mUrl = PayCheckUtil.urlAppendParam(mUrl, "openUrlStartTime=" + System.currentTimeMillis())
                if (!mUrl.contains("talneLioId=")) {
                    mUrl = PayCheckUtil.urlAppendParam(mUrl, "talneLioId=" + PayHttpServerHelper.talneLioId)
                }
                // The callback is stored only when the router reports the page opened. On failure
                // a warning is logged and nothing is stored.
                val isOpenCrnSucess = CTRouter.openUri(activityContext, mUrl)
                payFullLinkLog(
                    "o_pay_native_open_crn",
                    "纯中台开始加载RN",
                    hashMapOf<String, Any>("result" to isOpenCrnSucess, "url" to mUrl)
                )
                if (isOpenCrnSucess) {
                    if (mPayCallbacks != null) {
                        mPayCallbacks!!.put(seqID, callback)
                    }
                } else {
                    PayLogUtil.logDevTraceWithWarn(
                        "o_pay_open_middlePay_fail",
                        "中台支付scheme跳转失败",
                        "P1"
                    )
                }
            }
        }

        // Reached only when an argument is missing, because both branches above return.
        val paramMap = HashMap<String, Any>()
        paramMap["contextIsNull"] = context == null
        paramMap["url"] = url ?: ""
        paramMap["callbackIsNull"] = callback == null

        PayLogUtil.logDevTraceWithWarn(
                "o_pay_dopay_param_null",
                "middlePay必传参数为空",
                "P1", paramMap
        )
        // The failure result is delivered synchronously and only when a callback was given.
        callback?.onCallback(openMiddlePayFailResult())

        return false
    }


    fun openMiddlePayFailResult(): String {
        val jsonObject = JSONObject()
        try {
            // The result holds only the resultStatus key. If put throws, the exception is logged
            // and an empty JSON object string is returned.
            jsonObject.put("resultStatus", -7)
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_middle_pay_result_exception")
        }
        return jsonObject.toString()
    }
}
