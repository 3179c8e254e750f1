/*
 * Maps a CMB response code to the status number that the receiver's payResult expects, logging
 * each case under its own dev trace key. CmbBusinessInterpolator creates it with itself as
 * receiver and stores it in GlobalDataController; execute is empty, so handleResponse does the
 * work.
 */
package ctrip.android.pay.view.interpolator

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.listener.IThirdPayResult
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.thirdpay.IThirdPayController

class CmbPayController(
    private val mRequestViewModel: ThirdPayRequestViewModel,
    private val payResultListener: IThirdPayResult?
) : IThirdPayController {

    companion object {
        val SUCCESS: Int = 0
        val FAIL: Int = -1
        val CANCEL: Int = 8
        val UNKNOWN: Int = -3
    }

    override fun execute(activity: CtripBaseActivity?) {
    }

    /**
     * Maps the CMB response code to a pay result status and passes it on.
     */
    fun handleResponse(respCode: Int?) {
        // The flag is set first, for every code including null.
        PayThirdUtil.setHAS_THIRD_PAY_RESP(true)
        // Statuses sent: SUCCESS 0, FAIL 1, CANCEL 2, UNKNOWN 4, anything else 1. For example
        // respCode 8 arrives as payResult(8, 2, ""); a null code falls to else and is logged as
        // "null".
        when (respCode) {
            SUCCESS -> {
                PayLogUtil.payLogDevTrace("o_pay_cmbpay_success", respCode.toString())
                payResultListener?.payResult(respCode, 0, "")
            }
            FAIL -> {
                PayLogUtil.payLogDevTrace("o_pay_cmbpay_failed", respCode.toString())
                payResultListener?.payResult(respCode, 1, "")
            }
            CANCEL -> {
                PayLogUtil.payLogDevTrace("o_pay_cmbpay_cancel", respCode.toString())
                payResultListener?.payResult(respCode, 2, "")
            }
            UNKNOWN -> {
                PayLogUtil.payLogDevTrace("o_pay_cmbpay_unknown", respCode.toString())
                payResultListener?.payResult(respCode, 4, "")
            }
            else -> {
                PayLogUtil.payLogDevTrace("o_pay_cmbpay_callback", respCode.toString())
                payResultListener?.payResult(respCode, 1, "")
            }
        }

    }
}
