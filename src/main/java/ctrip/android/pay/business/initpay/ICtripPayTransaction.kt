/*
 * Defines a payment step that runs in two phases. preCheck validates and may throw either pay
 * exception, and then doOperate performs the work with the given Activity.
 */
package ctrip.android.pay.business.initpay

import android.app.Activity

import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.exception.CtripPayNeedAlertException

interface ICtripPayTransaction {

    /**
     * preCheck.
     *
     * @throws CtripPayException CtripPayException
     */
    @Throws(CtripPayException::class, CtripPayNeedAlertException::class)
    fun preCheck()

    /**
     * do Operate.
     *
     * @param activity activity
     */
    fun doOperate(activity: Activity)
}
