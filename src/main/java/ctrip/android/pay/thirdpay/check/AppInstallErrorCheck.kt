/*
 * Reports an error when the selected wallet app, WeChat if isWeChat is set and Alipay otherwise,
 * is not installed, and shows the common toast with code 6102.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.ThirdPayUtils

class AppInstallErrorCheck(val isWeChat: Boolean) : IErrorCheck {
    override fun checkIsError(): Boolean {
        return if (isWeChat) {
            !ThirdPayUtils.isWXpayInstalled()
        } else {
            !PackageUtils.isAlipayLocalInstalled()
        }
    }

    override fun handleError() {
        ErrorHandled.toastParamsError("6102")
    }

}
