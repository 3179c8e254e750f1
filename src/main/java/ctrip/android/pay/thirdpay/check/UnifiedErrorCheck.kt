/*
 * A shorter check over requestId, orderId and merchantId that reports single-digit codes through
 * the same toast.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.StringUtil

class UnifiedErrorCheck(private val paymentInfo: ThirdPaymentVO) : IErrorCheck {
    var errorCode = ""
    override fun checkIsError(): Boolean {
        if (StringUtil.emptyOrNull(paymentInfo.requestId)) {
            errorCode = "2"
            return true
        }
        // Unlike ParamsErrorCheck, any orderId of zero or below fails here, so both 0 and -1 give
        // code 3.
        if (paymentInfo.orderId <= 0) {
            errorCode = "3"
            return true
        }
        if (StringUtil.emptyOrNull(paymentInfo.merchantId)) {
            errorCode = "4"
            return true
        }
        return false
    }

    override fun handleError() {
        ErrorHandled.toastParamsError(errorCode)
    }

}
