/*
 * Exposes asynchronous bus entry points, each registered under a URI through @BusMethod. Each one
 * takes a context, an optional result listener and free-form parameters.
 */
package ctrip.android.pay.view.bus

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.android.pay.foundation.annotation.BusMethod

import kotlin.jvm.JvmStatic

object PaymentAsyncBusProxy {

    @JvmStatic
    @BusMethod(uri = "payment/scanCodePay")
    fun scanCodePay(ctx: Context?, listener: BusObject.AsyncCallResultListener?, vararg params: Any) {
        if (PatchProxy.proxy(arrayOf(ctx, listener, params), null, changeQuickRedirect, true, 22381, arrayOf(Context::class.java, BusObject.AsyncCallResultListener::class.java, Array<Any>::class.java)).isSupported) {
            return;
        }
    }

    @JvmStatic
    @BusMethod(uri = "payment/setPasswordInfo")
    fun setPasswordInfo(context: Context?, listener: BusObject.AsyncCallResultListener?, vararg params: Any) {
        if (PatchProxy.proxy(arrayOf(context, listener, params), null, changeQuickRedirect, true, 22382, arrayOf(Context::class.java, BusObject.AsyncCallResultListener::class.java, Array<Any>::class.java)).isSupported) {
            return;
        }
        // The spread passes each parameter separately to the paymentVerify URI, together with the
        // same listener, instead of wrapping them again in one array.
        Bus.asyncCallData(context, "paymentVerify/setPasswordInfo", listener, *params)
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

}
