/*
 * Extends the dialog's password-input callback with hooks for page display and back presses.
 */
package ctrip.android.pay.view.fragment

import ctrip.android.pay.business.verify.password.MiniPayAbstractDialog

interface IPayPasswordCallbackV2 : MiniPayAbstractDialog.PasswordInputCallback {
    /**
     * 密码页面显示
     */
    fun passwordPage()

    /**
     * 返回键按下
     */
    fun backPressed()
}
