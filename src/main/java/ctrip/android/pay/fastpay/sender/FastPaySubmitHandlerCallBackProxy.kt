/*
 * Adapts the FastPayCallBacktoBU listener to the config of a FastPaySubmitHandler, so each of the
 * three listener events calls the matching callback on handler.config. If PatchProxy reports a
 * call as already handled, nothing is forwarded.
 */
package ctrip.android.pay.fastpay.sender

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU

/**
 * Forwards fast pay results to the callbacks of the handler's config.
 */
class FastPaySubmitHandlerCallBackProxy internal constructor(private val handler: FastPaySubmitHandler) : FastPayCallBacktoBU {

    override fun paymentFailedCallBackBU(errorInfo: String?, errorCode: Int) {
        if (PatchProxy.proxy(arrayOf(errorInfo, errorCode), this, changeQuickRedirect, false, 17183, arrayOf(String::class.java, Integer.TYPE)).isSupported) {
            return
        }
        // A null error message is passed on as an empty string, so the config callback always gets
        // a non-null message; the code is unchanged.
        handler.config.errorCallback(errorInfo ?: "", errorCode)
    }

    override fun paymentSubmitted() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17182, arrayOf()).isSupported) {
            return
        }
        handler.config.successSubmittedCallback()
    }

    override fun paymentSuccess() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 17181, arrayOf()).isSupported) {
            return
        }
        handler.config.successCallback()
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
