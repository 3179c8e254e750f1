package ctrip.android.pay.front.sms

/**
 * The sms code input of the front cashier: its keyboard can be shown and hidden and the typed code
 * cleared.
 */
interface ISmsInputView {

    fun showKeyboard()

    fun clearSms()

    fun hideKeyboard()
}
