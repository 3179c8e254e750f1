package ctrip.android.pay.view.fragment

import ctrip.android.pay.business.verify.password.MiniPayAbstractDialog

/**
 * Callbacks of the payment password page: the password entered, "forgot password", cancel, the
 * page shown and back pressed.
 */
interface IPayPasswordCallback : MiniPayAbstractDialog.PasswordInputCallback {

    /** The password page is shown. */
    fun passwordPage()

    fun backPressed()
}
