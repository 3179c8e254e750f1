/*
 * Defines integer codes 1 to 5 for kinds of recommendation pop-up as companion constants. The
 * real-name code alone is private and is read through getRealName, so a patch can replace its
 * value.
 */
package ctrip.android.pay.http.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *@description：推荐弹窗。
 */
class GuideInfoType{
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val payDiscount = 1
        const val saveUsedCard = 2
        const val passport = 3
        private const val realNameValue = 4
        const val fingerGulde = 5
        /**
         * 实名认证指引弹窗
         */
        fun getRealName(): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                19808,
                arrayOf()
            )
            // When the patch redirect handles this call, its result is cast to Int and returned
            // instead of 4.
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return realNameValue
        }
    }
}
