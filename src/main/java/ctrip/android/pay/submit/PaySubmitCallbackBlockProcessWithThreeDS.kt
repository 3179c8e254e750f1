/*
 * Callback action that does nothing and returns at once.
 */
package ctrip.android.pay.submit

object PaySubmitCallbackBlockProcessWithThreeDS : () -> Unit {
    override fun invoke() {
        return
    }
}
