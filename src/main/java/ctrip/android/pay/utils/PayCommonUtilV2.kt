/*
 * Decides whether a discount counts as a first-order discount from its discountStatus, unless a
 * hot patch installed through PatchProxy supplies the result first.
 */
package ctrip.android.pay.utils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.http.model.PayDiscountInfo

object PayCommonUtilV2 {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 是否是首单优惠
    fun isFirstOrderDiscount(discount: PayDiscountInfo?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 21247, arrayOf<Class<*>?>(PayDiscountInfo::class.java))
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // A null discount or null status gives false; a status that contains "5" or "4" anywhere,
        // not only as its whole value, gives true.
        return discount?.discountStatus?.contains("5") == true || discount?.discountStatus?.contains("4") == true
    }
}
