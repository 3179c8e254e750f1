/*
 * Shared payment-outcome constants: integer operation codes run from 0 (success) to 5 (resubmit
 * order), and nested objects group string constants.
 */
package ctrip.android.pay.third

object PayThirdConstants {
    const val OPERATION_CODE_PAY_SUCCESS: Int  = 0  //支付成功
    const val OPERATION_CODE_PAY_FAIL: Int  = 1    //支付失败
    const val OPERATION_CODE_PAY_CANCEL: Int  = 2  //支付取消
    /**
     * There are two cancel codes: 2 is a plain cancel and 3 is a cancel by the user.
     */
    const val OPERATION_CODE_PAY_CANCEL_USER: Int  = 3  //用户支付取消
    const val OPERATION_CODE_PAY_UNKNOWN: Int  = 4 //未知
    const val OPERATION_CODE_PAY_RESUBMITORDER: Int  = 5 //重新提交订单

    object Constants {
        const val STATE: String  = "state"
        const val RESULT: String  = "result"
        const val THIRD_RESPONSE_CODE: String  = "third_response_code"
        const val THIRD_RESPONSE_MSG: String  = "third_response_msg"
    }

    object PayState {
        const val PAY_RESULT: String  = "pay_result"
        const val SKIP_THIRD_FAILED: String  = "skip_third_failed"
        const val  THIRD_NOT_CALLBACK: String  = "third_not_callback"
    }
}
