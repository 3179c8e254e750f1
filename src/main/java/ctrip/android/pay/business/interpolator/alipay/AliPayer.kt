/*
 * Runs an Alipay SDK payment off the main thread and reports the outcome to the caller's Handler.
 * The caller takes the shared instance and calls pay, then waits for a message whose what is
 * ALIPAY_INDEX. Its obj is the SDK result map on success, or null when payV2 threw.
 */
package ctrip.android.pay.business.interpolator.alipay

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class AliPayer private constructor() {

    /**
     * 调用支付宝SDK支付
     */
    fun pay(context: Activity, orderInfo: String, handler: Handler) {
        // payV2 blocks until the payment flow ends, so it runs on an IO thread rather than the
        // caller's thread.
        ThreadUtils.runOnIOThread {
            val alipay = PayTask(context)
            PayLogUtil.payLogDevTrace("o_pay_alipay_will_start_pay", "alipay_version" + alipay.version)
            var result: Map<String, String>? = null
            try {
                result = alipay.payV2(orderInfo, true)
            } catch (e: Throwable) {
                try {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_alipay_error")
                    PayLogUtil.payLogDevTrace("o_pay_alipay_error", "alipay_version" + alipay.version)
                } finally {
                    // Sending from finally means a null-result message still goes to the handler
                    // even if logging throws.
                    val msg = Message()
                    msg.what = ALIPAY_INDEX
                    msg.obj = null
                    handler.sendMessage(msg)
                }
                return@runOnIOThread
            }
            val msg = Message()
            msg.what = ALIPAY_INDEX
            msg.obj = result
            handler.sendMessage(msg)
        }
    }

    companion object {
        const val ALIPAY_INDEX = 1
        /**
         * Created eagerly; with the constructor private, this field and getInstance are the only
         * ways to get an AliPayer.
         */
        val INSTANCE: AliPayer = AliPayer()

        fun getInstance(): AliPayer {
            return INSTANCE
        }
    }
}
