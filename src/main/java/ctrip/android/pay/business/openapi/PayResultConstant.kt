/*
 * Integer payment result statuses: SUCCESS is 0, PAY_SUCCESS is 1, and failures and cancellations
 * are negative.
 */
package ctrip.android.pay.business.openapi

/**
 *描述: 支付返回结果
 */

object PayResultConstant {

    const val SUCCESS = 0

    const val FAILED = -1

    const val NETWORK_FAILED = -2

    const val PAY_CANCEL = -3

    const val THIRD_PAY_CANCEL = -4

    const val RAPID_PAY_CANCEL = -6

    const val PAY_SUCCESS = 1
}
