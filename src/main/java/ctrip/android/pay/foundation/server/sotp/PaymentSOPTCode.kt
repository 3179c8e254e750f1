/*
 * Payment error codes, each holding a fixed integer errorCode.
 */
package ctrip.android.pay.foundation.server.sotp

enum class PaymentSOPTCode(val errorCode: Int) {
    COMMON_ERROR(3100000),
    INVALID_TYPE_COST(3100001),
    NOT_SELECTED(3100002),
    EXCEPTION_ERROR(3100003)
}
