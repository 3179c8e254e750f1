/*
 * Shows the shared "system busy, try again later" toast with the code appended after a P, so 6102
 * gives (P6102).
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.basebusiness.utils.CommonUtil

object ErrorHandled {
    fun toastParamsError(errorCode: String) {
        val thirdPayToast = String.format("系统繁忙，请稍后重试(P%s)", errorCode)
        CommonUtil.showToast(thirdPayToast)
    }
}
