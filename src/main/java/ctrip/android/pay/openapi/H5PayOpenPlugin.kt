/*
 * Passes an H5-driven payment request, given as a JSON string, to a new H5OrdinaryPayAdapter built
 * for the caller's activity. The adapter is created with no second argument.
 */
package ctrip.android.pay.openapi

import android.app.Activity
import android.text.TextUtils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.view.component.H5OrdinaryPayAdapter
import ctrip.foundation.util.UBTLogUtil

/**
 *  官网H5(和静态页)支付事件处理类
 */
class H5PayOpenPlugin() {

    /**
     * H5官网支付使用---由H5主导
     */
    fun callPayV3(activity: Activity?, jsonString: String?, callback: IPayCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity, jsonString, callback), this, changeQuickRedirect, false, 20427, arrayOf(Activity::class.java, String::class.java, IPayCallback::class.java)).isSupported) {
            return
        }
        UBTLogUtil.logDevTrace("o_pay_callPayV3",null)
        // TextUtils.isEmpty treats null and "" as empty, but not whitespace. On this path only a
        // trace is logged and the callback is never invoked.
        if (activity == null || TextUtils.isEmpty(jsonString)) {
            UBTLogUtil.logDevTrace("o_pay_callPayV3_error",null)
        } else {
            H5OrdinaryPayAdapter(activity, null).callPayV3(jsonString,callback)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
