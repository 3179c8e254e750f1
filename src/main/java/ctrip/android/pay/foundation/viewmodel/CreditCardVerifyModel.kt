/*
 * Carries three card-verification flags: two plain booleans and a nullable isNewCard. The
 * hand-written toString, hashCode and equals each defer to PatchProxy first, and otherwise print,
 * combine or compare all three fields.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

data class CreditCardVerifyModel(
    var isExpired: Boolean = false,
    var isNeedVerifyCardInfo: Boolean = false,
    var isNewCard: Boolean? = null) {

    override fun toString(): String {
        val hasPatch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 19158, arrayOf<Class<*>>())
        val patchRedirect = hasPatch.isSupported
        return if (patchRedirect) hasPatch.result as String else "CreditCardVerifyModel(isExpired=" + this.isExpired + ", isNeedVerifyCardInfo=" + this.isNeedVerifyCardInfo + ", isNewCard=" + this.isNewCard + ")"
    }

    override fun hashCode(): Int {
        val hasPatch = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 19159, arrayOf<Class<*>>())
        val patchRedirect = hasPatch.isSupported
        if (patchRedirect)
            return hasPatch.result as Int

        // booleans hash as 1 or 0
        val flagsHash = (31 * (if (this.isExpired) 1 else 0) + (if (this.isNeedVerifyCardInfo) 1 else 0)) * 31
        // Worked example: isExpired true and isNeedVerifyCardInfo false give (31*1+0)*31 = 961. A
        // null isNewCard adds 0, for 961, while true adds Boolean's hash 1231, for 2192.
        val newCard = this.isNewCard
        return flagsHash + (newCard?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        val hasPatch = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 19160, arrayOf<Class<*>>(Any::class.java))
        if (hasPatch.isSupported) {
            return hasPatch.result as Boolean
        }
        // Identity short-circuits to true. Otherwise a different type or any differing field
        // returns false, and a null isNewCard equals only null.
        if (this !== other) {
            if (other !is CreditCardVerifyModel) {
                return false
            }

            if (this.isExpired != other.isExpired) {
                return false
            }
            if (this.isNeedVerifyCardInfo != other.isNeedVerifyCardInfo) {
                return false
            }
            if (this.isNewCard != other.isNewCard) {
                return false
            }
        }

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
