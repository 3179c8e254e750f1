/*
 * Starts a middle-pay flow from a URL, with the result delivered either to an IPayCallback through
 * PayProcess.doOpen or to a lambda through MiddlePayHelp. Each overload first lets a Robust
 * PatchProxy answer in its place. Next it passes the shared debounce in isNormalClick, then checks
 * its required arguments. Valid calls post the launch to the UI thread and return true at once,
 * while invalid ones log an o_pay_dopay_param_null trace and return false.
 */
package ctrip.android.pay.business.openapi

import android.content.Context
import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.core.PayProcess
import ctrip.android.pay.business.core.middlepay.MiddlePayHelp
import ctrip.android.pay.business.core.middlepay.runOnUiThread
import ctrip.android.pay.foundation.util.PayLogUtil

/**
 *描述: 拉起支付的工具类
 */

class TripPayTask {

    /**
     * mLastTime lives in the companion, so one debounce window is shared by every TripPayTask
     * instance and all three overloads.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        //记录上次调用的时间
        private var mLastTime: Long = 0
    }

    fun middlePay(context: Context?, url: String?, callback: IPayCallback?): Boolean {
        val patchProxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, url, callback),
            this,
            changeQuickRedirect,
            false,
            14854,
            arrayOf<Class<*>>(Context::class.java, String::class.java, IPayCallback::class.java)
        )
        // When the patch proxy reports support, its result replaces the whole body below,
        // including the debounce and the argument checks.
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        // A call rejected as a repeat returns false without notifying the callback, unlike the
        // invalid-argument path further down.
        if (!isNormalClick) {
            return false
        }
        if (context != null && !TextUtils.isEmpty(url) && callback != null) {
            // True means only that the launch was posted; the payment outcome reaches the caller
            // later through callback.
            runOnUiThread {
                PayProcess.doOpen(context, url, callback)
            }
            return true
        }
        // The trace records which argument was missing; a null url is logged as an empty string,
        // so null and empty urls look the same in it.
        val map = HashMap<String, Any?>()
        map["contextIsNull"] = context == null
        map["url"] = url ?: ""
        map["callbackIsNull"] = callback == null
        PayLogUtil.logDevTraceWithWarn(
            "o_pay_dopay_param_null", "middlePay必传参数为空", "P1", map
        )
        // The failure result from PayProcess.openMiddlePayFailResult is delivered synchronously on
        // the caller's thread, before false is returned.
        if (callback != null) {
            callback.onCallback(PayProcess.openMiddlePayFailResult())
        }
        return false
    }

    fun middlePay(
        context: Context?, url: String?, block: (String, Context) -> Unit
    ): Boolean {
        val patchProxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, url, block),
            this,
            changeQuickRedirect,
            false,
            14855,
            arrayOf<Class<*>>(Context::class.java, String::class.java, Function2::class.java)
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (!isNormalClick) {
            return false
        }
        // With no callback to check, only context and url are required, and on failure block is
        // never called.
        if (context != null && !TextUtils.isEmpty(url)) {
            runOnUiThread(fun() {
                // A null string from MiddlePayHelp reaches block as an empty string, so block
                // never receives null.
                MiddlePayHelp().startMiddlePay(context, url, true) { s, c -> block(s ?: "", c) }
            })
            return true
        }
        val map = HashMap<String, Any?>()
        map["contextIsNull"] = context == null
        map["url"] = url ?: ""
        PayLogUtil.logDevTraceWithWarn(
            "o_pay_dopay_param_null", "middlePay必传参数为空", "P1", map
        )
        return false
    }

    fun middlePay(
        context: Context?, url: String?, appSource: Int?, callback: IPayCallback?
    ): Boolean {
        val patchProxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, url, appSource, callback),
            this,
            changeQuickRedirect,
            false,
            14856,
            arrayOf<Class<*>>(
                Context::class.java,
                String::class.java,
                Int::class.javaObjectType,
                IPayCallback::class.java
            )
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (!isNormalClick) {
            return false
        }
        // Same validation, posting and failure handling as the first IPayCallback overload.
        if (context != null && !TextUtils.isEmpty(url) && callback != null) {
            runOnUiThread(fun() {
                PayProcess.doOpen(context, url, callback)
            })
            return true
        }
        val map = HashMap<String, Any?>()
        map["contextIsNull"] = context == null
        map["url"] = url ?: ""
        map["callbackIsNull"] = callback == null
        PayLogUtil.logDevTraceWithWarn(
            "o_pay_dopay_param_null", "middlePay必传参数为空", "P1", map
        )
        if (callback != null) {
            callback.onCallback(PayProcess.openMiddlePayFailResult())
        }
        return false
    }

    /**
     * 判断是否正常点击
     * @return Boolean
     */
    private val isNormalClick: Boolean
        get() {
            val patchProxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                14857,
                arrayOf<Class<*>>()
            )
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            var normal = true
            val time = System.currentTimeMillis()
            val intervalTime = time - mLastTime
            // A call 1 to 500 ms after the previous one counts as a repeat; an interval of 0, or a
            // negative one if the clock moved back, counts as normal.
            if (intervalTime in 1..500L) {
                PayLogUtil.payLogDevTrace("o_pay_middlePay_call_repeat")
                normal = false
            }
            // The time is stored even for rejected calls, so calls every 300 ms keep failing. For
            // example, with the last call at 1000 ms, a call at 1300 gives an interval of 300 and
            // is rejected, and 1300 becomes the new reference.
            mLastTime = time
            return normal
        }
}
