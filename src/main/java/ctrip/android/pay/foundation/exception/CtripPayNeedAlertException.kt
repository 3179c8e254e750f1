/*
 * Exception that carries a bottomMsg string next to its detail message.
 */
package ctrip.android.pay.foundation.exception

class CtripPayNeedAlertException(detailMessage: String, val bottomMsg: String): Exception(detailMessage) {
}
