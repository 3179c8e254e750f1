/*
 * Routes string-keyed bus calls into the fast-pay SDK. Only doDataJob does any work; the URL jobs
 * and the async data job return without acting, and the async one never invokes its callback.
 */
package ctrip.android.pay.fastpay.bus

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.bus.BusObject
import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.fastpay.sdk.CtripFastPay
import ctrip.android.pay.fastpay.sdk.CtripFastPayTransactionV2

class PaymentFastBusObject(host: String) : BusObject(host) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The method returns whatever CtripFastPay.initFastPay returns for the init key. For
     * "payFast/startPay" it returns a new transaction object, and for any other key it returns
     * null.
     */
    override fun doDataJob(context: Context?, bizName: String?, vararg params: Any?): Any? {

        val patchRedirect = PatchProxy.proxy(arrayOf(context, bizName, params), this, changeQuickRedirect, false, 16604, arrayOf(Context::class.java, String::class.java, Array<Any>::class.java))
        return if (patchRedirect.isSupported) {
            patchRedirect.result
        } else when (bizName) {
            "payFast/initFastPayWithEntry" -> {
                // The hard cast requires at least one parameter and that it be a
                // FastPayEntryModel; otherwise the call throws.
                CtripFastPay.initFastPay(params[0] as FastPayEntryModel)
            }
            "payFast/startPay" -> {
                // Exactly two parameters are required, so a call with one or three parameters
                // returns null. Because the parameters are cast with as?, a value of the wrong
                // type reaches the constructor as null instead of throwing.
                if (params.size == 2) {
                    return CtripFastPayTransactionV2(params[0] as? String, params[1] as? IPayCallback)
                }
                null
            }
            else -> null
        }
    }

    override fun doURLJob(context: Context?, bizName: String?): Any? {
        return null
    }

    /**
     * Apart from the redirect check this method does nothing.
     */
    override fun doAsyncDataJob(context: Context?, bizName: String?, callback: BusObject.AsyncCallResultListener?, vararg params: Any?) {
        val patchRedirect = PatchProxy.proxy(arrayOf(context, bizName, callback, params), this, changeQuickRedirect, false, 16603, arrayOf(Context::class.java, String::class.java, BusObject.AsyncCallResultListener::class.java, Array<Any>::class.java))
        if (patchRedirect.isSupported) {
            return
        }
    }

    override fun doAsyncURLJob(context: Context?, bizName: String?, callback: BusObject.AsyncCallResultListener?) {
    }
}
