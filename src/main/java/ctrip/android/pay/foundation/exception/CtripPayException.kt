/*
 * Exception subclass whose only state is the detail message passed in.
 */
package ctrip.android.pay.foundation.exception

class CtripPayException(detailMessage: String): Exception(detailMessage)  {
}
