package ctrip.android.pay.paybase.utils.interfaces

/**
 * Asks the host app whether a URL met in a pay WebView is an app jump that it handles itself.
 */
interface IPayIntentHandler {

    fun isJumpByUrl(url: String): Boolean
}
