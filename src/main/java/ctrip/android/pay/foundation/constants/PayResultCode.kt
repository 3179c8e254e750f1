/*
 * Payment outcome codes; unlike Result, failure is 1 and cancel is 2.
 */
package ctrip.android.pay.foundation.constants

/**
 * 支付结果码
 */
class PayResultCode {

    companion object {
        const val SUCCESS = 0
        const val FAILED = 1
        const val CANCEL = 2
    }
}
