/*
 * Validates a ThirdPaymentVO field by field: checkIsError records the code of the first missing
 * value and handleError shows that code in the common toast. handleError reads the errorCode
 * written by checkIsError, so checkIsError must run first.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.StringUtil

class ParamsErrorCheck(private val paymentInfo: ThirdPaymentVO) : IErrorCheck {
    val ERROR_CODE_REQUEST_ID = "6001"
    val ERROR_CODE_BUS_TYPE = "6002"
    val ERROR_CODE_ORDER_ID = "6003"
    val ERROR_CODE_ORDER_DESC = "6004"
    val ERROR_CODE_CURRENCY = "6005"
    val ERROR_CODE_ORDER_AMOUNT = "6006"
    val ERROR_CODE_PAY_TYPE = "6007"

    var errorCode = ""
    /**
     * Checks run in a fixed order and stop at the first failure, so an empty requestId reports
     * 6001 even when orderId is also -1. Numeric fields fail only when exactly -1, so 0 or other
     * negative values pass.
     */
    override fun checkIsError(): Boolean {
        if (StringUtil.emptyOrNull(paymentInfo.requestId)) {
            errorCode = ERROR_CODE_REQUEST_ID
            return true
        }
        if (paymentInfo.busType == -1) {
            errorCode = ERROR_CODE_BUS_TYPE
            return true
        }
        if (paymentInfo.orderId == -1L) {
            errorCode = ERROR_CODE_ORDER_ID
            return true
        }
        if (StringUtil.emptyOrNull(paymentInfo.orderDesc)) {
            errorCode = ERROR_CODE_ORDER_DESC
            return true
        }
        if (StringUtil.emptyOrNull(paymentInfo.currency)) {
            errorCode = ERROR_CODE_CURRENCY
            return true
        }
        if (paymentInfo.orderAmount == -1L) {
            errorCode = ERROR_CODE_ORDER_AMOUNT
            return true
        }
        if (paymentInfo.payType == -1) {
            errorCode = ERROR_CODE_PAY_TYPE
            return true
        }
        return false
    }

    override fun handleError() {
        ErrorHandled.toastParamsError(errorCode)
    }

}
