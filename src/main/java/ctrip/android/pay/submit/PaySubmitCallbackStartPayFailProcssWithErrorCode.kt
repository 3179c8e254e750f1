/*
 * Callback action that calls the wrapped callback's continuePaycallback with true.
 */
package ctrip.android.pay.submit

class PaySubmitCallbackStartPayFailProcssWithErrorCode(
    private val paySubmitCallback: PaySubmitCallback,
) : () -> Unit {
    override fun invoke() {
        paySubmitCallback.continuePaycallback.invoke(true)
    }
}
