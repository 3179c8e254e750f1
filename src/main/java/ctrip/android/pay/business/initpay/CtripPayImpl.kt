/*
 * Runs a payment transaction by checking it first and then performing it, turning its failures
 * into messages for the user.
 */
package ctrip.android.pay.business.initpay

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.exception.CtripPayNeedAlertException
import ctrip.android.pay.foundation.util.AlertUtils

open class CtripPayImpl(private val mCtripPayTransaction: ICtripPayTransaction) : ICtripPay {

    @Throws(CtripPayException::class)
    override fun commit(activity: Activity) {
        try {
            mCtripPayTransaction.preCheck()
            mCtripPayTransaction.doOperate(activity)
        } catch (e: CtripPayNeedAlertException) {
            // Alert-type failures are shown as a dialog only for a FragmentActivity and are not
            // rethrown. Other CtripPayException failures show a toast and are passed on to the
            // caller.
            if (activity is FragmentActivity) {
                AlertUtils.showErrorInfo(activity, e.message, e.bottomMsg, "params_error")
            }
        } catch (e: CtripPayException) {
            CommonUtil.showToast(e.message)
            throw e
        }
    }
}
