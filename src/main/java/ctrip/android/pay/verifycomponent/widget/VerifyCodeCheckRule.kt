/*
 * Validates an SMS verification code and is itself the function the SMS field uses as its check
 * rule. CardInforUtil supplies an error resource id, and a PatchProxy guard can replace the
 * result.
 */
package ctrip.android.pay.verifycomponent.widget

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

object VerifyCodeCheckRule : (String?) -> Boolean {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(code: String?): Boolean {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(code), this, changeQuickRedirect, false, 22033, arrayOf(
                String::class.java
            )
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // -1 means no error; any other id is shown as a toast and the code is rejected.
        val errorCode = CardInforUtil.checkVerifyCode(code).errorInfoResId
        if (errorCode != -1) {
            CommonUtil.showToast(PayResourcesUtil.getString(errorCode))
            return false
        }
        return true
    }
}
