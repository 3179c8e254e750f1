package ctrip.android.pay.front.submit

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.component.IProcessPayFail

/**
 * Handles a failed submit of the front cashier by its error code: codes that need another pay
 * type open the pay type list, a discount that can no longer be used is dropped and the page
 * refreshed, a failed check asks for the verify again, a wrong sms code clears it; all other
 * codes go to the submit's own failure processing.
 */
class PayFrontResultHandler(
    private val data: IPayInterceptor.Data?,
    private val activity: FragmentActivity?,
    private val cacheBean: PaymentCacheBean?,
    private val resultView: IFrontResultView?
) {

    /** Returns true when the failure was handled here or by failureProcessor. */
    fun onFailure(result: Result<*>?, failureProcessor: IProcessPayFail): Boolean {
        val errorCode = result?.code ?: -1
        val errorInfo = result?.message ?: ""
        PayLogUtil.payLogDevTrace("o_pay_front_submit_failed", "code:$errorCode")
        when (errorCode) {
            // card not usable / balance not enough: choose another pay type
            6, 25, 40 -> {
                if (errorInfo.isNotBlank()) {
                    CommonUtil.showToast(errorInfo)
                }
                resultView?.go2SelectPayTypePage(errorCode)
            }
            // the chosen discount is not available any more
            31, 32, 33, 34, 46 -> {
                cacheBean?.discountCacheModel?.currentDiscountModel = null
                if (errorInfo.isNotBlank()) {
                    CommonUtil.showToast(errorInfo)
                }
                resultView?.onUpdateDiscount()
            }
            // the check failed: verify again with the order's policy
            22, 23, 61 -> {
                if (errorInfo.isNotBlank()) {
                    CommonUtil.showToast(errorInfo)
                }
                resultView?.changeVerify(cacheBean?.validatePolicy ?: 1, false)
            }
            // wrong sms code
            76 -> {
                if (errorInfo.isNotBlank()) {
                    CommonUtil.showToast(errorInfo)
                }
                resultView?.onPayFail(errorCode, errorInfo)
            }
            else -> return failureProcessor.startPayFailProcssWithErrorCode(errorCode, errorInfo)
        }
        return true
    }
}
