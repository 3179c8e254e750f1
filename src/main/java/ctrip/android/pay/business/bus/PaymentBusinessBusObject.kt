/*
 * Implements a bus object for a given host in which every job does nothing by default: data and
 * URL jobs return null, and the async jobs never call their listener. Only doDataJob and
 * doAsyncDataJob first ask the patch proxy, and when it reports the call as handled, its result is
 * used instead.
 */
package ctrip.android.pay.business.bus

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.bus.BusObject

class PaymentBusinessBusObject(host: String) : BusObject(host) {
    override fun doDataJob(context: Context?, bizName: String?, vararg param: Any?): Any? {
        // The vararg arrives as an array, so it is passed whole and its type is declared as
        // Array<Any>. If the proxy reports the call as handled, its result is returned.
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(context, bizName, param), this, changeQuickRedirect, false, 13965, arrayOf<Class<*>>(android.content.Context::class.java, String::class.java, Array<Any>::class.java))
        if (patchResult.isSupported) {
            return patchResult.result
        }
        return null
    }

    override fun doURLJob(context: Context?, url: String?): Any? {
        return null
    }

    override fun doAsyncURLJob(context: Context?, url: String?, resultListener: BusObject.AsyncCallResultListener?) {}
    override fun doAsyncDataJob(context: Context?, bizName: String?, resultListener: BusObject.AsyncCallResultListener?, vararg param: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, bizName, resultListener, param), this, changeQuickRedirect, false, 13966, arrayOf<Class<*>>(Context::class.java, String::class.java, BusObject.AsyncCallResultListener::class.java, Array<Any>::class.java)).isSupported) {
            return
        }
    }

    companion object {

        /**
         * Patch导航
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
