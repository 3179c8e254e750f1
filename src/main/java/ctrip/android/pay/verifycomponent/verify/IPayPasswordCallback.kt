/*
 * Callbacks a password screen fires for back, submit, forgot-password, close, show and logging
 * data.
 */
package ctrip.android.pay.verifycomponent.verify

interface IPayPasswordCallback {
    fun backPressed()

    fun submit(password: String?, openFinger: Boolean = false)

    fun forgetPasswordPage()

    fun closeView()

    fun showFragment()

    fun logInfo(): Map<String, Any?>?

}
