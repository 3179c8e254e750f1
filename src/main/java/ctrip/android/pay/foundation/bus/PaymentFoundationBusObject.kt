/*
 * Answers bus calls for the payment foundation module: a synchronous data call whose name starts
 * with the isCtripApp prefix returns CtripPayInit.isCtripAPP(), any other name returns false, and
 * the async and URL calls do nothing, with the sync URL call returning null.
 */
package ctrip.android.pay.foundation.bus

import android.content.Context
import ctrip.android.bus.BusObject
import ctrip.android.pay.foundation.init.CtripPayInit

class PaymentFoundationBusObject : BusObject {
    constructor(host: String) : super(host) {}

    override fun doDataJob(context: Context?, bizName: String, vararg param: Any?): Any? {
        // Matching is by prefix, so longer names that begin with it also qualify.
        return if (bizName.startsWith("payFoundation/isCtripApp")) {
            CtripPayInit.isCtripAPP()
        } else {
            //不支持此方法
            false
        }
    }

    override fun doAsyncDataJob(
        context: Context?,
        bizName: String?,
        resultListener: AsyncCallResultListener?,
        vararg param: Any?
    ) {
        //不支持此方法
    }

    override fun doAsyncURLJob(context: Context?, url: String?, resultListener: AsyncCallResultListener?) {
        //不支持此方法
    }

    override fun doURLJob(context: Context?, url: String?): Any? {
        //不支持此方法
        return null
    }
}
