/*
 * Runs an Alipay payment through the SDK's PayTask.payV2 on an IO thread and reports back through
 * an Android Handler. Each call to pay posts exactly one Message, whose what is ALIPAY_INDEX. Its
 * obj is the SDK's result map, or null when payV2 threw. The Handler's own looper decides which
 * thread reads the result, so the receiver must accept a null obj. The class has one shared
 * instance, reached through INSTANCE or instance.
 */
package ctrip.android.pay.view.alipay

import android.app.Activity
import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * AlipayCommon
 *
 *
 */
class AliPayer private constructor() {

    fun pay(context: Activity, orderInfo: String, handler: Handler) {
        if (PatchProxy.proxy(arrayOf(context, orderInfo, handler), this, changeQuickRedirect, false, 22361, arrayOf(Activity::class.java, String::class.java, Handler::class.java)).isSupported) {
            return;
        }
        // payV2 blocks until the Alipay flow ends, so it is kept off the caller's thread.
        ThreadUtils.runOnIOThread(Runnable {
            // The lambda body has its own static patch check, so a patch can replace only the
            // background work.
            if (PatchProxy.proxy(arrayOf(context, orderInfo, handler), null, changeQuickRedirect, true, 22362, arrayOf(Activity::class.java, String::class.java, Handler::class.java)).isSupported) {
                return@Runnable
            }
            val alipay = PayTask(context)
            // The SDK version is logged before paying so that later error traces can be matched to
            // it.
            PayLogUtil.payLogDevTrace("o_pay_alipay_will_start_pay", "alipay_version" + alipay.version)
            var result: Map<String?, String?>? = null
            try {
                // The second argument asks the SDK to show its loading indicator while it works.
                result = alipay.payV2(orderInfo, true)
            } catch (e: Throwable) {
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_alipay_error")
                PayLogUtil.payLogDevTrace("o_pay_alipay_error", "alipay_version" + alipay.version)
            } finally {
                val msg = Message()
                msg.what = ALIPAY_INDEX
                msg.obj = result
                handler.sendMessage(msg)
            }
        })
    }

    companion object {
        /**
         * This value is placed in Message.what so the Handler can tell the Alipay result apart
         * from its other messages.
         */
        const val ALIPAY_INDEX = 1

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        val INSTANCE: AliPayer = AliPayer()
            get() {
                val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 22363, arrayOfNulls(0))
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as AliPayer
                } else field
            }

        val instance: AliPayer
            get() {
                val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 22364, arrayOfNulls(0))
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as AliPayer
                } else INSTANCE
            }
    }
}
